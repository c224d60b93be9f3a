/*
 * Login screen with Facebook, Google and no-account buttons; each shows a loading indicator and
 * starts its login flow. notifyLoggedIn stores a valid user and token, and for classroom or Nexus
 * members first loads their student record in the background. Every successful path reaches
 * doAfterSuccessfulLoginWithProvider. With a stored invitation code it looks up the class, joins
 * it and clears the code, then calls itself again with false. Otherwise it restarts SplashActivity
 * in a new task. The network calls run on background threads and resume on the UI thread through
 * the annotated methods.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The first screen of a signed-out user: sign in with Facebook or Google, or start without an
 * account. A user with a pending classroom invitation joins that class after signing in.
 */
@EFragment(R.layout.fragment_social_login)
public class SocialLoginFragment extends BaseLoginFragment {

    @Bean
    protected SalesFlowManager salesFlowManager;

    @ViewById
    protected TextSwitcher textSwitcher;
    @ViewById
    protected UxMainButtonView uxFacebookLoginButton;
    @ViewById
    protected UxMainButtonView uxGoogleLoginButton;
    @ViewById
    protected PercentRelativeLayout startButtonContainer;

    @AfterViews
    protected void init() {
        // A TextSwitcher needs a factory before setText; it creates a centered TextView for each
        // view the switcher alternates between.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        });
        textSwitcher.setText(getString(R.string.social_login_title));

        uxFacebookLoginButton.bind(getString(R.string.auth_facebook_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getXActivity().showXLoading();
                showKeyHash();
                logInWithFacebook();
            }
        });
        uxGoogleLoginButton.bind(getString(R.string.auth_google_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getXActivity().showFullScreenLoading(200, 0.5F);
                startConnect();
            }
        });
        startButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getXActivity().showXLoading();
                loginWithoutUser();
            }
        });
    }

    @UiThread
    void hideLoading() {
        // Both kinds of loading are hidden because the Google button shows the full-screen one and
        // the other buttons show the X loading.
        getXActivity().hideFullScreenLoading(null, false);
        getXActivity().hideXLoading();
    }

    @Override
    public void handleLinkCredentialError(String message) {
        super.handleLinkCredentialError(message);
        // Resets both buttons so the user can try again after a failed login.
        uxFacebookLoginButton.resetButton();
        uxGoogleLoginButton.resetButton();
    }

    /**
     * A valid user is stored with its token; classroom and Nexus members load their student
     * record first. Anything else shows the server's error (or the general one).
     */
    @UiThread
    @Override
    public void notifyLoggedIn(UserDTO user) {
        if (user != null && user.isValid()) {
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);
            app.setLastVisitedIsland(user.getCurrentIsland());
            setLoginSettings(user);
            registerFCM();
            // Classroom and Nexus members need their student record before any class join; a
            // failed lookup still continues, with whatever student the app already holds.
            if (user.isClassroomOrNexusMember()) {
                getStudent(user);
            } else {
                doAfterSuccessfulLoginWithProvider(hasInvitation());
            }
        } else {
            hideLoading();
            handleLinkCredentialError(null);
            // A null user, or one without a server message, gets the general loginAuthError text.
            String errorMessage = user != null && user.getErrorMessage() != null ? user.getErrorMessage()
                    : getString(R.string.loginAuthError);
            getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            }));
        }
    }

    private boolean hasInvitation() {
        // A missing or empty code counts as no invitation.
        return app.getSettings().getInvitationCode() != null && !app.getSettings().getInvitationCode().isEmpty();
    }

    @Background
    void getStudent(UserDTO user) {
        // Uses the access token that notifyLoggedIn stored just before.
        getXActivity().classRoomWebServerService.getStudentById(user.getId(), app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                doAfterSuccessfulLoginWithProvider(hasInvitation());
            }

            @Override
            public void failure(RetrofitError error) {
                doAfterSuccessfulLoginWithProvider(hasInvitation());
            }
        });
    }

    /** Joins the class of the pending invitation, or goes on. */
    @UiThread
    void doAfterSuccessfulLoginWithProvider(boolean hasToJoinToClass) {
        // Every join path ends with a call passing false, so this always ends at the splash
        // restart.
        if (hasToJoinToClass) {
            callClassroomJoin();
        } else {
            hideLoading();
            // The fragment may be detached by the time a background callback arrives; then no
            // activity is started.
            if (getActivity() != null) {
                // New task plus clear task drops the login screens from the back stack, so the
                // splash screen starts a fresh task.
                SplashActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }
        }
    }

    /** Looks up the class of the pending invitation code. */
    @Background
    void callClassroomJoin() {
        getXActivity().classRoomWebServerService.getClassByCode(app.getSettings().getInvitationCode(), new Callback<ClassRoomDTO>() {
            @Override
            public void success(ClassRoomDTO classRoom, Response response) {
                // Joins with the student stored in the app, set by getStudent or held from
                // earlier.
                getProfile(app.getStudent(), classRoom);
            }

            @Override
            public void failure(RetrofitError error) {
                // An unknown or failed code is discarded so later logins do not retry it.
                app.getSettings().setInvitationCode(null);
                doAfterSuccessfulLoginWithProvider(false);
            }
        });
    }

    /** Joins the student to the class; the invitation is used up either way. */
    @Background
    public void getProfile(Student student, ClassRoomDTO classRoom) {
        // The code is read before it is cleared, so the invitation is used up even when the join
        // request fails.
        String code = app.getSettings().getInvitationCode();
        app.getSettings().setInvitationCode(null);
        getXActivity().classRoomWebServerService.joinToClassWithInvitationToken(code, student, new Callback<Student>() {
            @Override
            public void success(Student joined, Response response) {
                // The student returned by the join replaces the stored one.
                app.setStudent(joined);
                doAfterSuccessfulLoginWithProvider(false);
            }

            @Override
            public void failure(RetrofitError error) {
                doAfterSuccessfulLoginWithProvider(false);
            }
        });
    }
}
