package com.application.xeropan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.fragments.UxShopFragment_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.modules.LessonSettingsManager;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.utils.ProPopUpFactory;

import java.util.Collections;

import org.androidannotations.annotations.Extra;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the screens that show a lesson's content: whether it is a sample lesson (one shown
 * before sign-up), the user the lesson runs for (the profile of the lesson's language when that
 * differs from the learned language), the lesson settings, and the shop shown over the screen.
 */
public abstract class BaseContentActivity extends XActivity {

    /** Id of the sample lesson shown; -1 for a regular lesson. */
    @Extra
    protected int sampleLessonId = -1;
    @Extra
    protected String sampleLessonLanguageCode;

    protected UserDTO user;
    protected LessonSettingsManager lessonSettingsManager;
    protected ResourceManager resourceManager;
    protected boolean backPressEnabled = true;
    /**
     * Told the status bar colour the shop wants while it is on screen.
     */
    protected StatusBarColorCallback statusBarColorCallback;
    private UxShopFragment shopFragment;

    public interface StatusBarColorCallback {
        void onStatusBarColor(int colorId);
    }

    /**
     * Told the result of a language profile request.
     */
    public interface BaseContentLanguageProfileManager {
        void onError(RetrofitError error);

        void onSuccess(UserDTO userDTO);
    }

    public interface ShopErrorCallback {
        void onShopError();
    }

    public boolean isSampleLesson() {
        // Only -1 marks a regular lesson; any other id, 0 included, makes the screen a sample
        // lesson.
        return sampleLessonId != -1;
    }

    protected abstract void showResult(LessonResultResponse response);

    protected abstract LessonDTO provideLessonDTO();

    public abstract RelativeLayout getShopContainer();

    public abstract void showFullScreenSalesPopup();

    public abstract void onBillingError(ShopErrorCallback shopErrorCallback);

    /**
     * True when the lesson is in another language than the one the user learns.
     */
    public boolean hasLanguageCollision(LessonDTO lesson) {
        // A lesson without a content language id never collides; otherwise the id is compared with
        // equals, so it must be written exactly as the learned language code.
        return lesson != null && lesson.getLessonContentLanguageId() != null
                && !lesson.getLessonContentLanguageId().equals(app.getLearnedLanguageCode());
    }

    /**
     * Loads the user's profile of the language (its id as the profile id).
     */
    public void getLanguageProfile(BaseContentLanguageProfileManager manager, String languageId) {
        // Only the "user" scope is asked for; the language id picks which of the user's profiles
        // comes back.
        webServerService.getProfileWithScopes(Collections.singletonList("user"), languageId, profileCallback(manager));
    }

    /**
     * Loads the user's profile of the learned language again, after a lesson in another language.
     */
    public void updateLanguageProfile(BaseContentLanguageProfileManager manager) {
        // Same scope but no language id, so the profile of the learned language is the one
        // returned.
        webServerService.getProfileWithScopes(Collections.singletonList("user"), profileCallback(manager));
    }

    private Callback<ProfileDTO> profileCallback(BaseContentLanguageProfileManager manager) {
        return new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                // A success without a body still goes to onSuccess, with null, so onSuccess must
                // accept a null user.
                manager.onSuccess(profile != null ? profile.getUser() : null);
            }

            @Override
            public void failure(RetrofitError error) {
                manager.onError(error);
            }
        };
    }

    /**
     * Refreshes the user's open class assignments (the lesson solved may have been one), then shows
     * the result.
     */
    protected void getOpenAssignments(LessonResultResponse result) {
        // The result is shown whether the refresh succeeds or fails, so a failed call never hides
        // the result. The current user must be set here.
        classRoomWebServerService.getOpenAssignments(app.getCurrentUser().getId(), new Callback<AssignmentResponse>() {
            @Override
            public void success(AssignmentResponse assignmentResponse, Response response) {
                showResult(result);
            }

            @Override
            public void failure(RetrofitError error) {
                showResult(result);
            }
        });
    }

    /**
     * Opens a mail to support about the lesson. No screenshot can be attached here (there is no
     * file provider to share it), so the mail says whether one was asked for.
     */
    public void sendEmailWithScreenshot(boolean withScreenshot) {
        LessonDTO lesson = provideLessonDTO();
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("mailto:" + getEmailForSupport()));
        // Without a lesson, the subject carries 0 as the lesson id.
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.content_bug_report_subject, lesson != null ? lesson.getId() : 0));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(withScreenshot ? R.string.content_bug_report_screenshot : R.string.content_bug_report_text, getDeviceName()));
        startActivity(android.content.Intent.createChooser(intent, getString(R.string.support_email_chooser_title)));
    }

    public UxShopFragment getShop() {
        return shopFragment;
    }

    public UxShopFragment getShopFragment() {
        return shopFragment;
    }

    /**
     * Puts the shop into the container and shows it.
     */
    protected void initShopFragment(ViewGroup container, ShopProvider.ProvideFor provideFor) {
        shopFragment = UxShopFragment_.builder().build();
        // The container needs an id, and replace drops a shop already in it. Allowing state loss
        // means the transaction does not throw after the state is saved, but it can be lost when
        // the screen is restored.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), shopFragment).commitAllowingStateLoss();
        // The container is shown at once, even though the fragment transaction runs later.
        showShop();
    }

    public void showShop() {
        // Unlike shopIsOnScreen, this assumes the container is not null.
        getShopContainer().setVisibility(View.VISIBLE);
        getShopContainer().bringToFront();
        if (statusBarColorCallback != null) {
            statusBarColorCallback.onStatusBarColor(R.color.ux_tab_bar_background);
        }
    }

    public boolean shopIsOnScreen() {
        // A missing container counts as the shop not being on screen.
        return getShopContainer() != null && getShopContainer().getVisibility() == View.VISIBLE;
    }

    public void closeShopScreen() {
        // This only hides the container; the shop fragment stays in it, so showShop shows the same
        // shop again.
        getShopContainer().setVisibility(View.GONE);
        shopClosed();
    }

    /**
     * Called when the shop (or a sales popup) was closed.
     */
    protected void shopClosed() {
    }

    /**
     * Shows the full-screen sales popup (the pro offer) in the container.
     */
    public void initAndShowFullScreenSalesPopup(ViewGroup container) {
        initAndShowProPopup(ProPopUpFactory.Type.SPEAK_BOT_TALK_PRO, container);
    }

    /** A content screen that listens on the event bus (the chat registers in its init) leaves it with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }
}
