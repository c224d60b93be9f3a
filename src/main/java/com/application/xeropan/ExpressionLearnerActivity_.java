/*
 * Extends ExpressionLearnerActivity to wire in its helpers, intent extras, saved camera state and
 * views, and to move chosen superclass methods onto the main thread or a background executor.
 * onCreate installs this instance's OnViewChangedNotifier and runs init_, which fetches the
 * singleton helpers, copies extras and restores camera state, all before the superclass onCreate
 * runs. It then sets the layout, and the setContentView override fires onViewChanged to bind
 * views, attach click listeners and finally call setupBase and init. Overrides such as fetchData
 * or setOption run the superclass body on a background task, while notifyUi, handleError and the
 * loading methods queue it on the main thread. IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.ExpressionBarChart;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SubscriptionStateTag;
import com.application.xeropan.views.UxMainButtonView;
import com.application.xeropan.views.WhiteButtonWhitShadowView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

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
import retrofit.RetrofitError;

public final class ExpressionLearnerActivity_
    extends ExpressionLearnerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the IntentBuilder_ setters and injectExtras_; both sides use these
     * constants, so renaming a value here changes sender and reader together.
     */
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String PULSE_CATEGORY_ICONS_EXTRA = "pulseCategoryIcons";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String SCROLL_TO_CATEGORIES_EXTRA = "scrollToCategories";
    /**
     * Collects this activity's listener registration during init_ and is fired by each
     * setContentView override, which is what drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by the exact Class object, so a lookup under a
     * superclass or interface of the stored key finds nothing.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
     * assigns the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Used to reach the title bar, which is a fragment rather than a view; returns null when no
     * fragment with that id is attached.
     */
    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Runs inside onCreate while onViewChangedNotifier_ is the current notifier, so the
     * registration on the next line lands on this instance's notifier; fields are filled before
     * super.onCreate so the superclass can already use them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = ((XeropanApplication_) XeropanApplication_.getInstance());
        this.notificationHelper = NotificationHelper_.getInstance_(this);
        this.userActionManager = UserActionManager_.getInstance_(this);
        this.audioManager = XAudioManager_.getInstance_(this);
        this.webServerService = WebServerService_.getInstance_(this);
        this.classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        this.classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        // Unlike the other helpers, this one takes a second argument, passed here as null.
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        this.sessionManager = SessionManager_.getInstance_(this);
        this.tooltipManager = TooltipManager_.getInstance_(this);
        this.salesFlowManager = SalesFlowManager_.getInstance_(this);
        this.lessonManager = LessonManager_.getInstance_(this);
        // Extras are read first, then saved state; the two touch separate fields, so neither
        // overwrites the other.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Only keys present in the bundle overwrite their fields; an absent key leaves the field's
     * current value. A null bundle changes nothing. When setIntent calls this again, a new intent
     * lacking a key keeps the previous intent's value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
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
            if (extras_.containsKey(SCROLL_TO_CATEGORIES_EXTRA)) {
                scrollToCategories = extras_.getBoolean(SCROLL_TO_CATEGORIES_EXTRA);
            }
            if (extras_.containsKey(PULSE_CATEGORY_ICONS_EXTRA)) {
                pulseCategoryIcons = extras_.getBoolean(PULSE_CATEGORY_ICONS_EXTRA);
            }
        }
    }

    /**
     * Entry points for starting this screen: build with intent(context), chain extra setters such
     * as scrollToCategories(true), then start it through the builder.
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

    /**
     * Restores only the camera state written by onSaveInstanceState. If the bundle exists but a
     * key is missing, getBoolean yields false and getString yields null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Main-thread wrapper: UiThreadExecutor queues the superclass body with no delay, so it runs
     * on the main thread and the caller does not wait for it; the same pattern is repeated below
     * for every override that uses runTask.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.checkNotifications();
            }
        }, 0L);
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        // Background wrapper: the superclass body runs on BackgroundExecutor with an empty id, no
        // delay and an empty serial, and the caller returns at once, so callback is invoked from
        // whatever thread the superclass uses.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    // A Throwable from the superclass body is handed to the default
                    // uncaught-exception handler instead of disappearing inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same background pattern, with the task passed straight to execute instead of through a
     * local.
     */
    @Override
    void fetchData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.fetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushIds) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.fetchPushMessages(pushIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Returns null when no bean was stored under beanClass.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * The error is handed to the superclass on the main thread, so its handling can show dialogs
     * or touch views.
     */
    @Override
    void handleError(final RetrofitError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.handleError(error);
            }
        }, 0L);
    }

    /**
     * Both hideFullScreenLoading overloads and hideXLoading follow the main-thread pattern, so
     * they can be called from background code.
     */
    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.hideFullScreenLoading();
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean reverse) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.hideFullScreenLoading(doneCallback, reverse);
            }
        }, 0L);
    }

    /**
     * doneCallback and reverse are captured as they are and passed through unchanged when the
     * queued task runs.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean reverse) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.hideXLoading(doneCallback, reverse);
            }
        }, 0L);
    }

    /**
     * Delivers the DTO on the main thread so the superclass can update views from it.
     */
    @Override
    void notifyUi(final ExpressionLearnerDTO expressionLearnerDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.notifyUi(expressionLearnerDTO);
            }
        }, 0L);
    }

    /**
     * replaceNotifier swaps the current notifier so registrations during init_ and super.onCreate
     * go to this instance; restoring the previous one keeps other registrations intact.
     * setContentView comes last and, through the override below, triggers onViewChanged, so view
     * binding and init finish before onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.activity_expression_learner);
    }

    /**
     * Keys must match those read in restoreSavedInstanceState_; the superclass state is saved
     * first.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Each lookup returns null when the layout lacks that id, and the click listeners are attached
     * only when their view exists. activeExpressionsContainer and passiveExpressionsContainer are
     * looked up twice: once for the field and once for the listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        notchContainer = hasViews.internalFindViewById(R.id.notchContainer);
        expressionLearnerContainer = hasViews.internalFindViewById(R.id.expressionLearnerContainer);
        statisticalContainer = hasViews.internalFindViewById(R.id.statisticalContainer);
        tooltipContainer = hasViews.internalFindViewById(R.id.tooltipContainer);
        categoryRecyclerView = hasViews.internalFindViewById(R.id.categoryRecyclerView);
        expressionMaxCounter = hasViews.internalFindViewById(R.id.expressionMaxCounter);
        scrollableRoot = hasViews.internalFindViewById(R.id.scrollableRoot);
        root = hasViews.internalFindViewById(R.id.root);
        favoriteExpressionsButton = hasViews.internalFindViewById(R.id.favoriteExpressionsButton);
        startPracticeButton = hasViews.internalFindViewById(R.id.startPracticeButton);
        activeProgressBar = hasViews.internalFindViewById(R.id.activeProgressBar);
        passiveProgressBar = hasViews.internalFindViewById(R.id.passiveProgressBar);
        activeExpressionCounter = hasViews.internalFindViewById(R.id.activeExpressionCounter);
        passiveExpressionCounter = hasViews.internalFindViewById(R.id.passiveExpressionCounter);
        expressionBarChart = hasViews.internalFindViewById(R.id.expressionBarChart);
        activeExpressionsContainer = hasViews.internalFindViewById(R.id.activeExpressionsContainer);
        passiveExpressionsContainer = hasViews.internalFindViewById(R.id.passiveExpressionsContainer);
        shopContainer = hasViews.internalFindViewById(R.id.shopContainer);
        subscriptionTag = hasViews.internalFindViewById(R.id.subscriptionTag);
        // Found through the support FragmentManager; the cast fails if a fragment of another class
        // sits at this id.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        {
            View view = hasViews.internalFindViewById(R.id.activeExpressionsContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override

                    public void onClick(View view) {
                        ExpressionLearnerActivity_.this.activeExpressionsButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.passiveExpressionsContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override

                    public void onClick(View view) {
                        ExpressionLearnerActivity_.this.passiveExpressionsButtonClicked();
                    }

                }
                );
            }
        }
        // Called only after every field above is bound, because they rely on those views and the
        // title bar.
        setupBase();
        init();
    }

    /**
     * Storing a second bean under the same class replaces the first.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * All three setContentView variants notify the listener, so any later layout change reruns
     * onViewChanged, including setupBase and init.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    /**
     * Replacing the intent reapplies its extras to the fields, with the keep-on-missing rule of
     * injectExtras_; the camera state is not touched.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Both setOption overloads, int and String, use the background pattern; the callback is passed
     * through unchanged.
     */
    @Override
    public void setOption(final String optionName, final int optionValue, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.setOption(optionName, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void setOption(final String optionName, final String optionValue, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.setOption(optionName, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Queued on the main thread like the other view-facing methods.
     */
    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.showDktRedirectScreen();
            }
        }, 0L);
    }

    /**
     * The lesson is passed through to the superclass on the main thread.
     */
    @Override
    void showExpressionLearner(final LessonDTO currentLesson) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.showExpressionLearner(currentLesson);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.showFullScreenLoading();
            }
        }, 0L);
    }

    /**
     * fadeStyle and dimAmount are forwarded as given; no range is checked here.
     */
    @Override
    public void showFullScreenLoading(final int fadeStyle, final float dimAmount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.showFullScreenLoading(fadeStyle, dimAmount);
            }
        }, 0L);
    }

    /**
     * Each notification is queued on its own main-thread task, so several calls run in the order
     * they were queued.
     */
    @Override
    public void showNotification(final NotificationDTO n) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.showNotification(n);
            }
        }, 0L);
    }

    /**
     * Queued on the main thread with no delay.
     */
    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.showPushes();
            }
        }, 0L);
    }

    /**
     * Lets code on any thread ask the superclass to begin fetching from the main thread.
     */
    @Override
    public void startFetchOnUI() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.startFetchOnUI();
            }
        }, 0L);
    }

    /**
     * Background pattern; any failure goes to the default uncaught-exception handler.
     */
    @Override
    void startPassiveExpressionLerner() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.startPassiveExpressionLerner();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Scrolling touches views, so it is queued on the main thread.
     */
    @Override
    void swipeDownToCategories() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                ExpressionLearnerActivity_.super.swipeDownToCategories();
            }
        }, 0L);
    }

    /**
     * Stores the fragment that started the builder, if any, so that startForResult delivers the
     * result to that fragment instead of its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ExpressionLearnerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        /**
         * Starts from a plain Context; startForResult then uses it as an Activity when possible.
         */
        public IntentBuilder_(Context context) {
            super(context, ExpressionLearnerActivity_.class);
        }

        /**
         * Uses the fragment's activity as context, so the fragment must already be attached when
         * the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ExpressionLearnerActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Same as above for a framework fragment; it is consulted only when no support fragment
         * was given.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ExpressionLearnerActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Each setter stores one extra under its shared key and returns the builder for chaining.
         */
        public ExpressionLearnerActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ pulseCategoryIcons(boolean pulseCategoryIcons) {
            return super.extra(PULSE_CATEGORY_ICONS_EXTRA, pulseCategoryIcons);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ scrollToCategories(boolean scrollToCategories) {
            return super.extra(SCROLL_TO_CATEGORIES_EXTRA, scrollToCategories);
        }

        /**
         * Picks the starter in order: support fragment, framework fragment, Activity context, then
         * plain startActivity. The last path passes no request code, so no result returns. The
         * support-fragment path does not pass lastOptions.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned with the original context, so callers can chain a follow-up such as a
            // transition.
            return new PostActivityStarter(context);
        }

    }

}
