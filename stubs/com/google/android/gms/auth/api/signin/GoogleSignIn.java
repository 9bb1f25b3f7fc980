// Stand-in for Play services' GoogleSignIn (play-services-auth, not on Maven Central): the sign-in
// client, and the account read from the answer of the stand-in sign-in screen (SignInActivity).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ACCOUNT);
        if (email == null) {
            return Task.forException(new IllegalStateException("Sign-in failed: no account"));
        }
        return Task.forResult(new GoogleSignInAccount(email));
    }
}
