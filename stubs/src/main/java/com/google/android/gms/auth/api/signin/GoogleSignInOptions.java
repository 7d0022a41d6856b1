// Stand-in for Play services auth (Google Sign-In): it needs the Play services app, which the host lacks.
package com.google.android.gms.auth.api.signin;

/** Nothing reads the options: the sign-in screen answers with whatever account it chooses. */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
