/*
 * Shows the user's push notification preferences as toggles plus a learning reminder view, loads
 * them from the server and writes them back when the user leaves. init reads the system
 * notification permission, then getLearningReminderSettings fetches the settings in the background
 * and bindUI applies them. Individual toggles send single options at once through setOption.
 * onBackPressed sends the whole set through setLearningReminderSettings; if practice reminders
 * come back enabled, registerGCM fetches the FCM token and updateDeviceToken registers it. The
 * fields notificationsEnabled, reminderEnabled and bindFinished are shared between these paths and
 * the LearningReminderView, which calls back through the LearningReminderController methods.
 */
package com.application.xeropan;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.LearningReminderController;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.PushInfoDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.NewSettingToggleView;
import com.application.xeropan.views.UxMainButtonView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_daily_routine)
public class DailyRoutineActivity extends XActivity implements LearningReminderController {

    @ViewById
    UxMainButtonView getRemindersButton;

    @ViewById
    ImageView bellImage;

    @ViewById
    NewSettingToggleView otherReminders;

    @ViewById
    NewSettingToggleView studyGroupNotification;

    @ViewById
    FrameLayout studyGroupNotificationSeparator;

    @ViewById
    LearningReminderView learningReminderView;

    @ViewById
    NewSettingToggleView dailyRoutineReminder;

    @ViewById
    LinearLayout getUpdatesContainer;

    @FragmentById
    TitleBar titleBar;

    /**
     * Tracks the checked state of the daily reminder switch so that reminderEnabled(boolean) can
     * tell whether the switch really needs changing.
     */
    private boolean reminderEnabled;
    /**
     * Becomes true only when the reminder view calls reminderBindFinished; until then a back press
     * does not send any settings.
     */
    private boolean bindFinished;
    /**
     * Holds the system-level permission from NotificationManagerCompat, refreshed in init and
     * onResume; option values sent from this screen are ANDed with it.
     */
    private boolean notificationsEnabled;

    @AfterViews
    void init() {
        titleBar.init(this, getString(R.string.settings_daily_routine));
        titleBar.setBackIcon(R.drawable.light_close_icon);
        bindBellImage(true);
        // This runs before the settings request starts, so bindUI, which runs later from the
        // network callback, ANDs the server values with a current permission flag.
        bindUiAccordingToNotificationsEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());

        // Runs on a background thread; the response reaches bindUI through the Retrofit callback.
        getLearningReminderSettings();

        getRemindersButton.bind(getResources().getString(R.string.daily_routine_get_reminders_button), new GetRemindersClickListener(this));
        // Lets the view report back through reminderEnabled and reminderBindFinished.
        learningReminderView.setLearningReminderController(this);
    }

    private void bindBellImage(boolean notificationsEnabled) {
        bellImage.setImageResource(R.drawable.bell_active);
    }

    /**
     * Walks the server's push info entries and dispatches on the type string; types other than the
     * four listed are skipped. A switch is shown checked only when both the server value and the
     * system permission are true, so an entry enabled on the server while notifications are off
     * shows unchecked.
     */
    private void bindUI(LearningReminderSettings learningReminderSettings) {
        for (PushInfoDTO pushInfoDTO : learningReminderSettings.getPushInfo()) {
            switch (pushInfoDTO.getType()) {
                case "practice_reminder":
                    if (learningReminderView != null) {
                        learningReminderView.setWeekendTimeToggleContainerVisibility(pushInfoDTO.getEnabled(), false, null);
                    }
                    dailyRoutineReminder.bindToggle(getResources().getString(R.string.daily_routine_daily_notifications), pushInfoDTO.getEnabled() && notificationsEnabled, new DailyReminderToggleListener(this));
                    reminderEnabled = pushInfoDTO.getEnabled() && notificationsEnabled;
                    // Uses the raw server value, so the reminder view can show as active even when
                    // the switch above was forced off by the system permission.
                    learningReminderView.setActive(pushInfoDTO.getEnabled());
                    break;
                case "weekend":
                    learningReminderView.getWeekendTimeToggle().setChecked(pushInfoDTO.getEnabled() && notificationsEnabled);
                    break;
                case "study_group":
                    // When sessionManager.isDktMember() is true, the follower row and its
                    // separator are hidden instead of bound.
                    if (sessionManager.isDktMember()) {
                        studyGroupNotification.setVisibility(View.GONE);
                        studyGroupNotificationSeparator.setVisibility(View.GONE);
                    } else {
                        studyGroupNotification.bindToggle(getResources().getString(R.string.daily_routine_followers), pushInfoDTO.getEnabled() && notificationsEnabled, new FollowNotificationToggleListener(this));
                    }
                    break;
                case "other":
                    // This toggle has no change listener, so its state is only picked up when
                    // sendLearningReminderSettings reads it on exit.
                    otherReminders.bindToggle(getResources().getString(R.string.daily_routine_other_notifications), pushInfoDTO.getEnabled() && notificationsEnabled, NoOpToggleListener.INSTANCE);
                    break;
            }
        }

        // The full settings object goes to the view after the loop, so the per-type toggles above
        // are set before the view binds its own parts.
        learningReminderView.bind(learningReminderSettings, notificationsEnabled);
    }

    /**
     * Locks the switch and puts a click trap on the reminder view until enableReminderControls
     * unlocks them. This keeps the user from toggling again while the practice_reminder option is
     * being sent.
     */
    public void onDailyRoutineReminderChanged(CompoundButton view, boolean checked) {
        dailyRoutineReminder.getSwitchButton().setClickable(false);
        learningReminderView.setClickTrap(true);
        setPushEnabled(checked);
        learningReminderView.setWeekendTimeToggleContainerVisibility(checked, true, new WeekendToggleListener(this));
        learningReminderView.setActive(checked);
        if (!checked) {
            // When the reminder is switched off, the weekend toggle is unchecked as well, so the
            // weekend setting cannot stay on without the daily reminder.
            learningReminderView.getWeekendTimeToggle().setChecked(checked);
        }
        reminderEnabled = checked;
    }

    /**
     * Fades the get-updates prompt out when notifications are allowed and in when they are not,
     * over 500 ms. Without permission, every switch is disabled and forced unchecked. Granting
     * permission again re-enables the switches but leaves their checked state as it is.
     */
    private void bindUiAccordingToNotificationsEnabled(boolean isEnabled) {
        notificationsEnabled = isEnabled;
        bindBellImage(isEnabled);

        if (isEnabled) {
            AnimationHelper.alphaFadeOutWithBlowAnimation(getUpdatesContainer, 500);
        } else {
            AnimationHelper.alphaFadeInWithBlowAnimation(getUpdatesContainer, 500);
        }

        learningReminderView.getDayPicker().setTouchEnabled(isEnabled);
        otherReminders.getSwitchButton().setEnabled(isEnabled);
        studyGroupNotification.getSwitchButton().setEnabled(isEnabled);
        dailyRoutineReminder.getSwitchButton().setEnabled(isEnabled);

        if (!isEnabled) {
            learningReminderView.getWeekendTimeToggle().setChecked(false);
            dailyRoutineReminder.getSwitchButton().setChecked(false);
            studyGroupNotification.getSwitchButton().setChecked(false);
            otherReminders.getSwitchButton().setChecked(false);
            reminderEnabled = false;
            learningReminderView.setActive(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends nothing if the view never finished binding or notifications are off; otherwise the
        // forced-off switches would overwrite the stored server values with false.
        if (notificationsEnabled && bindFinished) {
            sendLearningReminderSettings();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Also runs right after init on first start; on later resumes it picks up permission
        // changes the user made in the system settings screen opened by
        // startNotificationSettingsIntent.
        bindUiAccordingToNotificationsEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());
        super.onResume();
    }

    /**
     * Called from network callbacks, so the annotation moves the info bar update onto the UI
     * thread.
     */
    @UiThread
    public void showSettingsModifiedNotification(NotificationDTO notificationDTO) {
        showNotification(notificationDTO);
    }

    @Background
    void updateDeviceToken(LearningReminderSettings learningReminderSettings, String oldToken, String token) {
        // Sends the new token with the device's name and time zone; the token is only stored after
        // the server accepts the registration.
        webServerService.registerDevice(token, getDeviceName(), app.getTimeZone(), new Callback<UserDTO>() {
            @Override
            public void success(UserDTO user, Response response) {
                app.getSettings().setFcmToken(token);
                Log.d("FCM", "device token updated");
                showSettingsModifiedNotification(learningReminderSettings.getNotification());
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DialogMessage.DialogType type = DialogMessage.DialogType.ERROR;
                // Uses the text of the error's cause, or an empty string when the error or its
                // cause is null.
                String message = retrofitError != null && retrofitError.getCause() != null ? retrofitError.getCause().toString() : "";
                handleError(new DialogMessage(message, type, new DialogErrorMessageAdapter() {

                    @Override
                    public void onRetry() {
                        // The retry is skipped once the activity is finishing, so no request
                        // starts for a closed screen.
                        if (!isFinishing()) {
                            updateDeviceToken(learningReminderSettings, oldToken, token);
                        }
                    }

                }));
            }

        });
    }

    /**
     * Builds the outgoing settings from the view's own entries and then appends four typed entries
     * that are read from the current switch states.
     */
    public void sendLearningReminderSettings() {
        LearningReminderSettings learningReminderSettings = learningReminderView.getLearningReminderSettings(false);
        List<PushInfoDTO> pushInfo = learningReminderSettings.getPushInfo();
        pushInfo.add(new PushInfoDTO("other", otherReminders.getSwitchButton().isChecked()));
        pushInfo.add(new PushInfoDTO("study_group", studyGroupNotification.getSwitchButton().isChecked()));
        pushInfo.add(new PushInfoDTO("practice_reminder", dailyRoutineReminder.getSwitchButton().isChecked()));
        pushInfo.add(new PushInfoDTO("weekend", learningReminderView.getWeekendTimeToggle().isChecked()));
        setLearningReminderSettings(learningReminderSettings);
    }

    public void startNotificationSettingsIntent() {
        Intent intent = new Intent();
        // Sets both the older app_package/app_uid extras and the platform's EXTRA_APP_PACKAGE key,
        // so the system screen opens on this app's page across Android versions.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

        startActivity(intent);
    }

    @Background
    public void setOption(final String option, final boolean value) {
        // Wraps the single option in a nested map, for example setOption("practice_reminder",
        // true) gives {"option": {"practice_reminder": "true"}}.
        HashMap<String, HashMap<String, String>> params = new HashMap<>();
        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put(option, String.valueOf(value));
        params.put("option", optionsMap);
        webServerService.setOption(params, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DialogMessage.DialogType type = DialogMessage.DialogType.ERROR;
                String message = retrofitError != null && retrofitError.getCause() != null ? retrofitError.getCause().toString() : "";
                handleError(new DialogMessage(message, type, new DialogErrorMessageAdapter() {

                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            setOption(option, value);
                        }
                    }

                }));
            }

        });
    }

    /**
     * Stores and sends the toggle value ANDed with the system permission; for example, a toggle
     * turned on while notifications are blocked is saved as false.
     */
    public void toggleFollowNotificationEnabled(boolean enabled) {
        boolean followerNotificationsEnabled = enabled && notificationsEnabled;
        app.getSettings().setFollowerNotificationEnabled(followerNotificationsEnabled);
        setOption("follower_notifications_enabled", followerNotificationsEnabled);
    }

    /**
     * Same AND rule as the follower option: the practice_reminder flag is only true when both the
     * switch and the system permission are on.
     */
    public void setPushEnabled(boolean enabled) {
        boolean pushEnabled = enabled && notificationsEnabled;
        app.getSettings().setPracticeReminderEnabled(pushEnabled);
        setOption("practice_reminder", pushEnabled);
    }

    public void enableReminderControls() {
        // The views can be null if this is called before view injection; in that case nothing is
        // unlocked.
        if (dailyRoutineReminder != null && learningReminderView != null) {
            dailyRoutineReminder.getSwitchButton().setClickable(true);
            learningReminderView.setClickTrap(false);
        }
    }

    @Override
    public void reminderEnabled(boolean val) {
        // Only touches the switch when the value differs from the tracked one, so repeated reports
        // from the view cause no extra switch changes.
        if (reminderEnabled != val) {
            dailyRoutineReminder.getSwitchButton().setChecked(val);
            reminderEnabled = val;
        }
    }

    @Override
    public void reminderBindFinished() {
        // Arms the save in onBackPressed.
        bindFinished = true;
    }

    @Background
    public void getLearningReminderSettings() {
        webServerService.getPushNotificationSettings(new Callback<LearningReminderSettings>() {
            @Override
            public void success(LearningReminderSettings learningReminderSettings, Response response) {
                bindUI(learningReminderSettings);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DialogMessage.DialogType type = DialogMessage.DialogType.ERROR;
                String message = retrofitError != null && retrofitError.getCause() != null ? retrofitError.getCause().toString() : "";
                handleError(new DialogMessage(message, type, new DialogErrorMessageAdapter() {

                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            getLearningReminderSettings();
                        }
                    }

                }));
            }
        });
    }

    /**
     * On success the callback's parameter shadows the argument, so the FCM decision is based on
     * the server's returned settings rather than the ones that were sent.
     */
    @Background
    public void setLearningReminderSettings(LearningReminderSettings learningReminderSettings) {
        webServerService.setPushNotificationSettings(learningReminderSettings, new Callback<LearningReminderSettings>() {

            @Override
            public void success(LearningReminderSettings learningReminderSettings, Response response) {
                Log.d("LearningReminderSET", learningReminderSettings.toString());

                boolean pushTokenUpdateNeeded = false;
                for (PushInfoDTO dto : learningReminderSettings.getPushInfo()) {
                    // If several practice_reminder entries are returned, the last one decides.
                    if (dto.getType().equals("practice_reminder")) {
                        pushTokenUpdateNeeded = dto.getEnabled();
                    }
                }

                // The device token is only refreshed while practice reminders are on.
                if (pushTokenUpdateNeeded) {
                    registerGCM(learningReminderSettings);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DialogMessage.DialogType type = DialogMessage.DialogType.ERROR;
                String message = retrofitError != null && retrofitError.getCause() != null ? retrofitError.getCause().toString() : "";
                handleError(new DialogMessage(message, type, new DialogErrorMessageAdapter() {

                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            setLearningReminderSettings(learningReminderSettings);
                        }
                    }

                }));
            }
        });
    }

    @Background
    void registerGCM(LearningReminderSettings learningReminderSettings) {
        // Fetches the Firebase instance id asynchronously; completion is handled by
        // FcmRegistrationListener, which is given this activity and the settings.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new FcmRegistrationListener(this, learningReminderSettings));
    }

    public void onFcmTokenTaskComplete(LearningReminderSettings learningReminderSettings, Task<InstanceIdResult> task) {
        // On success the stored token and the new token go to updateDeviceToken. On failure the
        // app setting for notifications is turned off and no registration is sent.
        if (task.isSuccessful()) {
            updateDeviceToken(learningReminderSettings, app.getSettings().getFcmToken(), task.getResult().getToken());
        } else {
            app.getSettings().setNotificationsEnabled(false);
            Log.w("FCM", "getInstanceId failed", task.getException());
        }
    }

    @Override
    public void showNotification(NotificationDTO notificationDTO) {
        // Clears any current info bar before showing the new one; exceptions from showInfoBar are
        // swallowed so a failed message cannot crash the screen.
        notificationHelper.clear();
        try {
            notificationHelper.showInfoBar(notificationDTO);
        } catch (Exception ex) {
            // ignore
        }

    }

    /**
     * Click handler that receives the clicked view and opens the system notification settings for
     * this app.
     */
    public void onNotificationSettingsClicked(View view) {
        startNotificationSettingsIntent();
    }

    /**
     * Change handler for the follower switch; the checked value is ANDed with the permission
     * before it is saved.
     */
    public void onFollowNotificationChanged(CompoundButton view, boolean checked) {
        toggleFollowNotificationEnabled(checked);
    }
}
