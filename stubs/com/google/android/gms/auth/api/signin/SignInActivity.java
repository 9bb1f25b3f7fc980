// Stand-in for Play services' Google sign-in screen. There is no Google account service here: it
// signs in the account a test or the start command names in the system property "signin.account"
// (an email) and answers RESULT_OK with it; without one it answers RESULT_CANCELED. It shows nothing.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class SignInActivity extends Activity {
    public static final String ACCOUNT_PROPERTY = "signin.account";
    static final String EXTRA_ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty(ACCOUNT_PROPERTY);
        if (email == null || email.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, email));
        }
        finish();
    }
}
