// Stand-in for Play services' UserRecoverableAuthException (play-services-auth-base, which Maven Central doesn't
// serve): the cause of google-api-client-android's UserRecoverableAuthIOException, whose getIntent() reads the
// screen that asks the user to grant access from here.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return new Intent(intent);
    }
}
