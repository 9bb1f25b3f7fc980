// Stand-in for Play services' GoogleAuthException (play-services-auth-base, which Maven Central doesn't serve): the
// cause that google-api-client-android's GoogleAuthIOException wraps.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
