/*
 * Runs the classroom flows under Robolectric against the backend: joining is done as tom, and the
 * class pages as demo, who is already in Class 7b. Set-up starts the backend and empties
 * ClassRoomDataHolder, whose static state would otherwise carry over between tests. The helpers
 * find a view by its text in the activity or else in the latest dialog, tick every checkbox
 * beneath a view, and ask the server for a user's classes through the Retrofit service, blocking
 * until the callback arrives. The tests follow one class, found by its code, through the join
 * dialog, an invite link, the onboarding's interests and the class pager.
 */
package com.application.xeropan.classroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.application.xeropan.AppStart;
import com.application.xeropan.ClassRoomOnboardingActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Classrooms against the backend stand-in: joining with a code in the settings' join dialog, the
 * class onboarding's interests after joining, and a class's pages and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

    private BackendStub backend;
    private XeropanApplication app;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        app = (XeropanApplication) RuntimeEnvironment.getApplication();
        // Both values are static, so a class list or pending join left by an earlier test would
        // otherwise show through.
        ClassRoomDataHolder.clear();
        ClassRoomDataHolder.setClassroomToJoin(null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The settings' join dialog, which they start for its result. */
    private Activity openJoinDialog(SettingsActivity_ settings) throws InterruptedException {
        click(settings, "Join a class");
        // The settings start the dialog for its result, so the test waits until Robolectric
        // records the start and then takes it with AppStart.next.
        AppStart.waitFor("the join dialog", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Activity dialog = AppStart.next(settings);
        assertTrue(dialog instanceof ClassroomJoinDialogActivity_);
        return dialog;
    }

    private static void click(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Looks in the newest dialog only when the text is not in the activity's own window.
        if (AppStart.find(root, text) == null && ShadowDialog.getLatestDialog() != null) {
            root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }
        AppStart.click(root, text);
    }

    /**
     * Recursion ticks every CheckBox at any depth; views that are neither a CheckBox nor a group
     * are left alone.
     */
    private static void checkAll(View view) {
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(true);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private List<ClassRoomDTO> classesOnServer(int userId) throws InterruptedException {
        List<ClassRoomDTO> classes = new ArrayList<>();
        // A one-element array lets the callback set the flag, since captured locals must be
        // effectively final.
        boolean[] done = new boolean[1];
        ClassRoomWebServerService_.getInstance_(app).getClassRooms(userId, new Callback<List<ClassRoomDTO>>() {
            @Override
            public void success(List<ClassRoomDTO> list, Response response) {
                classes.addAll(list);
                done[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        // The list is complete only once success has set the flag.
        AppStart.waitFor("the classes", () -> done[0]);
        return classes;
    }

    private static Dialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The error dialog is told apart by its retry button; the first one showing is
            // returned, or null if none is.
            if (dialog.isShowing() && dialog.findViewById(R.id.retryButton) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void typeCode(Activity dialog, String code) {
        ((EditText) dialog.findViewById(R.id.codeInput)).setText(code);
    }

    @Test
    public void joinsWithTheRightCodeAfterWrongAndEmptyCodesAndARetry() throws Exception {
        AppStart.signIn("tom@example.com", "tom12345");
        app.getSettings().setClassroomInterestChooserShown(true);
        Activity dialog = openJoinDialog(AppStart.openSettings(AppStart.openMap()));
        View next = dialog.findViewById(R.id.nextButton);

        // An unknown code shows its error and keeps next disabled; an empty code shows a different
        // prompt.
        typeCode(dialog, "WRONG1");
        AppStart.waitFor("the wrong code's error", () -> AppStart.visibleTexts(dialog).contains("No class has this code"));
        assertFalse(next.isEnabled());
        typeCode(dialog, "");
        AppStart.waitFor("the empty code's error", () -> AppStart.visibleTexts(dialog).contains("Enter your class code"));

        typeCode(dialog, "ABC123");
        AppStart.waitFor("the class found", () -> AppStart.visibleTexts(dialog).contains("Class 7b"));
        // Finding the class is not enough: next stays disabled until every checkbox in the
        // container is ticked.
        assertFalse(next.isEnabled());
        checkAll(dialog.findViewById(R.id.checkBoxContainer));
        assertTrue(next.isEnabled());

        // the server is out of reach: the error dialog offers a retry, which joins once it is back
        backend.stop();
        // performClick returns true only when a click listener ran.
        assertTrue(next.performClick());
        Dialog[] error = new Dialog[1];
        // The lambda stores what it finds, so the dialog can be read once the wait ends.
        AppStart.waitFor("the error dialog", () -> (error[0] = errorDialog()) != null);
        assertEquals(app.getString(R.string.classroom_request_failed_message),
                ((TextView) error[0].findViewById(R.id.reasonText)).getText().toString());
        // Listening again on the same port before the retry lets the repeated join reach the
        // server.
        backend.listen(AppStart.PORT);
        // the ripple layout hands its click listener to its child
        assertTrue(((ViewGroup) error[0].findViewById(R.id.retryButton)).getChildAt(0).performClick());
        // The join is done once a student exists and the current user counts as a class member.
        AppStart.waitFor("the joined user", () -> app.getStudent() != null && app.getCurrentUser().isClassroomOrNexusMember());
        // The server now lists Class 7b first among user 3's classes.
        assertEquals("Class 7b", classesOnServer(3).get(0).getName());
        // The join dialog closes itself after joining.
        assertTrue(dialog.isFinishing());

        // the map hears of the join and reloads its pages with the user's classes, the new one among them
        AppStart.waitFor("the class on the map", () -> ClassRoomDataHolder.getClassRoomById("class-7b") != null);
    }

    @Test
    public void aClassInviteLinkShowsTheJoinPopupAndJoinsAndAWrongCodeShowsTheClassError() throws Exception {
        AppStart.signIn("tom@example.com", "tom12345");
        app.getSettings().set4_0IntroCompleted(true);
        app.getSettings().setForceTapToFirstThematicShown(true);
        app.getSettings().setFirstClassTutorialShown(true);
        app.getSettings().setClassroomInterestChooserShown(true);

        // Opening the map by link with an unknown code shows the class error, which is dismissed
        // so that the next link's popup becomes the latest dialog.
        AppStart.openMapByLink(SplashActivity.OPEN_CLASSROOM_JOIN, new Intent().putExtra(SplashActivity.CLASS_ROOM_CODE_EXTRA, "wrong1"));
        AppStart.waitWithTime("the class error", () -> AppStart.dialogShows("There is no class with this code"));
        ShadowDialog.getLatestDialog().dismiss();

        // The link's code is lower case, yet it finds the same class the dialog found as ABC123.
        GameActivity_ map = AppStart.openMapByLink(SplashActivity.OPEN_CLASSROOM_JOIN, new Intent().putExtra(SplashActivity.CLASS_ROOM_CODE_EXTRA, "abc123"));
        AppStart.waitWithTime("the join popup", () -> AppStart.dialogShows("You are invited to Class 7b, the class of Ms Weber."));
        // Joins from the popup by tapping its button, found by its label string.
        AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), map.getString(R.string.classroom_join_popup_button_label));
        AppStart.waitWithTime("the joined user", () -> app.getStudent() != null && app.getCurrentUser().isClassroomOrNexusMember());
        assertEquals("Class 7b", classesOnServer(3).get(0).getName());
    }

    private void chooseAndContinue(Activity onboarding) throws InterruptedException {
        // Waits for the interests to load before tapping one, then continues.
        AppStart.waitFor("the interests", () -> AppStart.visibleTexts(onboarding).contains("At the cafe"));
        click(onboarding, "At the cafe");
        click(onboarding, "Continue");
        // the flag is stored in the background, beside the closing screen
        AppStart.waitFor("the end of the onboarding", () -> onboarding.isFinishing() && app.getSettings().isClassroomInterestChooserShown());
    }

    @Test
    public void choosesInterestsAfterJoiningWhenSignedIn() throws Exception {
        AppStart.signIn("tom@example.com", "tom12345");
        GameActivity_ map = AppStart.openMap();
        SettingsActivity_ settings = AppStart.openSettings(map);
        Activity dialog = openJoinDialog(settings);
        typeCode(dialog, "ABC123");
        AppStart.waitFor("the class found", () -> AppStart.visibleTexts(dialog).contains("Class 7b"));
        checkAll(dialog.findViewById(R.id.checkBoxContainer));
        assertTrue(dialog.findViewById(R.id.nextButton).performClick());

        // the dialog joins and answers 1, as the interests are yet to be chosen: the settings end
        // with RESULT_OK, and the map starts the class onboarding
        AppStart.waitFor("the dialog's answer", dialog::isFinishing);
        assertEquals(1, shadowOf(dialog).getResultCode());
        // Robolectric does not pass results back on its own, so AppStart.returnResult carries each
        // one to the activity that started it.
        AppStart.returnResult(dialog, settings);
        AppStart.waitFor("the settings to end", settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        AppStart.returnResult(settings, map);
        Activity onboarding = AppStart.next(map);
        assertTrue(onboarding instanceof ClassRoomOnboardingActivity_);
        // The onboarding names the class just joined.
        assertTrue(AppStart.visibleTexts(onboarding).contains("Class 7b"));

        chooseAndContinue(onboarding);
        // The chosen interest reaches the user's record on the server under settings, option,
        // classroom_interests.
        assertEquals("At the cafe", backend.findUser("tom@example.com").getAsJsonObject("settings").getAsJsonObject("option").get("classroom_interests").getAsString());
        // The whole flow leaves user 3 in exactly one class.
        assertEquals(1, classesOnServer(3).size());
        assertNotNull(app.getStudent());
    }

    /** Without a user no tap reaches the onboarding (the map needs one): it is opened as the map opens it. */
    @Test
    public void choosesInterestsAfterJoiningWithoutAUser() throws Exception {
        // With no signed-in user, the class to join is set in the holder from JSON and passed in
        // the onboarding's intent; setup() takes the activity through create, start and resume.
        ClassRoomDataHolder.setClassroomToJoin(new com.google.gson.Gson().fromJson("{\"id\":\"class-7b\",\"code\":\"ABC123\",\"name\":\"Class 7b\"}", ClassRoomDTO.class));
        chooseAndContinue(Robolectric.buildActivity(ClassRoomOnboardingActivity_.class,
                ClassRoomOnboardingActivity_.intent(app).classRoom(ClassRoomDataHolder.getClassroomToJoin()).get()).setup().get());
        // Finishing the onboarding leaves a current user, whose own id is used to query the
        // server.
        assertNotNull(app.getCurrentUser());
        assertEquals(1, classesOnServer(app.getCurrentUser().getId()).size());
        // That user also counts as a class member.
        assertTrue(app.getCurrentUser().isClassroomOrNexusMember());
    }

    /** The class opens from its task's notification on the map's profile tab. */
    @Test
    public void pagesThroughAClassAndLeavesIt() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        GameActivity_ map = AppStart.openMap();
        AppStart.click(map.getBottomBar(), "Profile");
        // The profile fragment and its view load later, so the wait checks both before looking for
        // the notification.
        AppStart.waitFor("the notifications", () -> map.getProfileFragment() != null && map.getProfileFragment().getView() != null
                && AppStart.showsText(map.getProfileFragment().getView(), "Ms Weber gave Class 7b a new task."));
        // Tapping the notification row starts the class pager.
        AppStart.tapRow(map.getProfileFragment().getView().findViewById(R.id.sectionRecyclerView), "Ms Weber gave Class 7b a new task.");
        AppStart.waitFor("the class", () -> shadowOf(map).peekNextStartedActivity() != null);
        Activity pager = AppStart.next(map);
        assertTrue(pager instanceof ClassRoomPagerActivity_);
        // Waits for the assignments to load, then checks the class name.
        AppStart.waitFor("the assignments", () -> AppStart.visibleTexts(pager).contains("Greetings homework"));
        assertTrue(AppStart.visibleTexts(pager).contains("Class 7b"));

        click(pager, "League");
        // The League tab is the pager's second page, index 1.
        AppStart.waitFor("the league page", () -> ((androidx.viewpager.widget.ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem() == 1);

        click(pager, "Leave class");
        // Leaving ends the pager; afterwards neither the server's list for user 1 nor the holder
        // has any class.
        AppStart.waitFor("leaving", pager::isFinishing);
        assertTrue(classesOnServer(1).isEmpty());
        assertTrue(ClassRoomDataHolder.getClassRooms().isEmpty());
    }
}
