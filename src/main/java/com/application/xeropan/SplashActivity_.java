/*
 * Adds startup wiring and thread routing to SplashActivity. In onCreate, this activity's own view
 * notifier is made current while init_ fills the inherited fields: service singletons first, then
 * intent extras, then saved camera state. After that, super.onCreate runs and the layout is set.
 * Setting the layout fires onViewChanged, which binds the views, attaches the update-button click
 * and calls setupBase. Overrides wrapped in BackgroundExecutor.Task run the inherited body off the
 * UI thread and report any Throwable; those wrapped in a Runnable queue the inherited body on the
 * UI thread through UiThreadExecutor. IntentBuilder_ builds launch intents carrying the four int
 * extras and starts this activity from a Context, a platform Fragment or a support Fragment.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.DktRedirectError;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.modules.LessonManager_;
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

public final class SplashActivity_ extends SplashActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys for the int extras. injectExtras_ reads them and the IntentBuilder_ setters write them,
     * so both sides share these constants and a renamed key breaks both at once.
     */
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Holds the listeners registered while it is current, which includes this activity itself
     * through init_. Each setContentView overload notifies it, which drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean and is keyed by the exact Class object. Lookups are not inherited
     * across subclasses, and a class never stored yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Must run while onViewChangedNotifier_ is the current notifier. registerOnViewChangedListener
     * adds to whichever notifier is current, so calling this outside onCreate's swap would never
     * deliver onViewChanged here. Extras are applied before saved state; the two touch separate
     * fields, so the order does not matter between them.
     */
    private void init_(Bundle savedInstanceState) {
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
        lessonManager = LessonManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each field is overwritten only when its key is present; otherwise it keeps its prior value,
     * which is the field default on first creation. An intent with no extras bundle changes
     * nothing. A key holding a non-int value makes Bundle.getInt return 0.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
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
        }
    }

    /**
     * Runs only for a recreated activity. The keys match those written in onSaveInstanceState. A
     * bundle lacking them gives false for cameraLaunched and null for currentPhotoPath.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = (savedInstanceState.getBoolean("cameraLaunched"));
        currentPhotoPath = (savedInstanceState.getString("currentPhotoPath"));
    }

    /**
     * Starts a builder bound to a plain Context. startForResult then uses the Activity path when
     * the context is an Activity.
     */
    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    /**
     * Platform Fragment variant. The result goes to that fragment's onActivityResult.
     */
    public static SplashActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    /**
     * Support-library Fragment variant. In startForResult it takes precedence over the other two
     * launch paths.
     */
    public static SplashActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    /**
     * Runs the inherited update check on a background thread. The caller returns at once, so the
     * callback must not assume it runs before this method returns.
     */
    @Override
    protected void checkForUpdates(final Callback<UpdateResponseDTO> callback) {
        // Empty id and serial strings mean the task has no id and belongs to no serial queue, and
        // the 0L delay starts it right away. Tasks from these wrappers may therefore run
        // concurrently and complete in any order.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.checkForUpdates(callback);
                } catch (Throwable e) {
                    // Without this catch the failure would be lost inside the executor. Passing it
                    // to the default handler makes it surface as an uncaught exception on the
                    // worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Runs on a worker thread, so the inherited body must not touch views directly; UI work has to
     * go through the Runnable-wrapped methods.
     */
    public void checkIsEuropeanCountry() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.checkIsEuropeanCountry();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Queued on the UI thread with no try/catch, so an exception thrown by the inherited body
     * propagates on the main thread.
     */
    public void checkNotifications() {
        Runnable runnable_ = new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.checkNotifications();
            }

        };
        // runTask always queues the runnable on the main looper, even with zero delay. The
        // inherited body therefore runs after the current main-thread work finishes, even when
        // called from the UI thread.
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Runs the inherited user download on a worker thread; it may overlap with other background
     * tasks started here.
     */
    public void downloadUser() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.downloadUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Runs on a worker thread; the callback is passed through unchanged.
     */
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * The list reference is shared with the worker thread, so the caller should not modify it
     * after this call.
     */
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Unchecked cast: storing a bean of a different type under this key fails only where the
     * caller uses the result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T>T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * Runs on a worker thread; handleSampleLesson is the UI-thread step.
     */
    protected void getSampleLesson(final String language) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SplashActivity_.super.getSampleLesson(language);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Runs on a worker thread; the ProfileDTO reference is shared with it.
     */
    void getStudentById(final ProfileDTO profileDTO) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.getStudentById(profileDTO);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Queued on the UI thread, so error screens are shown from the main thread whatever thread
     * reports the error.
     */
    protected void handleDktError(final DktRedirectError error) {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.handleDktError(error);
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * The parameters are captured by the runnable, so they must stay effectively final for it to
     * compile.
     */
    protected void handleSampleLesson(boolean forTeachbot, String language) {
        Runnable runnable_ = new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.handleSampleLesson(forTeachbot, language);
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    public void hideFullScreenLoading() {
        Runnable runnable_ = new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.hideFullScreenLoading();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Same queuing as the no-argument form; callbackOnEnd is passed through unchanged.
     */
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Queued on the UI thread; a show followed by a hide from the same thread keep their order on
     * the main looper.
     */
    public void hideXLoading() {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.hideXLoading();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * The cast is unchecked: a view of the wrong type throws ClassCastException at the caller's
     * assignment, not here.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Order matters. The notifier swap must surround init_ so this activity registers with its own
     * notifier, and content is set only after super.onCreate. That means the view fields are still
     * null during super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previously current notifier, kept so it can be restored
        // afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Still inside the swap, so any view-changed listeners registered during super.onCreate
        // also attach to this activity's notifier.
        super.onCreate(savedInstanceState);
        // Restored before setContentView. That is harmless because the setContentView overloads
        // notify the field onViewChangedNotifier_ directly, not the current notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Triggers onViewChanged, which binds the view fields and calls setupBase.
        setContentView(R.layout.activity_splash);
    }

    /**
     * Writes the same two keys restoreSavedInstanceState_ reads. Renaming one side alone silently
     * loses that state on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Binding uses casts. An id missing from the layout leaves its field null, and an id bound to
     * a different view type throws ClassCastException here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        loginFragment = ((RelativeLayout) hasViews.internalFindViewById(R.id.loginFragment));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        updateContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.updateContainer));
        loadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingContainer));
        xeropanTitleImage = ((ImageView) hasViews.internalFindViewById(R.id.xeropanTitleImage));
        splashContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.splashContainer));
        updateAvailableTitle = ((TextView) hasViews.internalFindViewById(R.id.updateAvailableTitle));
        updateDetails = ((TextView) hasViews.internalFindViewById(R.id.updateDetails));
        loadingText = ((TextView) hasViews.internalFindViewById(R.id.loadingText));
        {
            View view = hasViews.internalFindViewById(R.id.updateButton);
            // Guarded, so a layout without updateButton simply gets no click handling instead of
            // failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SplashActivity_.this.updateButtonClicked();
                    }

                });
            }
        }
        // Called only after every field above is bound, so setupBase may use them.
        setupBase();
    }

    /**
     * Replaces any bean already stored under the same class.
     */
    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Every overload notifies. Setting content again rebinds all view fields, attaches a fresh
     * click listener and runs setupBase again.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    /**
     * Extras are re-read for the new intent. Keys absent from it leave the earlier values in place
     * rather than resetting them.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Int-valued overload; runs on a worker thread.
     */
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * String-valued overload; same background routing as the int form.
     */
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SplashActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Queued on the UI thread so it can be called from the background tasks above.
     */
    void setupSplashscreen(final boolean updateAvailable) {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.setupSplashscreen(updateAvailable);
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Queued on the UI thread like the other screen changes.
     */
    public void showDktRedirectScreen() {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.showDktRedirectScreen();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    public void showFullScreenLoading() {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.showFullScreenLoading();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Passes fadeInDuration and alpha through unchanged to the inherited method.
     */
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    public void showLanguageAndLevelChooser() {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.showLanguageAndLevelChooser();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    public void showLevelChooser() {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.showLevelChooser();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Queued; a call made just before another UI-thread step runs in call order on the main
     * looper.
     */
    public void showLogin() {
        Runnable runnable_ = new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showLogin();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * The NotificationDTO reference is shared with the queued runnable.
     */
    public void showNotification(final NotificationDTO notification) {
        Runnable runnable_ = new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showNotification(notification);
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Queued on the UI thread; overrides an inherited method like the other wrappers.
     */
    @Override
    public void showProOffer() {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.showProOffer();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    public void showPushes() {
        Runnable runnable_ = new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showPushes();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    public void showXLoading() {
        Runnable runnable_ = new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.showXLoading();
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Queued on the UI thread; existingUser is captured when the call is made.
     */
    public void startGame(final boolean existingUser) {
        Runnable runnable_ = new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.startGame(existingUser);
            }

        };
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    /**
     * Runs on a worker thread; failures reach the default uncaught handler.
     */
    void trackAppOpen() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.trackAppOpen();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Runs on a worker thread with the id captured at call time.
     */
    protected void updateNotificationStatus(final int notificationId) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SplashActivity_.super.updateNotificationStatus(notificationId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Fluent builder; each extra setter returns the builder so calls can be chained before start
     * or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_> {

        /**
         * Which fragment field is set depends on the constructor used; both stay null for the
         * Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        /**
         * The fragment's activity becomes the builder's context, while the fragment itself is kept
         * for startForResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Stored under the same key injectExtras_ reads into chatPushId.
         */
        public IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        /**
         * Read by injectExtras_ into notchHeight.
         */
        public IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        /**
         * Read by injectExtras_ into notificationIdFromPush.
         */
        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        /**
         * Read by injectExtras_ into pushNotificationId.
         */
        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        /**
         * Launch precedence is support fragment, then platform fragment, then Activity context,
         * then plain startActivity. On the support-fragment path lastOptions is not passed.
         */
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
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is bound to the builder's context for follow-up calls after
            // launch.
            return new PostActivityStarter(context);
        }

    }

}
