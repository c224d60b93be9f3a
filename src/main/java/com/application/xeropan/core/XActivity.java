package com.application.xeropan.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.modules.DeviceManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ErrorCommand;
import com.application.xeropan.utils.ErrorDialogHelper;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of every screen. It holds the shared services, shows the error dialog, the notification
 * bar and the two loading overlays (the dimmed full-screen one and the undimmed X one), and sends
 * the user's options to the server.
 */
@EActivity
public class XActivity extends AppCompatActivity {

    private static final String TAG = "XActivity";
    /**
     * Fade-in of the loading overlays when no duration is given, in ms.
     */
    private static final int DEFAULT_FADE_IN_DURATION = 300;
    /**
     * Opacity of the dimmed background of the full-screen loading when none is given.
     */
    private static final float DEFAULT_FULL_SCREEN_ALPHA = 0.7f;

    @App
    protected XeropanApplication app;

    @Bean
    protected NotificationHelper notificationHelper;

    @Bean
    protected UserActionManager userActionManager;

    @Bean
    protected XAudioManager audioManager;

    @Bean
    protected WebServerService webServerService;

    @Bean
    public ClassRoomWebServerService classRoomWebServerService;

    @Bean
    protected ClassRoomChatWebServerService classRoomChatService;

    @Bean
    protected ErrorDialogHelper errorDialogHelper;

    @Bean
    protected SessionManager sessionManager;

    /** The screen's popups (made by the screens that show some). */
    protected SimplePopupHelper simplePopupHelper;

    /**
     * Id of the server notification whose push opened this screen; 0 when none.
     */
    @Extra
    protected int notificationIdFromPush;

    /**
     * Height of the display cutout at the top, in pixels, as measured by the screen that started
     * this one.
     */
    @Extra
    protected int notchHeight;

    /**
     * Id of the system notification that opened this screen; 0 when none.
     */
    @Extra
    protected int pushNotificationId;

    /**
     * Id of the classroom chat push that opened this screen; 0 when none.
     */
    @Extra
    protected int chatPushId;

    /**
     * True while the camera app, started by this screen, is open.
     */
    @InstanceState
    protected boolean cameraLaunched;

    /**
     * File of the photo that the camera app writes.
     */
    @InstanceState
    protected String currentPhotoPath;

    private PulseLoadingView fullScreenLoadingView;
    private PulseLoadingView xLoadingView;

    /**
     * The lesson time limit of users without pro; made by the screens that apply it.
     */
    protected LessonTimer lessonTimer;

    /**
     * Runs once the layout is bound: puts the loading overlays over the content and shows the
     * server notification whose push opened the screen.
     */
    protected void setupBase() {
        // The overlays go over the content, full-screen first. Until this runs, both fields are
        // null: the show methods do nothing and the hide methods call their callback at once.
        ViewGroup content = findViewById(android.R.id.content);
        fullScreenLoadingView = new PulseLoadingView(this);
        fullScreenLoadingView.setBackgroundColor(ContextCompat.getColor(this, R.color.x_loading_background));
        content.addView(fullScreenLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        xLoadingView = new PulseLoadingView(this);
        content.addView(xLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 0 is the extra's default and means no push opened the screen.
        if (notificationIdFromPush != 0) {
            ArrayList<Integer> pushMessages = new ArrayList<>();
            pushMessages.add(notificationIdFromPush);
            fetchPushMessages(pushMessages);
        }
    }

    // ---- loading overlays ----

    @UiThread
    public void showFullScreenLoading() {
        showFullScreenLoading(DEFAULT_FADE_IN_DURATION, DEFAULT_FULL_SCREEN_ALPHA);
    }

    /**
     * Dims the whole screen to the given opacity, fading in for fadeInDuration ms, and pulses in
     * its middle. The screen under it takes no touches.
     */
    @UiThread
    public void showFullScreenLoading(int fadeInDuration, float alpha) {
        if (fullScreenLoadingView == null) {
            return;
        }
        // alpha runs from 0 to 1 and the drawable takes 0 to 255: 0.7 gives Math.round(178.5) =
        // 179.
        fullScreenLoadingView.getBackground().setAlpha(Math.round(alpha * 255));
        // The view itself fades to full opacity. The dimming comes only from its background.
        showLoadingView(fullScreenLoadingView, fadeInDuration, 1f);
    }

    @UiThread
    public void hideFullScreenLoading() {
        hideFullScreenLoading(null, false);
    }

    /**
     * Fades the full-screen loading out. The callback is told when the overlay is gone
     * (callbackOnEnd) or at once.
     */
    @UiThread
    public void hideFullScreenLoading(PulseLoadingView.DoneCallback doneCallback, boolean callbackOnEnd) {
        hideLoadingView(fullScreenLoadingView, doneCallback, callbackOnEnd);
    }

    @UiThread
    public void showXLoading() {
        showXLoading(DEFAULT_FADE_IN_DURATION);
    }

    @UiThread
    public void showXLoading(int fadeInDuration) {
        showXLoading(fadeInDuration, 1f);
    }

    /**
     * Shows the pulse over the screen without dimming it, fading in to the given opacity.
     */
    @UiThread
    public void showXLoading(int fadeInDuration, float alpha) {
        showLoadingView(xLoadingView, fadeInDuration, alpha);
    }

    @UiThread
    public void hideXLoading() {
        hideXLoading(null, false);
    }

    @UiThread
    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback) {
        // With a callback given, the default is to wait until the fade-out ends.
        hideXLoading(doneCallback, true);
    }

    /**
     * Fades the X loading out. The callback is told when it is gone (callbackOnEnd) or at once.
     */
    @UiThread
    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback, boolean callbackOnEnd) {
        hideLoadingView(xLoadingView, doneCallback, callbackOnEnd);
    }

    private void showLoadingView(PulseLoadingView loadingView, int fadeInDuration, float alpha) {
        if (loadingView == null) {
            return;
        }
        // Brought to the front on every show, so views added after setup do not cover it.
        loadingView.bringToFront();
        loadingView.show();
        // Starting from 0 makes every show fade in, even when the view was already showing.
        loadingView.setAlpha(0f);
        loadingView.animate().alpha(alpha).setDuration(fadeInDuration).start();
    }

    /**
     * A loading view that is not showing tells the callback at once.
     */
    private void hideLoadingView(PulseLoadingView loadingView, PulseLoadingView.DoneCallback doneCallback, boolean callbackOnEnd) {
        // A missing or hidden view still calls the callback, so a caller waiting on it is not left
        // waiting.
        if (loadingView == null || !loadingView.isShowing()) {
            if (doneCallback != null) {
                doneCallback.onDone();
            }
            return;
        }
        if (callbackOnEnd) {
            loadingView.hide(doneCallback, false);
        } else {
            // Without callbackOnEnd the callback runs as soon as the fade-out starts, before the
            // view is gone.
            loadingView.hide(null, false);
            if (doneCallback != null) {
                doneCallback.onDone();
            }
        }
    }

    // ---- errors and notifications ----

    /**
     * Shows the error dialog with the message. While a dialog is already open, the new error is
     * queued on it instead: retrying there retries this one too, cancelling cancels it.
     */
    public void handleError(DialogMessage dialogMessage) {
        // No dialog is shown on a closing screen, and a null message is ignored.
        if (isFinishing() || dialogMessage == null) {
            return;
        }
        // Only one dialog is open at a time. Later errors ride on it: retry maps to onRetry,
        // cancel to onCancel.
        if (errorDialogHelper.isShowing()) {
            errorDialogHelper.addPendingErrorCommand(new ErrorCommand() {
                @Override
                public void execute() {
                    // With no callback on the message, the queued command does nothing.
                    if (dialogMessage.getCallback() != null) {
                        dialogMessage.getCallback().onRetry();
                    }
                }

                @Override
                public void undo() {
                    if (dialogMessage.getCallback() != null) {
                        dialogMessage.getCallback().onCancel();
                    }
                }
            });
            return;
        }
        errorDialogHelper.showUxErrorDialog(this, dialogMessage, dialogMessage.getCallback());
    }

    /**
     * Shows the notification in the bar at the top of the screen.
     */
    @UiThread
    public void showNotification(NotificationDTO notification) {
        notificationHelper.showMessage(this, notification);
    }

    /**
     * Shows a notification that waits in the queue; when none waits, asks the server for the
     * user's next one.
     */
    @UiThread
    public void checkNotifications() {
        // Queued notifications come first. The server is asked only when none waits.
        if (notificationHelper.hasNotification()) {
            notificationHelper.showMessage(this, false);
            return;
        }
        webServerService.getNotification(new Callback<NotificationDTO>() {
            @Override
            public void success(NotificationDTO notification, Response response) {
                // The answer may arrive after the screen has closed, or be empty or invalid; in
                // those cases nothing is shown.
                if (notification != null && notification.isValid() && !isFinishing()) {
                    showNotification(notification);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.w(TAG, "notification check failed", error);
            }
        });
    }

    /**
     * Fetches the server notifications of the given push ids, queues them and then shows them. A
     * notification that cannot be fetched is left out.
     */
    @Background
    public void fetchPushMessages(ArrayList<Integer> pushMessages) {
        // An array, so that all callbacks count down one shared value. With 3 ids, showPushes runs
        // after the third answer, whether each was a success or a failure. An empty list gets no
        // answers, so showPushes is never called.
        final int[] remaining = {pushMessages.size()};
        for (Integer id : pushMessages) {
            webServerService.getNotification(id, new Callback<NotificationDTO>() {
                @Override
                public void success(NotificationDTO notification, Response response) {
                    if (notification != null) {
                        notificationHelper.addNotification(notification);
                    }
                    onDone();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.w(TAG, "push message " + id + " not fetched", error);
                    onDone();
                }

                private void onDone() {
                    remaining[0]--;
                    if (remaining[0] == 0) {
                        showPushes();
                    }
                }
            });
        }
    }

    /**
     * Shows the queued push notifications.
     */
    @UiThread
    public void showPushes() {
        // The last answer can arrive after the screen has closed.
        if (!isFinishing()) {
            notificationHelper.showMessage(this, true);
        }
    }

    // ---- server calls ----

    /**
     * Tells the server that the user finished the tutorial.
     */
    @Background
    public void endTutorial(Callback<ProfileDTO> callback) {
        webServerService.updateTutorialComplete(callback);
    }

    /**
     * Stores one of the user's options on the server, sent as {"option": {name: value}}.
     */
    @Background
    public void setOption(String option, String value, Callback<OptionsDTO> callback) {
        // For example, setOption("a", "1") sends {"option": {"a": "1"}}.
        HashMap<String, HashMap<String, String>> params = new HashMap<>();
        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put(option, value);
        params.put("option", optionsMap);
        webServerService.setOption(params, callback);
    }

    @Background
    public void setOption(String option, int value, Callback<OptionsDTO> callback) {
        // The int is sent as its decimal text: 5 becomes "5".
        setOption(option, String.valueOf(value), callback);
    }

    /**
     * Stores the option without waiting for the answer; a failure is only logged.
     */
    public void setOption(String option, int value) {
        // The success branch is empty because nothing on the screen follows the answer.
        setOption(option, value, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                Log.w(TAG, "option " + option + " not set", error);
            }
        });
    }

    // ---- screens and helpers ----

    /**
     * Shown while the app hands the user over to the DKT partner's sign-in: the full-screen
     * loading.
     */
    @UiThread
    public void showDktRedirectScreen() {
        showFullScreenLoading();
    }

    /**
     * The title bar fragment of the screen (id titleBar), or null when the screen has none.
     */
    public TitleBar getTitleBar() {
        return (TitleBar) getSupportFragmentManager().findFragmentById(R.id.titleBar);
    }

    /**
     * Resources in the interface language that the user chose.
     */
    public Resources getResourcesForString() {
        // A copy, so the screen's own configuration keeps its locale. Each call builds a new
        // context.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        // The value of getCurrentLocale is taken as a language code.
        configuration.setLocale(new Locale(app.getCurrentLocale()));
        return createConfigurationContext(configuration).getResources();
    }

    public String getDeviceName() {
        return DeviceManager_.getInstance_(this).getDeviceName();
    }

    public String getEmailForSupport() {
        return getString(R.string.support_email);
    }

    /**
     * Opens the mail app with a new mail to the support address.
     */
    public void sendEmailToSupport() {
        // The mailto URI carries only the address. Subject and body are left to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getEmailForSupport()));
        startActivity(Intent.createChooser(intent, getString(R.string.support_email_chooser_title)));
    }

    public void setStatusBarColor(int colorRes) {
        // Takes a color resource id, not a color value.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * Closes the screen with RESULT_OK.
     */
    /**
     * Whether the user's lessons have a time limit (timer statistics came with the user).
     */
    public boolean hasTimeInLessonsLimit() {
        // False when there is no current user or getAbInfo returns null.
        return app.getCurrentUser() != null && app.getCurrentUser().getAbInfo() != null
                && app.getCurrentUser().getAbInfo().hasTimeInLessonsLimit();
    }

    /**
     * Shows the pro popup of the type in the container, in place of what it held; closing the
     * popup empties and hides the container.
     */
    public void initAndShowProPopup(ProPopUpFactory.Type type, final ViewGroup container) {
        // Nothing is shown in a missing container or on a closing screen.
        if (container == null || isFinishing()) {
            return;
        }
        // Emptied first, so the container holds only this popup.
        container.removeAllViews();
        container.addView(ProPopUpFactory.create(this, container, type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }));
        container.setVisibility(View.VISIBLE);
        // Raised above its siblings so the popup is not covered.
        container.bringToFront();
    }

    public void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Static, so it works for any view, not only this screen's.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
