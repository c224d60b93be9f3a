package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.shop.logic.SalesFlowManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Shows notifications as a drop-down info bar at the top of the current screen. Notifications from
 * the server wait in a queue until a screen asks to show them; one bar shows at a time.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NotificationHelper {

    /**
     * Button callbacks of the error dialog (ErrorDialogHelper).
     */
    public interface ErrorDialogCallback {
        void onRetry();

        void onErrorReport();

        void onCancel();
    }

    @App
    XeropanApplication app;
    @Bean
    WebServerService webServerService;
    @Bean
    SalesFlowManager salesFlowManager;
    @Bean
    ResourceManager resourceManager;

    /**
     * Kept in arrival order; showMessage(Context, boolean) takes from the front.
     */
    private final List<NotificationDTO> notifications = new ArrayList<>();
    /**
     * Ids of the notifications already shown through showMessageOnce.
     */
    private final Set<Integer> shownNotificationIds = new HashSet<>();
    /**
     * The screen last passed in; showInfoBar(NotificationDTO) and the bar itself use it.
     */
    private Context context;
    private NotificationDTO currentNotification;
    private View infoBar;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener infoBarCancelCallback;
    /**
     * True from adding a bar until removeInfoBar; it does not say which screen holds the bar.
     */
    private boolean isShowing;

    /**
     * Retry button of the error dialog.
     */
    static void access$1700(ErrorDialogCallback errorDialogCallback, View view) {
        // A null callback makes the button do nothing.
        if (errorDialogCallback != null) {
            errorDialogCallback.onRetry();
        }
    }

    /**
     * Default click of an info bar without a view action: the click only closes it, which the
     * bar's own handler does.
     */
    static void access$1900(View view) {
    }

    /**
     * Cancel button of the error dialog.
     */
    static void access$2200(ErrorDialogCallback errorDialogCallback, View view) {
        if (errorDialogCallback != null) {
            errorDialogCallback.onCancel();
        }
    }

    /**
     * True when the notification has an expiration date that has passed.
     */
    public static boolean isNotificationExpired(NotificationDTO notification) {
        // No expiration date means the notification never expires; a date equal to now is not yet
        // expired, as before is strict.
        return notification.getExpirationDate() != null && notification.getExpirationDate().before(new Date());
    }

    public void addNotification(NotificationDTO notification) {
        // Duplicates are not filtered, so a notification queued twice is offered twice.
        notifications.add(notification);
    }

    public boolean hasNotification() {
        return !notifications.isEmpty();
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Builds the locally made notification of the given type, with its texts.
     */
    public NotificationDTO build(Context context, NotificationType type) {
        // Remembers the screen, so showInfoBar(NotificationDTO) can show on it later.
        this.context = context;
        switch (type) {
            case FAVOURITE_EXPRESSION_INFO:
                return new NotificationDTO(type, "ic_notification_pipe_blue_bg",
                        context.getString(R.string.notification_favourite_expression_info_title),
                        context.getString(R.string.notification_favourite_expression_info_message));
            case LEARNED_LANGUAGE_CHANGED:
                return new NotificationDTO(type, "ic_notification_pipe_blue_bg",
                        context.getString(R.string.notification_learned_language_changed_title),
                        context.getString(R.string.notification_learned_language_changed_message));
            default:
                // Other types get no icon and no texts; the bar then hides title and message and
                // shows the default icon.
                return new NotificationDTO(type, null, null, null);
        }
    }

    /**
     * Closes the bar without running its callbacks and drops the queued notifications.
     */
    public void clear() {
        // Listeners and shownNotificationIds are left as they are.
        notifications.clear();
        removeInfoBar();
    }

    public void setInfoBarCancelCallback(View.OnClickListener infoBarCancelCallback) {
        this.infoBarCancelCallback = infoBarCancelCallback;
    }

    /**
     * Shows the notification on the screen that last used this helper.
     */
    public void showInfoBar(NotificationDTO notification) {
        // If no screen is stored, or it is not an Activity, nothing shows.
        showInfoBar(context, notification);
    }

    public void showInfoBar(Context context, NotificationDTO notification) {
        showMessage(context, notification, null, null);
    }

    public void showMessage(Context context, NotificationDTO notification) {
        showMessage(context, notification, null, null);
    }

    public void showMessage(Context context, NotificationDTO notification, View.OnClickListener viewListener) {
        showMessage(context, notification, viewListener, null);
    }

    /**
     * Shows the notification; a tap on the bar runs okCallback, its close button cancelCallback.
     */
    public void showMessage(Context context, NotificationDTO notification, View.OnClickListener okCallback, View.OnClickListener cancelCallback) {
        this.context = context;
        this.currentNotification = notification;
        this.okListener = okCallback;
        this.cancelListener = cancelCallback;
        showInfoBarOnUI();
    }

    /**
     * Shows the next queued notification, if there is one; while the screen shows another bar, it
     * waits in the queue.
     */
    public void showMessage(Context context, boolean isOnlyPushes) {
        // Screens are compared by identity: on another screen the next notification shows even
        // while a bar is up, and replaces it.
        if (notifications.isEmpty() || (isShowing && context == this.context)) {
            return;
        }
        // Taken off the front of the queue before showing, so each queued notification is offered
        // once.
        showMessage(context, notifications.remove(0), null, null);
    }

    /**
     * Shows the notification only if no notification with its id was shown this way before.
     */
    public void showMessageOnce(Context context, NotificationDTO notification, View.OnClickListener okCallback, View.OnClickListener cancelCallback) {
        // Set.add both checks and records the id; the ids live as long as this singleton and
        // clear() does not reset them.
        if (!shownNotificationIds.add(notification.getId())) {
            return;
        }
        showMessage(context, notification, okCallback, cancelCallback);
    }

    /**
     * Tap on the bar.
     */
    public void handleNotificationClick(View view) {
        onClickHandleAndDisableCancelCallback(okListener, view);
    }

    /**
     * Closes the bar without running the cancel callback, then runs the tap action.
     */
    @UiThread
    public void onClickHandleAndDisableCancelCallback(View.OnClickListener okCallback, View view) {
        // Listeners are dropped before the callback runs, so the close action cannot fire for this
        // bar and a callback that shows a new bar keeps that bar's listeners.
        cancelListener = null;
        okListener = null;
        currentNotification = null;
        removeInfoBar();
        if (okCallback != null) {
            okCallback.onClick(view);
        }
    }

    /**
     * Close button: runs the cancel callbacks, then closes the bar.
     */
    @UiThread
    void cancelCallback() {
        // Copies are taken first because closeCallback nulls cancelListener and the bar; the
        // callbacks receive the removed bar as their view.
        View.OnClickListener cancel = cancelListener;
        View.OnClickListener barCancel = infoBarCancelCallback;
        View bar = infoBar;
        closeCallback();
        if (cancel != null) {
            cancel.onClick(bar);
        }
        // infoBarCancelCallback is not cleared, so it runs for every later bar closed with the
        // close button.
        if (barCancel != null) {
            barCancel.onClick(bar);
        }
    }

    @UiThread
    void closeCallback() {
        removeInfoBar();
        okListener = null;
        cancelListener = null;
        currentNotification = null;
    }

    @UiThread
    void okCallback() {
        // Same path as a tap on the bar: listeners dropped, bar removed, then the tap action.
        onClickHandleAndDisableCancelCallback(okListener, infoBar);
    }

    /**
     * Tap on a classroom notification: its view action leads to the classroom page.
     */
    @UiThread
    void navigateToClassroomPage() {
        okCallback();
    }

    /**
     * Puts the bar of the current notification over the top of the current screen.
     */
    @UiThread
    void showInfoBarOnUI() {
        // An Activity is needed to reach its content view; otherwise nothing shows and isShowing
        // keeps its value.
        if (!(context instanceof Activity) || currentNotification == null) {
            return;
        }
        // Removing first keeps an older bar from staying under the new one.
        removeInfoBar();
        Activity activity = (Activity) context;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated against content for its layout params but not attached; addView below attaches
        // it.
        infoBar = LayoutInflater.from(activity).inflate(R.layout.notification_info_bar, content, false);
        TextView title = infoBar.findViewById(R.id.infoBarTitle);
        TextView message = infoBar.findViewById(R.id.infoBarMessage);
        ImageView icon = infoBar.findViewById(R.id.infoBarIcon);
        title.setText(currentNotification.getTitle());
        title.setVisibility(currentNotification.getTitle() != null ? View.VISIBLE : View.GONE);
        message.setText(currentNotification.getMessage());
        message.setVisibility(currentNotification.getMessage() != null ? View.VISIBLE : View.GONE);
        icon.setImageResource(getIconRes(activity, currentNotification.getIcon()));
        infoBar.setOnClickListener(new NotificationClickListener(this));
        infoBar.findViewById(R.id.infoBarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCallback();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added last to the content FrameLayout, so it draws over the screen's views at the top
        // edge.
        content.addView(infoBar, params);
        isShowing = true;
    }

    private int getIconRes(Context context, String iconName) {
        if (iconName != null) {
            try {
                // If the lookup throws NotFoundException, the default icon is used instead.
                return UiUtils.getDrawableResName(context, iconName);
            } catch (Resources.NotFoundException e) {
            }
        }
        return R.drawable.notification_default_icon;
    }

    private void removeInfoBar() {
        // The parent is checked because the bar may already be detached.
        if (infoBar != null && infoBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) infoBar.getParent()).removeView(infoBar);
        }
        // Reset even when nothing was attached, so isShowing is false after any removal.
        infoBar = null;
        isShowing = false;
    }
}
