/*
 * Extends LanguagesActivity by filling its service fields from singleton getters, reading launch
 * extras, saving and restoring three fields, binding views once a layout is set, and moving a set
 * of overridden methods onto the main thread or a background thread. In onCreate, this activity's
 * own view-change notifier is made current while init_ and super.onCreate run. The setContentView
 * call that follows fires that notifier, which runs onViewChanged, so setupBase and init only run
 * after super.onCreate has returned. IntentBuilder_ writes the same extra keys that injectExtras_
 * reads, so a caller's builder settings become fields of the started activity.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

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

public final class LanguagesActivity_ extends LanguagesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These strings are the Bundle keys shared by the IntentBuilder_ setters and injectExtras_;
     * renaming one on only one side silently stops that value from arriving.
     */
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String FROM_SETTINGS_EXTRA = "fromSettings";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    /**
     * Owned by this activity; listeners registered while it is the current notifier, including
     * this activity itself in init_, are told when the layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Runs before super.onCreate, so the services, extras and restored fields are already set when
     * the superclass's onCreate runs, while the view fields stay null until onViewChanged.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_, so the later setContentView calls reach onViewChanged.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces, which is put back after
        // super.onCreate so registrations made elsewhere after this point are not attached to this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below fires notifyViewChanged, so view binding, setupBase and init all
        // happen here, after super.onCreate has completed.
        setContentView(R.layout.activity_languages);
    }

    /**
     * Each field is assigned only when its key is present; a missing key or a null extras Bundle
     * leaves the field at its existing value. Bundle.getInt on a key holding another type returns
     * 0 rather than throwing.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                notchHeight = extras_.getInt(NOTCH_HEIGHT_EXTRA);
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                chatPushId = extras_.getInt(CHAT_PUSH_ID_EXTRA);
            }
            if (extras_.containsKey(FROM_SETTINGS_EXTRA)) {
                fromSettings = extras_.getBoolean(FROM_SETTINGS_EXTRA);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass state is written first; the three keys used below must match those read
        // back in restoreSavedInstanceState_.
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
        // putSerializable accepts only Serializable values, so SelectableLanguageRes must stay
        // Serializable for this line to compile.
        outState.putSerializable("targetLanguage", targetLanguage);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null Bundle means a fresh start rather than a re-creation, so the three fields keep
        // their defaults.
        if (savedInstanceState == null) {
            return;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        // The cast fails with ClassCastException if another type was stored under this key; a
        // missing key yields null.
        targetLanguage = ((SelectableLanguageRes) savedInstanceState.getSerializable("targetLanguage"));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives a null field, and a view of another class gives a ClassCastException.
        // The fields are bound before setupBase and init, which may use them.
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        navigationCounter = ((TextView) hasViews.internalFindViewById(R.id.navigationCounter));
        backButtonContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.backButtonContainer));
        setupBase();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three setContentView overloads notifies, so calling any of them again
        // re-binds the views and runs setupBase and init a second time.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only keys present in the new intent overwrite fields; values that came from an earlier
        // intent remain when the new one lacks a key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched target type fails only where the caller first uses
        // the result.
        return ((T) findViewById(id));
    }

    /**
     * Entry points for launching this activity from a Context, a framework Fragment or a support
     * Fragment, each returning a builder bound to that source.
     */
    public static LanguagesActivity_.IntentBuilder_ intent(Context context) {
        return new LanguagesActivity_.IntentBuilder_(context);
    }

    public static LanguagesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LanguagesActivity_.IntentBuilder_(fragment);
    }

    public static LanguagesActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LanguagesActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void checkNotifications() {
        // UiThreadExecutor.runTask posts the body to the main thread's handler with zero delay, so
        // the call returns before the superclass code runs, even when the caller is already on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // The superclass work runs on a BackgroundExecutor thread and this method returns at once.
        // The callback is passed through unchanged, so any thread handling is left to the
        // superclass and the callback.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    // Any failure is handed to the process-wide uncaught exception handler instead
                    // of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushList) {
        // The same list object is captured by the task; no copy is made here, so later changes by
        // the caller can be seen by the background work.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.fetchPushMessages(pushList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    protected void getLanguageProgress() {
        // Runs on a background thread; because updateLanguageProgress below is posted to the main
        // thread, it can be called from this work without a thread switch by the caller.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.getLanguageProgress();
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
        // Main-thread dispatch lets background tasks such as those above hide the loading overlay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean shouldPulse) {
        // Both arguments are captured as they are at call time and passed unchanged to the
        // superclass once the posted task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.hideFullScreenLoading(doneCallback, shouldPulse);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean shouldPulse) {
        // Posted like the overlay methods above, so calls issued in order from one thread run on
        // the main thread in that same order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.hideXLoading(doneCallback, shouldPulse);
            }
        }, 0);
    }

    @Override
    public void setOption(final String key, final int value, final Callback<OptionsDTO> callback) {
        // The int and String overloads of setOption differ only in the value type; both run the
        // superclass work on a background thread.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void setOption(final String key, final String value, final Callback<OptionsDTO> callback) {
        // Same dispatch as the int overload above, with the String value captured for the task.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.setOption(key, value, callback);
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
        // Posted to the main thread so it can be called safely from background work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    @Override
    protected void showErrorAtLanguageUpdate(final SelectableLanguageRes language, final String errorText) {
        // Posted to the main thread so a failure found during background language work can reach
        // the screen.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showErrorAtLanguageUpdate(language, errorText);
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading() {
        // Posted so that loading shown from background work appears on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float ratio) {
        // The duration and ratio are captured as passed and forwarded to the superclass unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showFullScreenLoading(duration, ratio);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // The notification object is captured by reference and shown on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        // Posted to the main thread like the other display methods.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    protected void updateLanguage(final SelectableLanguageRes selectedLanguage) {
        // The language update runs off the main thread; errors for the user are shown through
        // showErrorAtLanguageUpdate, which is posted back to the main thread.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.updateLanguage(selectedLanguage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    protected void updateLanguageProgress(final ProfileDTO response) {
        // Receives the profile response and applies it on the main thread, so it may be called
        // from the background work above.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.updateLanguageProgress(response);
            }
        }, 0);
    }

    /**
     * Holds one bean per class key; putBean with an existing key replaces the earlier bean, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public<T> void putBean(Class<T> beanClass, T  bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * Collects extras into an intent for LanguagesActivity_ and starts it from whichever source
     * was given to the constructor.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LanguagesActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; startForResult checks
         * them so the result returns to the fragment that asked.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LanguagesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LanguagesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), LanguagesActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public LanguagesActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public LanguagesActivity_.IntentBuilder_ fromSettings(boolean fromSettings) {
            return super.extra(FROM_SETTINGS_EXTRA, fromSettings);
        }

        public LanguagesActivity_.IntentBuilder_ notificationIdFromPush(int notificationId) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationId);
        }

        public LanguagesActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public LanguagesActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned in every branch, built from the builder's context so the caller can chain
            // follow-up actions.
            return new PostActivityStarter(context);
        }

    }

}
