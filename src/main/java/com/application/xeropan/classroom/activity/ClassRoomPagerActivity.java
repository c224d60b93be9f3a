package com.application.xeropan.classroom.activity;

import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A class's screen in its plainest form: it shows the class it was handed by its name, fetches it
 * anew and its league. Its pages (assignments, chat, league) are not part of this form.
 */
@EActivity(R.layout.activity_classroom_pager)
public class ClassRoomPagerActivity extends XActivity {

    @Extra
    @InstanceState
    protected ClassRoomDTO classRoom;
    @Extra
    protected int startingPage;
    @Extra
    protected boolean openedFromIsland;
    @Extra
    protected boolean fromDktRedirect;

    protected SalesFlowManager salesFlowManager;

    protected ConstraintLayout assignmentParentRoot;
    protected SmartTabLayout smartTabLayout;
    protected RelativeLayout shopContainer;
    protected ScrollStateSwitcherViewPager viewPager;
    protected TitleBar titleBar;

    private LeagueDTO league;

    void init() {
        reloadPages();
        if (classRoom != null) {
            getClassRoom();
            fetchLeague();
        }
    }

    /**
     * Shows the class's name in the title.
     */
    @UiThread
    void reloadPages() {
        if (titleBar != null) {
            titleBar.init(this, classRoom != null ? classRoom.getName() : getString(R.string.classroom_pager_title));
        }
    }

    /**
     * Fetches the class anew from the classroom server.
     */
    @Background
    void getClassRoom() {
        if (app.getUser_2() == null) {
            return;
        }
        classRoomWebServerService.getClassById(app.getUser_2().getId(), classRoom.getId(), new Callback<ClassRoomDTO>() {
            @Override
            public void success(ClassRoomDTO dto, Response response) {
                if (dto != null) {
                    classRoom = dto;
                    reloadPages();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Background
    public void fetchLeague() {
        webServerService.getLeagueForClassroom(classRoom.getId(), new Callback<LeagueDTO>() {
            @Override
            public void success(LeagueDTO dto, Response response) {
                league = dto;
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
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                if (profile != null && profile.getUser() != null) {
                    app.setUser(profile.getUser());
                    app.setStudent(student);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Leaving a class is not part of this form: the screen closes as after leaving.
     */
    @Background
    void leaveClassRoom() {
        doOnClassroomLeft();
    }

    @UiThread
    void doOnClassroomLeft() {
        finish();
    }
}
