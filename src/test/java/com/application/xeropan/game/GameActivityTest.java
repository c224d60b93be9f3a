/*
 * Exercises the main map activity end to end through Robolectric against a BackendStub server that
 * setUp starts and tearDown stops. Each test signs in, usually marks the first-run screens as
 * seen, and reaches GameActivity_ through the splash screen with open. It then clicks views found
 * by their visible text and waits on the pager, dialogs and fragments. Level tests also post
 * lesson evaluations straight to the stub over OkHttp so the server holds stars or a passed test
 * before the map reacts. ClassRoomDataHolder is static, so it is cleared before every test.
 */
package com.application.xeropan.game;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.application.xeropan.AppStart;
import com.application.xeropan.ClassRoomOnboardingActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.utils.tutorial.MaskedTutorialManager;
import com.application.xeropan.utils.tutorial.MaskedTutorialView;
import com.application.xeropan.ux.hud.BottomBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The island map against the backend stand-in: a signed-in user lands on the island with its
 * progress, moves between the pages, jumps and levels up, sees the first-run tutorials end, and
 * joins a class by its code.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another test's server state.
     */
    private BackendStub stub;
    /**
     * The application object, used for settings, the last visited island and the access token sent
     * with direct server calls.
     */
    private XeropanApplication app;

    @Before
    public void setUp() throws Exception {
        stub = com.application.xeropan.AppStart.startBackend();
        app = ApplicationProvider.getApplicationContext();
        // The holder keeps a classroom to join in static state, and the join test asserts on it,
        // so a code left by an earlier test has to be cleared.
        ClassRoomDataHolder.clear();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Signs in, with the map opening on the user's own island. */
    private void signIn(String email, String password) throws Exception {
        AppStart.signIn(email, password);
        app.setLastVisitedIsland(-1);
    }

    /** The intros and tutorials already seen, as for a returning user. */
    private void skipFirstRun() {
        // These four flags cover the intro, pronunciation, first-thematic and first-class screens;
        // the first-run tests skip this call so the intro and tutorials do appear.
        app.getSettings().set4_0IntroCompleted(true);
        app.getSettings().set4_0_PronunciationShown(true);
        app.getSettings().setForceTapToFirstThematicShown(true);
        app.getSettings().setFirstClassTutorialShown(true);
    }

    /**
     * performClick returns true only when a click listener handled the click, so the assertion
     * also catches a label that has no action.
     */
    private static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        assertTrue(view.performClick());
    }

    /**
     * Searches depth-first and returns the first visible TextView whose full text matches exactly.
     * isShown requires the view and every ancestor to be visible and attached, so a label inside a
     * hidden layout is walked past, never matched.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The map that the launcher opens for the signed-in user. */
    private GameActivity_ open() throws InterruptedException {
        // The splash screen decides where a signed-in user goes, and its finishing marks that the
        // map has been started.
        Activity splash = AppStart.startApp();
        AppStart.waitFor("the map", splash::isFinishing);
        GameActivity_ activity = (GameActivity_) AppStart.next(splash);
        // The map counts as ready only when the island fragment holds its island data and the
        // launch loading view has gone.
        AppStart.waitWithTime("the island", () -> activity.getIslandFragment() != null && activity.getIslandFragment().getIsland() != null
                && !activity.launchIslandLoadingViewIsVisible());
        return activity;
    }

    private static View root(Activity activity) {
        // The decor view covers the activity's own window, including overlays such as the level
        // chooser, but not dialogs, which have their own windows; that is why dialog text is
        // looked up through getLatestDialog().getWindow().
        return activity.getWindow().getDecorView();
    }

    @Test
    public void landsOnTheIslandWithItsProgress() throws Exception {
        signIn("demo@example.com", "demo1234");
        skipFirstRun();
        GameActivity_ activity = open();

        View island = activity.getIslandFragment().getView();
        assertTrue(AppStart.showsText(island, "Island 1: First steps"));
        // A user with no stars yet reads "0 of 3"; the test that posts a three-star evaluation
        // first reads "3 of 3" instead.
        assertTrue(AppStart.showsText(island, "0 of 3 stars for the next level"));
        assertTrue(AppStart.showsText(island, "Greetings"));
        assertTrue(AppStart.showsText(island, "Introducing yourself"));
        // the user's class, from the classroom server
        assertTrue(AppStart.showsText(island, "Class 7b"));
        // The points are read from the bottom bar, not the island view, because the bar sits
        // outside the island fragment.
        assertTrue(AppStart.showsText(activity.getBottomBar(), "40 points"));
    }

    @Test
    public void movesBetweenThePages() throws Exception {
        signIn("demo@example.com", "demo1234");
        skipFirstRun();
        GameActivity_ activity = open();

        clickText(activity.getBottomBar(), "Profile");
        // Each tab click is followed by a wait on the pager's current item, because the page
        // change is not complete when the click returns.
        AppStart.waitWithTime("the profile", () -> activity.getViewPager().getCurrentItem() == TabBarViewPagerAdapter.PROFILE_POSITION);
        ProfileFragment profile = activity.getProfileFragment();
        assertTrue(AppStart.showsText(profile.getView(), "Demo Student"));
        // The class list is only read after the "My classes" entry has been clicked.
        clickText(profile.getView(), "My classes");
        assertTrue(AppStart.showsText(profile.getView(), "Class 7b"));

        clickText(activity.getBottomBar(), "Library");
        // The library is checked at pager index 1 directly, while the profile and shop use the
        // adapter's position constants.
        AppStart.waitWithTime("the library", () -> activity.getViewPager().getCurrentItem() == 1);
        assertTrue(AppStart.showsText(activity.getViewPager(), "Open the lesson catalogue"));

        clickText(activity.getBottomBar(), "Shop");
        AppStart.waitWithTime("the shop", () -> activity.getViewPager().getCurrentItem() == TabBarViewPagerAdapter.SHOP_POSITION);
        UxShopFragment shop = activity.getShop();
        assertTrue(AppStart.showsText(shop.getView(), "You don't have pro."));

        // Pressing Map while the shop is open brings up the level chooser and leaves the pager on
        // the shop page.
        clickText(activity.getBottomBar(), "Map");
        AppStart.waitWithTime("the level chooser", () -> AppStart.showsText(root(activity), "Island 2 (locked)"));
        assertTrue(AppStart.showsText(root(activity), "Choose an island"));

        // back closes the level chooser, then leaves the shop for the island
        activity.onBackPressed();
        AppStart.waitWithTime("the level chooser to close", () -> !AppStart.showsText(root(activity), "Choose an island"));
        // The second back press leaves the shop, and the bottom bar must then mark the learning
        // item again.
        activity.onBackPressed();
        AppStart.waitWithTime("the island again", () -> activity.isIsland());
        assertEquals(BottomBarView.MenuItem.LEARNING, activity.getBottomBar().getSelectedItem());
    }

    @Test
    public void levelJumpPopupsAndLevelUp() throws Exception {
        signIn("demo@example.com", "demo1234");
        skipFirstRun();
        GameActivity_ activity = open();

        // the next island without enough stars: the popup offers pro, which the shop cannot sell
        clickText(activity.getIslandFragment().getView(), "Next island");
        // The popup comes first and the shop's answer about purchases arrives afterwards, so the
        // two are waited for one after the other.
        AppStart.waitWithTime("the pro popup", () -> AppStart.dialogShows("Get pro"));
        AppStart.waitWithTime("the shop's answer", () -> AppStart.dialogShows("Purchases are not available."));
        ShadowDialog.getLatestDialog().dismiss();

        // from the map: the locked island's popup offers the level test
        clickText(activity.getBottomBar(), "Map");
        AppStart.waitWithTime("the level chooser", () -> AppStart.showsText(root(activity), "Island 2 (locked)"));
        clickText(root(activity), "Island 2 (locked)");
        AppStart.waitWithTime("the not enough stars popup", () -> AppStart.dialogShows("Not enough stars"));
        // The button is searched in the dialog's own window, because the activity's decor view
        // does not contain it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take the level test");
        AppStart.waitWithTime("the level test", () -> {
            // Only starts made for a result are checked, since the map expects the level test's
            // outcome back through onActivityResult.
            Intent next = shadowOf(activity).peekNextStartedActivityForResult() != null
                    ? shadowOf(activity).peekNextStartedActivityForResult().intent : null;
            return next != null && next.getComponent().getClassName().endsWith("ContentActivity_");
        });
        // the level test (the first lesson of island 2) is passed on the lesson screen, which hands
        // back 200
        new OkHttpClient().newCall(new Request.Builder().url(stub.getBaseUrl() + "lessons/201/evaluate")
                .header("Auth-Token", app.getAccessToken())
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"progress\":100}")).build()).execute().close();
        // getNextStartedActivityForResult takes the queued start, and receiveResult hands the map
        // result code 200 with no data, as the lesson screen would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 200, null);
        AppStart.waitWithTime("island 2", () -> activity.getIslandFragment().getCurrentIslandId() == 2
                && AppStart.showsText(activity.getIslandFragment().getView(), "Island 2: At the cafe"));

    }

    @Test
    public void levelJumpWithEnoughStars() throws Exception {
        signIn("demo@example.com", "demo1234");
        skipFirstRun();
        // three stars on the first lesson of island 1: enough for the jump, island 2 still locked
        new OkHttpClient().newCall(new Request.Builder().url(stub.getBaseUrl() + "lessons/101/evaluate")
                .header("Auth-Token", app.getAccessToken())
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"progress\":100}")).build()).execute().close();
        GameActivity_ activity = open();

        assertTrue(AppStart.showsText(activity.getIslandFragment().getView(), "3 of 3 stars for the next level"));
        clickText(activity.getBottomBar(), "Map");
        AppStart.waitWithTime("the level chooser", () -> AppStart.showsText(root(activity), "Island 2 (locked)"));
        clickText(root(activity), "Island 2 (locked)");
        // With enough stars the locked island offers a jump rather than the not-enough-stars
        // popup.
        AppStart.waitWithTime("the level jump popup", () -> AppStart.dialogShows("Jump to the next level"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Jump");
        AppStart.waitWithTime("island 2", () -> activity.getIslandFragment().getCurrentIslandId() == 2
                && AppStart.showsText(activity.getIslandFragment().getView(), "Island 2: At the cafe"));
    }

    @Test
    public void firstRunIntrosAndTutorialShowAndEnd() throws Exception {
        signIn("demo@example.com", "demo1234");
        GameActivity_ activity = open();

        // the welcome intro, over the island
        Fragment intro = activity.getSupportFragmentManager().findFragmentByTag("intro");
        assertNotNull(intro);
        assertTrue(AppStart.showsText(intro.getView(), "Welcome to the island!"));
        clickText(intro.getView(), "Got it");
        // The tutorial is only checked after the intro has been removed from the fragment manager.
        AppStart.waitWithTime("the intro to close", () -> activity.getSupportFragmentManager().findFragmentByTag("intro") == null);

        // the masked tutorial over the first class: a tap on it ends the tutorial
        IslandFragment island = activity.getIslandFragment();
        AppStart.waitWithTime("the tutorial", () -> island.getTutorialManager() != null && island.getTutorialManager().getMaskedTutorialView() != null);
        MaskedTutorialManager manager = island.getTutorialManager();
        MaskedTutorialView mask = manager.getMaskedTutorialView();
        // The flag is already set while the tutorial is still showing, so it is stored when the
        // tutorial is shown, not when it ends.
        assertTrue(app.getSettings().isFirstClassTutorialShown());
        // Taps are only sent once the click trap is gone, since it would otherwise catch them
        // before they reach the mask.
        AppStart.waitWithTime("the screen to take taps", () -> activity.findViewById(R.id.clickTrap).getVisibility() == View.GONE);
        tapTarget(mask);
        // Ending the tutorial has to both clear the manager and detach the mask view.
        AppStart.waitWithTime("the tutorial to end", () -> island.getTutorialManager() == null && mask.getParent() == null);
        // the masks went with the tutorial
        assertNull(activity.findViewById(R.id.bottomNavBarMask));
    }

    /**
     * The target's rectangle is taken relative to the mask, so its centre is a coordinate in the
     * mask's own touch space. A down and an up event, 10 ms apart, are sent straight to the mask,
     * so the mask's own touch handling decides whether the tap hit the target.
     */
    private static void tapTarget(MaskedTutorialView mask) {
        android.graphics.Rect rect = mask.getTargetView().getRect(mask);
        float x = rect.exactCenterX();
        float y = rect.exactCenterY();
        long now = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void joinsAClassFromTheMapPopupWithARightCode() throws Exception {
        signIn("tom@example.com", "tom12345");
        skipFirstRun();
        GameActivity_ activity = open();

        // Calls the event handler directly with the class code, as the app does when a join is
        // requested.
        activity.onShowClassroomJoinDialogEvent(new com.application.xeropan.core.event.ShowClassroomJoinDialogEvent("ABC123"));
        AppStart.waitWithTime("the join popup", () -> AppStart.dialogShows("Class 7b"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Join");
        // a user without the interest chooser goes through the class onboarding
        AppStart.waitWithTime("the class onboarding", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ClassRoomOnboardingActivity_.class.getName());
        });
        // The code the user joins with is stored in the holder for the onboarding to pick up.
        assertEquals("ABC123", ClassRoomDataHolder.getClassroomToJoin().getCode());
    }

    @Test
    public void aWrongCodeShowsTheClassNotFoundPopup() throws Exception {
        signIn("tom@example.com", "tom12345");
        skipFirstRun();
        GameActivity_ activity = open();

        activity.onShowClassroomJoinDialogEvent(new com.application.xeropan.core.event.ShowClassroomJoinDialogEvent("WRONG1"));
        // The same handler with an unknown code yields the not-found popup and no join popup.
        AppStart.waitWithTime("the not found popup", () -> AppStart.dialogShows("There is no class with this code"));
    }

    /**
     * A new user with a class has the class tutorial and, once the map shows again, the first
     * thematic one: the island page stays in the pager, and the thematic's tap opens its lesson.
     */
    @Test
    public void theThematicTutorialFollowsTheClassTutorialOnTheIslandPage() throws Exception {
        signIn("demo@example.com", "demo1234");
        Activity splash = AppStart.startApp();
        // Waits for the splash screen to queue the map rather than finish, because the map is
        // built by hand below.
        AppStart.waitFor("the map", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The map is built through an ActivityController so the test can pause and resume it
        // later; setup runs it through create, start and resume, and getNextStartedActivity takes
        // the splash screen's queued intent.
        org.robolectric.android.controller.ActivityController<GameActivity_> controller =
                Robolectric.buildActivity(GameActivity_.class, shadowOf(splash).getNextStartedActivity()).setup();
        GameActivity_ activity = controller.get();
        AppStart.waitWithTime("the intro", () -> activity.getSupportFragmentManager().findFragmentByTag("intro") != null);
        clickText(activity.getSupportFragmentManager().findFragmentByTag("intro").getView(), "Got it");
        IslandFragment island = activity.getIslandFragment();
        // Pass 0 handles the class tutorial and pass 1 the first thematic one, which shows only
        // after the pause and resume reload the island.
        for (int tutorial = 0; tutorial < 2; tutorial++) {
            if (tutorial == 1) {
                // the user leaves the app and comes back: the island is loaded again
                controller.pause().resume();
            }
            AppStart.waitWithTime("the tutorial", () -> island.getTutorialManager() != null && island.getTutorialManager().getMaskedTutorialView() != null);
            MaskedTutorialView mask = island.getTutorialManager().getMaskedTutorialView();
            // The mask has to be attached to a window, or the dispatched touches would reach a
            // view that is not on screen.
            assertTrue(mask.isAttachedToWindow());
            AppStart.waitWithTime("the screen to take taps", () -> activity.findViewById(R.id.clickTrap).getVisibility() == View.GONE);
            tapTarget(mask);
            AppStart.waitWithTime("the tutorial to end", () -> island.getTutorialManager() == null);
            // After each tutorial the island's view must still sit directly in the pager, so the
            // tutorials leave the page layout as it was.
            assertEquals(activity.getViewPager(), island.getView().getParent());
        }
        AppStart.waitWithTime("the first thematic's lesson", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The thematic's tap starts its lesson with id 101; a missing extra would read as 0 and
        // fail.
        assertEquals(101, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
    }
}
