/*
 * Delivers pushes to FCMService as FCMServiceTest does and follows them into the app. The tests
 * cover a picture that loads from the backend and one that fails to load, a push that arrives
 * while the island map is on top, and a tapped server notification that opens the map. Each test
 * starts the backend and marks the intro and tutorial screens as seen, so the start screen goes
 * straight on to the map. Helper methods wait for the map to be ready and find notifications by
 * their title or by text on the screen.
 */
package com.application.xeropan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.application.xeropan.AppStart;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Push messages with a picture or one that fails to load, while the map is open, and the CEO message tapped in the system's
 * list: each delivered to FCMService as the system does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInTheAppTest {

    /**
     * The text the map shows for server notification 2 in both tests that open the map.
     */
    private static final String CEO_MESSAGE = "Thank you for learning with us!";

    private BackendStub backend;
    private XeropanApplication app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped after it; its base URL also serves the picture
        // links.
        backend = AppStart.startBackend();
        app = (XeropanApplication) RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the intros and tutorials already seen, as for a returning user
        app.getSettings().set4_0IntroCompleted(true);
        app.getSettings().set4_0_PronunciationShown(true);
        app.getSettings().setForceTapToFirstThematicShown(true);
        app.getSettings().setFirstClassTutorialShown(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void deliver(String... keysAndValues) {
        // Reuses FCMServiceTest.push, so the arguments must come in key and value pairs.
        Robolectric.setupService(FCMService.class).onMessageReceived(FCMServiceTest.push(keysAndValues));
    }

    /** The island map that the start screen goes on to. */
    private GameActivity_ openMap(Activity splash) throws InterruptedException {
        // The start screen finishes when it hands over to the map, and AppStart.next then gives
        // the activity it started.
        AppStart.waitFor("the map", splash::isFinishing);
        GameActivity_ map = (GameActivity_) AppStart.next(splash);
        // The map counts as ready once its island fragment exists and the loading view is no
        // longer visible.
        AppStart.waitWithTime("the island", () -> map.getIslandFragment() != null && !map.launchIslandLoadingViewIsVisible());
        return map;
    }

    /** The system notification with the title, or null. */
    private Notification shown(String title) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into "null", so a notification without a title
            // is skipped instead of causing a failure.
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return AppStart.showsText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void aPushWithAPictureShowsItsPicture() throws Exception {
        // In the background the push is posted as a system notification, and the picture loaded
        // from the backend becomes its large icon.
        AppStart.appInBackground();
        deliver("title", "Ms Weber", "body", "Homework is online", "classroom_id", "class-7b",
                "push_image", backend.getBaseUrl() + "images/ms-weber.png");

        // The notification is posted asynchronously, so the test waits for it before reading the
        // icon.
        AppStart.waitFor("the notification", () -> shown("Ms Weber") != null);
        assertNotNull(shown("Ms Weber").getLargeIcon());
    }

    @Test
    public void aPushWhenTheSystemReportsNoTaskShowsInTheListWithoutThePictureThatFailedToLoad() throws Exception {
        // Without appInBackground the push still ends up in the system list, and its picture URL
        // points at nothing on the backend.
        deliver("title", "Ms Weber", "body", "Homework is online", "classroom_id", "class-7b",
                "push_image", backend.getBaseUrl() + "no-such-picture.png");

        AppStart.waitFor("the notification", () -> shown("Ms Weber") != null);
        // A picture that fails to load leaves the notification without a large icon, and the
        // notification is still posted.
        assertNull(shown("Ms Weber").getLargeIcon());
    }

    @Test
    public void aPushWhileTheMapIsOpenShowsInTheApp() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        GameActivity_ map = openMap(AppStart.startApp());
        // Waiting for the map's own welcome message first makes sure that the message checked
        // later comes from the push.
        AppStart.waitWithTime("the map's own notification", () -> shows(map, "Welcome to the island!"));

        // Marks the map as the activity on top, and with the map on top the push is shown inside
        // the app.
        AppStart.onTop(map.getComponentName());
        deliver("notification_id", "2");
        AppStart.waitWithTime("the push in the app", () -> shows(map, CEO_MESSAGE));
        assertTrue(shows(map, "A word from our CEO"));
        // When the push is shown in the app, no system notification is posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aTappedCeoMessageShowsOnTheMap() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        // the welcome was read before, so the map has no other message of its own to show
        AtomicBoolean read = new AtomicBoolean();
        WebServerService_.getInstance_(app).markNotificationAsRead(1, new Callback<NotificationDTO>() {
            @Override
            public void success(NotificationDTO notification, Response response) {
                read.set(true);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError("not read", error);
            }
        });
        AppStart.waitFor("the welcome read", read::get);
        // The app is put in the background before delivery, so notification 2 is posted to the
        // system list under its server id.
        AppStart.appInBackground();
        deliver("notification_id", "2");
        AppStart.waitFor("the notification", () -> shadowOf(manager).getNotification(2) != null);

        // The saved tap intent starts the start screen, which then goes on to the map.
        Intent tapped = shadowOf(shadowOf(manager).getNotification(2).contentIntent).getSavedIntent();
        GameActivity_ map = openMap(Robolectric.buildActivity(SplashActivity_.class, tapped).setup().get());
        // The map shows the tapped message itself.
        AppStart.waitWithTime("the CEO message", () -> shows(map, CEO_MESSAGE));
    }
}
