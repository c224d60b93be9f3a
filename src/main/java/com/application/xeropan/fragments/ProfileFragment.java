package com.application.xeropan.fragments;

import android.widget.Button;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The profile page: the user's name and points, and one of its sections (notifications, the
 * user's classes, the league). Without a user argument it shows the signed-in user.
 */
@EFragment(R.layout.fragment_profile)
public class ProfileFragment extends XFragment {

    /**
     * The sections of the page.
     */
    public enum Section {
        NOTIFICATIONS,
        CLASSES,
        LEAGUE
    }

    int userId;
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

    private Section section = Section.NOTIFICATIONS;

    void init() {
        profileNotificationsButton.setOnClickListener(v -> showNotificationsScreen());
        profileClassesButton.setOnClickListener(v -> showClassRoomScreen());
        profileLeagueButton.setOnClickListener(v -> showLeagueScreen());
        changeNameButton.setOnClickListener(v -> {
            if (getActivity() instanceof GameActivity) {
                ((GameActivity) getActivity()).showNameDialog(name -> bindUser());
            }
        });
        bindUser();
        showSection(section);
    }

    private UserDTO shownUser() {
        return user != null ? user : app.getUser_2();
    }

    void bindUser() {
        UserDTO shown = shownUser();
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
        this.section = section;
        if (profileSectionTitle == null) {
            return;
        }
        switch (section) {
            case CLASSES:
                profileSectionTitle.setText(R.string.profile_section_classes);
                StringBuilder classes = new StringBuilder();
                for (ClassRoomDTO classRoom : ClassRoomDataHolder.getClassRooms()) {
                    classes.append(classRoom.getName()).append('\n');
                }
                profileSectionContent.setText(classes.length() > 0 ? classes.toString().trim() : getString(R.string.profile_no_classes));
                break;
            case LEAGUE:
                profileSectionTitle.setText(R.string.profile_section_league);
                profileSectionContent.setText(R.string.profile_league_content);
                break;
            default:
                profileSectionTitle.setText(R.string.profile_section_notifications);
                profileSectionContent.setText(R.string.profile_notifications_content);
                break;
        }
    }
}
