/*
 * A stand-in for Play services' GoogleSignInOptions (play-services-auth, not on Maven Central).
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {

    /**
     * This stub requests nothing and sets no scopes, unlike Play services, whose default sign-in
     * requests the user id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false, false, new ArrayList<Scope>());

    private final String serverClientId;
    private final boolean emailRequested;
    private final boolean idTokenRequested;
    private final boolean serverAuthCodeRequested;
    private final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested, boolean idTokenRequested,
                                boolean serverAuthCodeRequested, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.scopes = scopes;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isEmailRequested() {
        return emailRequested;
    }

    public boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    public boolean isServerAuthCodeRequested() {
        return serverAuthCodeRequested;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {

        private String serverClientId;
        private boolean emailRequested;
        private boolean idTokenRequested;
        private boolean serverAuthCodeRequested;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            emailRequested = options.emailRequested;
            idTokenRequested = options.idTokenRequested;
            serverAuthCodeRequested = options.serverAuthCodeRequested;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        /**
         * A new client id simply replaces any earlier one here, whereas Play services' builder
         * rejects two different server client ids.
         */
        public Builder requestIdToken(String clientId) {
            serverClientId = clientId;
            idTokenRequested = true;
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            serverAuthCodeRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, emailRequested, idTokenRequested, serverAuthCodeRequested, scopes);
        }
    }
}
