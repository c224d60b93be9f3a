/*
 * Runs an OpenID Connect authorization-code sign-in in two asynchronous steps: it fetches the
 * provider's discovery document, then builds a request from the client id, redirect URI and scope
 * held in string resources and launches it. Only failures come back through the callback; a
 * success arrives later as an activity result on the fragment.
 */
package com.application.xeropan.dkt;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import org.androidannotations.annotations.EBean;

/**
 * Starts a sign-in through the identity provider (OpenID Connect, with AppAuth): it reads the
 * provider's configuration from XeropanApplication.IDP_ADDRESS and opens its authorization screen
 * for the fragment's result under DktRedirectManager.IDP_AUTHORIZE_CODE. The fragment exchanges
 * the code in that result for a token (BaseLoginFragment.requestIdpAccessTokenChange).
 */
@EBean
public class AuthProviderManager {

    /** Told when the authorization screen can't be opened. */
    public interface AuthorizationStartCallback {
        /**
         * Called when the configuration fetch fails, when the fragment is no longer added, or when
         * no activity can open the authorization screen.
         */
        void onAuthorizationFailed();
    }

    public void startIdpAuthorization(final Fragment fragment, final AuthorizationStartCallback callback) {
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(XeropanApplication.IDP_ADDRESS),
                new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                    @Override
                    public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration configuration, AuthorizationException ex) {
                        // Checked after the network fetch, not before, since the user may leave
                        // the screen meanwhile; getString and requireActivity below throw on a
                        // fragment that is not attached.
                        if (configuration == null || !fragment.isAdded()) {
                            callback.onAuthorizationFailed();
                            return;
                        }
                        // The login prompt asks the provider to show its login form even when it
                        // already holds a session for the user.
                        AuthorizationRequest request = new AuthorizationRequest.Builder(
                                configuration,
                                fragment.getString(R.string.idp_mobile_client),
                                ResponseTypeValues.CODE,
                                Uri.parse(fragment.getString(R.string.idp_mobile_redirect_uri)))
                                .setScope(fragment.getString(R.string.idp_mobile_scope))
                                .setPrompt("login")
                                .build();
                        AuthorizationService authService = new AuthorizationService(fragment.requireActivity());
                        try {
                            fragment.startActivityForResult(authService.getAuthorizationRequestIntent(request),
                                    DktRedirectManager.IDP_AUTHORIZE_CODE);
                        } catch (android.content.ActivityNotFoundException e) {
                            callback.onAuthorizationFailed();
                        } finally {
                            // Disposed in finally, so the service is released whether the launch
                            // worked or threw.
                            authService.dispose();
                        }
                    }
                });
    }
}
