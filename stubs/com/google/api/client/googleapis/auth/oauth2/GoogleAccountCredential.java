// Stand-in for google-api-client-android's GoogleAccountCredential (whose token comes from Play
// services' account manager, not on Maven Central), at the package DriveHelper imports. It asks no
// token service: each request carries the selected account's name as its bearer token, which the
// local Drive stand-in (localdrive.LocalDriveServer) takes as the owner of the files.
package com.google.api.client.googleapis.auth.oauth2;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public final class GoogleAccountCredential implements HttpRequestInitializer {
    private Account selectedAccount;

    /** The scopes are those a real token would be asked for; the stand-in's tokens carry none. */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        if (selectedAccount != null) {
            request.getHeaders().setAuthorization("Bearer " + selectedAccount.name);
        }
    }
}
