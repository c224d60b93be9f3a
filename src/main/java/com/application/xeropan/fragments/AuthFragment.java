/*
 * Sets up the sign-in panel from its fragment arguments, binds one click handler per sign-in
 * route, and receives the finished login through notifyLoggedIn. Each route first runs
 * onLoginAttempt, which can hide the panel, and then shows a loading overlay that notifyLoggedIn
 * hides again. A valid user is written into the application object before the app restarts from
 * the splash screen with a cleared task. For classroom or Nexus members the student record is
 * fetched on a background thread first, and the restart happens whether that fetch succeeds or
 * fails.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.AuthFragmentClosedEvent;
import com.application.xeropan.dkt.AuthProviderManager;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The sign-in panel offered inside the app (Facebook, Google and the identity provider). A
 * successful sign-in starts the app again at the splash screen with the signed-in user.
 */
@EFragment(R.layout.fragment_auth)
public class AuthFragment extends BaseLoginFragment {

    /** The panel was opened without the user asking for it (its header says why). */
    @FragmentArg
    protected boolean openedByDefault;

    /** Draws a border around the panel. */
    @FragmentArg
    protected boolean showBorder;

    /** Hides the panel as soon as a sign-in starts. */
    @FragmentArg
    protected boolean closeByLoginAttempt;

    /** Empty space under the buttons, in pixels. */
    @FragmentArg
    protected int paddingBottom;

    /** Shows the divider line above the footer. */
    @FragmentArg
    protected boolean withDivider;

    @Bean
    protected AuthProviderManager authProviderManager;

    @ViewById
    protected View profileLoginRoot;
    @ViewById
    protected UxMainButtonView uxFacebookLoginButton;
    @ViewById
    protected UxMainButtonView uxGoogleLoginButton;
    @ViewById
    protected UxMainButtonView uxDktLoginButton;
    @ViewById
    protected TextView footerText;
    @ViewById
    protected ConstraintLayout contentRoot;
    @ViewById
    protected TextView descriptionLabel;
    @ViewById
    protected ImageView closeButton;
    @ViewById
    protected LinearLayout buttonContainer;
    @ViewById
    protected TextView headerText;
    @ViewById
    protected FrameLayout bottomPaddingView;
    @ViewById
    protected View divider;

    @AfterViews
    protected void init() {
        headerText.setText(openedByDefault ? R.string.auth_header_opened_by_default : R.string.auth_header);
        descriptionLabel.setText(R.string.auth_description);
        footerText.setText(R.string.auth_footer);
        divider.setVisibility(withDivider ? View.VISIBLE : View.GONE);
        // Resource id 0 clears the background, so without a border the layout's own background is
        // removed, not kept.
        contentRoot.setBackgroundResource(showBorder ? R.drawable.auth_border : 0);
        // paddingBottom is applied in raw pixels, and with the default 0 the spacer has no height.
        // requestLayout is needed because editing the existing LayoutParams object does not
        // trigger a new layout by itself.
        bottomPaddingView.getLayoutParams().height = paddingBottom;
        bottomPaddingView.requestLayout();

        uxFacebookLoginButton.bind(getString(R.string.auth_facebook_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onLoginAttempt runs before the overlay in every handler, so with
                // closeByLoginAttempt the panel is already hidden and AuthFragmentClosedEvent
                // posted when the sign-in starts.
                onLoginAttempt();
                // This route uses the small X loading view, while the other two use the
                // full-screen one; notifyLoggedIn hides both, so either is cleared.
                getXActivity().showXLoading();
                showKeyHash();
                logInWithFacebook();
            }
        });
        uxGoogleLoginButton.bind(getString(R.string.auth_google_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginAttempt();
                getXActivity().showFullScreenLoading(200, 0.5F);
                startConnect();
            }
        });
        uxDktLoginButton.bind(getString(R.string.auth_dkt_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginAttempt();
                getXActivity().showFullScreenLoading(200, 0.5F);
                // Only a failed start comes back here; a successful authorization returns through
                // the fragment's activity result.
                authProviderManager.startIdpAuthorization(AuthFragment.this, new AuthProviderManager.AuthorizationStartCallback() {
                    @Override
                    public void onAuthorizationFailed() {
                        handleIdpAuthError();
                    }
                });
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void onLoginAttempt() {
        // The panel is only hidden, not removed, so resetButtons can show it again after a failed
        // sign-in; close, by contrast, removes the fragment.
        if (closeByLoginAttempt) {
            profileLoginRoot.setVisibility(View.GONE);
            ServiceBus.triggerEvent(new AuthFragmentClosedEvent());
        }
    }

    /** Removes the panel and tells the screen under it. */
    protected void close() {
        ServiceBus.triggerEvent(new AuthFragmentClosedEvent());
        // commitAllowingStateLoss lets the removal go through after the host has saved its state,
        // where a plain commit would throw.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private void resetButtons() {
        // The views are null until the layout is bound, so this guards calls that arrive earlier;
        // checking one button stands for all three, which are found in the same layout.
        if (uxFacebookLoginButton != null) {
            uxFacebookLoginButton.resetButton();
            uxGoogleLoginButton.resetButton();
            uxDktLoginButton.resetButton();
        }
        if (profileLoginRoot != null) {
            profileLoginRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleLinkCredentialError(String message) {
        super.handleLinkCredentialError(message);
        // The base handler runs first, then the buttons and the panel are restored so the user can
        // try another route.
        resetButtons();
    }

    /**
     * A valid user is stored with its token; classroom and Nexus members load their student
     * record first. Anything else shows the server's error (or the general one).
     */
    @UiThread
    @Override
    public void notifyLoggedIn(final UserDTO user) {
        // Both overlays are hidden because the route that led here may have shown either one.
        getXActivity().hideFullScreenLoading(null, false);
        getXActivity().hideXLoading();
        // isValid decides success, so a non-null user that fails it is handled like a null one.
        // For the message, the user's own error text is preferred, and loginAuthError is used when
        // the user is null or has none.
        if (user != null && user.isValid()) {
            // The token is stored before getStudent runs, because the student request reads it
            // back through app.getAccessToken.
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);
            app.setLastVisitedIsland(user.getCurrentIsland());
            setLoginSettings(user);
            registerFCM();
            // For example, a classroom member restarts only after the student request answers; any
            // other valid user restarts right away.
            if (user.isClassroomOrNexusMember()) {
                getStudent(user);
            } else {
                restartWithUser();
            }
        } else {
            resetButtons();
            String errorMessage = user != null && user.getErrorMessage() != null ? user.getErrorMessage()
                    : getString(R.string.loginAuthError);
            getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            }));
        }
    }

    @Background
    void getStudent(final UserDTO user) {
        // This runs on a background thread. The student is stored only on success, and a failed
        // request still restarts the app, without storing a student.
        getXActivity().classRoomWebServerService.getStudentById(user.getId(), app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                restartWithUser();
            }

            @Override
            public void failure(RetrofitError error) {
                restartWithUser();
            }
        });
    }

    /** The app goes on from the splash screen, which routes the signed-in user. */
    private void restartWithUser() {
        // getActivity is null once the fragment is detached, for example when the student request
        // finishes after the user left, and then no restart happens. NEW_TASK with CLEAR_TASK
        // finishes every activity of the task, so the splash screen starts on an empty back stack.
        if (getActivity() != null) {
            SplashActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        }
    }
}
