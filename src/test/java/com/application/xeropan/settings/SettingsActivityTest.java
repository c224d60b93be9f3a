/*
 * Tests the settings screen against a BackendStub started fresh for each test. Each test signs a
 * user in itself, opens the screen with open(), acts on it, and checks the user record on the stub
 * and the user and token the app keeps. open() waits until the options are loaded and the app
 * holds a newly loaded user object, so later actions are not undone by that reload. The logout and
 * delete tests expect the screen to finish, start SplashActivity_ and leave no token or user
 * behind.
 */
package com.application.xeropan.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.application.xeropan.AppStart;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.SettingToggleView;
import com.application.xeropan.views.SettingsHeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs against the backend stand-in: options, e-mail, refreshing the user, logging
 * out and deleting the profile. Joining a class from the settings: ClassroomTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private BackendStub stub;
    private XeropanApplication app;
    /**
     * Cached within a test, so reopening the settings starts from the same map.
     */
    private GameActivity_ map;

    @Before
    public void setUp() throws Exception {
        stub = BackendSession.start();
        app = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The settings, from the launcher over the map's profile tab. */
    private SettingsActivity_ open() throws InterruptedException {
        if (map == null) {
            map = AppStart.openMap();
        }
        // Compared by identity below, so any reload that installs a new user object ends the wait,
        // even one with equal content.
        Object before = app.getCurrentUser();
        SettingsActivity_ activity = AppStart.openSettings(map);
        AppStart.waitFor("the options", () -> activity.findViewById(R.id.loadingView).getVisibility() != android.view.View.VISIBLE);
        // the screen reloads the user as it opens; a sign-out before that ends would see it put back
        AppStart.waitFor("the user", () -> app.getCurrentUser() != before);
        return activity;
    }

    private SettingToggleView toggle(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void eachOptionIsSentKeptAndShownAgainAfterRestart() throws Exception {
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        SettingsActivity_ activity = open();
        // Parallel arrays: the toggle at ids[i] stores the option named names[i].
        int[] ids = {R.id.lessonSounds, R.id.playAudioInSlowMode, R.id.motivationInTest, R.id.optionalAdaptiveTesting};
        String[] names = {SettingsActivity.OPTION_LESSON_SOUNDS, SettingsActivity.OPTION_SLOW_AUDIO,
                SettingsActivity.OPTION_MOTIVATION_IN_TEST, SettingsActivity.OPTION_ADAPTIVE_TESTING};
        // Each toggle's starting state is recorded, so the test expects the opposite whatever the
        // initial data holds.
        boolean[] before = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            before[i] = toggle(activity, ids[i]).isChecked();
            toggle(activity, ids[i]).getSwitchButton().performClick();
            // A final copy of the index for the lambda, which cannot capture the changing loop
            // variable.
            final int n = i;
            // The stub keeps options as text, so a toggle that started true is awaited as "false".
            AppStart.waitFor(names[i] + " on the server", () -> String.valueOf(!before[n]).equals(
                    stub.findUser("demo@example.com").getAsJsonObject("settings").getAsJsonObject("option").get(names[n]).getAsString()));
        }
        // Lesson sounds are also kept in the app's local settings, not only on the server.
        assertEquals(!before[0], app.getSettings().getLessonSoundsEnabled());

        // A new settings activity is opened from the same map, so the checked states come from the
        // reloaded options.
        activity.finish();
        SettingsActivity_ restarted = open();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], !before[i], toggle(restarted, ids[i]).isChecked());
        }
    }

    @Test
    public void malformedEmailIsRefusedAndAGoodOneIsSaved() throws Exception {
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        SettingsActivity_ activity = open();
        activity.findViewById(R.id.emailAddress).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.inputPopupEditText);

        input.setText("not-an-address");
        dialog.findViewById(R.id.inputPopupOkButton).performClick();
        AppStart.waitFor("the refusal", () -> BackendSession.showsText(dialog, activity.getString(R.string.input_popup_wrong_input)));
        // The refusal is shown in the dialog, and no account exists under the malformed text.
        assertNull(stub.findUser("not-an-address"));

        // The same dialog is still usable after the refusal, so the good address goes through it.
        input.setText("new.demo@example.com");
        dialog.findViewById(R.id.inputPopupOkButton).performClick();
        // Waits on the app's user, then expects the stub's record under the new address and the
        // header showing it.
        AppStart.waitFor("the new address", () -> "new.demo@example.com".equals(app.getCurrentUser().getEmail()));
        assertNotNull(stub.findUser("new.demo@example.com"));
        assertEquals("new.demo@example.com", ((SettingsHeaderView) activity.findViewById(R.id.emailAddress)).getTitle());
    }

    @Test
    public void aTakenEmailShowsTheServersReason() throws Exception {
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        SettingsActivity_ activity = open();
        activity.findViewById(R.id.emailAddress).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.inputPopupEditText)).setText("anna@example.com");
        dialog.findViewById(R.id.inputPopupOkButton).performClick();
        // The dialog shows the server's message text as sent, and the signed-in user's address
        // stays as it was.
        AppStart.waitFor("the server's reason", () -> BackendSession.showsText(dialog, "This e-mail address is already taken"));
        assertEquals("demo@example.com", app.getCurrentUser().getEmail());
    }

    @Test
    public void showsTheAppVersion() throws Exception {
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        SettingsActivity_ activity = open();
        // The version name and build number are formatted into their string resources and compared
        // with the header titles.
        assertEquals(activity.getString(R.string.settings_version, "4.0.63"), ((SettingsHeaderView) activity.findViewById(R.id.versionLabel)).getTitle());
        assertEquals(activity.getString(R.string.settings_build, 40063), ((SettingsHeaderView) activity.findViewById(R.id.buildLabel)).getTitle());
    }

    @Test
    public void refreshUserShowsTheServersUser() throws Exception {
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        SettingsActivity_ activity = open();
        // User id 1 in its header shows the first load is complete before refreshUser reloads the
        // user.
        AppStart.waitFor("the user id", () -> ((SettingsHeaderView) activity.findViewById(R.id.userIdLabel)).getTitle()
                .equals(activity.getString(R.string.settings_user_id, 1)));
        activity.refreshUser();
        AppStart.waitFor("the user", () -> "demo@example.com".equals(((SettingsHeaderView) activity.findViewById(R.id.emailAddress)).getTitle()));
    }

    @Test
    public void logoutEndsAtTheStartScreenSignedOut() throws Exception {
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        SettingsActivity_ activity = open();
        ((SettingLinkView) activity.findViewById(R.id.logout)).performClick();
        // Finishing the screen marks the end of logout, after which the activity it started and
        // the cleared session are checked.
        AppStart.waitFor("the start screen", () -> activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), started.getComponent().getClassName());
        assertNull(app.getAccessToken());
        assertNull(app.getCurrentUser());
    }

    @Test
    public void deleteProfileEndsAtTheStartScreenSignedOut() throws Exception {
        // This test deletes a different account than the one the other tests use.
        BackendSession.signIn(app, stub, "anna@example.com", "anna1234");
        SettingsActivity_ activity = open();
        ((SettingLinkView) activity.findViewById(R.id.deleteProfile)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the deletion in the dialog the row opened.
        dialog.findViewById(R.id.uxDialogNextButton).performClick();
        AppStart.waitFor("the start screen", () -> activity.isFinishing());
        // The account is gone from the stub, not only signed out locally.
        assertNull(stub.findUser("anna@example.com"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), started.getComponent().getClassName());
        assertNull(app.getAccessToken());
        assertFalse(app.getCurrentUser() != null);
    }
}
