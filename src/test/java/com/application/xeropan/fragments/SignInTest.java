package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.application.xeropan.AppStart;
import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.LanguagesActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.dkt.DktRedirectManager;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.stub.BackendStub;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.connectivity.ConnectionBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

/** Sign-in from the app's start (the first screen of a signed-out user and its panel), and where a user without an account is offered it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private BackendStub backend;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        splash = (SplashActivity) AppStart.startApp();
        AppStart.waitFor("sign-in", () -> panel() instanceof AuthFragment);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Fragment panel() {
        return splash.getSupportFragmentManager().findFragmentById(R.id.loginFragment);
    }

    /** Waits for the provider's screen that the panel opens, and answers it. */
    private void answer(String action, Intent data) throws Exception {
        AppStart.waitFor(action, () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(action, opened.intent.getAction());
        shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).receiveResult(opened.intent, Activity.RESULT_OK, data);
    }

    /** The app starts again at the splash screen, signed in: that splash's requests carry the token and it routes on. */
    private void assertSignedIn() throws Exception {
        AppStart.waitFor("the restart", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(SplashActivity_.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        assertNotNull(((XeropanApplication) splash.getApplication()).getAccessToken());
        Activity again = AppStart.next(splash);
        AppStart.waitFor("the route of a new user", again::isFinishing);
        assertEquals(LanguagesActivity_.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goingOnWithoutAUserSignsInATrialUser() throws Exception {
        AppStart.click(splash.findViewById(R.id.loginFragment), splash.getString(R.string.social_login_start));
        assertSignedIn();
    }

    /** The island of a user without an account recommends signing in, with each provider. */
    @Test
    public void theIslandRecommendsAUserWithoutAnAccountToSignIn() throws Exception {
        AppStart.signInWithoutAccount("de");
        Activity again = AppStart.startApp();
        AppStart.waitFor("the map", again::isFinishing);
        GameActivity_ map = (GameActivity_) AppStart.next(again);
        AppStart.waitWithTime("the island", () -> map.getIslandFragment() != null && map.getIslandFragment().getIsland() != null);
        Fragment recommendation = map.getIslandFragment().getLoginRecommendationFragment();
        assertTrue(recommendation instanceof AuthFragment);
        assertNotNull(recommendation.getView().findViewById(R.id.uxDktLoginButton));
    }

    /** The contacts, opened by a link, ask a user without an account to sign in with Facebook. */
    @Test
    public void theContactsAskAUserWithoutAnAccountToSignIn() throws Exception {
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppStart.signInWithoutAccount("de");
        Activity again = AppStart.startApp(new Intent(splash, SplashActivity_.class).putExtra("openKey", SplashActivity.OPEN_INVITE_KEY));
        AppStart.waitFor("the map", again::isFinishing);
        Activity map = AppStart.next(again);
        AppStart.waitWithTime("the contacts", () -> shadowOf(map).peekNextStartedActivity() != null);
        ContactsActivity_ contacts = (ContactsActivity_) AppStart.next(map);
        AppStart.waitFor("the sign-in", () -> contacts.getSupportFragmentManager().findFragmentById(R.id.contactLogin) instanceof ContactLoginFragment);
        AppStart.click(contacts.findViewById(R.id.contactLogin), contacts.getString(R.string.invite_friends_facebook_login_button_text));
        AppStart.waitFor("Facebook's screen", () -> shadowOf(contacts).peekNextStartedActivityForResult() != null);
        assertEquals(LoginManager.LOGIN_ACTION, shadowOf(contacts).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void facebookSignsIn() throws Exception {
        splash.findViewById(R.id.uxFacebookLoginButton).performClick();
        answer(LoginManager.LOGIN_ACTION, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-token"));
        assertSignedIn();
    }

    @Test
    public void googleSignsIn() throws Exception {
        splash.findViewById(R.id.uxGoogleLoginButton).performClick();
        AppStart.waitFor("Google's screen", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        Intent screen = shadowOf(splash).peekNextStartedActivityForResult().intent;
        answer(GoogleSignInApi.SIGN_IN_ACTION, GoogleSignInApi.answer(screen, "new.google@example.com"));
        assertSignedIn();
    }

    /**
     * AppAuth opens only https addresses unless given a ConnectionBuilder, which the app's code
     * does not give; so the test reads the stand-in provider's discovery, authorizes and exchanges
     * the code itself, as AuthProviderManager and requestIdpAccessTokenChange do, and the panel logs in with the token.
     */
    @Test
    public void theIdentityProviderSignsIn() throws Exception {
        ((BaseLoginFragment) panel()).idpAuthentication(idpAccessToken());
        assertSignedIn();
    }

    @Test
    public void aTokenTheProviderDidNotIssueShowsTheError() throws Exception {
        ((BaseLoginFragment) panel()).idpAuthentication("forged-token");
        String error = splash.getString(R.string.idp_auth_error_with_code, 401);
        AppStart.waitFor("the error", () -> AppStart.visibleTexts(splash).contains(error));
        assertTrue(((XeropanApplication) splash.getApplication()).getAccessToken() == null);
    }

    @Test
    public void aCancelledAuthorizationShowsTheError() throws Exception {
        panel().onActivityResult(DktRedirectManager.IDP_AUTHORIZE_CODE, Activity.RESULT_CANCELED, null);
        AppStart.waitFor("the error", () -> AppStart.visibleTexts(splash).contains(splash.getString(R.string.loginAuthError)));
    }

    private String idpAccessToken() throws Exception {
        ConnectionBuilder http = uri -> (HttpURLConnection) new URL(uri.toString()).openConnection();
        AuthorizationServiceConfiguration[] config = new AuthorizationServiceConfiguration[1];
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(XeropanApplication.IDP_ADDRESS), (c, ex) -> config[0] = c, http);
        AppStart.waitFor("the discovery document", () -> config[0] != null);
        AuthorizationRequest request = new AuthorizationRequest.Builder(config[0], splash.getString(R.string.idp_mobile_client),
                ResponseTypeValues.CODE, Uri.parse(splash.getString(R.string.idp_mobile_redirect_uri)))
                .setScope(splash.getString(R.string.idp_mobile_scope)).build();
        HttpURLConnection authorize = (HttpURLConnection) new URL(request.toUri().toString()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        AuthorizationResponse response = new AuthorizationResponse.Builder(request)
                .fromUri(Uri.parse(authorize.getHeaderField("Location"))).build();
        AuthorizationService service = new AuthorizationService(splash, new AppAuthConfiguration.Builder().setConnectionBuilder(http).build());
        String[] token = new String[1];
        service.performTokenRequest(response.createTokenExchangeRequest(), (r, ex) -> token[0] = r.accessToken);
        AppStart.waitFor("the token", () -> token[0] != null);
        service.dispose();
        return token[0];
    }
}
