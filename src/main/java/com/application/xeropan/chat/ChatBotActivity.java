/*
 * Runs a conversation lesson with a chat bot. The learner types, speaks or picks help options, and
 * each message is sent to the bot's endpoint on a background thread. Each reply is split into
 * timed bubbles, can be voiced by cloud or on-device speech, and updates a progress bar and a
 * collapsible three-goal panel. Startup goes init, then prepareBind to settle the user, then bind
 * to build the thread and either play a scripted onboarding or send a hidden reset message that
 * opens the conversation. Goal and progress callbacks from the chat bot manager add one closing
 * bubble, and its buttons come back as bus events that retry, continue or evaluate. Evaluation
 * posts the result and swaps the chat for a result fragment, while a lesson timer for limited
 * users is stopped and restarted around pauses, popups and the shop.
 */
package com.application.xeropan.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.application.xeropan.BaseContentActivity;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.RecognitionListenerAdapter;
import com.application.xeropan.chat.adapter.ChatHelpTextAdapter;
import com.application.xeropan.chat.adapter.NewChatMessageAdapter;
import com.application.xeropan.chat.model.ChatBotManager;
import com.application.xeropan.chat.model.ChatBotSpeed;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;
import com.application.xeropan.chat.model.ChatMessageStatus;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.model.CloseMessage;
import com.application.xeropan.chat.model.PendingMessage;
import com.application.xeropan.chat.net.CereTTSWebServerService;
import com.application.xeropan.chat.net.ChatWebServerService;
import com.application.xeropan.chat.presenter.ChatPresenter;
import com.application.xeropan.chat.presenter.SoftKeyboardStateWatcher;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.core.event.ChatBotCTAEvent;
import com.application.xeropan.core.event.NewChatBotMessageEvent;
import com.application.xeropan.core.event.OpenImageInChatEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.SelectModelAnswerEvent;
import com.application.xeropan.core.event.SpeakEvent;
import com.application.xeropan.core.event.TerminateSelectionEvent;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.core.event.TranslationEvent;
import com.application.xeropan.fragments.ChatImagePreviewFragment;
import com.application.xeropan.fragments.ChatImagePreviewFragment_;
import com.application.xeropan.fragments.LessonIntroFragment;
import com.application.xeropan.fragments.LessonIntroFragment_;
import com.application.xeropan.fragments.evaluation.BaseEvaluationFragment;
import com.application.xeropan.fragments.evaluation.ChatBotEvaluationFragment;
import com.application.xeropan.fragments.evaluation.ChatBotEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment_;
import com.application.xeropan.interfaces.ContentController;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.SkillRateVM;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.ChatBotDTO;
import com.application.xeropan.models.dto.ChatBotGoalDTO;
import com.application.xeropan.models.dto.ChatBotVoice;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.SkillPointDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.AssetType;
import com.application.xeropan.models.enums.LessonIntroType;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.tts.TextToSpeechManger;
import com.application.xeropan.tts.android.AndroidTTS;
import com.application.xeropan.tts.android.AndroidTTSAdapter;
import com.application.xeropan.tts.android.AndroidVoice;
import com.application.xeropan.tts.gcp.AudioConfig;
import com.application.xeropan.tts.gcp.EAudioEncoding;
import com.application.xeropan.tts.gcp.GCPTTS;
import com.application.xeropan.tts.gcp.GCPTTSAdapter;
import com.application.xeropan.tts.gcp.GCPVoice;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.utils.volume.AudioVolumeObserver;
import com.application.xeropan.utils.volume.OnAudioVolumeChangedListener;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.views.ButtonView;
import com.kochava.base.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The chat bot manager calls back into this activity (onGoalEarned, onProgressUpdated,
 * addNewMessage), the evaluation fragment uses it as its content controller, and the volume
 * observer reports changes to it. Position 0 of the message adapter holds the newest item, because
 * the list is laid out reversed and new items are inserted at 0. Code that reads or removes item 0
 * depends on this.
 */
@EActivity(R.layout.fragment_chat_xeropan)
public class ChatBotActivity extends BaseContentActivity implements ChatPresenter, ChatBotManager.ChatbotController,
        ContentController, OnAudioVolumeChangedListener {
    private static final String TAG = "TTS_";
    /**
     * Alpha given to the text of a reached goal in setupGoalIcon, together with the strike-through
     * flag and the filled star.
     */
    private static final float ACHIVED_GOAL_ALPHA = 0.4f;
    /**
     * Milliseconds that revealGoalRunnable waits before hideGoalRunnable starts the icon pulse and
     * the conversation on a returning visit.
     */
    private static final int GOAL_VISIBLE_TIME = 2000;
    private static final boolean DEBUG_BUILD = false;
    private static final String DEFAULT_TTS_LANG = "en-US";
    private static final int IMAGE_LOADED_DELAY = 0;
    private static final String NOTIFICATIONS_DISABLED_ICON = "notifications_disabled_icon";

    /**
     * Request code for RECORD_AUDIO. If the grant comes back positive, onRequestPermissionsResult
     * starts recognition at once, so the mic tap that caused the request still takes effect.
     */
    private static final int REQUEST_MICROPHONE = 101;

    /**
     * Written by bindAccordingToNetworkState from the connectivity observer. Because
     * onConnectivityChanged skips the first emission, it keeps its default of false until the
     * connection state first changes.
     */
    public boolean isConnectedToInternet;
    @ViewById
    ConstraintLayout root;
    @ViewById
    LinearLayout more;
    @ViewById
    CoordinatorLayout currentGoalCoordinator;
    @ViewById
    RelativeLayout currentGoalContainer;
    @ViewById
    TextView modelAnswerText;
    @ViewById
    RelativeLayout modelAnswerContainer;
    @ViewById
    RelativeLayout modelAnswerSlider;
    @ViewById
    LinearLayout rightIconLayout;
    @ViewById
    ImageView openIcon;
    @ViewById
    ImageView openIconBg;
    @ViewById
    TextView currentGoalSummary;
    @ViewById
    ConstraintLayout currentGoalRoot;
    @ViewById
    ImageView currentGoalCheck1;
    @ViewById
    ImageView currentGoalCheck2;
    @ViewById
    ImageView currentGoalCheck3;
    @ViewById
    TextView currentGoalText1;
    @ViewById
    TextView currentGoalText2;
    @ViewById
    TextView currentGoalText3;
    @ViewById
    RelativeLayout modelAnswerHelpContainer;

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    FrameLayout recyclerViewContainer;
    @ViewById
    LinearLayout progressBar;

    @ViewById
    EditText messageInput;
    @ViewById
    ConstraintLayout sendButton;

    // mic UI
    @ViewById
    ImageView sendButtonActive;
    @ViewById
    ConstraintLayout micButton;
    @ViewById
    ImageView micBackgroundActive;
    @ViewById
    ImageView micBackgroundInactive;
    @ViewById
    ImageView micBackgroundRecording;
    @ViewById
    ImageView micBackgroundRecordingBg;
    @ViewById
    ConstraintLayout micLoading;
    @ViewById
    EditText messageInputForSpeak;

    @ViewById
    RecyclerView helpOptionsRecyclerView;
    @ViewById
    TextView chatBotCurrentGoals;
    /**
     * Passed in by the caller and restored after recreation. getFullLesson replaces it with the
     * server copy fetched by id, and for sample lessons init replaces it with the fetched sample
     * lesson.
     */
    @Extra
    @InstanceState
    LessonDTO lesson;
    @ViewById
    RelativeLayout shopContainer;
    @ViewById
    ChatHelpItemView onBoardingCta;
    @ViewById
    ImageView audioToggle;
    @ViewById
    LinearLayout currentGoalDetails;
    @ViewById
    TextView title;
    @ViewById
    FrameLayout tooltipContainer;
    @ViewById
    LinearLayout seperatorLine3;
    @ViewById
    ConstraintLayout chatWriteContainer;
    @ViewById
    RelativeLayout titleBar;
    @ViewById
    RelativeLayout chatRoot;
    @ViewById
    RelativeLayout chatResultRoot;
    /**
     * bind builds a fresh thread from the user and the lesson's chat bot, so any value passed in
     * is overwritten before it is used.
     */
    @Extra
    ChatThreadDTO chatThread;
    @Extra
    @InstanceState
    String classCode;
    /**
     * When set, startEvaluation sends it with the class code and the solution time in seconds, and
     * a successful evaluation goes to getOpenAssignments instead of showResult.
     */
    @Extra
    @InstanceState
    String assignmentId;

    @Bean
    LessonManager lessonManager;

    @Bean
    TooltipManager tooltipManager;

    @Bean
    ChatBotManager chatBotManager;

    @Bean
    ChatWebServerService chatWebServerService;

    @Bean
    CereTTSWebServerService ttsWebServerService;

    @ViewById
    TextView remainingTimeUntilBlockInTest;
    @InstanceState
    @Extra
    boolean showClassMatesResults;

    LessonIntroFragment introFragment;
    @ViewById
    RelativeLayout introContainer;

    SimplePopupHelper simplePopupHelper;

    /**
     * Decides in sendClicked how the input is read. FREE_TEXT and HELP_TEXT send typed text only
     * if it has non-blank content, with a space inserted after each '<'. SPEECH sends the
     * recognized text as it is. Any other mode sends nothing, although pending bubbles are still
     * finished.
     */
    public enum InputMode {
        FREE_TEXT,
        HELP_TEXT,
        SPEECH,
        HELP_OBLIGATORY
    }

    public enum HelpMode {
        HELP,
        RESET
    }

    /**
     * Removes only the exact sequence "< a>" and leaves every other tag in place. For example,
     * "see < a>here" becomes "see here". clearText and the reply splitter in sendMessageNotifyUi
     * both rely on it.
     */
    private String clearFromBrokenHtmlTags(final String html) {
        return html.replaceAll("< a>", "");
    }

    /**
     * Control texts that go to the bot as if the user had typed them. SYSTEM_RESET opens or
     * restarts a conversation, and HELP asks for help options. Both are sent with sendMessage
     * directly, so they are never added to the visible thread.
     */
    public enum SpecialChatMessage {
        SYSTEM_RESET("system reset"),
        HELP("helpuiinput");

        protected String key;

        SpecialChatMessage(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Set to HELP_TEXT when help options appear, to SPEECH when recognition fills the input, and
     * back to FREE_TEXT by hideHelpTextsAndSetup.
     */
    protected InputMode inputMode = InputMode.FREE_TEXT;
    protected LinearLayoutManager layoutManager;
    protected NewChatMessageAdapter adapter;
    protected ChatHelpTextAdapter chatHelpAdapter;
    protected TextToSpeech textToSpeech;
    /**
     * The newest bot bubble group, rebuilt for each reply in sendMessageNotifyUi.
     * getCompletionDelay adds up its bubbles' writing times.
     */
    protected ChatMessageDTO currentChatMessage;
    /**
     * The last bot reply that carried help texts or answered a HELP request. getHelpTexts shows
     * its options again without a new request, and a reply without help texts clears it.
     */
    protected ChatMessageDTO lastHelpMessage;
    protected boolean isHelpClicked = false;
    protected boolean softKeyboardOpened;
    /**
     * While true, sendMessageNotifyUi drops the reply text. It is cleared on every reply that gets
     * past the null check.
     */
    protected boolean firstMessage = false;
    /**
     * Emptied by resetChat together with the adapter.
     */
    protected List<PendingMessage> pendingMessages = new ArrayList<>();
    protected ChatImagePreviewFragment imagePreviewFragment;

    private static final int SLOW_ANIM_TIME = 800;
    private static final int ANIM_TIME = 300;
    private static final int QUICK_ANIM_TIME = 200;

    /**
     * Schedules revealGoalRunnable and hideGoalRunnable. onDestroy sets it to null, and both
     * runnables check for that before doing anything.
     */
    private Handler weakHandler;
    // SPEAK BOT
    private static final int BOT_CHARACTER_WRITE_SPEED = 40;
    /**
     * Milliseconds per character for scripted onboarding bubbles, against 40 for bot replies. A
     * 50-character onboarding line types for 1500 ms.
     */
    private static final int ONBOARDING_CHARACTER_WRITE_SPEED = 30;
    private static final int ONBOARDING_SHOW_HELPS = 3000;
    private static final int ONBOARDING_SHOW_GOALS = 1800;
    /**
     * Screens whose height from UiUtils.getHeight is at most this value get the keyboard hidden
     * 300 ms after each send, leaving room for the reply.
     */
    private static final int MIN_SCREEN_HIGHT_FOR_KEYBOARD = 1280;
    /**
     * Fraction of the screen width the model-answer slider is moved left when closed. On a
     * 1080-pixel-wide screen that is -842.4 pixels.
     */
    private static final float MODEL_ANSWER_X_OFFSET_PERCENT = 0.78f;

    /**
     * Emotion of the last reply that got an emotion image. A following reply with the same emotion
     * gets no new image.
     */
    protected String lastEmotion = null;
    /**
     * Whether input is accepted. bindButtons passes it to bindSendButton, which enables or
     * disables the text field, the mic and the send button. showHelpTexts sets it back to true
     * before deciding again.
     */
    private boolean isEnabled = true;
    /**
     * False until the connectivity observer's first emission, which only reports the starting
     * state and so shows no snackbar.
     */
    private boolean isNetworkingReady = false;
    /**
     * False while the onboarding script plays. It blocks goal-panel, model-answer and menu taps
     * until startChat sets it back.
     */
    private boolean userInteractionEnabled = true;
    private boolean isMenuOpened = false;

    private long lessonStartTime = 0;

    @Extra
    int thematicId = -1;

    private AudioVolumeObserver mAudioVolumeObserver;

    // Google Cloud Text to Speech
    private GCPTTS mGCPTTS;

    // Android Text to Speech
    private AndroidTTS mAndroidTTS;

    // tts manager for google cloud or android
    private TextToSpeechManger mTextToSpeechManger;

    /**
     * Counts typed sends and is reset by a spoken send. At 2 or more, a finished bot message can
     * bring up the voice recorder tooltip.
     */
    private int manualInputCounter;
    /**
     * Counts every send tap, even one with an empty input. It gates the keyboard tooltip at 1 and
     * the speed tooltip at 4.
     */
    private int inputCounter;

    /**
     * Backs now(), which returns 1, 2, 3 and so on. Message timestamps are therefore an ordering
     * sequence, not clock time.
     */
    private int timeCounter = 1;

    /**
     * Non-null once showResult has run. speak() then stays silent, and back navigation goes
     * through the evaluation fragment instead of the leave popup.
     */
    private LessonResultResponse evaluatedLessonResult;
    private boolean goalIconPulseInProgress;
    private int currentGoalContainerHeight = 0;
    private boolean isSRRecording = false;
    /**
     * Set when the manager says a reply will complete the lesson and earn everything together. It
     * then decides which closing text addCompletionMessage uses, and it stops onGoalEarned from
     * adding a second closing bubble.
     */
    private boolean isCompletionAndAllEarningsWillHappen = false;
    /**
     * Read by the cloud speech integration, which reports audio as disabled while the activity is
     * paused.
     */
    private boolean isPaused = false;
    private boolean isSRPulsing = false;
    private boolean tooltipOnScreen;

    /**
     * Stops evaluateLesson from running twice, makes lessonTimerAvailable false, and stops the
     * goal reveal runnables. A failed evaluation request sets it back to false.
     */
    private boolean evaluationStarted = false;

    /**
     * The user's skill points taken in evaluateLesson before the request. showResult pairs them
     * with the increases to build the skill rows.
     */
    private SkillPointDTO userSkillsBeforeEvaluation;
    private boolean expressionLearnerLaunched;
    private LessonDTO expressionLearnerLesson;

    @ViewById
    FrameLayout inputClickTrap;

    /**
     * Set when a permission dialog returns, because onResume runs right after that dialog closes.
     * onResume then restarts the timer instead of showing the leave popup, and clears the flag.
     */
    private boolean permissionRequestInProgress;
    private boolean lessonTimerInitialized;

    /**
     * Counts failed evaluation requests. Once it reaches 2, the next startEvaluation call finishes
     * the activity instead of trying again.
     */
    private int retryCounter = 0;
    /**
     * Makes sure only one closing bubble is added. startChat, resetChat and clearLastMessage set
     * it back to false.
     */
    private boolean closeMessageAdded = false;
    /**
     * Lets only the first shop close after the evaluation fragment is ready reach that fragment.
     * onEvaluationFragmentReady sets it back to true a second later.
     */
    private boolean shopCanBeClosed = true;
    /**
     * Set once the result is shown, so each onResume refreshes the classmates list in the
     * evaluation fragment.
     */
    private boolean studentGroupFragmentIsBound = false;
    BaseEvaluationFragment evaluationFragment;
    SpeechRecognizer speechRecognizer;
    private io.reactivex.disposables.Disposable connectivityDisposable;

    View.OnClickListener micClickListener;
    /**
     * Random for each activity instance, so each opening of the screen has its own conversation
     * with the bot. sendMessage prefixes it with the access token for non-sample lessons.
     */
    private String conversationId = UUID.randomUUID().toString();

    @AfterViews
    void init() {
        // The handler is created before anything that schedules the goal reveal runnables.
        weakHandler = new Handler();
        simplePopupHelper = new SimplePopupHelper();
        // Registers for the bus events handled below, including TimerClickEvent, which this
        // activity also posts itself.
        ServiceBus.register(this);
        setStatusBarColor(R.color.white);

        if (lesson != null) {
            title.setText(lesson.getName());
        }

        // A sampleLessonId of -1 means a regular lesson. The intro fragment is shown until the
        // settings record it as seen, and prepareBind runs either now or after closeIntroFragment
        // removes the intro.
        if (sampleLessonId == -1) {
            if (lessonSettingsManager.isTeachbotLessonIntroShown()) {
                prepareBind();
            } else {
                showIntroScreen();
            }
        } else if (isSampleLesson()) {
            // A sample lesson has to be fetched before anything is bound. prepareBind runs in the
            // callback even when the body is null, and the loader shown in onCreate is hidden
            // here.
            lessonManager.getSampleLesson(sampleLessonId, new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO dto, Response response) {
                    if (dto != null) {
                        dto.setSampleLesson(true);
                        lesson = dto;
                        title.setText(lesson.getName());
                        chatBotCurrentGoals.setText(getResources().getString(R.string.ChatActivity_currentGoals));
                        messageInput.setHint(getResources().getString(R.string.ChatFragment_write_hint));
                        getExpressionLesson(lesson.getExpressionLessonId());
                    }

                    prepareBind();
                    hideXLoading();
                }

                @Override
                public void failure(RetrofitError error) {
                    // The callback keeps a reference to itself so the retry button repeats the
                    // same request with the same handling.
                    final Callback<LessonDTO> sampleLessonCallback = this;
                    handleError(
                            new DialogMessage(
                                    error != null && error.getCause() != null
                                            ? error.getCause().toString() : ""
                                    , DialogMessage.DialogType.ERROR,
                                    new DialogErrorMessageAdapter() {
                                        @Override
                                        public void onRetry() {
                                            if (!isFinishing()) {
                                                showXLoading(0);
                                                lessonManager.getSampleLesson(sampleLessonId, sampleLessonCallback);
                                            }
                                        }
                                    }));
                    hideXLoading();
                }
            });
        }

        // Hides the soft keyboard whenever the message input loses focus.
        MyFocusChangeListener listener = new MyFocusChangeListener();
        messageInput.setOnFocusChangeListener(listener);
    }

    /**
     * Runs after injection and before the views exist, replacing the passed lesson with the server
     * copy fetched by id. A failure keeps the passed copy. On success the expression learner
     * lesson is fetched, which the menu's practice entry needs.
     */
    @AfterInject
    void getFullLesson() {
        if (lesson != null) {
            lessonManager.getLesson(lesson.getId(), new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO dto, Response response) {
                    if (dto != null) {
                        lesson = dto;
                        getExpressionLesson(lesson.getExpressionLessonId());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Makes sure user is set before bind runs. With a language collision, the profile for the
     * lesson's content language is loaded first and the goal root stays hidden until the goal
     * panel opens. Otherwise the app's current user is used. Errors offer a retry that runs this
     * method again.
     */
    private void prepareBind() {
        if (user == null) {
            if (hasLanguageCollision(lesson)) {
                currentGoalRoot.setVisibility(View.INVISIBLE);
                getLanguageProfile(new BaseContentActivity.BaseContentLanguageProfileManager() {
                    @Override
                    public void onError(RetrofitError error) {
                        handleError(
                                new DialogMessage(
                                        error != null && error.getCause() != null
                                                ? error.getCause().toString() : "",
                                        DialogMessage.DialogType.ERROR,
                                        new DialogErrorMessageAdapter() {
                                            @Override
                                            public void onRetry() {
                                                if (!isFinishing()) {
                                                    prepareBind();
                                                }
                                            }
                                        }));
                    }

                    @Override
                    public void onSuccess(UserDTO userDTO) {
                        user = userDTO;
                        bind();
                    }
                }, lesson.getLessonContentLanguageId());
            } else {
                user = app.getCurrentUser();
                bind();
            }
        } else {
            bind();
        }
    }

    /**
     * Covers the chat with the intro fragment and hides the goal panel and right icons.
     * closeIntroFragment later removes it and continues with prepareBind.
     */
    private void showIntroScreen() {
        if (!isFinishing()) {
            currentGoalContainer.setVisibility(View.GONE);
            rightIconLayout.setVisibility(View.INVISIBLE);
            introFragment = LessonIntroFragment_.builder().lessonIntroType(LessonIntroType.TEACHBOT_INTRO).build();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.introContainer, introFragment);
            fragmentTransaction.commit();
            introContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the intro is already gone, so a second close cannot bind twice.
     */
    private void removeIntroScreen() {
        if (!isFinishing() && introFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(introFragment);
            fragmentTransaction.commit();
            introFragment = null;
            introContainer.setVisibility(View.GONE);
            prepareBind();
        }
    }

    /**
     * Closes the dropdown and keyboard, then adds the result fragment once: the sample variant for
     * sample lessons, the chat bot variant otherwise. executePendingTransactions attaches the
     * fragment right away, so the loading call right after it finds its views. startEvaluation
     * runs on each call.
     */
    @UiThread
    void showEvaluationLoading() {
        DropDownHelper_.getInstance_(this).closePopup();
        hideKeyboard();

        if (evaluationFragment == null) {
            if (isSampleLesson()) {
                evaluationFragment = SampleLessonEvaluationFragment_.builder().build();
            } else {
                evaluationFragment = ChatBotEvaluationFragment_.builder().build();
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.chatResultContainer, evaluationFragment);
            fragmentTransaction.commit();
            getSupportFragmentManager().executePendingTransactions();
            evaluationFragment.loading(LessonType.CHAT_BOT);
        }

        startEvaluation();
    }

    @Override
    public boolean isStartFromContentStart() {
        return false;
    }

    /**
     * Builds the conversation once a lesson with a chat bot is known. It sets up the manager,
     * speech, the reversed list, input listeners, the keyboard and network watchers, the speech
     * recognizer and the goal panel, then starts either onboarding or the chat. A lesson without a
     * chat bot gets an error dialog whose retry runs prepareBind again.
     */
    protected void bind() {
        if (lesson != null && lesson.getChatbot() != null) {
            currentGoalContainer.setVisibility(View.VISIBLE);
            rightIconLayout.setVisibility(View.VISIBLE);
            // The manager gets this activity as its controller, so goal and progress updates come
            // back through onGoalEarned and onProgressUpdated.
            chatBotManager.init(lesson.getLevel(), lesson, this);
            if (lessonSettingsManager.getChatbotSpeedOverride() != null)
                chatBotManager.setChatBotSpeakSpeed(lessonSettingsManager.getChatbotSpeedOverride());

            initTTS();

            // On a first visit the model-answer slider starts closed at -78% of the width, and the
            // onboarding script opens it later.
            if (isFirstVisit()) {
                isModelAnswerOpened = false;
                int width = UiUtils.getWidth(ChatBotActivity.this);
                modelAnswerSlider.setTranslationX(-width * MODEL_ANSWER_X_OFFSET_PERCENT);
            }

            // The user is "me", with a placeholder of id 1 if absent, and the bot's partner name
            // is the other side. Message direction comes from which of the two ids is passed as
            // sender.
            ArrayList<ChatMessage> XChatMessages = new ArrayList<>();
            chatThread = new ChatThreadDTO(
                    user != null ? user : new UserDTO(1, "", null),
                    new UserDTO(1, lesson.getChatbot().getPartner(), null),
                    lesson.getChatbot(),
                    XChatMessages
            );
            adapter = new NewChatMessageAdapter(chatThread);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Reverse layout puts position 0 at the bottom, so the newest message, inserted at 0,
            // appears next to the input.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            // Views of view type 1 are never kept in the recycled pool, so each is inflated fresh.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 0);
            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Scrolls down when the list's bottom edge moves up, such as when the keyboard opens.
            recyclerView.addOnLayoutChangeListener(this::onChatLayoutChange);

            // keyboard submit:
            messageInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key press
                        sendClicked();
                        return true;
                    }
                    return false;
                }
            });

            // Every keystroke switches between the mic and send buttons and hides any help
            // options, returning to typing mode.
            messageInput.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        bindButtons();
                                                        hideHelpTexts();
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable editable) {
                                                    }
                                                }
            );

            bindButtons();

            // A separate platform TextToSpeech, set to English once it starts. clearAudioQueue,
            // changeTTSSpeed and evaluateLesson stop or shut it down. Bot replies are spoken
            // through mTextToSpeechManger instead.
            textToSpeech = new TextToSpeech(this.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.ENGLISH);
                    }
                }
            });

            //Keyboard Listener:
            SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(chatRoot);
            // The keyboard state feeds softKeyboardOpened. Opening the keyboard collapses an open
            // goal panel so the input stays in view.
            softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    softKeyboardOpened = true;
                    scrollToDown();
                    if (isCurrentGoalOpened) {
                        currentGoalContainerClicked();
                    }
                }

                @Override
                public void onSoftKeyboardClosed() {
                    softKeyboardOpened = false;
                    if (messageInput != null) {
                        messageInput.clearFocus();
                        scrollToDown();
                    }
                }
            });

            // Starts checking the bot endpoint's reachability; changes after the first result show
            // a snackbar.
            setUpNetworkConnectivityChecker(lesson.getChatbot());

            // onboarding on first visit, otherwise start the chat
            if (isFirstVisit()) {
                startIntroFlow();
            } else {
                startChatAndRevealGoals();
            }

            setupAudioToggle(lessonSettingsManager.isLessonSoundsEnabled());

            // Speech
            micClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the microphone permission the tap only asks for it.
                    // onRequestPermissionsResult then starts recognition if it is granted.
                    if (!checkPermission()) {
                        return;
                    }
                    if (isSRRecording) {
                        stopRecognition();
                    } else {
                        startRecognition();
                    }
                }
            };

            initSR();

            // Fills the three fixed goal rows. setupCurrentGoal reads indexes 0 to 2, so a
            // non-empty goal list needs at least three entries.
            setupCurrentGoal(lesson.getChatbot().getGoals());
            // The panel is first laid out at full height. This listener removes itself, remembers
            // that height for currentGoalContainerClicked to expand to, and collapses the panel to
            // the 32sdp header. For example, a measured 420 px panel shrinks to the header and
            // later animates back to 420.
            currentGoalContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    XActivity.removeOnGlobalLayoutListener(currentGoalContainer, this);
                    // remember the expanded height
                    currentGoalContainerHeight = currentGoalContainer.getMeasuredHeight();

                    // collapse the goals container
                    currentGoalContainer.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._32sdp));
                    currentGoalContainer.requestLayout();
                }
            });

            if (!isFirstVisit()) {
                // On a returning visit the model-answer label fades in at once; on a first visit
                // the onboarding reveals it.
                AnimationHelper.alphaFadeInAnimation(modelAnswerText, QUICK_ANIM_TIME);
            }
            modelAnswerText.setText(Html.fromHtml(getResources().getString(R.string.ChatFragment_modelAnswerText)));

            statusBarColorCallback = this::applyStatusBarColor;

            // Delayed 800 ms so the first tooltip appears after the first layout.
            new Handler().postDelayed(this::showNextTooltipDelayed, 800);

            lessonStartTime = System.currentTimeMillis();

            // Only limited users with a time budget see the remaining time. The timer itself
            // starts in startChat or after the shop closes.
            if (lessonTimerAvailable()) {
                if (lessonTimer == null) {
                    lessonTimer = LessonTimer_.getInstance_(this);
                }
                remainingTimeUntilBlockInTest.setVisibility(View.VISIBLE);
                remainingTimeUntilBlockInTest.setText(lessonTimer.getFormattedAvailableTime());
            }
        } else {
            // Reached when the lesson or its chat bot is missing.
            handleError(
                    new DialogMessage(getResources().getString(R.string.chat_bot_empty_error)
                            , DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (!isFinishing()) {
                                        prepareBind();
                                    }
                                }
                            }));
        }
    }

    /**
     * A reconnect shows a short green notice. A drop shows a red notice that stays, and closes the
     * keyboard and any help options so nothing is sent while offline.
     */
    @UiThread
    protected void bindAccordingToNetworkState(boolean connected) {
        this.isConnectedToInternet = connected;
        if (connected) {
            TSnackbar snackbar = TSnackbar.make(findViewById(R.id.currentGoalCoordinator),
                    getResources().getString(R.string.ChatFragment_internet_resume), -1);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.ChatBot_Connection_Success));
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            snackbar.show();
        } else {
            TSnackbar snackbar = TSnackbar.make(findViewById(R.id.currentGoalCoordinator),
                    getResources().getString(R.string.ChatFragment_no_internet), -2);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.ChatBot_Connection_Error));
            hideKeyboard();
            hideHelpTextsAndSetup();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            snackbar.show();
        }
    }

    /**
     * Counts only non-blank text, so "   " leaves the mic button showing.
     */
    void bindButtons() {
        boolean hasText = !messageInput.getText().toString().isEmpty() && !messageInput.getText().toString().trim().isEmpty();
        bindSendButton(hasText, isEnabled);
    }

    /**
     * With text, the send button replaces the mic and the mic listeners are removed. Without text,
     * the mic is shown, active or greyed out depending on enabled. Disabling while recording stops
     * recognition, so the mic cannot stay open while input is blocked. The text field and send
     * button always follow enabled.
     */
    void bindSendButton(boolean hasText, boolean enabled) {
        messageInput.setEnabled(enabled);
        if (hasText) {
            micButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            micBackgroundRecording.setOnClickListener(null);
            micBackgroundActive.setOnClickListener(null);
        } else {
            micButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);

            if (enabled) {
                micBackgroundInactive.setVisibility(View.GONE);
                micBackgroundActive.setVisibility(View.VISIBLE);
                micBackgroundRecording.setOnClickListener(micClickListener);
                micBackgroundActive.setOnClickListener(micClickListener);
            } else {
                if (isSRRecording) {
                    stopRecognition();
                }
                micBackgroundInactive.setVisibility(View.VISIBLE);
                micBackgroundActive.setVisibility(View.GONE);
                micBackgroundRecording.setOnClickListener(null);
                micBackgroundActive.setOnClickListener(null);
            }
            micButton.setEnabled(enabled);
        }
        sendButton.setEnabled(enabled);
    }

    /**
     * Animates the progress bar's layout weight from its current value to the message's progress
     * over 300 ms. The manager's progression is updated only for a positive increase. For example,
     * from 40 to 60 the method returns true; a reply still at 40 animates but returns false.
     */
    private boolean setupProgression(ChatMessageDTO messageToSend) {
        ValueAnimator animation = ValueAnimator.ofInt((int) ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight, messageToSend.getProgress());
        animation.addUpdateListener(this::updateProgressBar);
        animation.setDuration(ANIM_TIME);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
        if (messageToSend.getProgress() > 0 && messageToSend.getProgress() > chatBotManager.getProgress() && progressBar != null) {
            chatBotManager.setProgression(messageToSend.getProgress());
            return true;
        }
        return false;
    }

    /**
     * Writes goals 0 to 2 into the three rows with their reached state, then the "earned of max"
     * summary from the manager. A null or empty list leaves the panel as it is.
     */
    protected void setupCurrentGoal(List<ChatBotGoalDTO> goals) {
        if (goals != null && goals.size() != 0) {
            currentGoalText1.setText(goals.get(0).getName());
            currentGoalText2.setText(goals.get(1).getName());
            currentGoalText3.setText(goals.get(2).getName());
            setupGoalIcon(currentGoalCheck1, currentGoalText1, goals.get(0).isReached());
            setupGoalIcon(currentGoalCheck2, currentGoalText2, goals.get(1).isReached());
            setupGoalIcon(currentGoalCheck3, currentGoalText3, goals.get(2).isReached());

            currentGoalSummary.setText(getResources().getString(R.string.ChatBotActivity_Goals_summary, chatBotManager.getEarnedGoalsCount(), chatBotManager.getMaxGoals()));
        }
    }

    /**
     * A reached goal gets strike-through, 0.4 alpha and a filled star. An unreached goal gets full
     * alpha and an empty star.
     */
    protected void setupGoalIcon(ImageView imageView, TextView textView, boolean includeLevel) {
        if (includeLevel) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textView.setAlpha(ACHIVED_GOAL_ALPHA);
            imageView.setImageResource(R.drawable.star_chat_goal_group_filled);
        } else {
            textView.setAlpha(1f);
            imageView.setImageResource(R.drawable.star_chat_goal_group_empty);
        }
    }

    /**
     * Rebuilds the speech engines so a new speed takes effect. The speed popup calls it, and the
     * progress value is not used.
     */
    public void resetTts(int currentTtsProgress) {
        stopTTS();
        initTTS();
    }

    /**
     * Waits 100 ms so a newly inserted item is laid out first, then scrolls to position 0, the
     * newest, with a 300 px offset. Both references are checked again inside the runnable, since
     * the activity may have gone on in the meantime.
     */
    void scrollToDown() {
        if (recyclerView != null && layoutManager != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null && layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(0, 300);
                    }
                }
            }, 100);
        }
    }

    /**
     * Clears the pending flag and redraws item 0. Callers must pass the item that is currently at
     * position 0.
     */
    @UiThread
    public void updateMessageOnThread(ChatMessageDTO before) {
        before.setPendingMessage(false);
        adapter.refreshItem(0, before);
        scrollToDown();
    }

    /**
     * Redraws the top message and sends it to the bot again.
     */
    public void updateExistingMessage(ChatMessageDTO message) {
        updateMessageOnThread(message);
        sendMessage(chatThread, message, null);
    }

    /**
     * Inserts at 0, the bottom of the reversed list, and scrolls there.
     */
    @UiThread
    public void addMessageToThread(ChatMessageDTO before) {
        adapter.add(0, before);
        adapter.notifyItemInserted(0);
        scrollToDown();
    }

    /**
     * Reads the input according to inputMode, finishes any bubbles still typing so the new message
     * lands after complete text, then sends. A blank input sends nothing, but inputCounter still
     * grows. A '<' gets a trailing space, so "a<b" is sent as "a< b".
     */
    @Click(R.id.sendButton)
    void sendClicked() {
        String message = null;
        if (inputMode.equals(InputMode.FREE_TEXT) || inputMode.equals(InputMode.HELP_TEXT)) {
            if (!messageInput.getText().toString().isEmpty() && !messageInput.getText().toString().trim().isEmpty()) {
                message = messageInput.getText().toString().replace("<", "< ");
                manualInputCounter++;
            }

        } else if (inputMode.equals(InputMode.SPEECH)) {
            messageInput.clearFocus();
            // send speech recognized text
            if (!messageInput.getText().toString().isEmpty()) {
                message = messageInput.getText().toString();
                manualInputCounter = 0;
            }
        }

        finishPendingMessages();
        sendMessageToBot(message);
        inputCounter++;
    }

    @Click(2131429061)
    void clickTrap() {
        // consumes clicks so they do not reach the views below
    }

    @Click(2131427829)
    void closeHelpTexts() {
        hideHelpTextsAndSetup();
    }

    /**
     * Toggles the model-answer slider while interactions are allowed.
     */
    @Click(2131428644)
    void modelAnswerClickHandler() {
        if (userInteractionEnabled) {
            modelAnswerClicked();
        }
    }

    /**
     * Disables messaging while help options are requested. On failure sendMessageNotifyUi enables
     * it again; on success showHelpTexts decides.
     */
    @Click(2131428645)
    void showModelAnswers() {
        if (userInteractionEnabled && isEnabled) {
            disableMessaging();
            isHelpClicked = true;
            getHelpTexts();
            modelAnswerClicked();
        }
    }

    @Click(2131428362)
    public void onTestClick() {
        if (userInteractionEnabled) {
            modelAnswerClicked();
        }
    }

    /**
     * The first request sends the HELP key without showing it in the thread. After that, the
     * cached reply's options are shown again with no network call.
     */
    void getHelpTexts() {
        if (lastHelpMessage == null) {
            ChatMessageDTO helpMessage = new ChatMessageDTO(SpecialChatMessage.HELP.getKey(), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now());
            sendMessage(chatThread, helpMessage, SpecialChatMessage.HELP);
        } else {
            showHelpTextsForMessage(lastHelpMessage, null, SpecialChatMessage.HELP);
        }
    }

    /**
     * Makes the top item stop its typing effect and show all of its bubbles at once, then posts an
     * event for views that are still animating. An empty list or an already finished item is left
     * alone.
     */
    private void finishPendingMessages() {
        if (adapter.size() == 0)
            return;
        if (!adapter.getItem(0).isPendingFinished()) {
            for (ChatMessage message : adapter.getItem(0).getGroupedMessages()) {
                message.setPendingMessage(false);
                message.setPendingFinished(true);
            }
            adapter.getItem(0).setPendingFinished(true);
            adapter.notifyItemChanged(0);
            ServiceBus.triggerEvent(new FinishPendingMessages());
        }
    }

    /**
     * Ignores null and empty text. The user's message is added to the thread and sent; the buttons
     * go back to an enabled mic, and clearing the input also runs the text watcher.
     */
    void sendMessageToBot(String message) {
        if (message != null && !message.equals("")) {
            ChatMessageDTO cm = new ChatMessageDTO(
                    message,
                    ChatMessageStatus.UNSENT,
                    chatThread.getMe().getId(),
                    chatThread.getPartner().getId(),
                    now());
            addNewMessage(cm);
            bindSendButton(false, true);
            hideHelpTextsAndSetup();
            messageInput.setText("");
        }
    }

    /**
     * Hides the keyboard after 300 ms, only on screens up to 1280 in height.
     */
    private void hideKeyboardIfSmallScreen() {
        if (UiUtils.getHeight(this) <= MIN_SCREEN_HIGHT_FOR_KEYBOARD) {
            RunTask.statTask(ANIM_TIME, this::hideKeyboard);
        }
    }

    /**
     * Runs off the UI thread. The conversation key is the bare conversation id for sample lessons,
     * and access token + "-" + id otherwise. A sample lesson also sends its language code. Either
     * callback result goes to sendMessageNotifyUi; failure passes null, and there only a HELP request
     * gets its input back.
     */
    @Background
    void sendMessage(final ChatThreadDTO threadDTO, final ChatMessageDTO messageToSend, final SpecialChatMessage specialChatMessage) {

        hideKeyboardIfSmallScreen();

        // Any exception while building or sending the request, such as a missing chat bot, is only
        // printed, and sendMessageNotifyUi is not called then.
        try {
            chatWebServerService.sendMessage(lesson.getChatbot().getEndpoint(),
                    isSampleLesson() ? conversationId : app.getAccessToken() + "-" + conversationId,
                    isSampleLesson() ? sampleLessonLanguageCode : null,
                    new ChatMessageForm(user != null ? user.getName() : "", messageToSend.getMessage(), lesson.getChatbot().getPartner()), new Callback<ChatMessageDTO>() {
                        @Override
                        public void success(ChatMessageDTO messageDTO, Response response) {
                            sendMessageNotifyUi(messageDTO, specialChatMessage);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            sendMessageNotifyUi(null, specialChatMessage);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a bot reply into UI. A null reply or lesson only enables messaging again when it
     * answered HELP. Otherwise an emotion image may be put in front, the text is split on "<br />"
     * into timed bubbles, the text parts are spoken, the user's previous message is marked good on
     * progress or a goal, the bar moves, and help options follow after a reading delay.
     */
    @UiThread
    void sendMessageNotifyUi(ChatMessageDTO response, SpecialChatMessage specialChatMessage) {
        if (response == null || lesson == null) {
            if (SpecialChatMessage.HELP.equals(specialChatMessage)) {
                enableMessaging();
            }
            return;
        }

        // A HELP reply leaves the buttons for showHelpTexts to set; any other reply rebinds them
        // right away.
        if (specialChatMessage == null || !specialChatMessage.equals(SpecialChatMessage.HELP)) {
            bindButtons();
        }

        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(false);
        }

        // Only a new emotion adds an image. The image URL becomes the first "<br />" part, so it
        // turns into its own picture bubble in the split below.
        if (response.getEmotion() != null
                && !response.getEmotion().equals(lastEmotion)
                && lesson.getChatbot() != null
                && lesson.getChatbot().getEmotions() != null) {
            lastEmotion = response.getEmotion();
            response.setMessage(
                    "<url>"
                            + lesson.getChatbot().getEmotions().getEmotionUrl(response.getEmotion())
                            + "</url>"
                            + "<br />"
                            + response.getMessage());
        }
        currentChatMessage = new ChatMessageDTO();

        // The reply text is dropped while firstMessage is set; help texts below are still handled.
        String newMessage = firstMessage ? null : response.getMessage();

        firstMessage = false;
        if (newMessage != null && !newMessage.isEmpty()) {

            String oldMessage = "";

            // Parts are read from last to first. Each new bubble is then configured at index 0 of
            // the group, and the spoken text is built by inserting at the front. For "A<br />B"
            // the loop handles B then A, giving "A <br />B <br />" to speak.
            final String[] messages = newMessage.split("<br />");

            StringBuilder sb = new StringBuilder();

            for (int i = messages.length - 1; i >= 0; i--) {
                oldMessage = messages[i].trim();
                // Parts that are empty after tag removal, such as a lone "<br>", produce no
                // bubble.
                if (!clearText(oldMessage.trim()).isEmpty()) {
                    ChatMessageDTO message = new ChatMessageDTO(response);
                    message.setMessageText(clearFromBrokenHtmlTags(oldMessage));
                    // Image parts are shown at once (writing speed 0) and are left out of the
                    // spoken text.
                    if (oldMessage.contains("<url>")) {
                        currentChatMessage.addNewMessage(new ChatMessageDTO(
                                message.getMessageText(), response.getStatus(),
                                response.getSenderId(), response.getReceiverId(), response.getTimestamp()));
                        currentChatMessage.getGroupedMessages().get(0).setPictureMessage(true);
                        currentChatMessage.getGroupedMessages().get(0).setPendingMessage(true);
                        currentChatMessage.getGroupedMessages().get(0).setBotWritingSpeed(0);
                    } else {
                        sb.insert(0, clearFromBrokenHtmlTags(oldMessage) + " <br />");
                        currentChatMessage.addNewMessage(new ChatMessageDTO(
                                message.getMessageText(), response.getStatus(),
                                response.getSenderId(), response.getReceiverId(), response.getTimestamp()));
                        currentChatMessage.getGroupedMessages().get(0).setPictureMessage(false);
                        // The manager decides from the reply whether completion and all earnings
                        // happen together. The flag is only set here, and resetChat clears it.
                        if (chatBotManager.isCompletionAndAllEarningsWillHappen(response)) {
                            isCompletionAndAllEarningsWillHappen = true;
                        }
                        currentChatMessage.getGroupedMessages().get(0).setPendingMessage(true);
                        // Each text bubble types for 40 ms per character of the cleaned message,
                        // so 25 characters take 1000 ms.
                        currentChatMessage.getGroupedMessages().get(0).setBotWritingSpeed(clearText(message.getMessage()).length() * BOT_CHARACTER_WRITE_SPEED);
                    }
                }
            }

            currentChatMessage.setEarnedGoals(response.getEarnedGoals());

            final String finalNewMessage = sb.toString();

            // Speaking waits for the raw length of the last part times 40 ms. For a 30-character
            // final part that is 1200 ms.
            if (isVoiceEnabled()) {
                RunTask.statTask(messages[messages.length - 1].length() * BOT_CHARACTER_WRITE_SPEED, new RunTask.TimerCallback() {
                    @Override
                    public void complete() {
                        speak(clearText(finalNewMessage));
                    }
                });
            }

            // Progress counts only if it is positive and above the manager's current value. For
            // example, 60 against 40 counts; 40 against 40 does not.
            boolean hasProgression = response.getProgress() > 0 ? response.getProgress() > chatBotManager.getProgress() : false;
            boolean hasGoal = chatBotManager.getCompletionCount(response.getEarnedGoals()) > 0;
            // Runs before the reply is inserted, so item 0 is still the user's message that earned
            // the progress or goal.
            if ((hasProgression && !chatBotManager.isProgressionCompleted()) || hasGoal) {
                if (adapter.size() > 0) {
                    ChatMessageDTO lastSentMessage = (ChatMessageDTO) adapter.getItem(0);
                    lastSentMessage.setGoodAnswer(true);
                    updateMessageOnThread(lastSentMessage);
                }
            }

            addMessageToThread(currentChatMessage);
            // Runs after the bubble is added. The manager is updated here, and its callbacks can
            // then schedule a closing bubble.
            setupProgression(response);

        }

        // Help options wait 52 ms per character of the cleaned reply, so a 50-character reply
        // shows them after 2600 ms. A HELP request is answered here even without options, and
        // showHelpTexts then shows an empty-list toast.
        if (response.getHelpTexts().size() > 0 || (specialChatMessage != null && specialChatMessage.equals(SpecialChatMessage.HELP))) {
            response.setHasHelpText(true);
            lastHelpMessage = response;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHelpTextsForMessage(response, newMessage, specialChatMessage);
                }
            }, (long) (clearText(response.getMessage()).length() * 52.f));
        } else {
            lastHelpMessage = null;
        }

    }

    public void showHelpTextsForMessage(ChatMessageDTO message, String newMessage, SpecialChatMessage specialChatMessage) {
        showHelpTexts(message.getHelpTexts(), newMessage, specialChatMessage);
    }

    /**
     * Fades out the option list. If the model-answer help container is not visible, the slider is
     * opened fully and its container faded back in.
     */
    public void hideHelpTexts() {
        if (helpOptionsRecyclerView.getVisibility() != View.GONE) {
            AnimationHelper.alphaFadeOutAnimation(helpOptionsRecyclerView, ANIM_TIME);
        }
        if (modelAnswerHelpContainer.getVisibility() != View.VISIBLE) {
            modelAnswerSlider.setTranslationX(0);
            modelAnswerText.setVisibility(View.VISIBLE);
            modelAnswerText.setAlpha(1f);
            isModelAnswerOpened = true;
            AnimationHelper.alphaFadeInAnimation(modelAnswerHelpContainer, ANIM_TIME);
        }
    }

    /**
     * Leaves help mode completely: typing mode, help flag off, options hidden and buttons rebound.
     */
    public void hideHelpTextsAndSetup() {
        inputMode = InputMode.FREE_TEXT;
        isHelpClicked = false;
        hideHelpTexts();
        bindButtons();
    }

    /**
     * Only the message input is handled, and only when it loses focus; the keyboard is closed
     * then.
     */
    class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v.getId() == R.id.messageInput && !hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Clears the input's focus even when no focused window was found, so the focus listener and
     * keyboard watcher stay in step.
     */
    @UiThread
    void hideKeyboard() {
        // Check if no view has focus:
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        messageInput.clearFocus();
    }

    @Click(R.id.backPressed)
    void backPressed() {
        onBackPressed();
    }

    /**
     * Slides the model-answer panel between fully open (0) and closed (-78% of the width). The
     * label fades out as closing starts, and fades in once opening ends or is cancelled. The flag
     * flips right away, so a second tap during the animation reverses it.
     */
    @UiThread
    void modelAnswerClicked() {
        if (isModelAnswerOpened) {
            modelAnswerSlider.animate().translationX(-UiUtils.getWidth(this) * MODEL_ANSWER_X_OFFSET_PERCENT).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    AnimationHelper.alphaFadeOutAnimation(modelAnswerText, QUICK_ANIM_TIME);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            modelAnswerSlider.animate().translationX(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AnimationHelper.alphaFadeInAnimation(modelAnswerText, QUICK_ANIM_TIME);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    AnimationHelper.alphaFadeInAnimation(modelAnswerText, QUICK_ANIM_TIME);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        isModelAnswerOpened = !isModelAnswerOpened;
    }

    /**
     * Closes the keyboard first, so the panel animation does not run while the layout is resizing
     * for it.
     */
    @Click(R.id.currentGoalContainer)
    void currentGoalContainerClickHandler() {
        if (userInteractionEnabled) {
            if (softKeyboardOpened) {
                hideKeyboard();
            }
            currentGoalContainerClicked();
        }
    }

    /**
     * Stops the attention pulse on the open icon, then animates the panel height between the 32sdp
     * header and the height remembered in bind, turning the icon by 180 degrees. Opening also
     * makes the goal root visible again if a language-profile load hid it. The flag flips at once.
     */
    @UiThread
    void currentGoalContainerClicked() {
        if (goalIconPulseInProgress) {
            openIconBg.setVisibility(View.GONE);
            openIconBg.clearAnimation();
            goalIconPulseInProgress = false;
        }

        if (isCurrentGoalOpened) {
            openIcon.animate()
                    .rotation(0f)
                    .start();
            ValueAnimator animator = ValueAnimator.ofInt(currentGoalContainer.getLayoutParams().height, Math.round(getResources().getDimension(R.dimen._32sdp)));
            animator.addUpdateListener(this::updateGoalContainerHeight);
            animator.setDuration(ANIM_TIME);
            animator.start();

        } else {
            openIcon.animate()
                    .rotation(180f)
                    .start();

            ValueAnimator animation = ValueAnimator.ofInt(currentGoalContainer.getLayoutParams().height, currentGoalContainerHeight);
            animation.addUpdateListener(this::animateGoalContainer);
            animation.setDuration(ANIM_TIME);
            animation.start();
        }
        isCurrentGoalOpened = !isCurrentGoalOpened;
    }

    /**
     * Shows a one-off option bubble for the given onboarding text and sends its tap to
     * onOnboardingOptionClicked with the same resource.
     */
    @UiThread
    void showOnBoardingCta(final int textResource) {
        onBoardingCta.bind(
                new ChatHelpTextModel(getResources().getString(textResource), true),
                new PositionInfo(0, true, true, true, true),
                view -> onOnboardingOptionClicked(textResource, view)
        );
        AnimationHelper.alphaFadeInAnimation(onBoardingCta, ANIM_TIME);
    }

    /**
     * The first option replays phase two of the script. The second starts the real chat, records
     * onboarding as done and toggles the model-answer panel. Either way the option text is then
     * added as the user's own bubble and the option fades out.
     */
    public void onOnboardingOptionClicked(final int currentTextResource, View view) {
        if (currentTextResource == R.string.ChatMessage_Onboarding_cta1) {
            initializeIntroPhaseTwo();
        } else if (currentTextResource == R.string.ChatMessage_Onboarding_cta2) {
            startChat();
            lessonSettingsManager.setChatBotOnboardingDone();
            modelAnswerClicked();
        }
        ChatMessageDTO message = new ChatMessageDTO(
                clearText(getResources().getString(currentTextResource)),
                ChatMessageStatus.UNSENT
                , chatThread.getMe().getId()
                , chatThread.getPartner().getId(), now(), 0, false);
        message.setPendingMessage(false);
        addMessageToThread(message);
        AnimationHelper.alphaFadeOutAnimation(onBoardingCta, ANIM_TIME);
    }

    /**
     * A chat bot that asks for the system voice gets the on-device engine. Any other gets the
     * cloud engine, which only plays while sound is on, recognition is off and the activity is not
     * paused.
     */
    void initTTS() {
        if (lesson.getChatbot() != null && lesson.getChatbot().getVoice().isSystemVoice()) {
            mAndroidTTS = new AndroidTTS(this);
            mAndroidTTS.addSpeakListener(new AndroidTTS.ISpeakListener() {
                @Override
                public void onFailure(String message) {
                    Log.e(TAG, "speak fail : " + message);
                }

                @Override
                public void onSuccess(String message) {
                    Log.i(TAG, message);
                }
            });
            mTextToSpeechManger = loadAndroidTTS();
        } else {
            // FOR GCP TTS -----------
            mGCPTTS = new GCPTTS(new GCPTTS.TTTSIntegration() {
                @Override
                public XAudioManager getAudioManager() {
                    return audioManager;
                }

                @Override
                public boolean isAudioEnabled() {
                    return isVoiceEnabled() && !isSRRecording && !isPaused;
                }
            });
            mGCPTTS.addSpeakListener(new GCPTTS.ISpeakListener() {
                @Override
                public void onFailure(String message, String uri) {
                    Log.e(TAG, "google speak fail : " + message);
                    // fall back to the Android voice
                    mAndroidTTS = new AndroidTTS(ChatBotActivity.this);
                    mTextToSpeechManger = loadAndroidTTS();
                    // If the cloud engine reports a failure, the on-device engine replaces it from
                    // then on, and the failed call's second argument is passed to its speak.
                    if (mTextToSpeechManger != null) {
                        mTextToSpeechManger.speak(uri);
                    }
                }

                @Override
                public void onSuccess(String message) {
                    Log.i(TAG, message);
                }
            });
            mTextToSpeechManger = loadGCPTTS();
        }
    }


    /**
     * Uses the locale for the lesson's content language, or English without one, at normal pitch
     * and rate. Returns null if no on-device engine exists.
     */
    private TextToSpeechManger loadAndroidTTS() {
        if (mAndroidTTS == null) {
            return null;
        }

        AndroidVoice voice = new AndroidVoice.Builder()
                .addLanguage(lesson != null && lesson.getLessonContentLanguageId() != null ? LanguageChooserUtils.getLocaleForAndroidTTS(lesson.getLessonContentLanguageId()) : Locale.ENGLISH)
                .addPitch(1.0f)
                .addSpeakingRate(1.0f)
                .build();
        mAndroidTTS.setAndroidVoice(voice);
        AndroidTTSAdapter textToSpeechAdapter = new AndroidTTSAdapter(mAndroidTTS);
        return new TextToSpeechManger(textToSpeechAdapter);

    }


    /**
     * Builds the cloud voice from the chat bot's language code, defaulting to en-US, and its voice
     * setting. Speaking rate is (25 + speed rate) / 100, so a speed rate of 75 gives 1.0 and 50
     * gives 0.75. Audio is MP3 with the chat bot's pitch.
     */
    private TextToSpeechManger loadGCPTTS() {

        if (mGCPTTS == null || lesson.getChatbot() == null) return null;

        String languageCode = lesson.getChatbot().getLangCode();
        if (languageCode == null) {
            languageCode = "en-US";
        }

        ChatBotVoice defaultVoice = lesson.getChatbot().getVoice();
        // For en-US the FEMALE_1 voice is swapped for FEMALE_EN_US_1; other languages keep the
        // configured voice.
        if (languageCode.equals("en-US")) {
            if (lesson.getChatbot().getVoice() == ChatBotVoice.FEMALE_1)
                defaultVoice = ChatBotVoice.FEMALE_EN_US_1;
        }
        // The voice name is the language code, a dash, and the voice's own suffix; a suffix "X"
        // gives "en-US-X".
        String voiceName = languageCode + "-" + defaultVoice.getVoice();

        int speakingSpeed = chatBotManager.getChatBotSpeakSpeed().getSpeakRate();

        Log.d("SPEAKBOT", chatBotManager.getChatBotSpeakSpeed().name());

        float pitch = lesson.getChatbot().getPitch();

        GCPVoice voice = new GCPVoice(languageCode, voiceName);
        AudioConfig audioConfig = new AudioConfig.Builder()
                .addAudioEncoding(EAudioEncoding.MP3)
                .addSpeakingRate((25 + speakingSpeed) / 100f)
                .addPitch(pitch)
                .build();
        mGCPTTS.setGCPVoice(voice);
        mGCPTTS.setAudioConfig(audioConfig);
        //google Text-to-Speech integration
        GCPTTSAdapter textToSpeechAdapter = new GCPTTSAdapter(mGCPTTS);
        return new TextToSpeechManger(textToSpeechAdapter);


    }

    /**
     * Skipped once a result exists or while recording. Double quotes are removed before speaking,
     * and the character count goes to the manager for the usage analytics. The returned deferred
     * is resolved as soon as text is handed over, and stays pending when speech is skipped.
     */
    protected org.jdeferred.Promise speak(String text) {
        org.jdeferred.Deferred asyncSubject = new org.jdeferred.impl.DeferredObject<>();
        if (mTextToSpeechManger != null && evaluatedLessonResult == null && !isSRRecording) {
            mTextToSpeechManger.speak(text.replaceAll("\"", ""));

            chatBotManager.addTTSCharacters(text.length());

            asyncSubject.resolve((Object) null);
        }
        asyncSubject.promise();
        return asyncSubject;
    }

    private boolean isFirstVisit() {
        return !lessonSettingsManager.isChatBotOnboardingDone();
    }

    /**
     * Closes the keyboard, enables input and, for a non-empty list, swaps the model-answer
     * container for a horizontal option list. When every option is sendable, typing is replaced by
     * a read-only hint; otherwise free typing stays possible. An empty or null list only enables
     * input again and shows a toast.
     */
    private void showHelpTexts(List<ChatHelpTextModel> helpTexts, String previousMessage, final SpecialChatMessage specialChatMessage) {
        hideKeyboard();

        isEnabled = true;

        if (helpTexts != null && helpTexts.size() > 0) {
            inputMode = InputMode.HELP_TEXT;
            AnimationHelper.alphaFadeInAnimation(helpOptionsRecyclerView, ANIM_TIME);
            AnimationHelper.alphaFadeOutAnimation(modelAnswerHelpContainer, ANIM_TIME);
            // Combines all options with AND: [sendable, sendable] gives true, and [sendable, not
            // sendable] gives false.
            boolean hasOnlySendable = true;
            for (ChatHelpTextModel cht : helpTexts) {
                hasOnlySendable &= cht.isSendable();
            }
            if (hasOnlySendable) {
                disableMessagingForHelpText();
            } else {
                enableMessaging();
            }
            chatHelpAdapter = new ChatHelpTextAdapter();
            LinearLayoutManager lm = new LinearLayoutManager(this);
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            helpOptionsRecyclerView.setLayoutManager(lm);
            helpOptionsRecyclerView.setAdapter(chatHelpAdapter);
            helpOptionsRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                    bindButtons();
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });

            chatHelpAdapter.addAll(helpTexts);
            chatHelpAdapter.notifyDataSetChanged();
        } else {
            enableMessaging();
            Toast.makeText(this, getResources().getString(R.string.ChatFragment_modelAnswerTextEmpty), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blocks typing and shows the read-only hint field in place of the input, so the learner
     * answers by picking one of the options.
     */
    private void disableMessagingForHelpText() {
        isEnabled = false;
        bindButtons();

        messageInput.setVisibility(View.INVISIBLE);
        messageInputForSpeak.setVisibility(View.VISIBLE);
        messageInputForSpeak.setBackground(getResources().getDrawable(R.drawable.chat_bot_input_bg));
        messageInputForSpeak.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(getResources().getString(R.string.ChatBotActivity_SendableTexts)));
    }

    protected void disableMessaging() {
        isEnabled = false;
        bindButtons();
    }

    protected void enableMessaging() {
        isEnabled = true;

        messageInput.setVisibility(View.VISIBLE);
        messageInputForSpeak.setVisibility(View.INVISIBLE);
        messageInputForSpeak.setBackground(getResources().getDrawable(R.drawable.chat_bot_speak_input_bg));

        bindButtons();
    }

    /**
     * Converts HTML to plain text, drops "< a>", then unescapes any HTML entities left over. For
     * example, "<b>Hi</b>" becomes "Hi". Used for display lengths, spoken text and model answers.
     */
    protected String clearText(String html) {
        return org.apache.commons.text.StringEscapeUtils.unescapeHtml4(clearFromBrokenHtmlTags(Html.fromHtml(html).toString()));
    }

    /**
     * Builds a bot-side bubble (partner as sender) that types for 30 ms per character. It is
     * returned without being added, so the caller can group it.
     */
    protected ChatMessage addLocalMessage(String text) {
        ChatMessageDTO message = new ChatMessageDTO(
                text,
                ChatMessageStatus.UNSENT,
                chatThread.getPartner().getId(),
                chatThread.getMe().getId(),
                now(),
                text.length() * ONBOARDING_CHARACTER_WRITE_SPEED,
                false);
        message.setPendingMessage(true);
        return message;
    }

    private boolean isVoiceEnabled() {
        return lessonSettingsManager.isLessonSoundsEnabled();
    }

    //INTRO FLOW:
    private void startChatAndRevealGoals() {
        currentGoalContainerClicked(); // open
        // Opens the goal panel, and 300 ms later the reveal chain begins; the chat starts about
        // 2.3 seconds after the call.
        weakHandler.postDelayed(revealGoalRunnable, 300);
    }

    /**
     * Does nothing once the activity is finishing, has been destroyed or is evaluating. Otherwise
     * it schedules hideGoalRunnable after 2000 ms.
     */
    private Runnable revealGoalRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && weakHandler != null && !evaluationStarted) {
                weakHandler.removeCallbacks(this);
                weakHandler.postDelayed(hideGoalRunnable, GOAL_VISIBLE_TIME);
            }
        }
    };

    /**
     * Does not collapse the panel. If the panel is still open it starts a pulse on the open icon,
     * which the next panel tap stops. Then the conversation starts.
     */
    private Runnable hideGoalRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && weakHandler != null && !evaluationStarted) {
                weakHandler.removeCallbacks(this);
                if (isCurrentGoalOpened) {
                    openIconBg.setVisibility(View.VISIBLE);
                    Animation pulse = AnimationUtils.loadAnimation(ChatBotActivity.this, R.anim.chatbot_goal_pulse);
                    openIconBg.startAnimation(pulse);
                    goalIconPulseInProgress = true;
                }
                startChat();
            }
        }
    };

    /**
     * Plays the first part of the onboarding. A ticking block-mode timer is paused, and input and
     * interactions are disabled. The first bubble appears at once and the second types out. Phase
     * two follows after 1.3 times their total typing time; for 100 and 50 characters that is 4500
     * ms times 1.3, or 5850 ms.
     */
    protected void startIntroFlow() {
        if (lessonTimer != null && lessonTimerAvailable() && lessonTimer.hasTimeToSolveLessons()
                && lessonTimer.getMode() != null
                && lessonTimer.getMode().equals(LessonTimer.Mode.BLOCK)
                && lessonTimer.timerIsTicking()) {
            lessonTimer.stopTimeInLessons();
        }
        disableMessaging();
        userInteractionEnabled = false;
        int delayFirst = (resourceManager.getChatMessageOnboarding1Text(this)).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int delaySecond = org.apache.commons.text.StringEscapeUtils.unescapeJava(getResources().getString(R.string.ChatMessage_Onboarding_2)).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        ChatMessageDTO messageDTO = new ChatMessageDTO(resourceManager.getChatMessageOnboarding1Text(this), ChatMessageStatus.UNSENT, chatThread.getPartner().getId(), chatThread.getMe().getId(), now(), 0, false);
        ChatMessage cm = addLocalMessage(resourceManager.getChatMessageOnboarding1Text(this));
        cm.setBotWritingSpeed(0);
        cm.setPendingMessage(false);
        messageDTO.addNewMessage(cm);
        messageDTO.addNewMessage(addLocalMessage(org.apache.commons.text.StringEscapeUtils.unescapeJava(getResources().getString(R.string.ChatMessage_Onboarding_2))));
        addMessageToThread(messageDTO);
        // Also reachable from the first option's tap, so phase two can play again.
        RunTask.statTask((int) (1.3f * (delayFirst + delaySecond)), this::initializeIntroPhaseTwo);
    }

    /**
     * Opens the goal panel, adds five scripted bubbles (the first shown at once) and opens the
     * model-answer panel. It then schedules the first option after 3000 ms and the goals step
     * after the total typing time of the five texts.
     */
    @UiThread
    void initializeIntroPhaseTwo() {

        currentGoalContainerClicked(); // open component

        int delay1 = getResources().getString(R.string.ChatMessage_Onboarding_3).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int delay2 = getResources().getString(R.string.ChatMessage_Onboarding_3_1).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int delay3 = getResources().getString(R.string.ChatMessage_Onboarding_4).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int delay4 = org.apache.commons.text.StringEscapeUtils.unescapeJava(resourceManager.getChatMessageOnboarding5(this)).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int delay5 = getResources().getString(R.string.ChatMessage_Onboarding_6).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        // For example, lines of 40, 30, 50, 60 and 20 characters give 200 × 30 = 6000 ms.
        int fullDelay =
                delay1 + delay2 + delay3 + delay4 + delay5;

        ChatMessageDTO messageDTO = new ChatMessageDTO(org.apache.commons.text.StringEscapeUtils.unescapeJava(getResources().getString(R.string.ChatMessage_Onboarding_3)), ChatMessageStatus.UNSENT, chatThread.getPartner().getId(), chatThread.getMe().getId(), now(), 0, false);

        ChatMessage cm = addLocalMessage(org.apache.commons.text.StringEscapeUtils.unescapeJava(getResources().getString(R.string.ChatMessage_Onboarding_3)));
        cm.setBotWritingSpeed(0);
        cm.setPendingMessage(false);
        messageDTO.addNewMessage(cm);
        messageDTO.addNewMessage(addLocalMessage(getResources().getString(R.string.ChatMessage_Onboarding_3_1)));
        messageDTO.addNewMessage(addLocalMessage(getResources().getString(R.string.ChatMessage_Onboarding_4)));
        messageDTO.addNewMessage(addLocalMessage(org.apache.commons.text.StringEscapeUtils.unescapeJava(resourceManager.getChatMessageOnboarding5(this))));
        messageDTO.addNewMessage(addLocalMessage(getResources().getString(R.string.ChatMessage_Onboarding_6)));

        addMessageToThread(messageDTO);
        modelAnswerClicked();

        RunTask.statTask(ONBOARDING_SHOW_HELPS, this::showFirstOnboardingCta);

        RunTask.statTask(fullDelay, this::showGoalsOnboarding);
    }

    public void showFirstOnboardingCta() {
        showOnBoardingCta(
                R.string.ChatMessage_Onboarding_cta1
        );
    }

    /**
     * Toggles the goal panel, which is closed here since phase two opened it, and shows the second
     * option 1800 ms later.
     */
    public void showGoalsOnboarding() {
        currentGoalContainerClicked();
        RunTask.statTask(ONBOARDING_SHOW_GOALS, this::showSecondOnboardingCta);
    }

    public void showSecondOnboardingCta() {
        showOnBoardingCta(
                R.string.ChatMessage_Onboarding_cta2
        );
    }

    /**
     * Enables input and interactions and sends the hidden reset key; the bot's answer becomes the
     * first visible reply. The lesson timer starts here for limited users.
     */
    void startChat() {
        closeMessageAdded = false;
        enableMessaging();
        userInteractionEnabled = true;
        ChatMessageDTO resetMessage = new ChatMessageDTO(SpecialChatMessage.SYSTEM_RESET.getKey(), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now());
        sendMessage(chatThread, resetMessage, SpecialChatMessage.SYSTEM_RESET);

        if (lessonTimerAvailable()) {
            startLessonTimer();
        }
    }

    // EVALUATION
    @Background
    void startEvaluation() {

        // Two failed requests stop further retries: a failure raises the counter and shows a retry
        // dialog, and after the second failure pressing retry finishes the activity.
        if (retryCounter >= 2) {
            finish();
            return;
        }

        // The result holds the keys and progress the manager collected during the chat.
        LessonResult lessonResult = new LessonResult(
                chatBotManager.getEarnedKeys(),
                chatBotManager.getProgress());
        if (lesson != null) {
            lessonResult.setLessonId(lesson.getId());
        }
        // Assignment work also reports the class code and the seconds since bind started the
        // lesson.
        if (assignmentId != null) {
            lessonResult.setClassCode(classCode);
            lessonResult.setAssignmentId(assignmentId);
            lessonResult.setSolutionTime(getLessonSolutionTime());
        }

        if (thematicId != -1) {
            lessonResult.setThematicId(thematicId);
        }

        // Sample lessons are evaluated by their sample id and always go to showResult.
        if (isSampleLesson()) {
            lessonManager.evaluateSampleLesson(sampleLessonId, lessonResult, new Callback<LessonResultResponse>() {
                @Override
                public void success(LessonResultResponse longLevelObjectAbstractResponse, Response response) {
                    showResult(longLevelObjectAbstractResponse);
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                    // evaluationStarted is cleared so evaluateLesson can run again; the retry
                    // dialog calls startEvaluation directly.
                    ++retryCounter;
                    evaluationStarted = false;

                    handleError(
                            new DialogMessage(
                                    retrofitError != null && retrofitError.getCause() != null
                                            ? retrofitError.getCause().toString() : ""
                                    , DialogMessage.DialogType.ERROR,
                                    new DialogErrorMessageAdapter() {
                                        @Override
                                        public void onRetry() {
                                            if (!isFinishing()) {
                                                startEvaluation();
                                            }
                                        }
                                    }));
                }
            });
        } else {
            if (evaluationFragment != null) {
                evaluationFragment.setHasLanguageCollision(hasLanguageCollision(lesson));
            }
            lessonManager.evaluateLesson(lesson.getId(), lessonResult, new Callback<LessonResultResponse>() {
                @Override
                public void success(LessonResultResponse longLevelObjectAbstractResponse, Response response) {
                    if (assignmentId == null) {
                        showResult(longLevelObjectAbstractResponse);
                    } else {
                        getOpenAssignments(longLevelObjectAbstractResponse);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                    ++retryCounter;
                    evaluationStarted = false;

                    handleError(
                            new DialogMessage(
                                    retrofitError != null && retrofitError.getCause() != null
                                            ? retrofitError.getCause().toString() : ""
                                    , DialogMessage.DialogType.ERROR,
                                    new DialogErrorMessageAdapter() {
                                        @Override
                                        public void onRetry() {
                                            if (!isFinishing()) {
                                                startEvaluation();
                                            }
                                        }
                                    }));
                }
            });
        }

    }

    /**
     * Returns the next value of a simple counter, starting at 1, which serves as the message
     * timestamp.
     */
    private long now() {
        return timeCounter++;
    }

    /**
     * Stops bot speech and stores the result, which silences speak(). It updates the app user for
     * regular lessons without a language collision, swaps the chat for the result root, and binds
     * the matching evaluation fragment with view models built from the response.
     */
    @Override
    @UiThread
    protected void showResult(LessonResultResponse longLevelObjectAbstractResponse) {
        sendAnalytics();

        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.stop();
        }

        more.setVisibility(View.GONE);
        evaluatedLessonResult = longLevelObjectAbstractResponse;
        if (!isSampleLesson() && !hasLanguageCollision(lesson)) {
            app.setUser(longLevelObjectAbstractResponse.getUser());
            user = app.getCurrentUser();
        }

        chatResultRoot.setVisibility(View.VISIBLE);
        chatRoot.setVisibility(View.GONE);
        currentGoalContainer.setVisibility(View.GONE);
        modelAnswerContainer.setVisibility(View.GONE);
        currentGoalCoordinator.setVisibility(View.GONE);
        chatWriteContainer.setVisibility(View.GONE);
        titleBar.setBackground(getResources().getDrawable(R.drawable.chat_titlebar_shadow));

        // Active and passive counts come from the response's expression count, else from the
        // returned user, else 0. The vocabulary level comes from the user, else 0.
        LearnedWordsVM learnedWordsVM = new LearnedWordsVM(
                longLevelObjectAbstractResponse.getExpressionCount() != null
                        ? longLevelObjectAbstractResponse.getExpressionCount().getActive()
                        : longLevelObjectAbstractResponse.getUser() != null
                        ? longLevelObjectAbstractResponse.getUser().getActiveExpressionsCount()
                        : 0
                , longLevelObjectAbstractResponse.getExpressionCount() != null
                ? longLevelObjectAbstractResponse.getExpressionCount().getPassive()
                : longLevelObjectAbstractResponse.getUser() != null
                ? longLevelObjectAbstractResponse.getUser().getPassiveExpressionsCount()
                : 0
                , longLevelObjectAbstractResponse.getUser() != null
                ? longLevelObjectAbstractResponse.getUser().getSkillPoint().getVocabulary().getLevel()
                : 0
                , chatBotManager.getLearnedExpressions()
        );
        // A level or island celebration is shown if an island was completed, or if the returned
        // user has an old level above 0 or an old rank.
        boolean hasLevelUpOrIsland = longLevelObjectAbstractResponse.getIslandCompleted() != null;

        if (longLevelObjectAbstractResponse.getUser() != null &&
                (longLevelObjectAbstractResponse.getUser().getLevel().getOldLevel() > 0
                        || longLevelObjectAbstractResponse.getUser().getLevel().getOldRank() != null)) {
            hasLevelUpOrIsland = true;
        }

        if (isSampleLesson()) {

            learnedWordsVM.setSampleTestExpressions(true);

            // Sample lessons show the stars out of 3, and the last flag is set only for exactly 3
            // stars.
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(
                    longLevelObjectAbstractResponse.getStars(),
                    3, longLevelObjectAbstractResponse.getStars(),
                    longLevelObjectAbstractResponse.getEarnedCoins(),
                    longLevelObjectAbstractResponse.getLevelPointsIncreased(),
                    hasLevelUpOrIsland,
                    longLevelObjectAbstractResponse.getStars() == 3);

            if (evaluationFragment != null && evaluationFragment instanceof SampleLessonEvaluationFragment) {
                (((SampleLessonEvaluationFragment) evaluationFragment)).bind(evaluateLessonVM, learnedWordsVM);

                (((SampleLessonEvaluationFragment) evaluationFragment)).setAnswerTitle(
                        getResources().getString(R.string.sample_teachbot_lesson_reached_goal));
            }

        } else {

            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(
                    longLevelObjectAbstractResponse.getStars(), 0, 0,
                    longLevelObjectAbstractResponse.getEarnedCoins(),
                    longLevelObjectAbstractResponse.getLevelPointsIncreased(),
                    hasLevelUpOrIsland,
                    longLevelObjectAbstractResponse.isMinimumLevelReached());

            // Each skill row pairs the increase from the response with the value captured before
            // evaluation; only the vocabulary row passes true.
            LessonSkillsVM lessonSkillsVM = new LessonSkillsVM(
                    new SkillRateVM(longLevelObjectAbstractResponse.getIncraseSkillPoints().getWriting(), 0, false, userSkillsBeforeEvaluation.getWriting()),
                    new SkillRateVM(longLevelObjectAbstractResponse.getIncraseSkillPoints().getReading(), 0, false, userSkillsBeforeEvaluation.getReading()),
                    new SkillRateVM(longLevelObjectAbstractResponse.getIncraseSkillPoints().getSpeaking(), 0, false ,userSkillsBeforeEvaluation.getSpeaking()),
                    new SkillRateVM(longLevelObjectAbstractResponse.getIncraseSkillPoints().getListening(), 0, false, userSkillsBeforeEvaluation.getListening()),
                    new SkillRateVM(longLevelObjectAbstractResponse.getIncraseSkillPoints().getVocabulary(), 0, true, userSkillsBeforeEvaluation.getVocabulary())
            );

            if (evaluationFragment != null && evaluationFragment instanceof ChatBotEvaluationFragment) {
                (((ChatBotEvaluationFragment) evaluationFragment)).bind(
                        longLevelObjectAbstractResponse,
                        user, evaluateLessonVM, lessonSkillsVM,
                        learnedWordsVM,
                        lesson.getGrammarReferences(),
                        longLevelObjectAbstractResponse.getFriends(),
                        false,
                        lesson.getLessonType(),
                        showClassMatesResults);
            }
        }


        Log.d("RESULT", longLevelObjectAbstractResponse.toString());

        // From now on onResume refreshes the classmates list in the result.
        studentGroupFragmentIsBound = true;

        // The flag lets the clickable-text tooltip appear in later chats.
        if (!lessonSettingsManager.isChatBotEvaluationOpened()) {
            lessonSettingsManager.setChatBotEvaluationOpened();
        }
    }

    /**
     * 2000 ms plus the writing times of the latest bot bubbles. For bubbles of 400 and 800 ms the
     * closing bubble waits 3200 ms, so it appears after the reply has typed out.
     */
    protected long getCompletionDelay() {
        int sum = 2000;
        for (ChatMessage cm : currentChatMessage.getGroupedMessages()) {
            sum += cm.getBotWritingSpeed();
        }
        return sum;
    }

    /**
     * Sample lessons show the loader right away; init hides it when the sample lesson request
     * answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSampleLesson()) {
            showXLoading(0);
        }
    }

    /**
     * Nulling the handler stops the goal runnables. It also ends the connectivity polling, closes
     * the menu, detaches from the manager, releases the recognizer, removes the info-bar callback
     * and tooltips, and frees the speech engines.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        weakHandler = null;

        if (connectivityDisposable != null) {
            connectivityDisposable.dispose();
        }

        DropDownHelper_.getInstance_(this).closePopup();

        if (chatBotManager != null) {
            chatBotManager.unregisterController(this);
        }

        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }

        if (notificationHelper != null) {
            notificationHelper.setInfoBarCancelCallback(null);
        }

        tooltipManager.removeTooltipViews(tooltipContainer);
        releaseTTS();
    }

    /**
     * Shuts the manager down and removes the listeners, so a late engine callback no longer
     * reaches this activity.
     */
    protected void releaseTTS() {
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.exit();
            mTextToSpeechManger = null;
        }
        if (mGCPTTS != null) {
            mGCPTTS.removeSpeakListener();
            mGCPTTS = null;
        }
        if (mAndroidTTS != null) {
            mAndroidTTS.removeSpeakListener();
            mAndroidTTS = null;
        }
    }

    /**
     * Dispatches on the string resource of the chosen menu entry.
     */
    public void onDropDownItemSelected(DropDownModel model) {

        switch (model.getStringResId()) {
            case R.string.teachbot_restart_menu_item:
                SimplePopupHelper restartPopupHelper = new SimplePopupHelper();
                restartPopupHelper.showWordInfoDialog(
                        this,
                        getResources().getString(R.string.teachbot_restart_title),
                        getResources().getString(R.string.teachbot_restart_message),
                        getResources().getString(R.string.teachbot_restart_ok),
                        getResources().getString(R.string.teachbot_restart_cancel),
                        0, this::restartWithIntro, view -> restartPopupHelper.closeDialogs(), false);
                break;
            case R.string.ChatBotActivity_DropDown_restart:
                resetChat();
                break;
            case R.string.ChatBotActivity_DropDown_silent:
                audioToggleClick();
                break;
            case R.string.ChatBotActivity_DropDown_speed:
                SimplePopupHelper helper = new SimplePopupHelper();
                // The chosen position is used as the ChatBotSpeed ordinal, and the current speed's
                // ordinal preselects the list.
                helper.showChatBotSpeedPopup(this,
                        position -> changeTTSSpeed(ChatBotSpeed.values()[position]),
                        this::resetTts,
                        chatBotManager.getChatBotSpeakSpeed().ordinal());
                break;
            case R.string.ChatBotActivity_DropDown_bugreport:
                requestFileWritePermission();
                break;
            case R.string.ChatBotActivity_DropDown_practice:
                // A missing practice lesson, or one whose subscription state is not AVAILABLE,
                // shows the pro popup instead of opening it.
                if (expressionLearnerLesson == null || expressionLearnerLesson.getSubscriptionState() == null || !expressionLearnerLesson.getSubscriptionState().equals(SubscriptionState.AVAILABLE)) {
                    initAndShowProPopup(ProPopUpFactory.Type.SPEAK_BOT_EXP_LEARNER_PRO, shopContainer);
                } else {
                    // A limited user with no time left gets the pro popup. In block mode with the
                    // timer stopped, the timer first starts looking for the block end date.
                    if (lessonTimerAvailable() && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()) {
                        if (!lessonTimer.timerIsTicking()
                                && lessonTimer.getMode() != null
                                && lessonTimer.getMode() == LessonTimer.Mode.BLOCK) {
                            lessonTimer.startLookingForEndDateInLesson();
                        }
                        initAndShowProPopup(ProPopUpFactory.Type.SPEAK_BOT_EXP_LEARNER_PRO, shopContainer);
                        break;
                    }
                    // Opens the practice lesson in the content activity. For sample lessons, its
                    // id is also passed as the sample id; otherwise -1 is passed. The flag lets
                    // onResume show 00:00 on return if time ran out.
                    ContentActivity_.intent(this)
                            .lessonType(LessonType.EXPRESSION_LEARNER)
                            .id(lesson.getExpressionLessonId())
                            .startFromContentStart(true)
                            .title(lesson.getName())
                            .sampleLessonId(isSampleLesson() ? lesson.getExpressionLessonId() : -1)
                            .sampleLessonLanguageCode(sampleLessonLanguageCode)
                            .start();
                    expressionLearnerLaunched = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes help, slides the model-answer panel closed and replays the onboarding without
     * clearing the thread, pausing the lesson timer.
     */
    public void restartWithIntro(View view) {
        hideHelpTexts();
        isModelAnswerOpened = false;
        modelAnswerText.setVisibility(View.GONE);
        modelAnswerSlider.setTranslationX(-UiUtils.getWidth(this) * MODEL_ANSWER_X_OFFSET_PERCENT);
        startIntroFlow();
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopTimeInLessons();
        }
    }

    /**
     * On API 23 and above without read-storage access the permission is requested, and
     * onRequestPermissionsResult sends the report if it is granted; otherwise the report is sent
     * right away.
     */
    public void requestFileWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_READ_STORAGE);
        } else {
            sendEmailWithScreenshot(true);
        }

    }

    private static final int PERMISSION_REQUEST_READ_STORAGE = 2001;

    /**
     * Marks that a permission dialog just closed, so the next onResume restarts the timer instead
     * of showing the leave popup. Results are then handled by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionRequestInProgress = true;
        if (requestCode == PERMISSION_REQUEST_READ_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendEmailWithScreenshot(true);
            } else {
                Toast.makeText(this, getResources().getString(R.string.Lesson_ReportBug_Error), Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == REQUEST_MICROPHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                app.remoteLog("SR", "Permission granted, staring");
                startRecognition();
            } else {
                app.remoteLog("SR", "Permission not granted");
            }
        }
    }

    /**
     * The speed is saved as an override, which bind applies on later visits, and set on the
     * manager. Speech is stopped, the platform engine shut down, and the engines rebuilt at the
     * new rate.
     */
    private void changeTTSSpeed(ChatBotSpeed ttsSpeed) {
        lessonSettingsManager.setChatbotSpeedOverride(ttsSpeed);
        chatBotManager.setChatBotSpeakSpeed(ttsSpeed);
        stopTTS();
        textToSpeech.shutdown();
        initTTS();
    }

    /**
     * Ignored during onboarding or while the menu is open. Practice is listed only when the lesson
     * has an expression lesson id other than 0, and the intro restart only for regular lessons.
     * The silent entry is marked when sounds are off. onMenuDismissed clears isMenuOpened.
     */
    @Click(R.id.more)
    void moreClicked() {
        if (!userInteractionEnabled) {
            return;
        }
        if (isMenuOpened) {
            return;
        }
        List<DropDownModel> list = new ArrayList<>();
        if (lesson.getExpressionLessonId() != 0)
            list.add(new DropDownModel(R.string.ChatBotActivity_DropDown_practice,
                    getResources().getString(R.string.ChatBotActivity_DropDown_practice), true, null));

        list.add(new DropDownModel(R.string.ChatBotActivity_DropDown_speed,
                getResources().getString(R.string.ChatBotActivity_DropDown_speed), false, null));
        list.add(new DropDownModel(R.string.ChatBotActivity_DropDown_silent,
                getResources().getString(R.string.ChatBotActivity_DropDown_silent), false, new DropDownModel.Selection(true, false, !lessonSettingsManager.isLessonSoundsEnabled())));


        list.add(new DropDownModel(R.string.ChatBotActivity_DropDown_restart,
                getResources().getString(R.string.ChatBotActivity_DropDown_restart)));

        if (!isSampleLesson()) {
            list.add(new DropDownModel(R.string.teachbot_restart_menu_item,
                    getResources().getString(R.string.teachbot_restart_menu_item)));
        }
        list.add(new DropDownModel(R.string.ChatBotActivity_DropDown_bugreport,
                getResources().getString(R.string.ChatBotActivity_DropDown_bugreport)));

        DropDownHelper_.getInstance_(this).showPopup(this, more, list, this::onDropDownItemSelected, this::onMenuDismissed);
        isMenuOpened = true;
    }

    /**
     * Limited users with a time budget see the timer instead of the toggle. Otherwise sound on
     * shows the audio_off drawable and sound off shows audio_on.
     */
    @UiThread
    void setupAudioToggle(boolean isSoundsOn) {
        if (lessonTimerAvailable()) {
            audioToggle.setVisibility(View.GONE);
        } else {
            if (audioToggle.getVisibility() != View.VISIBLE) {
                audioToggle.setVisibility(View.VISIBLE);
            }

            if (isSoundsOn) {
                audioToggle.setImageResource(R.drawable.title_bar_audio_off);
            } else {
                audioToggle.setImageResource(R.drawable.title_bar_audio_on);
            }
        }
    }

    /**
     * Flips the saved lesson sound setting, redraws the icon and shows a toast when sound is now
     * off.
     */
    @Click(R.id.audioToggle)
    void audioToggleClick() {
        lessonSettingsManager.setLessonSoundsEnabled(!lessonSettingsManager.isLessonSoundsEnabled());
        setupAudioToggle(lessonSettingsManager.isLessonSoundsEnabled());

        if (!isVoiceEnabled()) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.ChatBotActivity_SilentMode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ties lesson sound to the music volume: 0 mutes it, and any other level, such as going from 0
     * to 3, turns it back on.
     */
    @Override
    public void onAudioVolumeChanged(int currentVolume, int maxVolume) {
        lessonSettingsManager.setLessonSoundsEnabled(currentVolume != 0);
        setupAudioToggle(lessonSettingsManager.isLessonSoundsEnabled());
    }

    /**
     * Starts the same conversation over. It clears the closing and completion flags, audio, help,
     * manager state, bubbles and pending messages, sends the hidden reset key, animates the bar
     * toward the reset message's progress, and enables input.
     */
    void resetChat() {
        closeMessageAdded = false;
        isCompletionAndAllEarningsWillHappen = false;
        clearAudioQueue();
        hideHelpTextsAndSetup();
        bindButtons();
        chatBotManager.reset();
        adapter.clear();
        adapter.notifyDataSetChanged();
        pendingMessages.clear();
        ChatMessageDTO resetMessage = new ChatMessageDTO(SpecialChatMessage.SYSTEM_RESET.getKey(), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now());
        sendMessage(chatThread, resetMessage, SpecialChatMessage.SYSTEM_RESET);
        setupProgression(resetMessage);
        enableMessaging();
    }

    /**
     * Stops and shuts down the platform engine and clears the input focus. It then stops, empties
     * and clears the cache of everything in the shared audio manager, including background audio.
     */
    public void clearAudioQueue() {

        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        if (messageInput != null) {
            messageInput.clearFocus();
        }

        audioManager.stopCurrent();
        audioManager.clearPlayerList();
        audioManager.clearCache();
        audioManager.stopAll();
        audioManager.stopBackground();
    }

    @Override
    protected LessonDTO provideLessonDTO() {
        return lesson;
    }

    /**
     * Regular lessons only. The category marks pro or normal users, the action is the lesson id,
     * the label is muted or unmuted, and the value is the number of characters spoken. Any
     * exception, such as a missing user state, is ignored, so showing the result goes on.
     */
    private void sendAnalytics() {
        if (!isSampleLesson()) {
            try {
                String type = "SPEAKBOT_USAGE " + (user.getState().getPayment().isProStatus() ? "PRO" : "NORMAL");
                AnalyticsManager_.getInstance_(this).trackEvent(
                        AnalyticsManager.CTAEvent
                                .SPEAK_BOT_USAGE
                                .setCategory(type).
                                setAction(String.valueOf(chatBotManager.getLesson().getId())).
                                setLabel(app.getSettings().getLessonSoundsEnabled() ? "UNMUTED" : "MUTED"),
                        chatBotManager.getTTSCharacterCount());
            } catch (Exception e) {
            }
        }
    }

    /**
     * With a language collision the language profile is updated first and the activity finishes
     * only after that succeeds. Errors offer a retry of the whole call.
     */
    @Override
    public void finishContent(FinishType finishAndStart, LessonDTO lessonDTO) {
        if (hasLanguageCollision(lesson)) {
            updateLanguageProfile(
                    new BaseContentLanguageProfileManager() {
                        @Override
                        public void onError(RetrofitError error) {
                            handleError(
                                    new DialogMessage(
                                            error != null && error.getCause() != null
                                                    ? error.getCause().toString() : "",
                                            DialogMessage.DialogType.ERROR,
                                            new DialogErrorMessageAdapter() {
                                                @Override
                                                public void onRetry() {
                                                    if (!isFinishing()) {
                                                        finishContent(finishAndStart, lessonDTO);
                                                    }
                                                }
                                            }));
                        }

                        @Override
                        public void onSuccess(UserDTO userDTO) {
                            finish();
                        }
                    }
            );
        } else {
            finish();
        }
    }

    /**
     * Arms shopCanBeClosed again, but only while an evaluation fragment exists.
     */
    public void onEvaluationFragmentReady() {
        if (!isFinishing()) {
            if (evaluationFragment != null) {
                shopCanBeClosed = true;
            }
        }
    }

    /**
     * Only the first close after arming reaches the evaluation fragment; arming happens again 1
     * second later. The lesson timer restarts only when interactions are enabled, not during
     * onboarding.
     */
    @Override
    protected void shopClosed() {
        super.shopClosed();

        if (shopCanBeClosed) {
            shopCanBeClosed = false;

            if (evaluationFragment != null) {
                evaluationFragment.onShopClosed();
            }
        }

        new Handler().postDelayed(this::onEvaluationFragmentReady, 1000);

        if (lessonTimerAvailable() && lessonTimer != null) {
            if (userInteractionEnabled) {
                startLessonTimer();
            }
        }
    }

    /**
     * Sample lessons give the manager the settings only while visible; onStop takes them away.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isSampleLesson()) {
            chatBotManager.setLessonSettingsManager(lessonSettingsManager);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isSampleLesson()) {
            chatBotManager.setLessonSettingsManager(null);
        }
    }

    public void applyStatusBarColor(int colorId) {
        setStatusBarColor(colorId);
    }

    @Override
    public RelativeLayout getShopContainer() {
        return shopContainer;
    }

    /**
     * Results of social sign-in flows, identified by these request codes, are passed to the
     * evaluation fragment's login fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handle connections
        if (com.facebook.FacebookSdk.isFacebookRequestCode(requestCode)
                || requestCode == 5554
                || requestCode == 6451) {
            if (evaluationFragment != null && evaluationFragment.getLoginFragment() != null) {
                evaluationFragment.getLoginFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * For sample lessons the fetched id is the lesson's own expression lesson id, and the argument
     * is not used. Only a valid lesson is stored, and a failure keeps the previous value.
     */
    @Background
    public void getExpressionLesson(int id) {
        if (isSampleLesson()) {
            lessonManager.getSampleLesson(lesson.getExpressionLessonId(), new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO dto, Response response) {
                    if (dto != null && dto.isValid()) {
                        expressionLearnerLesson = dto;
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            lessonManager.getLesson(id, new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO dto, Response response) {
                    if (dto != null && dto.isValid()) {
                        expressionLearnerLesson = dto;
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Scrolls to the newest message only when the bottom edge moves up, for example from 1800 to
     * 1100 as the keyboard opens.
     */
    public void onChatLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int bot = bottom;
        int oldBot = oldBottom;
        if (bot < oldBot) {
            scrollToDown();
        }
    }


    private void initSR() {
        // Binds to one named recognition service component rather than the device default. initSR
        // calls itself again to recover from a busy recognizer.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
                ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService")
        );
        speechRecognizer.setRecognitionListener(new RecognitionListenerAdapter() {
            @Override
            public void onResults(final Bundle results) {
                // Only the first, best match is used.
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                if (matches != null && matches.size() > 0) {
                    messageInput.setText(matches.get(0));
                }

                // Switching to SPEECH makes sendClicked send the recognized text as it is and
                // reset manualInputCounter.
                inputMode = InputMode.SPEECH;
                messageInput.setSelection(messageInput.getText().length());
                // Focus is requested 300 ms later, after the recognition views have been swapped
                // back.
                messageInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMessageFocus();
                    }
                }, 300);

                stopRecognition();

                app.remoteLog("SR", "OK " + results.toString());
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                Log.d(TAG, partialResults.toString());
                app.remoteLog("SR", "partial results " + partialResults.toString());
                super.onPartialResults(partialResults);
            }

            @Override
            public void onBeginningOfSpeech() {
                Log.d(TAG, "Speech begins");
                app.remoteLog("SR", "Speech begins");
                messageInputForSpeak.setText(getResources().getString(R.string.ChatBotActivity_ListeningNow));
            }


            @Override
            public void onEndOfSpeech() {
                Log.d(TAG, "End of speech");
                app.remoteLog("SR", "End of speech");
                super.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                Log.d(TAG, "Speech error " + error);

                // Audio or permission errors show the popup that opens the recognition app's
                // settings.
                if (error == SpeechRecognizer.ERROR_AUDIO
                        || error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
                    showAudioErrorPopup();
                }

                // A busy recognizer is replaced by a new one and listening restarts; any other
                // error only resets the mic UI.
                if (error != SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                    app.remoteLog("SR", "Speech error " + error);
                    stopRecognitionUi();
                } else {
                    app.remoteLog("SR", "Speech error " + error + " (busy)");
                    speechRecognizer.cancel();
                    speechRecognizer.destroy();
                    initSR();
                    startRecognition();
                }
                super.onError(error);
            }

            private void requestMessageFocus() {
                messageInput.requestFocus();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                app.remoteLog("SR", rmsdB + "dB");

                // The first positive sound level switches from loading to the pulsing "speak now"
                // state. On API levels above 28 this also needs the speak field to be visible, so
                // a level that arrives after stopRecognitionUi does not start the pulse again.
                if (Build.VERSION.SDK_INT > 28) {
                    if (rmsdB > 0.f) {
                        if (!isSRPulsing && messageInputForSpeak.getVisibility() != View.INVISIBLE) {
                            startRecognitionUi();
                        }
                    }
                } else {
                    if (rmsdB > 0.f) {
                        if (!isSRPulsing) {
                            startRecognitionUi();
                        }
                    }
                }

                super.onRmsChanged(rmsdB);
            }
        });
    }

    /**
     * Goal panel state, flipped by currentGoalContainerClicked and read by the keyboard watcher
     * and hideGoalRunnable.
     */
    boolean isCurrentGoalOpened = false;
    /**
     * Starts open; bind closes it on a first visit, and modelAnswerClicked flips it.
     */
    boolean isModelAnswerOpened = true;

    /**
     * Closes the error dialog and opens the recognition app's store entry. If no store app handles
     * the intent, the web store page is opened instead.
     */
    public void openGoogleAppPage(List listParam) {
        if (simplePopupHelper != null) {
            simplePopupHelper.closeDialogs();
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
        }
    }

    public void openGoogleAppSettings(List listParam) {
        if (!isFinishing()) {
            simplePopupHelper.closeDialogs();
            startGoogleIntent();
        }
    }

    /**
     * Opens the system app-details screen for the recognition app, only if some activity can
     * handle it. Errors are printed.
     */
    private void startGoogleIntent() {
        if (!isFinishing()) {

            try {
                final Intent internalIntent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + "com.google.android.googlequicksearchbox"));

                internalIntent.addCategory(Intent.CATEGORY_DEFAULT);
                internalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (internalIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(internalIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showAudioErrorPopup() {
        if (!isFinishing()) {
            UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                    .setTitle(getResources().getString(R.string.sr_google_permission_title))
                    .setMessage(resourceManager.getSrGooglePermissionMessage(this))
                    .setNextButtonText(getResources().getString(R.string.sr_google_permission_button_text))
                    .setNextButtonListener(this::openGoogleAppSettings)
                    .build();
            simplePopupHelper.showUXDialog(ChatBotActivity.this, uxDialogManager, true);
        }
    }

    /**
     * Shown when no recognizer is available or starting one throws; its main button leads to the
     * recognition app's store page.
     */
    private void showSRErrorPopup() {
        UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.sr_error_popup_title))
                .setMessage(getResources().getString(R.string.sr_error_popup_message))
                .setNextButtonText(getResources().getString(R.string.sr_error_popup_ok))
                .setNextButtonListener(this::openGoogleAppPage)
                .setCancelButtonText(getResources().getString(R.string.sr_error_popup_cancel))
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(ChatBotActivity.this, uxDialogManager, false);
    }

    /**
     * Shows the error popup when recognition is unavailable. Otherwise it closes the keyboard,
     * finishes typing bubbles, stops speech, asks for free-form recognition in the chat bot's
     * language (en-US without a chat bot), and switches to the loading and recording UI.
     * isSRRecording also keeps speak() and the cloud engine silent.
     */
    @UiThread
    void startRecognition() {
        boolean isAvailable = SpeechRecognizer.isRecognitionAvailable(this);
        if (!isAvailable) {
            showSRErrorPopup();
            return;
        }
        try {
            if (softKeyboardOpened) {
                messageInput.requestFocus();
                hideKeyboard();
            }

            finishPendingMessages();
            // Bot playback is stopped before listening starts.
            stopTTS();

            List<ResolveInfo> list = getPackageManager().queryIntentServices(
                    new Intent(RecognitionService.SERVICE_INTERFACE), 0);
            Log.d("SR__PROVIDERS", list.toString());

            Log.d("SR__", "start ");
            app.remoteLog("SR", "start recognition");
            Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                    this.getPackageName());
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            String lang = lesson != null && lesson.getChatbot() != null ? lesson.getChatbot().getLangCode() : "en-US";

            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, lang);

            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
                    lang);

            speechRecognizer.startListening(speechRecognizerIntent);

            messageInputForSpeak.setText(getResources().getString(R.string.ChatBotActivity_Loading));

            micLoading.setVisibility(View.VISIBLE);
            micBackgroundActive.clearFocus();
            micBackgroundActive.setVisibility(View.GONE);

            isSRRecording = true;

            messageInput.setVisibility(View.INVISIBLE);
            messageInputForSpeak.setVisibility(View.VISIBLE);

            // If the pulse is already running on API levels above 28, the loading step is skipped
            // and "listening" is shown at once.
            if (isSRPulsing && Build.VERSION.SDK_INT > 28) {
                micLoading.setVisibility(View.INVISIBLE);
                messageInputForSpeak.setText(getResources().getString(R.string.ChatBotActivity_ListeningNow));
            }
        } catch (Exception e) {
            showSRErrorPopup();
        }
    }

    /**
     * Reached from the first positive sound level: hides loading, shows the recording background
     * and starts its pulse.
     */
    @UiThread
    void startRecognitionUi() {
        messageInputForSpeak.setText(getResources().getString(R.string.ChatBotActivity_SpeakNow));

        isSRPulsing = true;
        micLoading.setVisibility(View.GONE);
        micBackgroundRecording.setVisibility(View.VISIBLE);
        micBackgroundRecordingBg.setVisibility(View.VISIBLE);
        Animation pulse = AnimationUtils.loadAnimation(ChatBotActivity.this, R.anim.pulse_for_chatbot_mic);
        micBackgroundRecordingBg.startAnimation(pulse);
    }

    /**
     * The UI is reset first; stopListening then lets the recognizer deliver its final results to
     * onResults.
     */
    @UiThread
    void stopRecognition() {
        app.remoteLog("SR", "stop recognition");
        Log.d("SR__", "stop");

        stopRecognitionUi();

        speechRecognizer.stopListening();
    }

    /**
     * Stops the pulse animation and brings back the active mic and the text input. It also clears
     * isSRRecording, so speech output may play again.
     */
    @UiThread
    void stopRecognitionUi() {
        Log.d("SR__", "stop");
        app.remoteLog("SR", "stop recognition ui");
        micLoading.setVisibility(View.GONE);
        micBackgroundRecordingBg.setVisibility(View.GONE);
        micBackgroundRecording.setVisibility(View.GONE);
        micBackgroundActive.setVisibility(View.VISIBLE);
        micBackgroundRecordingBg.clearAnimation();
        if (micBackgroundRecordingBg.getAnimation() != null) {
            micBackgroundRecordingBg.getAnimation().cancel();
            micBackgroundRecordingBg.setAnimation(null);
        }

        isSRRecording = false;

        messageInput.setVisibility(View.VISIBLE);
        messageInputForSpeak.setVisibility(View.INVISIBLE);
        isSRPulsing = false;
    }

    /**
     * Stops both the active manager and the on-device engine, which may exist beside the manager
     * after a cloud fallback.
     */
    protected void stopTTS() {
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.stop();
        }
        if (mAndroidTTS != null) {
            mAndroidTTS.stop();
        }
    }

    /**
     * Loads eight audio assets through the audio manager, each scheduled with RunTask.statTask
     * after 1000 ms.
     */
    protected void soundTest() {
        List<String> ff = Arrays.asList("https://cerevoice.s3.amazonaws.com/Heather48000156683c3b6143a15db98adbeab330597d.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001bf48a9b23ca5015653edebff31d6b879.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000114857df459b7b5220ef0845358d9fad3.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001250c6c64160feec3d4ca2ba8c3d3343c.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000156683c3b6143a15db98adbeab330597d.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001bf48a9b23ca5015653edebff31d6b879.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000114857df459b7b5220ef0845358d9fad3.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001250c6c64160feec3d4ca2ba8c3d3343c.ogg");
        for (final String f : ff) {
            RunTask.statTask(1000, () -> loadTestAudio(f));
        }
    }

    /**
     * Wraps the URL as an audio asset with id 1 and gives it to the audio manager to load.
     */
    public void loadTestAudio(String url) {
        AssetDTO asset = new AssetDTO(url, AssetType.AUDIO);
        asset.setId(1);
        audioManager.loadAudio(asset);
    }

    /**
     * A new subscription fetches the practice lesson again so its subscription state is current,
     * and removes the timer and its label.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (lesson != null) {
            getExpressionLesson(lesson.getExpressionLessonId());
        }

        if (lessonTimer != null) {
            lessonTimer.stopTimeInLessons();
            lessonTimer = null;
        }

        if (remainingTimeUntilBlockInTest != null) {
            remainingTimeUntilBlockInTest.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the shared timer instance, creating it if needed. initialized is marked so onResume can
     * decide between the leave popup and a restart, and each tick updates the remaining-time
     * label.
     */
    private void startLessonTimer() {
        if (lessonTimer == null) {
            lessonTimer = LessonTimer_.getInstance_(this);
        }
        lessonTimerInitialized = true;
        remainingTimeUntilBlockInTest.setVisibility(View.VISIBLE);
        LessonTimer.LessonTimerCallback callback = new LessonTimer.LessonTimerCallback() {
            @Override
            public void provideInitialAvailableTime(String formattedMessage) {
            }

            @Override
            public void onAvailableTimeTick(String formattedMessage) {
                if (remainingTimeUntilBlockInTest != null) {
                    remainingTimeUntilBlockInTest.setText(formattedMessage);
                }
            }

            @Override
            public void onRemainingTimeUntilSessionRestartTick(String formattedMessage) {

            }

            @Override
            public void onSessionRestarted() {

            }
        };
        lessonTimer.startTimeInLessons(callback, "chat_bot");
    }

    /**
     * True only for non-pro users who have a time budget, and only until evaluation starts.
     */
    private boolean lessonTimerAvailable() {
        return !lessonSettingsManager.isProUser() && lessonSettingsManager.hasTimeInLessonsLimit() && !evaluationStarted;
    }

    @Click(R.id.remainingTimeUntilBlockInTest)
    public void onRemainingTimeClick() {
        // Posts the event that onTimerClickEvent in this activity receives, which opens the shop.
        ServiceBus.triggerEvent(new TimerClickEvent(TimerClickEvent.Place.LESSON, "lesson"));
    }

    @Override
    public void showFullScreenSalesPopup() {
        initAndShowFullScreenSalesPopup(shopContainer);
    }

    /**
     * Lets an existing shop handle the billing error; without a shop, the caller's error callback
     * runs.
     */
    @Override
    public void onBillingError(ShopErrorCallback shopErrorCallback) {
        if (getShop() != null) {
            getShop().handleFullScreenSalesPopupWithoutUserRefresh();
        } else {
            if (shopErrorCallback != null) {
                shopErrorCallback.onShopError();
            }
        }
    }

    /**
     * isPaused keeps the cloud engine silent. Speech is paused, volume tracking stopped and the
     * lesson timer paused while the screen is away.
     */
    @Override
    protected void onPause() {
        isPaused = true;
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.pause();
        }
        if (mAudioVolumeObserver != null) {
            mAudioVolumeObserver.unregister();
        }

        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopTimeInLessons();
        }
        super.onPause();
    }

    /**
     * Shows the next tooltip, resumes speech and tracks music-stream volume again. After a result
     * it refreshes the classmates list. It then resumes or questions the lesson timer, and clears
     * the one-shot flags.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;
        RunTask.statTask(QUICK_ANIM_TIME, this::showNextTooltipDelayed);

        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.resume();
        }
        if (mAudioVolumeObserver == null) {
            mAudioVolumeObserver = new AudioVolumeObserver(this);
        }
        mAudioVolumeObserver.register(AudioManager.STREAM_MUSIC, this);

        if (studentGroupFragmentIsBound) {
            evaluationFragment.setStudentGroupLoading(true);
            webServerService.refreshLessonFriends(lesson.getId(), new Callback<LessonFriendsDTO>() {
                @Override
                public void success(LessonFriendsDTO entry, Response response) {
                    if (evaluationFragment != null && evaluationFragment instanceof ChatBotEvaluationFragment) {
                        ((ChatBotEvaluationFragment)evaluationFragment).refreshStudentGroup(entry.getFriends());
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        // If time remains, coming back from a permission dialog simply restarts the timer. Any
        // other return shows the leave popup, which takes its timer variant here because the same
        // check holds.
        if (shouldShowTimerStoppedPopup()) {
            if (permissionRequestInProgress) {
                startLessonTimer();
            } else {
                showAreYouSureLeavePopup();
            }
        } else if (shouldContinueTimerAfterRunOutOfTime()) {
            // This branch runs when no time is left. Coming back from the practice lesson with the
            // budget used up shows 00:00 before the timer restarts.
            if (lessonTimerAvailable() && expressionLearnerLaunched) {
                if (lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()) {
                    remainingTimeUntilBlockInTest.setText("00:00");
                }
            }
            startLessonTimer();
        }

        if (permissionRequestInProgress) {
            permissionRequestInProgress = false;
        }

        expressionLearnerLaunched = false;
    }

    /**
     * Unlike the popup check, this does not look at remaining time, so onResume reaches it when no
     * time is left.
     */
    private boolean shouldContinueTimerAfterRunOutOfTime() {
        return lesson != null
                && lessonTimer != null
                && lessonTimerInitialized
                && lessonTimerAvailable()
                && !shopIsOnScreen();
    }

    private boolean shouldShowTimerStoppedPopup() {
        return lessonTimer != null
                && lessonTimerInitialized
                && lessonTimerAvailable()
                && lessonTimer.hasTimeToSolveLessons()
                && !shopIsOnScreen();
    }

    /**
     * When the timer condition holds, the timer is paused and the timer popup is shown: continue
     * restarts it, and the other button runs onContinueClicked. Otherwise the exit popup is shown,
     * where OK runs onContinueClicked and cancel closes it.
     */
    private void showAreYouSureLeavePopup() {

        if (simplePopupHelper != null) {
            if (shouldShowTimerStoppedPopup()) {
                lessonTimer.stopTimeInLessons();
                simplePopupHelper.showWordInfoDialog(this,
                        getResources().getString(R.string.ContentActivity_TimerPopup_Title),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Description),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Cta_Ok),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Cta_Cancel),
                        0, this::onTimerContinueClicked, this::onContinueClicked, true, false, false);
            } else {
                simplePopupHelper.showWordInfoDialog(this,
                        getResources().getString(R.string.ChatBotActivity_ExitPopup_Title),
                        getResources().getString(R.string.ChatBotActivity_ExitPopup_Description),
                        getResources().getString(R.string.ChatBotActivity_ExitPopup_Cta_Ok),
                        getResources().getString(R.string.ChatBotActivity_ExitPopup_Cta_Cancel),
                        0, this::onContinueClicked, this::closePopupDialogs, false);
            }
        }
    }

    /**
     * Ignored once the activity is finishing.
     */
    public void onTimerContinueClicked(View view) {
        if (!isFinishing()) {
            startLessonTimer();
        }
    }

    public void closePopupDialogs(View view) {
        simplePopupHelper.closeDialogs();
    }

    @Override
    public LessonResultResponse getEvaluatedLessonResult() {
        return evaluatedLessonResult;
    }

    /**
     * Redraws the goal rows from the earned goals and plays a sound. When all goals are done and
     * no combined completion is pending, input is disabled now, and the stars-collected bubble
     * follows after getCompletionDelay.
     */
    @Override
    public void onGoalEarned(String expression) {
        setupCurrentGoal(chatBotManager.getEarnedGoals());

        if (isVoiceEnabled()) {
            EffectManager.playResource(getBaseContext(), R.raw.evaluation);
        }

        boolean shouldCloseChat =
                chatBotManager.isGoalsCompleted() && !isCompletionAndAllEarningsWillHappen;

        if (shouldCloseChat) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addStarsCollectedMessage();
                }
            }, getCompletionDelay());
            disableMessaging();
        }
    }

    /**
     * Input is disabled if the progression is complete or a combined completion is pending. A
     * completion check is always scheduled after the reply's typing time; addCompletionMessage
     * then decides whether anything is added.
     */
    @Override
    public void onProgressUpdated(int progress) {
        if (!isCompletionAndAllEarningsWillHappen) {
            if (chatBotManager.isProgressionCompleted()) {
                disableMessaging();
            }
        } else {
            disableMessaging();
        }
        new Handler().postDelayed(this::addCompletionMessage, getCompletionDelay());
    }

    /**
     * Skipped if a closing bubble already exists; startChat, resetChat or clearLastMessage allow
     * another one.
     */
    public void addStarsCollectedMessage() {
        ChatMessageDTO message = new ChatMessageDTO(
                getResources().getString(R.string.ChatMessage_CloseMessage_StarsCollected),
                ChatMessageStatus.UNSENT
                , chatThread.getMe().getId()
                , chatThread.getPartner().getId(), now(),
                new CloseMessage(false, true, canContinue())
        );
        if (!closeMessageAdded) {
            addMessageToThread(message);
            closeMessageAdded = true;
        }
    }

    /**
     * Without a combined completion, the end bubble is added only if the progression is complete.
     * With one, the "stars collected and ended" bubble is added. In both cases at most one closing
     * bubble exists.
     */
    public void addCompletionMessage() {
        if (!isCompletionAndAllEarningsWillHappen) {
            if (chatBotManager.isProgressionCompleted()) {
                ChatMessageDTO message = new ChatMessageDTO(
                        getResources().getString(R.string.ChatMessage_CloseMessage_End),
                        ChatMessageStatus.UNSENT
                        , chatThread.getMe().getId()
                        , chatThread.getPartner().getId(), now(),
                        new CloseMessage(true, true, false)
                );
                if (!closeMessageAdded) {
                    addMessageToThread(message);
                    closeMessageAdded = true;
                }
            }
        } else {
            ChatMessageDTO message = new ChatMessageDTO(
                    getResources().getString(R.string.ChatMessage_CloseMessage_StarsCollectedAndEnded),
                    ChatMessageStatus.UNSENT
                    , chatThread.getMe().getId()
                    , chatThread.getPartner().getId(), now(),
                    new CloseMessage(canContinue(), true, false)
            );
            if (!closeMessageAdded) {
                addMessageToThread(message);
                closeMessageAdded = true;
            }
        }
    }

    /**
     * Runs when a bot message finishes typing. On the last bubble of a reply, tooltips appear by
     * usage: voice recorder after 2 typed sends, the German keyboard after 1 send, speed after 4.
     * Each is saved as on screen so it comes back after a restart until dismissed.
     */
    @Subscribe
    public void onNewChatBotMessageEvent(NewChatBotMessageEvent event) {
        scrollToDown();
        if (event.isLastMessage() && manualInputCounter >= 2 && shouldChatBotVoiceRecorderTooltipShow()) {
            app.getSettings().setChatBotVoiceRecognitionTooltipOnScreen(true);
            showTooltip(TooltipType.CHAT_BOT_VOICE_RECORDER);
        }
        if (event.isLastMessage() && inputCounter >= 1 && shouldGermanKeyboardTooltipShow()) {
            app.getSettings().setChatBotGermanKeyboardTooltipOnScreen(true);
            showTooltip(TooltipType.CHAT_BOT_GERMAN_KEYBOARD);
        }
        if (event.isLastMessage() && inputCounter >= 4 && shouldChatBotVoiceSpeedTooltipShow()) {
            app.getSettings().setChatBotVoiceSpeedTooltipOnScreen(true);
            showTooltip(TooltipType.CHAT_BOT_VOICE_SPEED);
        }
    }

    /**
     * Sends the chosen model answer as the user's message, then returns to normal typing.
     */
    @Subscribe
    public void onSelectModelAnswer(SelectModelAnswerEvent event) {
        if (event != null) {
            sendMessageToBot(clearText(event.getModelAnswer().getText()));
            enableMessaging();
            hideHelpTextsAndSetup();
        }
    }

    /**
     * Speaks text from other views when sound is on, with the same conditions as speak().
     */
    @Subscribe
    public void onSpeakEvent(SpeakEvent event) {
        if (isVoiceEnabled()) {
            speak(clearText(event.getText()));
        }
    }

    @Subscribe
    public void onTerminateSelectionEvent(TerminateSelectionEvent event) {
        if (recyclerView != null) {
            recyclerView.clearFocus();
            recyclerView.setSelected(false);
        }
    }

    /**
     * With system notifications off, and the info bar not already showing, the bar is shown and
     * the input is blocked by the click trap until it is dismissed. The expression is recorded
     * either way for the learned-words count in the result.
     */
    @Subscribe
    public void onTranslation(TranslationEvent event) {
        // notifications are disabled: show the info bar about it
        if (!androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (notificationHelper != null && !notificationHelper.isShowing()) {
                setInputClickTrapVisibility(true);
                notificationHelper.showMessage(this,
                        new NotificationDTO(NotificationType.NOTIFICATIONS_DISABLED, NOTIFICATIONS_DISABLED_ICON,
                                getResources().getString(R.string.notofications_disabled_infobar_title),
                                getResources().getString(R.string.notofications_disabled_infobar_message)));
                notificationHelper.setInfoBarCancelCallback(this::hideInputClickTrap);
            }
        }
        chatBotManager.addLearnedExpression(event.getExpression(), event.getTranslatedExpression());
    }

    public void hideInputClickTrap(View view) {
        if (!isFinishing()) {
            setInputClickTrapVisibility(false);
        }
    }

    /**
     * Visibility, focusability and clickability change together, so the hidden trap lets taps
     * through to the input.
     */
    @UiThread
    public void setInputClickTrapVisibility(boolean visible) {
        if (inputClickTrap != null) {
            inputClickTrap.setClickable(visible);
            inputClickTrap.setFocusable(visible);
            inputClickTrap.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called by the manager and by sendMessageToBot: the message is shown first, then sent.
     */
    @Override
    public void addNewMessage(ChatMessageDTO chatMessage) {
        addMessageToThread(chatMessage);
        sendMessage(chatThread, chatMessage, null);
    }

    private boolean shouldChatBotVoiceRecorderTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.CHAT_BOT_VOICE_RECORDER) && !tooltipOnScreen;
    }

    private boolean shouldClickableTextTooltipShow() {
        return app.getSettings().isChatBotEvaluationOpened() && tooltipManager.shouldShow(TooltipType.CHAT_BOT_CLICKABLE_TEXT) && !tooltipOnScreen;
    }

    private boolean shouldChatBotVoiceSpeedTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.CHAT_BOT_VOICE_SPEED) && !tooltipOnScreen;
    }

    /**
     * Only for lessons whose content language resolves to German.
     */
    private boolean shouldGermanKeyboardTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.CHAT_BOT_GERMAN_KEYBOARD)
                && !tooltipOnScreen
                && lesson != null
                && SelectableLanguageRes.findByIdentifier(lesson.getLessonContentLanguageId()).equals(SelectableLanguageRes.GERMAN);
    }

    public void showNextTooltipDelayed() {
        RunTask.statTask(ANIM_TIME, this::showNextTooltip);
    }

    /**
     * Tooltips are tried in order of priority and at most one is shown. The keyboard, voice
     * recorder and speed tooltips reappear only if they were saved as on screen; the
     * clickable-text one needs a result to have been seen once.
     */
    public void showNextTooltip() {
        if (shouldGermanKeyboardTooltipShow() && app.getSettings().isChatBotGermanKeyboardTooltipOnScreen()) {
            showTooltip(TooltipType.CHAT_BOT_GERMAN_KEYBOARD);
        } else if (shouldClickableTextTooltipShow()) {
            showTooltip(TooltipType.CHAT_BOT_CLICKABLE_TEXT);
        } else if (shouldChatBotVoiceRecorderTooltipShow() && app.getSettings().isChatBotVoiceRecognitionTooltipOnScreen()) {
            showTooltip(TooltipType.CHAT_BOT_VOICE_RECORDER);
        } else if (shouldChatBotVoiceSpeedTooltipShow() && app.getSettings().isChatBotVoiceSpeedTooltipOnScreen()) {
            showTooltip(TooltipType.CHAT_BOT_VOICE_SPEED);
        }
    }

    /**
     * Blocks other tooltips while this one is shown. It replaces the container's views, fades the
     * tooltip in, then raises the list's bottom margin by the tooltip's height so the newest
     * message stays visible.
     */
    private void showTooltip(TooltipType tooltipType) {
        if (tooltipType == null || tooltipContainer == null) {
            return;
        }
        tooltipOnScreen = true;
        tooltipContainer.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tooltipContainer.setLayoutParams(params);
        tooltipContainer.setVisibility(View.VISIBLE);
        tooltipManager.createTooltip(this, tooltipType, tooltipContainer, () -> onTooltipHidden(tooltipType), null);
        AnimationHelper.alphaFadeInAnimation(tooltipContainer, SLOW_ANIM_TIME, this::updateTooltipMargin);
    }

    /**
     * Animates the list margin from the tooltip's height back to 0, then clears the saved
     * on-screen flag so the tooltip does not return.
     */
    public void onTooltipHidden(TooltipType tooltipType) {
        tooltipOnScreen = false;
        animateMarginChange(tooltipContainer.getHeight(), 0, () -> clearTooltipOnScreenSetting(tooltipType));
    }

    public void clearTooltipOnScreenSetting(TooltipType tooltipType) {
        switch (tooltipType) {
            case CHAT_BOT_GERMAN_KEYBOARD:
                app.getSettings().setChatBotGermanKeyboardTooltipOnScreen(false);
                break;
            case CHAT_BOT_VOICE_SPEED:
                app.getSettings().setChatBotVoiceSpeedTooltipOnScreen(false);
                break;
            case CHAT_BOT_VOICE_RECORDER:
                app.getSettings().setChatBotVoiceRecognitionTooltipOnScreen(false);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the tooltip's laid-out height, for example 180 px, and uses it as the list's bottom
     * margin.
     */
    public void updateTooltipMargin() {
        int bottomMargin = tooltipContainer.getHeight();
        UiUtils.setMargin(recyclerViewContainer, null, bottomMargin, null, null);
    }


    /**
     * Animates the list container's bottom margin over 200 ms and runs the callback when the
     * animation ends.
     */
    private void animateMarginChange(int startValue, int endValue, SimpleSuccessCallback callback) {
        ValueAnimator animation = ValueAnimator.ofInt(startValue, endValue);
        animation.addUpdateListener(this::updateRecyclerViewMargin);
        animation.setDuration(QUICK_ANIM_TIME);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.success();
                }
            }
        });
        animation.start();
    }

    public void updateRecyclerViewMargin(ValueAnimator valueAnimator) {
        if (recyclerViewContainer != null) {
            int animatedValue = (Integer) valueAnimator.getAnimatedValue();
            UiUtils.setMargin(recyclerViewContainer, null, animatedValue, null, null);
        }
    }

    /**
     * Returns true only when the microphone is already allowed; otherwise it asks and returns
     * false.
     */
    protected boolean checkPermission() {

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            app.remoteLog("SR", "Request permission");
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Polls whether the chat bot endpoint's host can be reached: first right away, then every 7000
     * ms on the io scheduler, with results on the main thread. onDestroy disposes the
     * subscription.
     */
    private void setUpNetworkConnectivityChecker(ChatBotDTO chatBotDTO) {
        com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings.Builder simpleNetClient = com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings.builder();
        simpleNetClient.initialInterval(0);
        simpleNetClient.interval(7000);
        simpleNetClient.host(chatBotDTO.getEndpoint());
        simpleNetClient.errorHandler(new com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error.DefaultErrorHandler());

        connectivityDisposable = com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeInternetConnectivity(simpleNetClient.build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onConnectivityChanged);
    }

    public void onConnectivityChanged(Boolean connected) throws Exception {
        // the first emission only reports the initial state
        if (isNetworkingReady) {
            bindAccordingToNetworkState(connected);
        }
        isNetworkingReady = true;
    }

    /**
     * && binds tighter than ||, so this means pro, or a time budget with a timer. A non-pro user
     * with a budget but no timer yet gets false; with a timer, true.
     */
    protected boolean canContinue() {
        return lessonSettingsManager.isProUser() || lessonSettingsManager.hasTimeInLessonsLimit() && lessonTimer != null;
    }

    /**
     * Whole seconds since bind, so 95,400 ms gives 95.
     */
    protected long getLessonSolutionTime() {
        return ((System.currentTimeMillis() - lessonStartTime) / 1000);
    }

    /**
     * While the intro fragment is shown, the keyboard is closed and back navigation runs 300 ms
     * later. Otherwise the lesson is evaluated.
     */
    public void onContinueClicked(View v) {
        if (introFragment != null) {
            if (softKeyboardOpened) {
                messageInput.requestFocus();
                hideKeyboard();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, ANIM_TIME);
        } else {
            evaluateLesson();
        }
    }

    /**
     * Runs once until a request fails. It pauses the timer, marks evaluation started, sends the
     * completion event, captures skills for regular lessons, stops the platform engine and shows
     * the loading result screen.
     */
    @Background
    void evaluateLesson() {
        if (evaluationStarted) {
            return;
        }
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopTimeInLessons();
        }
        evaluationStarted = true;

        Tracker.sendEvent(new Tracker.Event(AnalyticsManager.CTAEvent.LESSON_COMPLETED.name()));
        if (!isSampleLesson()) {
            userSkillsBeforeEvaluation = user.getSkillPoint();
        }

        if (textToSpeech != null) {
            textToSpeech.stop();
        }

        showEvaluationLoading();
    }

    @Override
    public int getThematicId() {
        return thematicId;
    }

    /**
     * Only lesson-place clicks are handled: the timer is paused and the existing shop is shown, or
     * a new one is opened for the timer. Analytics failures are printed.
     */
    @Subscribe
    public void onTimerClickEvent(TimerClickEvent event) {
        if (event != null && event.getPlace().equals(TimerClickEvent.Place.LESSON)) {
            if (lessonTimerAvailable()) {
                lessonTimer.stopTimeInLessons();
            }
            if (getShopFragment() != null) {
                showShop();
            } else {
                initShopFragment(shopContainer, ShopProvider.ProvideFor.TIMER);
            }
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(
                        AnalyticsManager.CTAEvent.TIMER_CLICK
                                .setAction(event.getLabel())
                                .setCategory(event.getLabel())
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for collapsing: writes the animated height into the panel's layout params.
     */
    public void updateGoalContainerHeight(ValueAnimator valueAnimator) {
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = currentGoalContainer.getLayoutParams();
        layoutParams.height = animatedValue;
        currentGoalContainer.setLayoutParams(layoutParams);
    }

    /**
     * Used for expanding: also makes the goal root visible if it was hidden, then writes the
     * animated height.
     */
    public void animateGoalContainer(ValueAnimator valueAnimator) {
        if (currentGoalRoot != null && currentGoalRoot.getVisibility() != View.VISIBLE) {
            currentGoalRoot.setVisibility(View.VISIBLE);
        }
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = currentGoalContainer.getLayoutParams();
        layoutParams.height = animatedValue;
        currentGoalContainer.setLayoutParams(layoutParams);
    }

    /**
     * The animated progress value becomes the bar's layout weight, so 60 gives weight 60.
     */
    public void updateProgressBar(ValueAnimator valueAnimator) {
        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight = (Integer) valueAnimator.getAnimatedValue();
        progressBar.requestLayout();
    }

    public void onMenuDismissed() {
        isMenuOpened = false;
    }

    /**
     * Saves the intro as seen so later visits skip it, then removes the fragment and continues
     * binding.
     */
    public void closeIntroFragment() {
        lessonSettingsManager.setTeachbotLessonIntroShown();
        removeIntroScreen();
    }

    /**
     * Tapping the trap clears the notification info bar.
     */
    @Click(R.id.inputClickTrap)
    void onInputClickTrapClick() {
        if (notificationHelper != null) {
            notificationHelper.clear();
        }
    }

    /**
     * The shop closes first. Then an open image preview is removed. Before a result exists the
     * leave popup is shown; after it, the evaluation fragment handles closing. If the keyboard was
     * open at that point, it is hidden and back runs again after 300 ms.
     */
    @Override
    public void onBackPressed() {
        if (shopIsOnScreen() && backPressEnabled) {
            closeShopScreen();
            setStatusBarColor(R.color.ux_tab_bar_background);
            return;
        }

        if (imagePreviewFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(imagePreviewFragment);
            fragmentTransaction.commitAllowingStateLoss();
            imagePreviewFragment = null;
        } else if (evaluatedLessonResult == null) {
            showAreYouSureLeavePopup();
        } else {
            if (evaluationFragment != null) {
                evaluationFragment.clearPendingContinueWithLessonStates();
                evaluationFragment.checkSalesPopupBeforeClose(ButtonView.ButtonType.DONE_BUTTON);
            } else {
                super.onBackPressed();
            }
            if (softKeyboardOpened) {
                messageInput.requestFocus();
                hideKeyboard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, ANIM_TIME);
            }
        }
    }

    /**
     * Lays the image preview over the whole root. commitAllowingStateLoss keeps a bus event that
     * arrives after the state is saved from throwing.
     */
    @Subscribe
    public void startOpenImageFragment(OpenImageInChatEvent event) {
        imagePreviewFragment = ChatImagePreviewFragment_.builder().imgUrl(event.getUrl()).build();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.root, imagePreviewFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Handles the closing bubble's buttons: retry restarts the conversation, continue removes the
     * bubble and enables input, and finish evaluates and frees speech.
     */
    @Subscribe
    public void ctaClicked(ChatBotCTAEvent ctaEvent) {
        switch (ctaEvent.getCta()) {
            case RETRY:
                resetChat();
                break;
            case CONTINUE:
                enableMessaging();
                clearLastMessage();
                break;
            case FINISH:
                evaluateLesson();
                releaseTTS();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the top item, which is the closing bubble when continue was tapped, and allows a new
     * closing bubble later.
     */
    @UiThread
    void clearLastMessage() {
        closeMessageAdded = false;
        adapter.removeItem(0);
    }
}
