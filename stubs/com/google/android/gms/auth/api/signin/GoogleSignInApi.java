/*
 * A stand-in for Play services' GoogleSignInApi (play-services-auth, not on Maven Central; Google
 * sign-in is a service that can't be had here). The sign-in "screen" is an activity started for a
 * result with the action SIGN_IN_ACTION; whoever answers it (a person, or a test) returns
 * RESULT_OK with the chosen account's e-mail address in EXTRA_EMAIL. The stand-in then hands out
 * an id token and a server auth code made from that address and the options' client id.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_CLIENT_ID = "client_id";

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(SIGN_IN_ACTION);
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options != null) {
            intent.putExtra(EXTRA_CLIENT_ID, options.getServerClientId());
            intent.putExtra("request_email", options.isEmailRequested());
            intent.putExtra("request_id_token", options.isIdTokenRequested());
            intent.putExtra("request_server_auth_code", options.isServerAuthCodeRequested());
        }
        return intent;
    }

    /** The result in the answer of the sign-in screen, or null when there is no answer. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new GoogleSignInResult(null);
        }
        String clientId = data.getStringExtra(EXTRA_CLIENT_ID);
        return new GoogleSignInResult(new GoogleSignInAccount(email,
                "google-id-token:" + clientId + ":" + email,
                "google-auth-code:" + clientId + ":" + email));
    }

    /** What a person's pick of an account on the sign-in screen answers. */
    public static Intent answer(Intent signInIntent, String email) {
        Intent data = new Intent();
        data.putExtra(EXTRA_EMAIL, email);
        data.putExtra(EXTRA_CLIENT_ID, signInIntent.getStringExtra(EXTRA_CLIENT_ID));
        return data;
    }
}
