// Stand-in for Play services' GoogleSignIn (play-services-auth, not on Maven Central). There is no
// Google account service here: a sign-in succeeds only for the account a test or the start command
// names in the system property "signin.account" (an email); without it every sign-in fails.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACCOUNT_PROPERTY = "signin.account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Reads the answer to a sign-in intent: the configured account, or a failure without one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = System.getProperty(ACCOUNT_PROPERTY);
        if (data == null || email == null || email.isEmpty()) {
            return Task.forException(new IllegalStateException("Sign-in failed: no account (-D" + ACCOUNT_PROPERTY + "=<email>)"));
        }
        return Task.forResult(new GoogleSignInAccount(email));
    }
}
