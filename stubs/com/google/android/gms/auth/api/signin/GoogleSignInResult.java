/*
 * A stand-in for Play services' GoogleSignInResult (play-services-auth, not on Maven Central).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public boolean isSuccess() {
        // Success here means an account was given; Play services checks the result's status
        // instead.
        return account != null;
    }
}
