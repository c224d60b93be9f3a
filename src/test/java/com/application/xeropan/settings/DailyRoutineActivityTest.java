/*
 * Tests the daily routine screen in Robolectric against a BackendStub that is started and signed
 * into before each test and stopped after it. Each test reaches the screen through open() and
 * changes switches by performClick or by the touch events of tap(). It then polls the user record
 * stored on the stub with server() and serverOption() until the change arrives. Finally it reopens
 * the screen to see the stored values bound again. The settings activity is cached in a field, so
 * the second open() in a test starts again from the same settings screen instead of walking from
 * the map. One test switches the system's notifications off through the NotificationManager shadow
 * before opening.
 */
package com.application.xeropan.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.application.xeropan.AppStart;
import com.application.xeropan.DailyRoutineActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.modules.DeviceManager_;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.views.DayPickerView;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.NewSettingToggleView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily routine screen against the backend stand-in: the learning reminder (on or off, its
 * days, the weekend) and the follow notifications reach the server and are bound again; with the
 * system's notifications off everything shows off and the way to turn them on.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRoutineActivityTest {

    /**
     * One address both signs in and looks up the record on the stub, so every check reads the
     * account the app is signed into.
     */
    private static final String USER = "demo@example.com";

    private BackendStub stub;
    /**
     * JUnit makes a new instance for each test, so this starts null in every test and is cached
     * only within one.
     */
    private SettingsActivity_ settings;

    @Before
    public void setUp() throws Exception {
        // Started before signing in, because signIn asks this server for the token and user.
        stub = BackendSession.start();
        XeropanApplication app = ApplicationProvider.getApplicationContext();
        // Besides signing in, this switches the app's locale to the user's language code.
        BackendSession.signIn(app, stub, USER, "demo1234");
    }

    @After
    public void tearDown() {
        // As an @After method this runs after failing tests too, so each test finds a freshly
        // started stub.
        stub.stop();
    }

    /** The daily routine by its row on the settings, which the map's profile tab opens. */
    private DailyRoutineActivity_ open() throws InterruptedException {
        // Only the first open() in a test walks from the map. A reopen after onBackPressed returns
        // to the settings activity opened before.
        if (settings == null) {
            settings = AppStart.openSettings(AppStart.openMap());
        }
        // The row is clicked by its visible label, found in the settings' view tree.
        AppStart.click(settings.getWindow().getDecorView(), settings.getString(R.string.settings_daily_routine));
        // The activity that the settings started, cast because the daily routine screen is the one
        // expected next.
        DailyRoutineActivity_ activity = (DailyRoutineActivity_) AppStart.next(settings);
        // "other" comes last in the settings, the reminder view binds after it
        TextView otherTitle = activity.findViewById(R.id.otherReminders).findViewById(R.id.settingToggleTitle);
        AppStart.waitFor("the reminder settings", () -> otherTitle.length() > 0);
        // Runs the main looper for a further second so that posted work and animations from
        // binding settle before the test reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static NewSettingToggleView toggle(DailyRoutineActivity_ activity, int id) {
        return activity.findViewById(id);
    }

    private static LearningReminderView reminder(DailyRoutineActivity_ activity) {
        return activity.findViewById(R.id.learningReminderView);
    }

    /** The last push info entry of the type on the server, or null. */
    private Boolean server(String type) {
        // Stays null when no entry has the type. The loop does not stop at a match, so a later
        // entry overrides an earlier one: entries weekend=true then weekend=false give false.
        Boolean enabled = null;
        JsonObject settings = stub.findUser(USER).getAsJsonObject("learning_reminder_settings");
        for (JsonElement info : settings.getAsJsonArray("push_info")) {
            if (type.equals(info.getAsJsonObject().get("type").getAsString())) {
                enabled = info.getAsJsonObject().get("enabled").getAsBoolean();
            }
        }
        return enabled;
    }

    private String serverOption(String name) {
        JsonObject user = stub.findUser(USER);
        // A user with no settings or option object yet has nothing saved, so this returns null,
        // which the notifications-off test asserts.
        if (!user.has("settings") || !user.getAsJsonObject("settings").has("option")) {
            return null;
        }
        JsonElement value = user.getAsJsonObject("settings").getAsJsonObject("option").get(name);
        // getAsString turns a JSON boolean into text, so a stored false compares equal to "false".
        return value == null ? null : value.getAsString();
    }

    @Test
    public void reminderTurnedOffIsSentAndShownOff() throws Exception {
        DailyRoutineActivity_ activity = open();
        // Clicked before the reminder goes off, so the unchecked weekend asserted below comes from
        // switching the reminder off.
        reminder(activity).getWeekendTimeToggle().performClick();
        toggle(activity, R.id.dailyRoutineReminder).getSwitchButton().performClick();
        // The option is sent as soon as the switch changes. The push_info entries are awaited only
        // after the screen is left below.
        AppStart.waitFor("the reminder option", () -> "false".equals(serverOption("practice_reminder")));
        assertFalse(reminder(activity).getWeekendTimeToggle().isChecked());
        // Lets the hiding of the weekend row finish before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.weekendTimeToggleContainer).getVisibility());

        // Leaving the screen is what sends the push_info list that the next lines wait for.
        activity.onBackPressed();
        AppStart.waitFor("the settings on the server", () -> Boolean.FALSE.equals(server("practice_reminder")));
        assertEquals(false, server("weekend"));

        DailyRoutineActivity_ reopened = open();
        assertFalse(toggle(reopened, R.id.dailyRoutineReminder).getSwitchButton().isChecked());
        assertEquals(View.GONE, reopened.findViewById(R.id.weekendTimeToggleContainer).getVisibility());
        // With the reminder off, the reopened day picker is dimmed to an alpha of 0.4, checked to
        // within 0.01.
        assertEquals(0.4f, reminder(reopened).getDayPicker().getAlpha(), 0.01f);
    }

    @Test
    public void withSystemNotificationsOffAllShowsOffAndLeadsToTheirSettings() throws Exception {
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before open() so the screen binds in the notifications-off state from the start.
        shadowOf(manager).setNotificationsEnabled(false);
        DailyRoutineActivity_ activity = open();

        // This container offers the way to turn notifications on. The last test asserts it GONE
        // when they are on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.getUpdatesContainer).getVisibility());
        // All three switches must be both unchecked and disabled, so the user cannot turn them on
        // here.
        for (int id : new int[]{R.id.dailyRoutineReminder, R.id.studyGroupNotification, R.id.otherReminders}) {
            SwitchCompat button = toggle(activity, id).getSwitchButton();
            assertFalse(button.isChecked());
            assertFalse(button.isEnabled());
        }
        assertFalse(reminder(activity).getWeekendTimeToggle().isChecked());

        activity.findViewById(R.id.getRemindersButton).performClick();
        // The button starts the system's per-app notification settings, naming this app's package
        // in the app_package extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra("app_package"));

        // nothing is saved on the way out while notifications are off
        activity.onBackPressed();
        // Gives any save that leaving might start a second to run before the server is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stub's initial true is unchanged and no practice_reminder option was ever written.
        assertEquals(true, server("practice_reminder"));
        assertNull(serverOption("practice_reminder"));
    }

    /** A finger's tap on the view: down and up at its middle, through the screen's views. */
    private static void tap(View view) {
        // getLocationInWindow fills the view's top-left in window coordinates. A view at (100, 40)
        // that is 200 by 60 is tapped at (200, 70).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share one down time, and the up follows 50 ms later, as one gesture.
        long now = SystemClock.uptimeMillis();
        // Dispatched from the root view, the touch goes through hit testing and the switch's own
        // touch handling, unlike performClick, which calls the listener directly.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReminderSwitchedOffAndOnTheWeekendTwoDaysAndTheFollowersAreKeptAndShownAfterReopening() throws Exception {
        DailyRoutineActivity_ activity = open();
        DayPickerView days = reminder(activity).getDayPicker();
        SwitchCompat reminderSwitch = toggle(activity, R.id.dailyRoutineReminder).getSwitchButton();
        View weekendRow = activity.findViewById(R.id.weekendTimeToggleContainer);
        // These preconditions come from the stub's initial data: reminder on, weekend row shown,
        // day 0 on and day 1 off, both follow switches on, and the notification prompt hidden.
        assertTrue(reminderSwitch.isChecked());
        assertEquals(View.VISIBLE, weekendRow.getVisibility());
        assertTrue(days.isDayChecked(0));
        assertFalse(days.isDayChecked(1));
        assertTrue(toggle(activity, R.id.studyGroupNotification).getSwitchButton().isChecked());
        assertTrue(toggle(activity, R.id.otherReminders).getSwitchButton().isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.getUpdatesContainer).getVisibility());

        // Off and on again by touch; the row's hiding and showing are awaited through its
        // visibility and then its alpha reaching 1.
        tap(reminderSwitch);
        AppStart.waitWithTime("the weekend row hidden", () -> weekendRow.getVisibility() == View.GONE);
        assertFalse(reminderSwitch.isChecked());
        tap(reminderSwitch);
        AppStart.waitWithTime("the weekend row shown", () -> weekendRow.getAlpha() == 1f);
        assertTrue(reminderSwitch.isChecked());
        tap(reminder(activity).getWeekendTimeToggle());
        // Children 1 and 3 of the day picker are the days that arrive on the server as tuesday and
        // thursday.
        tap(((ViewGroup) days).getChildAt(1));
        tap(((ViewGroup) days).getChildAt(3));
        // Study group notifications off is saved at once as the follower_notifications_enabled
        // option.
        tap(toggle(activity, R.id.studyGroupNotification).getSwitchButton());
        AppStart.waitFor("the follower option", () -> "false".equals(serverOption("follower_notifications_enabled")));

        activity.onBackPressed();
        // Thursday is among the last days tapped, so once it is stored the other entries are
        // checked without waiting.
        AppStart.waitFor("the settings on the server", () -> Boolean.TRUE.equals(server("thursday")));
        assertEquals(true, server("tuesday"));
        assertEquals(true, server("weekend"));
        assertEquals(true, server("practice_reminder"));
        // The option is stored as text, unlike the booleans in push_info.
        assertEquals("true", serverOption("practice_reminder"));
        assertEquals(false, server("study_group"));
        assertEquals(true, server("other"));
        XeropanApplication app = ApplicationProvider.getApplicationContext();
        // Leaving also registers the device: the push token, the name from DeviceManager_ and the
        // default time zone's ID end up on the user record.
        AppStart.waitFor("the device registered", () -> stub.findUser(USER).has("device_name"));
        assertEquals("stand-in-push-token", stub.findUser(USER).get("device_token").getAsString());
        assertEquals(DeviceManager_.getInstance_(app).getDeviceName(), stub.findUser(USER).get("device_name").getAsString());
        assertEquals(TimeZone.getDefault().getID(), stub.findUser(USER).get("timezone").getAsString());

        // Everything checked after reopening is bound from the server's values.
        DailyRoutineActivity_ reopened = open();
        assertFalse(toggle(reopened, R.id.studyGroupNotification).getSwitchButton().isChecked());
        assertTrue(toggle(reopened, R.id.dailyRoutineReminder).getSwitchButton().isChecked());
        assertTrue(reminder(reopened).getWeekendTimeToggle().isChecked());
        assertTrue(reminder(reopened).getDayPicker().isDayChecked(1));
        assertTrue(reminder(reopened).getDayPicker().isDayChecked(3));
    }
}
