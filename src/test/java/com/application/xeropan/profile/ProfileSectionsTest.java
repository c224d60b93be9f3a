/*
 * Robolectric tests that sign a user in, walk the app from its splash screen to the island map's
 * profile tab, and check what the profile's sections show and which activity each tap starts. A
 * backend is started before each test and stopped after it, and its user data is read back to
 * confirm changes such as a follow. The profileTab helper keeps the map's ActivityController in a
 * field so a test can later replay leaving and returning to the map. waitForStarted polls the
 * application's queue of started intents, and start builds the developers' fragment host directly
 * and flushes the main looper before reading back the fragment it placed.
 */
package com.application.xeropan.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppStart;
import com.application.xeropan.CertificationActivity_;
import com.application.xeropan.FragmentActivityDEV;
import com.application.xeropan.FragmentActivityDEV_;
import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.LibraryFragment_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.fragments.NotificationsFragment;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.view.LeagueSelfUserView;
import com.application.xeropan.stub.BackendStub;
import com.google.gson.JsonPrimitive;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile sections against the backend stand-in: in-app notifications (paging, opening one,
 * the empty and the sign-in screens), the league and following from it, the certificate, and the
 * fragment host.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSectionsTest {

    /**
     * The backend the app talks to during one test; tests also call it directly to set a profile
     * picture or read a user's stored data.
     */
    private BackendStub stub;
    private XeropanApplication app;
    /**
     * Set only by start(), so it always holds the host built most recently.
     */
    private FragmentActivityDEV_ host;
    /**
     * Set by profileTab; a test uses it to drive the map activity's lifecycle after leaving it.
     */
    private ActivityController<GameActivity_> map;

    @Before
    public void setUp() throws Exception {
        // A new backend per test, so changes one test makes to its users do not reach the next.
        stub = AppStart.startBackend();
        app = (XeropanApplication) androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // Cleared before every test so nothing it holds from an earlier test in the same process
        // is seen.
        ClassRoomDataHolder.clear();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** A friend's profile opens from its notification, and again once the notifications show again; ClassroomTest opens a class from one. */
    @Test
    public void notificationsArePagedInSectionsAndOpenAFriendsProfile() throws Exception {
        ProfileFragment tab = openProfile();
        View page = tab.getView();
        // The notifications fragment is the child in profileSectionContainer, and its own child
        // manager is where the sign-in fragment would be added.
        NotificationsFragment fragment = (NotificationsFragment) tab.getChildFragmentManager().findFragmentById(R.id.profileSectionContainer);
        RecyclerView list = page.findViewById(R.id.sectionRecyclerView);
        // the second page comes when the loading row at the end of the first is reached
        AppStart.waitFor("both pages", () -> AppStart.showsText(list, "Tom Rival started following you.") && list.getAdapter().getItemCount() == 7);
        assertTrue(AppStart.showsText(list, "New"));
        assertTrue(AppStart.showsText(list, "Earlier"));
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());
        // A signed-in user with notifications gets no sign-in fragment.
        assertNull(fragment.getChildFragmentManager().findFragmentByTag(NotificationsFragment.LOGIN_FRAGMENT_TAG));

        AppStart.tapRow(list, "Anna Friend started following you.");
        // The intent carries the tapped user as a serialized DTO and where the profile was opened
        // from.
        Intent profile = waitForStarted(ProfileFriendActivity_.class.getName());
        assertEquals("Anna Friend", ((UserDTO) profile.getSerializableExtra(ProfileFriendActivity_.USER_DTO_EXTRA)).getName());
        assertEquals(ProfileFriendActivity.OpenFrom.NOTIFICATIONS, profile.getSerializableExtra(ProfileFriendActivity_.OPEN_FROM_EXTRA));
        // back from the profile, the notifications show again
        map.pause().stop().restart().resume();
        AppStart.tapRow(list, "Anna Friend started following you.");
        waitForStarted(ProfileFriendActivity_.class.getName());
    }

    @Test
    public void withoutNotificationsTheEmptyScreenShows() throws Exception {
        AppStart.signIn("tom@example.com", "tom12345");
        View page = profileTab().getView();
        AppStart.waitFor("the empty screen", () -> page.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertTrue(AppStart.showsText(page.findViewById(R.id.emptyView), app.getString(R.string.notifications_empty)));
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.sectionRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aUserWithoutAccountIsOfferedToSignIn() throws Exception {
        AppStart.signInWithoutAccount("de");
        ProfileFragment tab = profileTab();
        NotificationsFragment fragment = (NotificationsFragment) tab.getChildFragmentManager().findFragmentById(R.id.profileSectionContainer);
        // The sign-in fragment is added asynchronously, so the test polls for it instead of
        // asserting at once.
        AppStart.waitFor("the sign-in", () -> fragment.getChildFragmentManager().findFragmentByTag(NotificationsFragment.LOGIN_FRAGMENT_TAG) != null);
        assertTrue(AppStart.showsText(tab.getView().findViewById(R.id.notificationsRoot), app.getString(R.string.auth_description)));
    }

    @Test
    public void theLeagueShowsTheWeeksBestTheOwnPlaceLastWeekAndTheCountdownAndFollowsFromIt() throws Exception {
        // Tom has a picture of his own (the stand-in's pictures are 64 pixels wide)
        stub.setProfileImage("tom@example.com", "images/tom.png");
        ProfileFragment tab = openProfile();
        tab.getView().findViewById(R.id.profileLeagueButton).performClick();
        View host = tab.getView();
        // The container is null until the league section is inflated, and it is empty until its
        // rows arrive, so the wait checks both conditions.
        AppStart.waitFor("the league", () -> host.findViewById(R.id.thisWeekBestContainer) != null
                && ((LinearLayout) host.findViewById(R.id.thisWeekBestContainer)).getChildCount() > 0);
        LinearLayout best = host.findViewById(R.id.thisWeekBestContainer);
        // The signed-in user is third in the top list and appears there as a LeagueSelfUserView.
        // That is why the separate self-user container is expected to be gone.
        assertEquals(3, best.getChildCount());
        assertRow(best.getChildAt(0), "1.", "Anna Friend", "260 points");
        assertRow(best.getChildAt(1), "2.", "Tom Rival", "90 points");
        assertTrue(best.getChildAt(2) instanceof LeagueSelfUserView);
        assertRow(best.getChildAt(2), "3.", "Demo Student", "40 points");
        assertEquals(View.GONE, host.findViewById(R.id.selfUserViewContainer).getVisibility());
        assertTrue(AppStart.showsText(host.findViewById(R.id.leaguePodiumView), "Anna Friend"));
        assertTrue(AppStart.showsText(host.findViewById(R.id.lastWeekPositionContainer), "2nd place last week"));
        // The backend sends the seconds left until the next Monday 00:00 UTC. On a Monday at 10:00
        // that is 6 days and 14 hours, so the day figure is always between 0 and 6.
        AppStart.waitFor("the countdown", () -> ((TextView) host.findViewById(R.id.remainingTime)).getText().toString().matches("[0-6]d \\d+h \\d+m"));

        best.getChildAt(1).performClick();
        Intent intent = waitForStarted(ProfileFriendActivity_.class.getName());
        // The second row was tapped, so the position passed is the zero-based index 1.
        assertEquals(1, intent.getIntExtra(ProfileFriendActivity_.POSITION_EXTRA, -1));
        assertEquals(ProfileFriendActivity.OpenFrom.TOP_USERS, intent.getSerializableExtra(ProfileFriendActivity_.OPEN_FROM_EXTRA));
        // This is the object the league row holds, because Robolectric passes the extra without
        // copying it. Later, isFollowed on it shows whether the follow reached the league row.
        UserDTO tom = (UserDTO) intent.getSerializableExtra(ProfileFriendActivity_.USER_DTO_EXTRA);
        // a real start hands the profile a copy of the user, as Robolectric does not
        intent.putExtra(ProfileFriendActivity_.USER_DTO_EXTRA, SerializationUtils.clone((UserDTO) intent.getSerializableExtra(ProfileFriendActivity_.USER_DTO_EXTRA)));
        ProfileFriendActivity_ profile = Robolectric.buildActivity(ProfileFriendActivity_.class, intent).setup().get();
        ImageView picture = profile.findViewById(R.id.userImage);
        // Passes only once the image view holds the 64-pixel bitmap fetched from the URL set
        // above.
        AppStart.waitWithTime("Tom's picture", () -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
        profile.findViewById(R.id.followButton).performClick();
        // The follow route appends the followed id to the user's following array; findUser returns
        // a copy, so each poll reads fresh data.
        AppStart.waitFor("following Tom", () -> stub.findUser("demo@example.com").getAsJsonArray("following").contains(new JsonPrimitive(3)));
        AppStart.waitFor("the league row followed", () -> tom.isFollowed());
    }

    @Test
    public void theCertificateShowsTheCurrentIslandAndATappedRowOpensItsCertificate() throws Exception {
        View cert = openProfile().getView().findViewById(R.id.myCertView);
        // The backend gives each island 3 stars per lesson, so a maximum of 6 means two lessons,
        // none of them done yet.
        AppStart.waitFor("the certificate", () -> AppStart.showsText(cert, "0 / 6 stars"));
        assertTrue(AppStart.showsText(cert, "Beginner"));

        cert.findViewById(R.id.certButtonLayout).performClick();
        Intent intent = waitForStarted(CertificationActivity_.class.getName());
        CertificationActivity_ certificates = Robolectric.buildActivity(CertificationActivity_.class, intent).setup().get();
        View shown = certificates.findViewById(R.id.certificateList);
        // The list renders the level name and the stars separated by two spaces.
        assertTrue(AppStart.showsText(shown, "Beginner  0 / 6 stars"));
        assertTrue(AppStart.showsText(shown, "Elementary  0 / 6 stars"));
        assertTrue(AppStart.showsText(shown, "Intermediate  0 / 3 stars"));

        AppStart.click(shown, "Elementary  0 / 6 stars");
        Intent certificate = waitForStarted(SimpleWebViewActivity_.class.getName());
        assertEquals(app.getString(R.string.Certification_Title), certificate.getStringExtra(SimpleWebViewActivity_.TITLE_EXTRA));
        // The backend's certificate page names the island as "Island <level>: <name>", so this
        // text shows the tapped row's island was sent.
        assertTrue(certificate.getStringExtra(SimpleWebViewActivity_.CUSTOM_HTML_EXTRA).contains("Island 2: At the cafe"));
        assertNotNull(certificate.getStringExtra(SimpleWebViewActivity_.SHARE_HASH_EXTRA));
    }

    /** Nothing in the app starts the developers' fragment host (only the manifest names it): it is opened directly. */
    @Test
    public void theFragmentHostShowsTheFragmentItIsStartedWith() throws Exception {
        UserDTO user = AppStart.signIn("demo@example.com", "demo1234");
        assertTrue(start(FragmentActivityDEV.FragmentType.PROFILE, user) instanceof ProfileFragment_);
        assertTrue(AppStart.showsText(host.findViewById(R.id.fragmentContainer), "Demo Student"));
        assertTrue(start(FragmentActivityDEV.FragmentType.LIBRARY, null) instanceof LibraryFragment_);
        // getClass is compared, not instanceof, so a subclass of XFragment would fail this check.
        assertEquals(XFragment.class, start(FragmentActivityDEV.FragmentType.EMPTY, null).getClass());
    }

    /** As the demo user, from the app's start to the island map's profile tab. */
    private ProfileFragment openProfile() throws InterruptedException {
        AppStart.signIn("demo@example.com", "demo1234");
        return profileTab();
    }

    /** From the app's start, as the user signed in, to the island map's profile tab. */
    private ProfileFragment profileTab() throws InterruptedException {
        // These three settings are written before startApp so they are already in place when the
        // start flow reads them on its way to the map.
        app.getSettings().set4_0IntroCompleted(true);
        app.getSettings().setForceTapToFirstThematicShown(true);
        app.getSettings().setFirstClassTutorialShown(true);
        Activity splash = AppStart.startApp();
        // The splash finishing means it has started the next activity, whose intent is taken
        // below.
        AppStart.waitFor("the map", splash::isFinishing);
        // Robolectric records started activities instead of launching them, so the map is built by
        // hand from the splash's recorded intent.
        map = Robolectric.buildActivity(GameActivity_.class, shadowOf(splash).getNextStartedActivity()).setup();
        GameActivity_ game = map.get();
        // The bottom bar is tapped only after the island has loaded and its loading view is
        // hidden.
        AppStart.waitFor("the island", () -> game.getIslandFragment() != null && !game.launchIslandLoadingViewIsVisible());
        game.findViewById(R.id.bottomBarProfile).performClick();
        // isShown also requires every ancestor to be visible, so a profile fragment that exists
        // but is still hidden does not count.
        AppStart.waitFor("the profile", () -> game.getProfileFragment() != null && game.getProfileFragment().getView() != null
                && game.getProfileFragment().getView().isShown());
        return game.getProfileFragment();
    }

    private Fragment start(FragmentActivityDEV.FragmentType type, UserDTO user) {
        // The user may be null, as the library and empty fragment types are started without one.
        Intent intent = FragmentActivityDEV_.intent(app).fragmentType(type).userDTO(user).get();
        host = Robolectric.buildActivity(FragmentActivityDEV_.class, intent).setup().get();
        // Runs the pending main-looper work so the host's fragment transaction has completed
        // before the container is read.
        idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Compares a league row's three texts exactly, so the placement must include its trailing dot.
     */
    private void assertRow(View row, String place, String name, String points) {
        assertEquals(place, ((TextView) row.findViewById(R.id.leaguePlacement)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.leagueUserName)).getText().toString());
        assertEquals(points, ((TextView) row.findViewById(R.id.leagueUserPoints)).getText().toString());
    }

    /**
     * Each poll takes one intent off the application's queue. Intents for other activities are
     * discarded, and if several matching intents are queued, the first one is returned and the
     * rest stay queued.
     */
    private Intent waitForStarted(String activity) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        AppStart.waitFor(activity, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(activity)) {
                started.set(next);
            }
            return started.get() != null;
        });
        return started.get();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
