/*
 * Shows a user's profile page: name and points, the island certificate, and one switchable section
 * (notifications, the user's classes or the league) inside a child-fragment container. init wires
 * the buttons, binds the user, shows the current section and requests the island progression for
 * the certificate. showSection records the chosen section even before the views exist, so init
 * shows it once they do. Each section first shows its title and text; showPage swaps the child
 * fragment, and viewBindingFinished hides the text once a child reports it is bound. Network and
 * posted callbacks check for a live view before binding.
 */
package com.application.xeropan.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.profile.fragment.LeagueFragment_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The profile page: the user's name and points, the certificate, and one of its sections
 * (notifications, the user's classes, the league). Without a user argument it shows the signed-in
 * user.
 */
@EFragment(R.layout.fragment_profile)
public class ProfileFragment extends XFragment implements ProfilePageProvider {

    /**
     * The sections of the page.
     */
    public enum Section {
        NOTIFICATIONS,
        CLASSES,
        LEAGUE
    }

    /**
     * Filled from the fragment arguments; zero when none was given.
     */
    int userId;
    /**
     * The user to show; when null, shownUser falls back to the signed-in user.
     */
    UserDTO user;

    @ViewById
    TextView profileName;
    @ViewById
    TextView profilePoints;
    @ViewById
    TextView profileSectionTitle;
    @ViewById
    TextView profileSectionContent;
    @ViewById
    Button profileNotificationsButton;
    @ViewById
    Button profileClassesButton;
    @ViewById
    Button profileLeagueButton;
    @ViewById
    Button changeNameButton;
    @ViewById
    Button settingsButton;
    @ViewById
    MyCertView myCertView;
    @ViewById
    FrameLayout profileSectionContainer;

    /**
     * Kept across showSection calls so a section chosen before the views exist is the one init
     * displays.
     */
    private Section section = Section.NOTIFICATIONS;

    void init() {
        profileNotificationsButton.setOnClickListener(v -> showNotificationsScreen());
        profileClassesButton.setOnClickListener(v -> showClassRoomScreen());
        profileLeagueButton.setOnClickListener(v -> showLeagueScreen());
        changeNameButton.setOnClickListener(v -> {
            // The name dialog is only offered when the host is a GameActivity; after a name is
            // chosen, bindUser refreshes the name and points.
            if (getActivity() instanceof GameActivity) {
                ((GameActivity) getActivity()).showNameDialog(name -> bindUser());
            }
        });
        // for the map's result: after a join in the settings, the map starts the class onboarding
        settingsButton.setOnClickListener(v -> SettingsActivity_.intent(getActivity()).startForResult(SettingsActivity.CLASSROOM_JOIN_RESULT_CODE));
        bindUser();
        showSection(section);
        // The certificate is filled asynchronously; the null check covers a response arriving
        // after onDestroyView cleared the views, and a failure leaves the certificate as it was.
        webServerService.getIslandProgressionList(new Callback<List<IslandProgressionDTO>>() {
            @Override
            public void success(List<IslandProgressionDTO> progression, Response response) {
                if (myCertView != null) {
                    myCertView.bind(progression);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Falls back to the signed-in user when no user argument was given.
     */
    private UserDTO shownUser() {
        return user != null ? user : app.getCurrentUser();
    }

    void bindUser() {
        UserDTO shown = shownUser();
        // Returns when the views are gone (after onDestroyView) or there is no user to show.
        if (profileName == null || shown == null) {
            return;
        }
        profileName.setText(shown.getName());
        profilePoints.setText(getString(R.string.profile_points, shown.getPoints()));
    }

    public void showNotificationsScreen() {
        showSection(Section.NOTIFICATIONS);
    }

    public void showClassRoomScreen() {
        showSection(Section.CLASSES);
    }

    public void showLeagueScreen() {
        showSection(Section.LEAGUE);
    }

    private void showSection(Section section) {
        // Stored before the view check, so an early call is not lost: init later calls showSection
        // with it.
        this.section = section;
        if (profileSectionTitle == null) {
            return;
        }
        switch (section) {
            case CLASSES:
                // The classes section has no child page, so any previous one is removed and only
                // the text shows.
                showPage(null);
                profileSectionTitle.setText(R.string.profile_section_classes);
                StringBuilder classes = new StringBuilder();
                for (ClassRoomDTO classRoom : ClassRoomDataHolder.getClassRooms()) {
                    classes.append(classRoom.getName()).append('\n');
                }
                // Each name is followed by a newline and trim drops the last one: classes "A" and
                // "B" give "A\nB"; no classes give the no-classes string.
                profileSectionContent.setText(classes.length() > 0 ? classes.toString().trim() : getString(R.string.profile_no_classes));
                break;
            case LEAGUE:
                profileSectionTitle.setText(R.string.profile_section_league);
                profileSectionContent.setText(R.string.profile_league_content);
                LeagueFragment league = LeagueFragment_.builder().build();
                showPage(league);
                webServerService.getProfileWithScopes(ProfileScopes.getForLeague(), new Callback<ProfileDTO>() {
                    @Override
                    public void success(ProfileDTO profile, Response response) {
                        // The response can arrive after the league page was replaced or destroyed;
                        // only a page with a view is bound.
                        if (league.getView() != null) {
                            league.bind(profile.getLeague());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
                break;
            default:
                profileSectionTitle.setText(R.string.profile_section_notifications);
                profileSectionContent.setText(R.string.profile_notifications_content);
                NotificationsFragment notifications = NotificationsFragment_.builder().build();
                showPage(notifications);
                // Posting defers the bind until the container has been laid out, so getHeight
                // returns its measured height; the view check skips a page already removed.
                profileSectionContainer.post(() -> {
                    if (notifications.getView() != null) {
                        notifications.bind(profileSectionContainer.getHeight());
                    }
                });
                break;
        }
    }

    /**
     * Puts the section's fragment in the container, or empties it for null; the section's text
     * shows until the fragment is bound.
     */
    private void showPage(Fragment page) {
        // The section text is made visible again for every switch; viewBindingFinished hides it
        // once the new page reports it is bound.
        profileSectionContent.setVisibility(View.VISIBLE);
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.profileSectionContainer);
        if (page != null) {
            // commit is asynchronous, so the new page is attached some time after this call
            // returns.
            getChildFragmentManager().beginTransaction().replace(R.id.profileSectionContainer, page).commit();
        } else if (shown != null) {
            getChildFragmentManager().beginTransaction().remove(shown).commit();
        }
    }

    @Override
    public void viewBindingFinished(String tag) {
        // Can be called after onDestroyView nulled the views, hence the check.
        if (profileSectionContent != null) {
            profileSectionContent.setVisibility(View.GONE);
        }
    }
}
