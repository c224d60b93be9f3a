package com.application.xeropan.utils;

import androidx.fragment.app.FragmentActivity;

import com.application.xeropan.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import org.androidannotations.annotations.EBean;

/**
 * Builds the Google API client for the two Google sign-ins: the login (e-mail and id token) and
 * the contacts permission (a server auth code with the contacts scope). One client at a time.
 */
@EBean(scope = EBean.Scope.Singleton)
public class GoogleApiManager {

    /**
     * Requested only by the contacts sign-in, never by the plain login.
     */
    private static final String CONTACTS_SCOPE = "https://www.googleapis.com/auth/contacts.readonly";

    private GoogleApiClient apiClient;

    /** A client for signing in with Google. */
    public GoogleApiClient getApiClient(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener) {
        // The id token is issued for the server client id, so the backend can check who signed in.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(activity.getString(R.string.google_server_client_id))
                .build();
        return build(activity, listener, options);
    }

    /** A client whose sign-in also asks for reading the user's contacts. */
    public GoogleApiClient getApiClientForGoogleContacts(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener) {
        // A server auth code instead of an id token: the server redeems it for access under the
        // contacts scope.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(activity.getString(R.string.google_server_client_id))
                .requestScopes(new Scope(CONTACTS_SCOPE))
                .build();
        return build(activity, listener, options);
    }

    private GoogleApiClient build(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener, GoogleSignInOptions options) {
        // The previous client is disconnected first, so switching between the two sign-ins never
        // leaves two clients held here.
        dispose();
        apiClient = new GoogleApiClient.Builder(activity)
                .addOnConnectionFailedListener(listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();
        return apiClient;
    }

    /** Disconnects and drops the current client. */
    public void dispose() {
        // A second call does nothing once the client is dropped.
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
    }
}
