// Stand-in for Play services' GoogleSignInClient (play-services-auth, not on Maven Central): its
// sign-in intent opens the stand-in sign-in screen, SignInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    /** Signing out holds no server state here: it succeeds at once. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
