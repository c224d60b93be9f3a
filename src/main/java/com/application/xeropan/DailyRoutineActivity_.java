/*
 * Extends DailyRoutineActivity to wire up its services, launch extras, saved state and views, and
 * to move selected parent methods onto the right thread. onCreate installs its own view-change
 * notifier and fills the service and extra fields before the parent's onCreate runs, then sets the
 * layout. Setting the layout fires onViewChanged, which binds the views and the title-bar fragment
 * and only then calls setupBase and init. Option, reminder and token methods rerun their parent
 * versions on a background executor, while loading, notification and redirect methods are queued
 * onto the main thread. IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.NewSettingToggleView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class DailyRoutineActivity_ extends com.application.xeropan.DailyRoutineActivity implements HasViews, OnViewChangedListener, BeanHolder {

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * renaming one string changes both sides together, but intents built elsewhere with the old
     * key would no longer be read.
     */
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";

    /**
     * Notifier owned by this activity; init_ registers this activity on it while it is the
     * installed notifier, and each setContentView overload triggers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind putBean and getBean, keyed by class; a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Looks up through the support fragment manager, so the title bar must be a support fragment
     * present in the layout; the result is null if no fragment has that id.
     */
    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Runs before the parent's onCreate, so every field set here, including restored state, is
     * already present when the parent code starts; view fields are not bound yet at this point.
     */
    private void init_(Bundle savedInstanceState) {
        // The static registration goes to whichever notifier is currently installed, which
        // onCreate has just made onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies each int extra into its field only when the key exists, so a missing key leaves the
     * field as it was: its default on first launch, or the earlier value when setIntent supplies
     * an intent without that key. With no extras bundle nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                this.notificationIdFromPush = ((int) extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                this.notchHeight = ((int) extras_.getInt(NOTCH_HEIGHT_EXTRA));
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                this.pushNotificationId = ((int) extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA));
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                this.chatPushId = ((int) extras_.getInt(CHAT_PUSH_ID_EXTRA));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier only for the span of init_ and the parent's onCreate,
        // then puts the previous one back so later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate sees injected services and extras, but view fields are still null
        // because the layout is set afterwards.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which fires
        // onViewChanged; that is where view fields are bound and init runs.
        setContentView(R.layout.activity_daily_routine);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the parent has attached the content, so lookups can
        // find the new views; calling any overload again rebinds the views and reruns setupBase
        // and init.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras whenever the intent is replaced, so fields follow the newest intent for
        // every key it contains.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        learningReminderView = ((LearningReminderView) hasViews.internalFindViewById(R.id.learningReminderView));
        studyGroupNotification = ((NewSettingToggleView) hasViews.internalFindViewById(R.id.studyGroupNotification));
        dailyRoutineReminder = ((NewSettingToggleView) hasViews.internalFindViewById(R.id.dailyRoutineReminder));
        otherReminders = ((NewSettingToggleView) hasViews.internalFindViewById(R.id.otherReminders));
        bellImage = ((ImageView) hasViews.internalFindViewById(R.id.bellImage));
        getRemindersButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.getRemindersButton));
        getUpdatesContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.getUpdatesContainer));
        studyGroupNotificationSeparator = ((FrameLayout) hasViews.internalFindViewById(R.id.studyGroupNotificationSeparator));
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    /**
     * Entry points for starting this screen from a Context, a support Fragment or a platform
     * Fragment; the chosen source decides how startForResult launches it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the two camera fields so restoreSavedInstanceState_ can put them back when the
        // activity is recreated.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so both fields keep their defaults.
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean gives false and getString gives null when a key is absent.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatch between the expected and actual view class only shows up
        // where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public void checkNotifications() {
        // Queued on the main thread with no delay; because the task is posted, the parent method
        // runs later even when called from the main thread, so callers cannot expect its effects
        // right after return.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // Runs the parent method on a background executor thread and returns at once; the outcome
        // only comes through the callback. Any exception is handed to the default uncaught
        // exception handler instead of being thrown to the caller.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        // Same background pattern; the task holds the same list reference, so changes the caller
        // makes after this call may be seen by the task.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void getLearningReminderSettings() {
        // Returns before the parent method has even started, so nothing fetched is available when
        // this call returns.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.getLearningReminderSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void hideFullScreenLoading() {
        // The hide and show methods are all queued on the main thread with zero delay, so they run
        // in the order they were called; a show queued before a hide also runs before it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean forceClose) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.hideFullScreenLoading(doneCallback, forceClose);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean forceClose) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.hideXLoading(doneCallback, forceClose);
            }
        }, 0);
    }

    @Override
    void registerGCM(final LearningReminderSettings learningReminderSettings) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.registerGCM(learningReminderSettings);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void setLearningReminderSettings(final LearningReminderSettings settings) {
        // Background task; failures go to the default uncaught exception handler, not back to the
        // caller.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setLearningReminderSettings(settings);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void setOption(final String optionKey, final boolean optionValue) {
        // The setOption overloads differ only in value type and callback, and each runs its parent
        // version on a background thread. This boolean overload takes no callback, so the caller
        // gets no completion signal from it.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(optionKey, optionValue);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void setOption(final String optionKey, final String optionValue, final Callback<OptionsDTO> callback) {
        // String-valued overload; the callback is handed straight to the parent method on the
        // background thread.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(optionKey, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void setOption(final String optionKey, final int optionValue, final Callback<OptionsDTO> callback) {
        // Int-valued overload, following the same background pattern as the String one.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(optionKey, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void showDktRedirectScreen() {
        // Queued on the main thread like the other screen and loading methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int animationTime, final float endOpacity) {
        // Both arguments are captured as final values when queued, so the queued call uses the
        // values passed here.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.showFullScreenLoading(animationTime, endOpacity);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // The notification object is handed by reference to the queued task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        // Queued on the main thread; runs after any main-thread tasks already queued.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void showSettingsModifiedNotification(final NotificationDTO notification) {
        // Queued on the main thread, in call order with the other queued UI methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DailyRoutineActivity_.super.showSettingsModifiedNotification(notification);
            }
        }, 0);
    }

    @Override
    void updateDeviceToken(final LearningReminderSettings learningReminderSettings, final String oldDeviceToken, final String newDeviceToken) {
        // Background task carrying the settings and both token strings to the parent method.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.updateDeviceToken(learningReminderSettings, oldDeviceToken, newDeviceToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Builds the launch intent for this activity; the extra setters store ints under the keys
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, chosen by the constructor; both stay null for the Context
         * constructor.
         */
        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, DailyRoutineActivity_.class);
        }

        /**
         * Takes the fragment's activity as context, so the fragment must be attached, since
         * getActivity returns null otherwise.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DailyRoutineActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), DailyRoutineActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain follow-up steps, such as transition animations, on the
            // same context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining; a value of 0 is still written and read
         * back, since injectExtras_ checks for the key, not the value.
         */
        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }
    }

}
