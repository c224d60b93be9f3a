/*
 * Tests the school partner's redirect flow. Each redirect test binds class, lesson and assignment
 * ids and a DktStateParam to the DktRedirectManager_ instance of the start screen. It then feeds
 * the manager a token response obtained by signing in at the backend stub's identity provider
 * endpoints, and an Opened callback records which destination the manager chose. setUp starts the
 * backend and the app before every test and tearDown stops the backend, so each test gets its own
 * SplashActivity and backend. Other tests restart the splash with a redirect intent, cancel the
 * signed-in user's own subscription through the manager, and check the intents LinkHelper starts.
 */
package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.dkt.DktRedirectCallback;
import com.application.xeropan.dkt.DktRedirectError;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.dkt.model.DktStateParam;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.SimplePopupHelper;

import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.GrantTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * DKT redirects (the school partner's links into a lesson, a class or an assignment) through
 * DktRedirectManager on the start screen, and the links LinkHelper opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DktRedirectTest {

    /** What the redirect asked the start screen to open; an error goes to the screen's error popup. */
    private static final class Opened implements DktRedirectCallback {
        /**
         * The start screen that errors are forwarded to, so a test can look for the screen's error
         * popup after the callback.
         */
        final SplashActivity splash;
        /**
         * Set by every callback and null until the manager answers; redirect waits on it. Errors
         * store the enum name, and the other callbacks store a fixed label such as "lesson" or
         * "island".
         */
        String where;
        /**
         * These three fields are filled only by the two lesson callbacks and stay null for island,
         * onboarding and errors.
         */
        LessonDTO lesson;
        ClassRoomDTO classRoom;
        String assignmentId;

        Opened(SplashActivity splash) {
            this.splash = splash;
        }

        @Override
        public void onError(DktRedirectError error) {
            where = error.name();
            // The error is recorded first and then handed to the splash, whose popup
            // anUnknownAssignmentShowsTheErrorPopup waits for separately.
            splash.handleDktError(error);
        }

        @Override
        public void onRedirectToIsland() {
            where = "island";
        }

        @Override
        public void onRedirectToLessonWithOnboarding(LessonDTO lesson, ClassRoomDTO classRoom, String assignmentId) {
            // Both lesson callbacks share open, and only the label tells onboarding apart from no
            // onboarding.
            open("lesson with onboarding", lesson, classRoom, assignmentId);
        }

        @Override
        public void onRedirectToLessonWithoutOnboarding(LessonDTO lesson, ClassRoomDTO classRoom, String assignmentId) {
            open("lesson", lesson, classRoom, assignmentId);
        }

        @Override
        public void onRedirectToOnboarding() {
            where = "onboarding";
        }

        private void open(String where, LessonDTO lesson, ClassRoomDTO classRoom, String assignmentId) {
            this.lesson = lesson;
            this.classRoom = classRoom;
            this.assignmentId = assignmentId;
            // where is assigned after the other fields because redirect treats a non-null where as
            // the sign that the callback has finished.
            this.where = where;
        }
    }

    private BackendStub backend;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        splash = (SplashActivity) AppStart.startApp();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Signs in at the identity provider stand-in (its authorization screen answers a provider
     * account's sign-in with a code, its token endpoint exchanges it) and hands its answer over as the token exchange would.
     */
    private static TokenResponse signedInAtTheProvider() throws Exception {
        // The same redirect URI goes to the authorization endpoint, the token endpoint and the
        // built TokenRequest, so the code is exchanged for the URI it was issued for.
        String redirect = "com.application.xeropan:/idp";
        HttpURLConnection auth = (HttpURLConnection) new URL(XeropanApplication.WEB_ENDPOINT_ADDRESS
                + "idp/auth?redirect_uri=" + URLEncoder.encode(redirect, "UTF-8") + "&state=s").openConnection();
        // Redirects are not followed, so the authorization answer's Location header can be read
        // and its code query parameter taken.
        auth.setInstanceFollowRedirects(false);
        // Enabling output and writing a form body turns the request into a POST that carries the
        // provider account's email and password.
        auth.setDoOutput(true);
        auth.getOutputStream().write("email=lea@example.com&password=dkt-lea12".getBytes(StandardCharsets.UTF_8));
        String code = Uri.parse(auth.getHeaderField("Location")).getQueryParameter("code");
        HttpURLConnection token = (HttpURLConnection) new URL(XeropanApplication.WEB_ENDPOINT_ADDRESS + "idp/token").openConnection();
        token.setDoOutput(true);
        // The code is exchanged as an authorization_code grant, and the redirect URI is repeated
        // URL-encoded.
        token.getOutputStream().write(("grant_type=authorization_code&code=" + code + "&redirect_uri="
                + URLEncoder.encode(redirect, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // Only the access_token member of the JSON answer is used.
        String issued = JsonParser.parseReader(new InputStreamReader(token.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("access_token").getAsString();

        // The configuration, request and response are built locally and not sent. They shape the
        // provider's answer the way the app's token exchange would hand it over.
        AuthorizationServiceConfiguration provider = new AuthorizationServiceConfiguration(
                Uri.parse(XeropanApplication.IDP_ADDRESS), Uri.parse(XeropanApplication.WEB_ENDPOINT_ADDRESS + "idp/token"));
        TokenRequest request = new TokenRequest.Builder(provider, "xeropan")
                .setGrantType(GrantTypeValues.AUTHORIZATION_CODE)
                .setAuthorizationCode(code)
                .setRedirectUri(Uri.parse(redirect))
                .build();
        // The access token from the token endpoint is placed in the response as its ID token, and
        // that response is what onAuthorizationResponse receives.
        return new TokenResponse.Builder(request).setIdToken(issued).build();
    }

    /**
     * Runs one redirect. It binds the ids, state and callback, hands the manager a signed-in
     * response with null as the third argument, and blocks until a callback sets where. A null id
     * means the redirect carries none.
     */
    private Opened redirect(String classId, String lessonId, String assignmentId, DktStateParam state) throws Exception {
        Opened opened = new Opened(splash);
        DktRedirectManager_ dkt = DktRedirectManager_.getInstance_(splash);
        dkt.bind(classId, lessonId, assignmentId, state, opened);
        dkt.onAuthorizationResponse(splash, signedInAtTheProvider(), null);
        AppStart.waitFor("the redirect", () -> opened.where != null);
        return opened;
    }

    @Test
    public void aLessonRedirectSignsInAndOpensTheLessonInItsClass() throws Exception {
        // A class id and a lesson id with the assignment state should give the lesson callback
        // without onboarding, carrying lesson 101 and class class-7b.
        Opened opened = redirect("class-7b", "101", null, DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT);
        assertEquals("lesson", opened.where);
        assertEquals(101, opened.lesson.getId());
        assertEquals("class-7b", opened.classRoom.getId());
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        // After the redirect, the current user is a DKT provider account, and its access token is
        // the one the application uses.
        assertEquals(UserDTO.Provider.DKT, app.getCurrentUser().getProvider());
        assertEquals(app.getCurrentUser().getAccessToken(), app.getAccessToken());
    }

    /** The intent that exitToSplash restarts the app with: the splash runs the redirect, and the map opens its lesson. */
    @Test
    public void theRestartOfARedirectOpensItsLessonOnTheMap() throws Exception {
        // The demo user is signed in first, so the restarted splash moves on to the map instead of
        // stopping at sign-in.
        AppStart.signIn("demo@example.com", "demo1234");
        // The redirect arrives as an intent with the DKT_REDIRECT action and class_id and
        // lesson_id extras rather than through a bind call.
        Activity again = AppStart.startApp(new Intent(splash, SplashActivity_.class).setAction("com.application.xeropan.DKT_REDIRECT")
                .putExtra("class_id", "class-7b").putExtra("lesson_id", "101"));
        // The splash finishing is the sign that it has started the map; the started intent is then
        // taken from the splash's shadow.
        AppStart.waitFor("the map", again::isFinishing);
        Intent map = shadowOf(again).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), map.getComponent().getClassName());
        // Both values are read as int extras with 0 as the default, so a missing extra fails these
        // asserts.
        assertEquals(SplashActivity.OPEN_LESSON_KEY, map.getIntExtra("openKey", 0));
        assertEquals(101, map.getIntExtra("lessonId", 0));
    }

    @Test
    public void aClassRedirectOpensTheClass() throws Exception {
        // With only a class id, the same lesson callback fires, with a null lesson and the class
        // that was looked up, named "Class 7b".
        Opened opened = redirect("class-7b", null, null, DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT);
        assertEquals("lesson", opened.where);
        assertNull(opened.lesson);
        assertEquals("Class 7b", opened.classRoom.getName());
    }

    @Test
    public void anAssignmentRedirectOpensTheAssignmentsClass() throws Exception {
        // With only the partner's assignment id "dkt-1", the callback receives the app's
        // assignment id "assignment-1" and the class it belongs to, so the id passed in and the id
        // received differ.
        Opened opened = redirect(null, null, "dkt-1", DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT);
        assertEquals("assignment-1", opened.assignmentId);
        assertEquals("class-7b", opened.classRoom.getId());
    }

    @Test
    public void aPlainRedirectOpensTheIsland() throws Exception {
        // No ids with the plain DKT_REDIRECT state lead to the island callback.
        assertEquals("island", redirect(null, null, null, DktStateParam.DKT_REDIRECT).where);
    }

    @Test
    public void anUnknownAssignmentShowsTheErrorPopup() throws Exception {
        // An assignment id the backend does not know ends in REDIRECT_ERROR, which Opened.onError
        // passes on to the splash, so the download error text then appears.
        Opened opened = redirect(null, null, "no-such-assignment", DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT);
        assertEquals(DktRedirectError.REDIRECT_ERROR.name(), opened.where);
        AppStart.waitFor("the error popup", () -> AppStart.visibleTexts(splash).contains(splash.getString(R.string.splash_download_error)));
    }

    @Test
    public void theOwnSubscriptionIsCancelledBeforeTheSchoolAccountTakesOver() throws Exception {
        // The user passed to the manager is the signed-in demo user, and the test waits for the
        // success popup title on the splash.
        UserDTO user = AppStart.signIn("demo@example.com", "demo1234");
        DktRedirectManager_.getInstance_(splash).cancelSubscriptionForDkt(user, splash, new SimplePopupHelper());
        AppStart.waitFor("the cancelled popup", () -> AppStart.visibleTexts(splash)
                .contains(splash.getString(R.string.dkt_cancel_previous_pro_subscription_success_popup_title)));
        // The backend's own record of the user then has pro_status false under state.payment.
        assertEquals(false, backend.findUser("demo@example.com").getAsJsonObject("state")
                .getAsJsonObject("payment").get("pro_status").getAsBoolean());
    }

    @Test
    public void aFailedCancellationShowsTheErrorPopup() throws Exception {
        UserDTO user = AppStart.signIn("demo@example.com", "demo1234");
        // Stopping the backend before the call makes the cancellation request fail, which should
        // bring up the generic error popup instead of the success one.
        backend.stop();
        DktRedirectManager_.getInstance_(splash).cancelSubscriptionForDkt(user, splash, new SimplePopupHelper());
        AppStart.waitFor("the error popup", () -> AppStart.visibleTexts(splash).contains(splash.getString(R.string.baseError)));
    }

    @Test
    public void linksOpenTheScreensTheyName() {
        // A plain Activity built and set up by Robolectric; its shadow records each started
        // intent, so the intents can be taken off one by one in the order they were started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkHelper links = new LinkHelper(activity);

        links.openSurveyForTargetLanguages(activity.getResources(), "https://survey.example/languages");
        Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity_.class.getName(), survey.getComponent().getClassName());
        // The survey URL is checked only as text inside the extras, so this test does not fix the
        // extra's key.
        assertTrue(survey.getExtras().toString().contains("https://survey.example/languages"));

        links.rateUs();
        // rateUs starts a market URI for the app's package.
        assertEquals("market://details?id=com.application.xeropan", shadowOf(activity).getNextStartedActivity().getDataString());

        links.openFacebookForLike(7);
        // The Facebook link is started for a result, so it is read from the for-result queue
        // rather than the plain one; the argument 7 is passed but not checked.
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("fb://page/" + activity.getString(R.string.facebook_page_id), facebook.getDataString());
    }
}
