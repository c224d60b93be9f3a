/*
 * Extends SettingsActivity to wire its dependencies, launch extras, saved state and views, and to
 * move selected base-class methods onto the main thread or a background thread. In onCreate it
 * installs its own view-change notifier, fills the helper and service fields from their
 * getInstance_ factories, reads the intent's int extras and restores two saved values, all before
 * the base onCreate runs. The setContentView call at the end of onCreate then fires onViewChanged,
 * which binds the views and the two layout fragments and only afterwards calls setupBase() and
 * init(). Each wrapped work method queues the base implementation as a task, so callers return at
 * once. The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.SettingsLoginFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.SettingToggleView;
import com.application.xeropan.views.SettingsHeaderView;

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

/**
 * Acts as its own bean store, view lookup and view-change listener through the three interfaces,
 * so the notifier and the lookups need no other object.
 */
public final class SettingsActivity_ extends SettingsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so renaming one side alone would silently stop that value from arriving.
     */
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Per-instance notifier; onCreate makes it the current one while init_ runs, so the listener
     * registered there lands on this activity's notifier and not on another's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; a second putBean with the same class replaces the first entry.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Looks fragments up in the support fragment manager; the title bar and login fragments come
     * from the layout, so this returns them only after setContentView has inflated it.
     */
    private Fragment findSupportFragmentById(int id) {
        return super.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Must run before super.onCreate so that the base class already sees its services, extras and
     * restored state there. The listener registration lands on onViewChangedNotifier_ only because
     * onCreate swapped it in first.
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
        // The second argument is passed as null here, unlike the single-argument factories around
        // it.
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        googleApiManager = GoogleApiManager_.getInstance_(this);
        salesFlowManager = SalesFlowManager_.getInstance_(this);
        resourceManager = ResourceManager_.getInstance_(this);
        analyticsManager = AnalyticsManager_.getInstance_(this);
        // Extras are read after the helpers are set and before saved state is restored; the two
        // touch different fields, so their relative order does not matter.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies each int extra only when its key is present, so absent keys leave whatever value the
     * field already holds. Example: an intent carrying only notchHeight = 24 sets notchHeight to
     * 24 and leaves the other three fields unchanged. With no extras at all, nothing is touched.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = ((int) extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                notchHeight = ((int) extras_.getInt(NOTCH_HEIGHT_EXTRA));
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                pushNotificationId = ((int) extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA));
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                chatPushId = ((int) extras_.getInt(CHAT_PUSH_ID_EXTRA));
            }
        }
    }

    /**
     * Runs when setContentView notifies, and again on each later setContentView call, rebinding
     * all fields each time.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's view type, so a layout whose view with this id has a
        // different class throws ClassCastException here.
        this.chooseLanguage = ((SettingLinkView) hasViews.internalFindViewById(R.id.chooseLanguage));
        this.lessonSounds = ((SettingToggleView) hasViews.internalFindViewById(R.id.lessonSounds));
        this.playAudioInSlowMode = ((SettingToggleView) hasViews.internalFindViewById(R.id.playAudioInSlowMode));
        this.motivationInTest = ((SettingToggleView) hasViews.internalFindViewById(R.id.motivationInTest));
        this.optionalAdaptiveTesting = ((SettingToggleView) hasViews.internalFindViewById(R.id.optionalAdaptiveTesting));
        this.dailyRoutine = ((SettingLinkView) hasViews.internalFindViewById(R.id.dailyRoutine));
        this.joinToClassroom = ((SettingLinkView) hasViews.internalFindViewById(R.id.joinToClassroom));
        this.promotionCode = ((SettingLinkView) hasViews.internalFindViewById(R.id.promotionCode));
        this.supportHeader = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.supportHeader));
        this.questionnaire = ((SettingLinkView) hasViews.internalFindViewById(R.id.questionnaire));
        // Separator and loading views are kept as plain View, so no cast is made for them.
        this.surveySeparator = hasViews.internalFindViewById(R.id.surveySeparator);
        this.rateUs = ((SettingLinkView) hasViews.internalFindViewById(R.id.rateUs));
        this.rateUsSeparator = hasViews.internalFindViewById(R.id.rateUsSeparator);
        this.facebookShare = ((SettingLinkView) hasViews.internalFindViewById(R.id.facebookShare));
        this.facebookShareSeparator = hasViews.internalFindViewById(R.id.facebookShareSeparator);
        this.facebookLike = ((SettingLinkView) hasViews.internalFindViewById(R.id.facebookLike));
        this.facebookLikeSeparator = hasViews.internalFindViewById(R.id.facebookLikeSeparator);
        this.eMail = ((SettingLinkView) hasViews.internalFindViewById(R.id.eMail));
        this.memorySeparator = ((LinearLayout) hasViews.internalFindViewById(R.id.memorySeparator));
        this.knowledgeBase = ((SettingLinkView) hasViews.internalFindViewById(R.id.knowledgeBase));
        this.blog = ((SettingLinkView) hasViews.internalFindViewById(R.id.blog));
        this.privacyPolicy = ((SettingLinkView) hasViews.internalFindViewById(R.id.privacyPolicy));
        this.termsAndConditions = ((SettingLinkView) hasViews.internalFindViewById(R.id.termsAndConditions));
        this.versionHistory = ((SettingLinkView) hasViews.internalFindViewById(R.id.versionHistory));
        this.mainRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainRoot));
        this.deleteCache = ((SettingLinkView) hasViews.internalFindViewById(R.id.deleteCache));
        this.logout = ((SettingLinkView) hasViews.internalFindViewById(R.id.logout));
        this.deleteProfile = ((SettingLinkView) hasViews.internalFindViewById(R.id.deleteProfile));
        this.deleteProfileSeparator = hasViews.internalFindViewById(R.id.deleteProfileSeparator);
        this.emailSeparator = hasViews.internalFindViewById(R.id.emailSeparator);
        this.privacyPolicySeparator = hasViews.internalFindViewById(R.id.privacyPolicySeparator);
        this.termsAndConditionsSeparator = hasViews.internalFindViewById(R.id.termsAndConditionsSeparator);
        this.userIdLabel = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.userIdLabel));
        this.buildLabel = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.buildLabel));
        this.memoryLabel = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.memoryLabel));
        this.versionLabel = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.versionLabel));
        this.scrollableRoot = ((ScrollView) hasViews.internalFindViewById(R.id.scrollableRoot));
        this.loadingView = hasViews.internalFindViewById(R.id.loadingView);
        this.settingsFooter = ((TextView) hasViews.internalFindViewById(R.id.settingsFooter));
        this.emailAddress = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.emailAddress));
        this.optionalAdaptiveTestingDivider = hasViews.internalFindViewById(R.id.optionalAdaptiveTestingDivider);
        // The two fragments are resolved through the support fragment manager instead of the view
        // lookup, because they are fragments rather than views.
        this.titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        this.loginFragment = ((SettingsLoginFragment) findSupportFragmentById(R.id.loginFragment));
        // setupBase() and init() come last so that every field assigned above is already set when
        // they run.
        setupBase();
        init();
    }

    /**
     * Returns null when no bean of that class was stored; the cast is unchecked, so a mismatch
     * surfaces only where the caller uses the result.
     */
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Unchecked cast as well: the type the caller expects is not checked here, so a wrong expected
     * type fails at the caller's assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The order matters: swap in this notifier, inject everything, run the base onCreate, restore
     * the previous notifier, and only then inflate the layout. Views are therefore not bound yet
     * while the base onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating the settings layout here triggers onViewChanged through the overridden
        // setContentView below.
        setContentView(R.layout.activity_settings);
    }

    /**
     * Every setContentView overload notifies after the base call, so the view fields are rebound
     * whenever the content is replaced.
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
     * Re-reads the extras from the new intent; as in injectExtras_, keys missing from it leave the
     * earlier values in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Only these two fields are saved beyond the base state; the key strings must match the ones
     * read in restoreSavedInstanceState_.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Null on a fresh start, so nothing is restored. If a key is absent the bundle yields false
     * for the flag and null for the path.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Queues the base bindSettings on the main thread with zero delay; the caller returns before
     * the binding has happened.
     */
    void bindSettings() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.bindSettings();
            }

        }, 0);
    }

    /**
     * Main-thread wrapper: the base checkNotifications runs later, not inside the caller's stack
     * frame.
     */
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.checkNotifications();
            }

        }, 0);
    }

    /**
     * Queued on the main thread, so the caller cannot rely on the user being cleared once this
     * returns.
     */
    protected void clearUserAndLogOut() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.clearUserAndLogOut();
            }

        }, 0);
    }

    /**
     * Runs the base deleteProfile on a background thread. Any Throwable is handed to the default
     * uncaught exception handler instead of being lost inside the executor.
     */
    protected void deleteProfile() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.deleteProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The student reference is captured by the Runnable, so changes made to that object before the
     * task runs are visible to the base method.
     */
    void doOnSuccessFullJoin(final Student student) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.doOnSuccessFullJoin(student);
            }

        }, 0);
    }

    /**
     * Background task; the callback is passed through unchanged, and any result reaches the caller
     * only through it, not through a return value.
     */
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The list reference is captured as is; the base method reads its contents only when the
     * background task runs.
     */
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Background wrapper; like the others, an exception thrown by the base fetchSettings goes to
     * the default uncaught handler.
     */
    void fetchSettings() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.fetchSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Both hideFullScreenLoading overloads post to the main thread, so a call made from a
     * background task is moved there.
     */
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.hideFullScreenLoading();
            }

        }, 0);
    }

    /**
     * The callback and flag are final so the Runnable can capture them; their values are fixed at
     * call time.
     */
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean hideIfDone) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.hideFullScreenLoading(callback, hideIfDone);
            }

        }, 0);
    }

    /**
     * Same main-thread posting as the loading overloads above, with the callback and flag
     * forwarded to the base hideXLoading.
     */
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean hideIfDone) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.hideXLoading(callback, hideIfDone);
            }

        }, 0);
    }

    /**
     * The base invalidateFcmToken runs on a background thread; the caller gets no completion
     * signal from this wrapper.
     */
    void invalidateFcmToken() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.invalidateFcmToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Main-thread wrapper taking the profile data, so a background callback can hand its result
     * over safely.
     */
    public void notifyEmailChange(final ProfileDTO data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.notifyEmailChange(data);
            }

        }, 0);
    }

    /**
     * Both arguments are captured and forwarded unchanged to the base notifyOptionWasSet on the
     * main thread.
     */
    public void notifyOptionWasSet(final String selectedOption, final OptionsDTO data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.notifyOptionWasSet(selectedOption, data);
            }

        }, 0);
    }

    /**
     * Forwards the user object to the base notifyRefreshUser on the main thread; the reference,
     * not a copy, is captured.
     */
    public void notifyRefreshUser(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.notifyRefreshUser(user);
            }

        }, 0);
    }

    /**
     * Background wrapper around the base refreshUser; this method itself returns nothing and
     * reports nothing.
     */
    public void refreshUser() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.refreshUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The three setOption overloads differ by parameter types: setOption("x", 3, cb) takes this
     * int version, setOption("x", "q", cb) the String version, and setOption("x", true) the
     * boolean one. Each runs on a background thread.
     */
    public void setOption(final String option, final int questionnaireId, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.setOption(option, questionnaireId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * String-question variant, forwarded unchanged to the matching base overload.
     */
    public void setOption(final String option, final String question, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.setOption(option, question, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Two-argument variant; it takes no callback, so the caller gets nothing back from it.
     */
    public void setOption(final String option, final boolean sendOnServer) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.setOption(option, sendOnServer);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Posts the base showDktRedirectScreen to the main thread.
     */
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.showDktRedirectScreen();
            }

        }, 0);
    }

    /**
     * Main-thread wrapper with no arguments; the overload below carries a level and a step.
     */
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.showFullScreenLoading();
            }

        }, 0);
    }

    /**
     * The int and float are copied into the Runnable at call time and passed on unchanged.
     */
    public void showFullScreenLoading(final int level, final float step) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.showFullScreenLoading(level, step);
            }

        }, 0);
    }

    /**
     * Posting to the main thread lets background work ask for the join popup.
     */
    public void showManualJoinToClassroomPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.showManualJoinToClassroomPopup();
            }

        }, 0);
    }

    /**
     * The notification object is forwarded to the base showNotification on the main thread.
     */
    public void showNotification(final NotificationDTO n) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.showNotification(n);
            }

        }, 0);
    }

    /**
     * Main-thread wrapper around the base showPushes.
     */
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.showPushes();
            }

        }, 0);
    }

    /**
     * Background task; the email string is passed as given, with no checking in this wrapper.
     */
    public void updateEmail(final String email) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.updateEmail(email);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Entry points for building a launch intent from a context, a support fragment or a platform
     * fragment.
     */
    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    public static SettingsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SettingsActivity_.IntentBuilder_(supportFragment);
    }

    public static SettingsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SettingsActivity_.IntentBuilder_(fragment);
    }

    /**
     * Holds at most one fragment: each constructor sets either fragmentSupport_, fragment_ or
     * neither, and startForResult picks the launch path from that.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        /**
         * The fragment's activity becomes the builder's context, and the fragment is kept so that
         * the result is delivered back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Each setter stores an int extra under the key injectExtras_ reads. Example:
         * intent(ctx).notchHeight(24).startForResult(5) gives the activity notchHeight = 24 and
         * leaves the other three fields at their defaults.
         */
        public SettingsActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public SettingsActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public SettingsActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public SettingsActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        /**
         * Chooses the launcher in this order: support fragment, platform fragment, an Activity
         * context, otherwise a plain startActivity. In that last case requestCode is dropped and
         * no result comes back.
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
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned to the caller whichever launch path was taken.
            return new PostActivityStarter(context);
        }

    }

}
