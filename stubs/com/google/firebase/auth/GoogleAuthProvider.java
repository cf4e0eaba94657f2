// Stand-in for Firebase Auth's GoogleAuthProvider: makes credentials from Google id tokens.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * The access token is not needed: the id token names the account.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
