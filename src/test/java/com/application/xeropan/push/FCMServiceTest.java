/*
 * Exercises FCMService with RemoteMessage objects built as Firebase Cloud Messaging delivers them,
 * and uses Robolectric's shadow of the notification manager to check what is posted, on which
 * channel and with which tap intent. Each test starts the backend through AppStart in setUp and
 * stops it in tearDown. Tests that sign in wait until requests the service makes in the background
 * show up in that backend's user record. The onboarding reminder helper is checked the same way,
 * from posting it to cancelling it.
 */
package com.application.xeropan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.application.xeropan.AppStart;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.utils.OnBoardingNotificationHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Push messages as FCMService shows them, the tap on one, a new push token, and the onboarding
 * reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    /**
     * The tests query it for the user's record as stored on the server.
     */
    private BackendStub backend;
    private XeropanApplication app;
    /**
     * The system notification manager of the test application; its shadow lists what was posted.
     */
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        app = (XeropanApplication) RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds a RemoteMessage whose data holds the arguments as alternating keys and values. They
     * must come in pairs, because an odd count reads past the end of the array. PushInTheAppTest
     * reuses this helper.
     */
    static RemoteMessage push(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        return builder.build();
    }

    private static String text(Notification notification, String key) {
        // Reads a text extra of a posted notification; a missing key fails with a
        // NullPointerException.
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void aClassChatPushShowsInTheChatGroupAndOpensTheStartWithItsIds() {
        // The app is put in the background, so the push is posted as a system notification.
        AppStart.appInBackground();
        // A push with a classroom_id is stored among the chat pushes in settings and shown on the
        // classroom chat channel.
        Robolectric.setupService(FCMService.class).onMessageReceived(push("title", "Ms Weber", "body", "Homework is online", "classroom_id", "class-7b"));

        PushNotification chat = app.getSettings().getChatPushes().get(0);
        // The notification id is the one generated for the stored chat push, not a value taken
        // from the message.
        int id = chat.getGeneratedId();
        Notification shown = shadowOf(manager).getNotification(id);
        assertNotNull(shown);
        assertEquals("classroom_chat", shown.getChannelId());
        assertEquals("Ms Weber", text(shown, Notification.EXTRA_TITLE));
        assertEquals("Homework is online", text(shown, Notification.EXTRA_TEXT));
        assertEquals(FCMService.CHAT_SUMMARY_KEY, shown.getGroup());
        assertEquals(app.getString(R.string.classroom_notification_chat_channel_name), manager.getNotificationChannel("classroom_chat").getName());

        // The chat push is grouped under CHAT_SUMMARY_KEY, and a separate notification with
        // CHAT_SUMMARY_ID carries the group summary flag for that group.
        Notification summary = shadowOf(manager).getNotification(FCMService.CHAT_SUMMARY_ID);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals(FCMService.CHAT_SUMMARY_KEY, summary.getGroup());
        // The single chat push raises the badge count to 1.
        assertEquals(1, app.getSettings().getNotificationBadgeCount());

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), tapped.getComponent().getClassName());
        // The tap opens the start screen with the generated id in both the notification id extra
        // and the chat push id extra.
        assertEquals(id, tapped.getIntExtra(FCMService.NOTIFICATION_ID_KEY, 0));
        assertEquals(id, tapped.getIntExtra(FCMService.CHAT_PUSH_ID_KEY, 0));
    }

    @Test
    public void anImportantPushWithItsOwnSoundIsDownloadedShownAndTheStartMarksItRead() throws Exception {
        // Signing in first lets the service reach the backend as this user.
        AppStart.signIn("demo@example.com", "demo1234");
        // The notification_id refers to a notification on the server. Importance 4 is the value of
        // IMPORTANCE_HIGH, and the custom sound key selects the channel that has its own sound.
        Robolectric.setupService(FCMService.class).onMessageReceived(push("notification_id", "1",
                "subject", "Time to learn", "message", "Your lesson is waiting",
                "notification_importance", "4", "custom_notification_sound", "xeropan"));

        // The notification appears only after the service fetches it in the background, so the
        // test waits for id 1 to be posted.
        AppStart.waitFor("the notification", () -> shadowOf(manager).getNotification(1) != null);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("xeropan_important_channel_with_custom_sound", shown.getChannelId());
        assertEquals("Time to learn", text(shown, Notification.EXTRA_TITLE));
        assertEquals("Your lesson is waiting", text(shown, Notification.EXTRA_TEXT));
        // Unlike the chat push, this one is posted without a group.
        assertNull(shown.getGroup());
        NotificationChannel channel = manager.getNotificationChannel("xeropan_important_channel_with_custom_sound");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        Uri sound = channel.getSound();
        // The channel's sound URI ends in a resource id, which is resolved back to its resource
        // entry name.
        assertEquals("custom_notification_sound", app.getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment())));

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), tapped.getComponent().getClassName());
        assertEquals(1, tapped.getIntExtra(FCMService.NOTIFICATION_ID_KEY, 0));

        // Starting the start screen with the tapped intent reports the notification as read, and
        // the test polls the user's record in the backend until it is marked.
        Activity splash = Robolectric.buildActivity(SplashActivity_.class, tapped).setup().get();
        AppStart.waitFor("the notification read", () -> {
            for (JsonElement n : backend.findUser("demo@example.com").getAsJsonArray("notifications")) {
                if (n.getAsJsonObject().get("id").getAsInt() == 1 && n.getAsJsonObject().has("read")
                        && n.getAsJsonObject().get("read").getAsBoolean()) {
                    return true;
                }
            }
            return false;
        });
        // The start screen finishes once it moves on, and the activity it starts next keeps the
        // notification id.
        AppStart.waitFor("the map", splash::isFinishing);
        assertEquals(1, shadowOf(splash).getNextStartedActivity().getIntExtra(FCMService.NOTIFICATION_ID_KEY, 0));
    }

    @Test
    public void aNewPushTokenIsSentToTheServer() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        // The new token is stored in settings at once, but it reaches the server only later, so
        // the server check has to wait.
        Robolectric.setupService(FCMService.class).onNewToken("token-after-refresh");

        assertEquals("token-after-refresh", app.getSettings().getFcmToken());
        AppStart.waitFor("the token on the server", () -> {
            JsonElement token = backend.findUser("demo@example.com").get("device_token");
            return token != null && "token-after-refresh".equals(token.getAsString());
        });
    }

    @Test
    public void theOnboardingReminderIsShownAndCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnBoardingNotificationHelper.createNotificationWithBadge(activity, "Your first lesson is waiting");

        // The helper posts under a fixed id, which the test looks up directly.
        Notification shown = shadowOf(manager).getNotification(577);
        assertEquals("on_boarding", shown.getChannelId());
        // The onboarding channel is created with the minimum importance.
        assertEquals(NotificationManager.IMPORTANCE_MIN, manager.getNotificationChannel("on_boarding").getImportance());
        assertEquals(app.getString(R.string.on_boarding_notification_title), text(shown, Notification.EXTRA_TITLE));
        assertEquals("Your first lesson is waiting", text(shown, Notification.EXTRA_TEXT));
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), tapped.getComponent().getClassName());
        // A tap starts the start screen in a new task after clearing the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tapped.getFlags());

        OnBoardingNotificationHelper.clearNotificationAndBadge(activity);
        // Clearing removes both the notification and its channel.
        assertNull(shadowOf(manager).getNotification(577));
        assertNull(manager.getNotificationChannel("on_boarding"));
    }
}
