// Stand-in for Play services' GoogleSignInClient (play-services-auth, not on Maven Central).
// Its sign-in intent names the sign-in action and carries the scopes asked for; no sign-in screen
// exists here, so a test answers it (see GoogleSignIn for which answers succeed).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public final class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(context.getPackageName())
                .putStringArrayListExtra("scopes", scopes);
    }

    /** Signing out holds no server state here: it succeeds at once. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
