package app.drive

import com.google.android.gms.auth.api.signin.GoogleSignInClient

/** Keeps the GoogleSignInClient of the last sign-in, so that sign-out can use the same client. */
class GoogleClientHelper {

    private var client: GoogleSignInClient? = null

    fun setClient(client: GoogleSignInClient) {
        this.client = client
    }

    fun getClient(): GoogleSignInClient? = client

    fun clear() {
        client = null
    }
}
