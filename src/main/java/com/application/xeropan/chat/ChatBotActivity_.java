/*
 * Adds the plumbing the chat bot activity relies on, in a fixed order. onCreate makes this
 * instance's view-change notifier current, then init_ injects the beans, reads the intent extras,
 * restores saved state and starts getFullLesson, all before the parent's onCreate runs;
 * setContentView then fires onViewChanged, which binds every view and click and finally calls
 * setupBase and init. Each UI-side override posts the parent's method to the main thread through
 * UiThreadExecutor, while sendMessage, startEvaluation, getExpressionLesson and evaluateLesson run
 * the parent's code on BackgroundExecutor. IntentBuilder_ writes extras under the same keys that
 * injectExtras_ and the saved-state methods use, so the three must stay in step.
 */
package com.application.xeropan.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.chat.model.ChatBotManager_;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.net.CereTTSWebServerService_;
import com.application.xeropan.chat.net.ChatWebServerService_;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.LessonSettingsManager;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;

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

/**
 * Subclass of ChatBotActivity that wires injected beans, intent extras, saved state, views and
 * clicks, and moves annotated methods onto the UI thread or a background executor. Launch it
 * through intent(...) so these steps run. The chatThread extra is not passed: the thread is not
 * serializable, and bind builds it.
 */
public final class ChatBotActivity_
    extends ChatBotActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder, injectExtras_ and the saved state. Only the first four are
     * written to and read from the saved state, so thematicId, sampleLessonId and
     * sampleLessonLanguageCode come back after recreation only because the intent still carries
     * them.
     */
    public static final String LESSON_EXTRA = "lesson";
    public static final String CLASS_CODE_EXTRA = "classCode";
    public static final String ASSIGNMENT_ID_EXTRA = "assignmentId";
    public static final String SHOW_CLASS_MATES_RESULTS_EXTRA = "showClassMatesResults";
    public static final String THEMATIC_ID_EXTRA = "thematicId";
    public static final String SAMPLE_LESSON_ID_EXTRA = "sampleLessonId";
    public static final String SAMPLE_LESSON_LANGUAGE_CODE_EXTRA = "sampleLessonLanguageCode";

    /**
     * Listeners are attached to this notifier in init_, and every setContentView override calls
     * it, which is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class: a second putBean with the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * With a plain Context and no fragment, startForResult falls back to startActivity and the
     * request code is dropped.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The fragment is kept so that startForResult starts through it and the result is delivered to
     * that fragment.
     */
    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // A class that was never put yields null rather than an exception.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this activity to
        // onViewChangedNotifier_. The previous notifier is restored after the parent's onCreate,
        // so other components created later register elsewhere. init_ runs before super.onCreate
        // so beans and extras are already set when the parent's onCreate reads them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the previous notifier is back in place, but the override notifies
        // onViewChangedNotifier_ directly, so the views still get bound here.
        setContentView(R.layout.fragment_chat_xeropan);
    }

    /**
     * Fills every injected field before the parent's onCreate; the last step, getFullLesson, runs
     * before setContentView, so at that moment the view fields are not yet bound.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This is the static instance set in the application's onCreate (or by setForTesting); it
        // is null if neither has run.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        resourceManager = ResourceManager_.getInstance_(this);
        // Built anew for each activity from the application object, unlike the shared instances
        // above it.
        lessonSettingsManager = new LessonSettingsManager(app);
        lessonManager = LessonManager_.getInstance_(this);
        tooltipManager = TooltipManager_.getInstance_(this);
        chatBotManager = ChatBotManager_.getInstance_(this);
        chatWebServerService = ChatWebServerService_.getInstance_(this);
        ttsWebServerService = CereTTSWebServerService_.getInstance_(this);
        // Extras are read before the saved state, so for the four saved keys the saved values win
        // after recreation.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        getFullLesson();
    }

    /**
     * Only keys present in the intent overwrite a field; a missing key or a null extras bundle
     * leaves the current value in place. For example, a new intent with only classCode changes
     * classCode and keeps the earlier lesson.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(LESSON_EXTRA)) {
                this.lesson = ((LessonDTO) extras_.getSerializable(LESSON_EXTRA));
            }
            if (extras_.containsKey(CLASS_CODE_EXTRA)) {
                this.classCode = extras_.getString(CLASS_CODE_EXTRA);
            }
            if (extras_.containsKey(ASSIGNMENT_ID_EXTRA)) {
                this.assignmentId = extras_.getString(ASSIGNMENT_ID_EXTRA);
            }
            if (extras_.containsKey(SHOW_CLASS_MATES_RESULTS_EXTRA)) {
                this.showClassMatesResults = extras_.getBoolean(SHOW_CLASS_MATES_RESULTS_EXTRA);
            }
            if (extras_.containsKey(THEMATIC_ID_EXTRA)) {
                // Stored as an int by the builder; getInt returns 0 when the value under this key
                // is not an int.
                this.thematicId = extras_.getInt(THEMATIC_ID_EXTRA);
            }
            if (extras_.containsKey(SAMPLE_LESSON_ID_EXTRA)) {
                this.sampleLessonId = extras_.getInt(SAMPLE_LESSON_ID_EXTRA);
            }
            if (extras_.containsKey(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA)) {
                this.sampleLessonLanguageCode = extras_.getString(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA);
            }
        }
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a first launch, so the extras alone decide the fields.
        if (savedInstanceState == null) {
            return;
        }
        // Every saved key is read without a containsKey check, so a field that was null when saved
        // comes back as null even if the intent carries a value.
        lesson = ((LessonDTO) savedInstanceState.getSerializable(LESSON_EXTRA));
        classCode = savedInstanceState.getString(CLASS_CODE_EXTRA);
        assignmentId = savedInstanceState.getString(ASSIGNMENT_ID_EXTRA);
        showClassMatesResults = savedInstanceState.getBoolean(SHOW_CLASS_MATES_RESULTS_EXTRA);
    }

    /**
     * The parent's state is saved first; the four fields then go in under the same keys as the
     * extras, which is what lets restoreSavedInstanceState_ read them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(LESSON_EXTRA, lesson);
        outState.putString(CLASS_CODE_EXTRA, classCode);
        outState.putString(ASSIGNMENT_ID_EXTRA, assignmentId);
        outState.putBoolean(SHOW_CLASS_MATES_RESULTS_EXTRA, showClassMatesResults);
    }

    /**
     * Each of the three setContentView variants notifies, so views and click listeners are bound
     * again, and setupBase and init run again, whenever the content is replaced.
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
     * A new intent re-reads the extras only; the saved state and getFullLesson are not run again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type fails with ClassCastException where the
        // result is assigned, and a missing id gives null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content. An id absent from the layout
        // leaves its field null, and a view of a different class throws ClassCastException here.
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        more = ((LinearLayout) hasViews.internalFindViewById(R.id.more));
        currentGoalCoordinator = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.currentGoalCoordinator));
        currentGoalContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.currentGoalContainer));
        modelAnswerText = ((TextView) hasViews.internalFindViewById(R.id.modelAnswerText));
        modelAnswerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.modelAnswerContainer));
        modelAnswerSlider = ((RelativeLayout) hasViews.internalFindViewById(R.id.modelAnswerSlider));
        rightIconLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.rightIconLayout));
        openIcon = ((ImageView) hasViews.internalFindViewById(R.id.openIcon));
        openIconBg = ((ImageView) hasViews.internalFindViewById(R.id.openIconBg));
        currentGoalSummary = ((TextView) hasViews.internalFindViewById(R.id.currentGoalSummary));
        currentGoalRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.currentGoalRoot));
        currentGoalCheck1 = ((ImageView) hasViews.internalFindViewById(R.id.currentGoalCheck1));
        currentGoalCheck2 = ((ImageView) hasViews.internalFindViewById(R.id.currentGoalCheck2));
        currentGoalCheck3 = ((ImageView) hasViews.internalFindViewById(R.id.currentGoalCheck3));
        currentGoalText1 = ((TextView) hasViews.internalFindViewById(R.id.currentGoalText1));
        currentGoalText2 = ((TextView) hasViews.internalFindViewById(R.id.currentGoalText2));
        currentGoalText3 = ((TextView) hasViews.internalFindViewById(R.id.currentGoalText3));
        modelAnswerHelpContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.modelAnswerHelpContainer));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        recyclerViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.recyclerViewContainer));
        progressBar = ((LinearLayout) hasViews.internalFindViewById(R.id.progressBar));
        messageInput = ((EditText) hasViews.internalFindViewById(R.id.messageInput));
        sendButton = ((ConstraintLayout) hasViews.internalFindViewById(R.id.sendButton));
        sendButtonActive = ((ImageView) hasViews.internalFindViewById(R.id.sendButtonActive));
        micButton = ((ConstraintLayout) hasViews.internalFindViewById(R.id.micButton));
        micBackgroundActive = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundActive));
        micBackgroundInactive = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundInactive));
        micBackgroundRecording = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundRecording));
        micBackgroundRecordingBg = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundRecordingBg));
        micLoading = ((ConstraintLayout) hasViews.internalFindViewById(R.id.micLoading));
        messageInputForSpeak = ((EditText) hasViews.internalFindViewById(R.id.messageInputForSpeak));
        helpOptionsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.helpOptionsRecyclerView));
        chatBotCurrentGoals = ((TextView) hasViews.internalFindViewById(R.id.chatBotCurrentGoals));
        shopContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer));
        onBoardingCta = ((ChatHelpItemView) hasViews.internalFindViewById(R.id.onBoardingCta));
        audioToggle = ((ImageView) hasViews.internalFindViewById(R.id.audioToggle));
        currentGoalDetails = ((LinearLayout) hasViews.internalFindViewById(R.id.currentGoalDetails));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        seperatorLine3 = ((LinearLayout) hasViews.internalFindViewById(R.id.seperatorLine3));
        chatWriteContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.chatWriteContainer));
        titleBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titleBar));
        chatRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.chatRoot));
        chatResultRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.chatResultRoot));
        remainingTimeUntilBlockInTest = ((TextView) hasViews.internalFindViewById(R.id.remainingTimeUntilBlockInTest));
        introContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.introContainer));
        inputClickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.inputClickTrap));
        {
            // Listeners are set only on views that exist, so a layout without one of these ids
            // simply has no handler for it; closeHelpTexts and backPressed are bound by id without
            // a field of their own.
            View view = hasViews.internalFindViewById(R.id.sendButton);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.sendClicked());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.shopContainer);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.clickTrap());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.closeHelpTexts);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.closeHelpTexts());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.modelAnswerContainer);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.modelAnswerClickHandler());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.modelAnswerHelpContainer);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.showModelAnswers());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.backPressed);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.backPressed());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.currentGoalContainer);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.currentGoalContainerClickHandler());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.more);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.moreClicked());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.audioToggle);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.audioToggleClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.remainingTimeUntilBlockInTest);
            if (view != null) {
                view.setOnClickListener(v -> ChatBotActivity_.this.onRemainingTimeClick());
            }
        }
        {
            // Both handlers of the click trap run, the one by id value first.
            View view = hasViews.internalFindViewById(R.id.inputClickTrap);
            if (view != null) {
                view.setOnClickListener(v -> {
                    ChatBotActivity_.this.onTestClick();
                    ChatBotActivity_.this.onInputClickTrapClick();
                });
            }
        }
        // Runs only after every field and listener is set, so setupBase and then init can use any
        // of the views above.
        setupBase();
        init();
    }

    /**
     * Every UI-side override hands the parent's method to UiThreadExecutor, which posts it to the
     * main thread's handler. The call therefore returns before the work happens, even when it is
     * made on the main thread.
     */
    @Override
    void showEvaluationLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.showEvaluationLoading();
            }
        }, 0L);
    }

    /**
     * Network state can change on any thread; the connected flag is captured by value, so a later
     * change cannot alter what this post binds.
     */
    @Override
    protected void bindAccordingToNetworkState(final boolean connected) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.bindAccordingToNetworkState(connected);
            }
        }, 0L);
    }

    /**
     * This uses the same main-thread queue as addMessageToThread, so an add followed by an update
     * from one thread are applied in that order.
     */
    @Override
    public void updateMessageOnThread(final ChatMessageDTO before) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.updateMessageOnThread(before);
            }
        }, 0L);
    }

    @Override
    public void addMessageToThread(final ChatMessageDTO before) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.addMessageToThread(before);
            }
        }, 0L);
    }

    /**
     * Its callers may run on the background thread of sendMessage; the response and the special
     * message are captured as passed.
     */
    @Override
    void sendMessageNotifyUi(final ChatMessageDTO response, final SpecialChatMessage specialChatMessage) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.sendMessageNotifyUi(response, specialChatMessage);
            }
        }, 0L);
    }

    /**
     * Hiding the keyboard touches views, so it is also posted to the main thread.
     */
    @Override
    void hideKeyboard() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.hideKeyboard();
            }
        }, 0L);
    }

    /**
     * This is posted even when the tap already came in on the main thread, so the parent's
     * handling runs one message later.
     */
    @Override
    void modelAnswerClicked() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.modelAnswerClicked();
            }
        }, 0L);
    }

    @Override
    void currentGoalContainerClicked() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.currentGoalContainerClicked();
            }
        }, 0L);
    }

    /**
     * The text resource id is captured and passed unchanged to the parent's method.
     */
    @Override
    void showOnBoardingCta(final int textResource) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.showOnBoardingCta(textResource);
            }
        }, 0L);
    }

    /**
     * The second intro phase touches views, so it is posted to the main thread as well.
     */
    @Override
    void initializeIntroPhaseTwo() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.initializeIntroPhaseTwo();
            }
        }, 0L);
    }

    /**
     * The result object is captured and shown on the main thread; the parent receives it exactly
     * as given.
     */
    @Override
    protected void showResult(final LessonResultResponse longLevelObjectAbstractResponse) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.showResult(longLevelObjectAbstractResponse);
            }
        }, 0L);
    }

    /**
     * The sound flag is captured at call time, so two quick toggles are applied in the order they
     * were posted.
     */
    @Override
    void setupAudioToggle(final boolean isSoundsOn) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.setupAudioToggle(isSoundsOn);
            }
        }, 0L);
    }

    /**
     * Both recognition start methods and both stop methods are posted the same way, each in the
     * order it was called.
     */
    @Override
    void startRecognition() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.startRecognition();
            }
        }, 0L);
    }

    @Override
    void startRecognitionUi() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.startRecognitionUi();
            }
        }, 0L);
    }

    @Override
    void stopRecognition() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.stopRecognition();
            }
        }, 0L);
    }

    @Override
    void stopRecognitionUi() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.stopRecognitionUi();
            }
        }, 0L);
    }

    /**
     * The visibility flag is captured, so rapid calls are applied in the order made.
     */
    @Override
    public void setInputClickTrapVisibility(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.setInputClickTrapVisibility(visible);
            }
        }, 0L);
    }

    @Override
    void clearLastMessage() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChatBotActivity_.super.clearLastMessage();
            }
        }, 0L);
    }

    /**
     * The caller returns at once while the parent's sendMessage runs on a worker thread. Any
     * throwable is passed to the thread's default uncaught-exception handler instead of being
     * swallowed by the executor.
     */
    @Override
    void sendMessage(final ChatThreadDTO threadDTO, final ChatMessageDTO messageToSend, final SpecialChatMessage specialChatMessage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.sendMessage(threadDTO, messageToSend, specialChatMessage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Evaluation starts off the main thread with the same hand-off of throwables as sendMessage.
     */
    @Override
    void startEvaluation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.startEvaluation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the parent's fetch for this id on a worker thread; the caller gets nothing back and
     * must learn of the result through the parent's own callbacks.
     */
    @Override
    public void getExpressionLesson(final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.getExpressionLesson(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background pattern: the parent's evaluateLesson runs off the main thread, and failures
     * go to the default handler.
     */
    @Override
    void evaluateLesson() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.evaluateLesson();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each extra method stores its value under the matching key constant and returns the builder
     * for chaining.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatBotActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, so the fragment has to be attached when the
         * builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChatBotActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Three cases are tried in order: through the fragment, then through an Activity context
         * with the last options, then as a plain start where the request code is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Returned in every case and built on the builder's context, whichever way the
            // activity was started.
            return new PostActivityStarter(context);
        }

        /**
         * The lesson is stored as a Serializable, which is how injectExtras_ reads it back.
         */
        public IntentBuilder_ lesson(LessonDTO lesson) {
            return super.extra(LESSON_EXTRA, lesson);
        }

        public IntentBuilder_ classCode(String classCode) {
            return super.extra(CLASS_CODE_EXTRA, classCode);
        }

        public IntentBuilder_ assignmentId(String assignmentId) {
            return super.extra(ASSIGNMENT_ID_EXTRA, assignmentId);
        }

        /**
         * Stored as a boolean; if it is never set, injectExtras_ leaves the field at its current
         * value.
         */
        public IntentBuilder_ showClassMatesResults(boolean showClassMatesResults) {
            return super.extra(SHOW_CLASS_MATES_RESULTS_EXTRA, showClassMatesResults);
        }

        /**
         * thematicId and sampleLessonId are stored as ints, which is the type getInt expects in
         * injectExtras_.
         */
        public IntentBuilder_ thematicId(int thematicId) {
            return super.extra(THEMATIC_ID_EXTRA, thematicId);
        }

        public IntentBuilder_ sampleLessonId(int sampleLessonId) {
            return super.extra(SAMPLE_LESSON_ID_EXTRA, sampleLessonId);
        }

        public IntentBuilder_ sampleLessonLanguageCode(String sampleLessonLanguageCode) {
            return super.extra(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA, sampleLessonLanguageCode);
        }
    }
}
