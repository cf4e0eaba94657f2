// Stand-in for Google Sign-In's GoogleSignInAccount: the account the host chose.
package com.google.android.gms.auth.api.signin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A signed-in Google account: e-mail and display name.
 */
public class GoogleSignInAccount {

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    /**
     * The id token: a JSON object of claims, {"email":..., "name":...}, which the Firebase Auth
     * stand-in reads.
     */
    public String getIdToken() {
        Map<String, String> claims = new HashMap<>();
        claims.put("email", email);
        claims.put("name", displayName);
        return new JSONObject(claims).toString();
    }
}
