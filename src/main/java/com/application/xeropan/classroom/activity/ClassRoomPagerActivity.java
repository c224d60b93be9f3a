/*
 * Shows one class in two tab pages, assignments and league, and lets the user leave it. init
 * builds the pager and tabs, shows the name passed in, then starts background requests that
 * refetch the class (and retitle the screen) and load the league into the league page. Leaving
 * asks the classroom server, then refreshes the profile, drops the class from ClassRoomDataHolder,
 * posts a ClassRoomJoinOrLeaveEvent and closes the screen.
 */
package com.application.xeropan.classroom.activity;

import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.application.xeropan.R;
import com.application.xeropan.classroom.fragment.ClassRoomAssignmentsFragment;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.profile.fragment.LeagueFragment_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A class's screen: its pages (assignments, league) in tabs, and leaving the class.
 */
@EActivity(R.layout.activity_classroom_pager)
public class ClassRoomPagerActivity extends XActivity {

    /**
     * Also saved as instance state, so a copy refetched by getClassRoom outlives a recreation of
     * the activity.
     */
    @Extra
    @InstanceState
    protected ClassRoomDTO classRoom;
    /** The page shown first (0 assignments, 1 league; a later one shows the last). */
    @Extra
    protected int startingPage;
    /**
     * Passed on in the leave event.
     */
    @Extra
    protected boolean openedFromIsland;
    @Extra
    protected boolean fromDktRedirect;

    @Bean
    protected SalesFlowManager salesFlowManager;

    @ViewById
    protected ConstraintLayout assignmentParentRoot;
    @ViewById
    protected SmartTabLayout smartTabLayout;
    @ViewById
    protected RelativeLayout shopContainer;
    @ViewById
    protected ScrollStateSwitcherViewPager viewPager;
    @FragmentById
    protected TitleBar titleBar;

    /**
     * Kept so fetchLeague can hand the fetched league to the same instance the pager shows.
     */
    private LeagueFragment leagueFragment;

    @AfterViews
    void init() {
        leagueFragment = LeagueFragment_.builder().build();
        final Fragment[] pages = {ClassRoomAssignmentsFragment.forClassRoom(classRoom.getId()), leagueFragment};
        final int[] titles = {R.string.classroom_assignments_tab, R.string.classroom_league_tab};
        // Both pages are built once and handed out by position; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        smartTabLayout.setViewPager(viewPager);
        // A page number past the end shows the last page: startingPage 5 with two pages gives 1.
        viewPager.setCurrentItem(Math.min(startingPage, pages.length - 1));
        findViewById(R.id.leaveClassButton).setOnClickListener(v -> leaveClassRoom());
        // The title first shows the name from the extra; getClassRoom may replace it once the
        // fresh class arrives. Both requests use the extra's id.
        reloadPages();
        getClassRoom();
        fetchLeague();
    }

    /**
     * Shows the class's name in the title.
     */
    @UiThread
    void reloadPages() {
        // Runs on the UI thread, as it is also called from the request's callback.
        titleBar.init(this, classRoom.getName());
    }

    /**
     * Fetches the class anew from the classroom server.
     */
    @Background
    void getClassRoom() {
        // On failure nothing changes and the title keeps the name it had.
        classRoomWebServerService.getClassById(app.getCurrentUser().getId(), classRoom.getId(), new Callback<ClassRoomDTO>() {
            @Override
            public void success(ClassRoomDTO dto, Response response) {
                classRoom = dto;
                reloadPages();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Fetches the class's league and shows it on the league page.
     */
    @Background
    public void fetchLeague() {
        // A failed fetch leaves the league page as it was.
        webServerService.getLeagueForClassroom(classRoom.getId(), new Callback<LeagueDTO>() {
            @Override
            public void success(LeagueDTO league, Response response) {
                leagueFragment.clearAndRebindUi(league);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Stores the student once the user's profile is fetched anew.
     */
    @Background
    public void getProfile(final Student student) {
        // On failure neither the user nor the student is stored.
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                app.setUser(profile.getUser());
                app.setStudent(student);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Leaves the class: the class is dropped from the user's classes, the screens hear of it and
     * this screen closes. A failure shows the error with a retry.
     */
    @Background
    void leaveClassRoom() {
        classRoomWebServerService.leaveClass(app.getCurrentUser().getId(), classRoom.getId(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                // getProfile runs in the background, so the steps after it and the closing of the
                // screen do not wait for it.
                getProfile(student);
                // Removes every stored class with this id, compared with equals.
                ClassRoomDataHolder.getClassRooms().removeIf(c -> c.getId().equals(classRoom.getId()));
                ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(false, classRoom, false, false, true, openedFromIsland));
                doOnClassroomLeft();
            }

            @Override
            public void failure(RetrofitError error) {
                // The handler's retry calls leaveClassRoom again, sending a new request.
                ClassRoomErrorHandler.handleError(error, ClassRoomPagerActivity.this, () -> leaveClassRoom());
            }
        });
    }

    @UiThread
    void doOnClassroomLeft() {
        // Put on the UI thread, whichever thread the leave callback calls it from.
        finish();
    }
}
