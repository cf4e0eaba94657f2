// Stand-in for Google Sign-In's GoogleSignInOptions: the requested sign-in (id token and e-mail).
package com.google.android.gms.auth.api.signin;

/**
 * Sign-in options. The stand-in's accounts always carry their e-mail and id token, so the
 * requests are accepted and kept nowhere.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    /**
     * Builds options from a base set.
     */
    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
