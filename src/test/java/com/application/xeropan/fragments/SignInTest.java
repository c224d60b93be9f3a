/*
 * Robolectric tests of signing in. setUp gives each test a fresh backend and app and waits until
 * the sign-in panel shows an AuthFragment; tearDown stops the backend afterwards. The tests tap
 * the panel's buttons and answer the screens it starts for a result: Facebook and Google through
 * answer, and Decathlon through signInAtDecathlon, which runs AppAuth's activities and posts the
 * credentials to the backend's page. assertSignedIn checks the shared outcome, a restart at the
 * splash with a token that routes a new user to the language choice. The remaining tests cover a
 * user without an account and the error paths.
 */
package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sign-in from the app's start (the first screen of a signed-out user and its panel), and where a user without an account is offered it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Started anew for each test in setUp and stopped in tearDown.
     */
    private BackendStub backend;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        splash = (SplashActivity) AppStart.startApp();
        // Every test begins with the sign-in panel in place.
        AppStart.waitFor("sign-in", () -> panel() instanceof AuthFragment);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Fragment panel() {
        // The fragment in the loginFragment container; null until one is added.
        return splash.getSupportFragmentManager().findFragmentById(R.id.loginFragment);
    }

    /** Waits for the provider's screen that the panel opens, and answers it. */
    private void answer(String action, Intent data) throws Exception {
        // Blocks until the panel has started a screen for a result.
        AppStart.waitFor(action, () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(action, opened.intent.getAction());
        // Also takes that screen off the plain queue of started activities, so the next entry
        // assertSignedIn looks at is the restart.
        shadowOf(splash).getNextStartedActivity();
        // Hands RESULT_OK and the given data back to the splash under the intent it started, as
        // the provider's screen would.
        shadowOf(splash).receiveResult(opened.intent, Activity.RESULT_OK, data);
    }

    /** The app starts again at the splash screen, signed in: that splash's requests carry the token and it routes on. */
    private void assertSignedIn() throws Exception {
        AppStart.waitFor("the restart", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The next screen must be a new splash, and the application must already hold an access
        // token.
        assertEquals(SplashActivity_.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        assertNotNull(((XeropanApplication) splash.getApplication()).getAccessToken());
        Activity again = AppStart.next(splash);
        // That splash finishes once it has routed; a user who has just signed in is sent to
        // LanguagesActivity_.
        AppStart.waitFor("the route of a new user", again::isFinishing);
        assertEquals(LanguagesActivity_.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goingOnWithoutAUserSignsInATrialUser() throws Exception {
        // Taps the text social_login_start inside the panel; no provider screen is involved.
        AppStart.click(splash.findViewById(R.id.loginFragment), splash.getString(R.string.social_login_start));
        assertSignedIn();
    }

    /**
     * The island of a user without an account recommends signing in; Google's sign-in there
     * switches to the new account, which the app, started again, comes back as.
     */
    @Test
    public void aUserWithoutAnAccountSignsInFromTheIslandAndComesBackAsThatAccount() throws Exception {
        AppStart.signInWithoutAccount("de");
        Activity again = AppStart.startApp();
        AppStart.waitFor("the map", again::isFinishing);
        // The restarted splash finishes, and the activity it started is the map.
        GameActivity_ map = (GameActivity_) AppStart.next(again);
        AppStart.waitWithTime("the island", () -> map.getIslandFragment() != null && map.getIslandFragment().getIsland() != null);
        Fragment recommendation = map.getIslandFragment().getLoginRecommendationFragment();
        assertTrue(recommendation instanceof AuthFragment);
        // The recommendation also carries the Decathlon button.
        assertNotNull(recommendation.getView().findViewById(R.id.uxDktLoginButton));

        // Keeps the previous security manager and makes an exit of the process throw ExitRefused
        // instead; the finally block restores the previous manager.
        SecurityManager previous = AppStart.refuseExit();
        try {
            recommendation.getView().findViewById(R.id.uxGoogleLoginButton).performClick();
            // the screens started before (the splash's sample lesson for a new user) are passed over
            ShadowActivity.IntentForResult[] google = new ShadowActivity.IntentForResult[1];
            // Screens started earlier are pulled off and dropped until one with Google's sign-in
            // action appears; the one-element array lets the lambda keep that screen.
            AppStart.waitFor("Google's screen", () -> {
                ShadowActivity.IntentForResult next = shadowOf(map).getNextStartedActivityForResult();
                if (next != null && GoogleSignInApi.SIGN_IN_ACTION.equals(next.intent.getAction())) {
                    google[0] = next;
                }
                return google[0] != null;
            });
            shadowOf(map).receiveResult(google[0].intent, Activity.RESULT_OK, GoogleSignInApi.answer(google[0].intent, "island.google@example.com"));
            // The condition is never true, so the wait ends when the app tries to exit and
            // ExitRefused reaches the catch below.
            AppStart.waitWithTime("the restart", () -> false);
        } catch (AppStart.ExitRefused expected) {
            // the app ended its process to start again with the new account
        } finally {
            System.setSecurityManager(previous);
        }

        // Starts the app again after the refused exit; it must come back as the account from
        // Google's answer.
        Activity restarted = AppStart.restart();
        AppStart.waitFor("the route", restarted::isFinishing);
        XeropanApplication app = (XeropanApplication) splash.getApplication();
        assertTrue(app.getCurrentUser().isRegistered());
        // The user's name is the assertion message, so a failure shows which name came back.
        assertTrue(app.getCurrentUser().getName(), app.getCurrentUser().getName().startsWith("google user"));
    }

    /** The contacts, opened by a link, ask a user without an account to sign in with Facebook. */
    @Test
    public void theContactsAskAUserWithoutAnAccountToSignIn() throws Exception {
        // Granted first, so the contacts screen can read contacts without asking.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppStart.signInWithoutAccount("de");
        // The openKey extra set to OPEN_INVITE_KEY makes the started app go on to the contacts.
        Activity again = AppStart.startApp(new Intent(splash, SplashActivity_.class).putExtra("openKey", SplashActivity.OPEN_INVITE_KEY));
        AppStart.waitFor("the map", again::isFinishing);
        Activity map = AppStart.next(again);
        // the splash's sample lesson for a new user may start first; it is passed over
        AppStart.waitWithTime("the contacts", () -> {
            // Any other started screen is removed and the wait goes on; the wait ends once the
            // next screen is the contacts.
            Intent next = shadowOf(map).peekNextStartedActivity();
            if (next != null && !ContactsActivity_.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(map).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        ContactsActivity_ contacts = (ContactsActivity_) AppStart.next(map);
        // The contacts first show a ContactLoginFragment in their contactLogin container.
        AppStart.waitFor("the sign-in", () -> contacts.getSupportFragmentManager().findFragmentById(R.id.contactLogin) instanceof ContactLoginFragment);
        AppStart.click(contacts.findViewById(R.id.contactLogin), contacts.getString(R.string.invite_friends_facebook_login_button_text));
        AppStart.waitFor("Facebook's screen", () -> shadowOf(contacts).peekNextStartedActivityForResult() != null);
        // The test ends at Facebook's screen and checks only that the login was started.
        assertEquals(LoginManager.LOGIN_ACTION, shadowOf(contacts).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void facebookSignsIn() throws Exception {
        splash.findViewById(R.id.uxFacebookLoginButton).performClick();
        // Facebook's answer is an access token in the extra that the login reads.
        answer(LoginManager.LOGIN_ACTION, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-token"));
        assertSignedIn();
    }

    @Test
    public void googleSignsIn() throws Exception {
        splash.findViewById(R.id.uxGoogleLoginButton).performClick();
        AppStart.waitFor("Google's screen", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        // Peeked at rather than taken, because Google's answer is built from this intent; answer
        // takes it afterwards.
        Intent screen = shadowOf(splash).peekNextStartedActivityForResult().intent;
        answer(GoogleSignInApi.SIGN_IN_ACTION, GoogleSignInApi.answer(screen, "new.google@example.com"));
        assertSignedIn();
    }

    /**
     * Plays the browser: taps "Continue with Decathlon", opens the provider's page that AppAuth's
     * screen starts, signs in there and hands the redirect back through the app's receiver.
     */
    private void signInAtDecathlon(String email, String password) throws Exception {
        PackageManager pm = splash.getPackageManager();
        // Registers a browser activity with a signature and a VIEW filter for http and https, so
        // AppAuth has a browser in which to open the provider's page.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(pm).addActivityIfNotPresent(browser);
        shadowOf(pm).getInternalMutablePackageInfo(browser.getPackageName()).signatures = new Signature[]{new Signature("00")};
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(pm).addIntentFilterForActivity(browser, web);

        // Finds the Decathlon button by its text anywhere in the window.
        AppStart.click(splash.getWindow().getDecorView(), splash.getString(R.string.auth_dkt_button));
        AppStart.waitFor("AppAuth's screen", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).getNextStartedActivity();
        // Running AppAuth's activity from the intent the splash started makes it start the browser
        // with the provider's page.
        ActivityController<AuthorizationManagementActivity> appAuth = Robolectric.buildActivity(AuthorizationManagementActivity.class, opened.intent).setup();
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(appAuth.get()).getNextStartedActivity().getDataString()).openConnection();
        // Redirects are not followed, so the Location header carrying the app's redirect stays
        // readable.
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        // Posts the credentials as a form, as the page's sign-in would.
        page.getOutputStream().write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the redirect address resolves to AppAuth's receiver in the app.
        assertEquals(RedirectUriReceiverActivity.class.getName(), pm.resolveActivity(redirect, 0).activityInfo.name);
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class, redirect).create().get();
        // The receiver forwards the redirect to AppAuth's activity; delivering it as a new intent
        // and resuming lets that activity set its result.
        appAuth.pause().newIntent(shadowOf(receiver).getNextStartedActivity()).resume();
        // AppAuth's result code and intent go back to the splash as the answer to the screen it
        // started.
        shadowOf(splash).receiveResult(opened.intent, shadowOf(appAuth.get()).getResultCode(), shadowOf(appAuth.get()).getResultIntent());
    }

    @Test
    public void decathlonSignsInANewUser() throws Exception {
        signInAtDecathlon("lea@example.com", "dkt-lea12");
        assertSignedIn();
        // The backend records the new user as created through the provider "dkt".
        assertEquals("dkt", backend.findUser("lea@example.com").get("provider").getAsString());
    }

    @Test
    public void decathlonSignsInAnExistingUser() throws Exception {
        signInAtDecathlon("demo@example.com", "dkt-demo1");
        AppStart.waitFor("the restart", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The existing account has id 1 at the backend.
        assertEquals(1, ((XeropanApplication) splash.getApplication()).getCurrentUser().getId());
    }

    @Test
    public void aWrongPasswordAtDecathlonLeavesThemSignedOut() throws Exception {
        signInAtDecathlon("demo@example.com", "wrong");
        AppStart.waitFor("the error", () -> AppStart.visibleTexts(splash).contains(splash.getString(R.string.loginAuthError)));
        // After the error the application holds no token.
        assertNull(((XeropanApplication) splash.getApplication()).getAccessToken());
    }

    @Test
    public void aTokenTheProviderDidNotIssueShowsTheError() throws Exception {
        ((BaseLoginFragment) panel()).idpAuthentication("forged-token");
        // Expects the message formatted with status 401 for a token the provider did not issue.
        String error = splash.getString(R.string.idp_auth_error_with_code, 401);
        AppStart.waitFor("the error", () -> AppStart.visibleTexts(splash).contains(error));
        assertTrue(((XeropanApplication) splash.getApplication()).getAccessToken() == null);
    }

    @Test
    public void aCancelledAuthorizationShowsTheError() throws Exception {
        // Delivered straight to the panel, as if the authorization screen had been closed without
        // data.
        panel().onActivityResult(DktRedirectManager.IDP_AUTHORIZE_CODE, Activity.RESULT_CANCELED, null);
        AppStart.waitFor("the error", () -> AppStart.visibleTexts(splash).contains(splash.getString(R.string.loginAuthError)));
    }
}
