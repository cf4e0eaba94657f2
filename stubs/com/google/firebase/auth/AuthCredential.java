// Stand-in for Firebase Auth's AuthCredential: the Google account named by an id token's claims.
package com.google.firebase.auth;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCredential {

    /**
     * Null when the token holds no e-mail.
     */
    final String email;

    final String name;

    /**
     * The id token is a JSON object of claims, {"email": ..., "name": ...}.
     */
    AuthCredential(String idToken) {
        JSONObject claims;
        try {
            claims = new JSONObject(idToken == null ? "{}" : idToken);
        } catch (JSONException e) {
            claims = new JSONObject();
        }
        String email = claims.optString("email");
        this.email = email.isEmpty() ? null : email;
        this.name = claims.optString("name", null);
    }
}
