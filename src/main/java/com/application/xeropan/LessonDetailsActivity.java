/*
 * Shows a lesson's details screen and launches the lesson from it. On creation, init builds the
 * title bar, adds the rating, skills, expressions, student-group and classmates fragments in their
 * placeholder state, disables the start button, and requests the lesson info in the background.
 * The reply goes to bind, which fills every fragment, enables the button and may start the lesson
 * timer. A click on the button may pass through a confirmation popup, a pro popup or a lesson
 * fetch before startLesson opens the content or chat-bot screen for a result. That result either
 * closes this screen or resets the fragments and reloads the info.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.TooltipOnScreenEvent;
import com.application.xeropan.fragments.LessonDetailsExpressionsFragment;
import com.application.xeropan.fragments.LessonDetailsExpressionsFragment_;
import com.application.xeropan.fragments.LessonDetailsSkillsFragment;
import com.application.xeropan.fragments.LessonDetailsSkillsFragment_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment_;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.SkillRewardDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.profile.fragment.StudentGroupFragment_;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity whose layout, extras, saved state and injected beans are wired by AndroidAnnotations.
 * The fields lessonInfo, lessonLocked, bindFinished and openLessonInProgress together decide
 * whether a click on the start button opens a lesson or shows a popup.
 */
@EActivity(R.layout.activity_lesson_details)
public class LessonDetailsActivity extends XActivity {

    /**
     * Duration, in milliseconds, of the fade-out used when the expressions section has nothing to
     * show.
     */
    private static final int ANIM_DURATION = 200;

    public static final int NO_EXPRESSION_LESSON = -1;

    /**
     * Request code for the content and chat-bot screens started by startLesson. onActivityResult
     * handles every result the same way, whatever the request code.
     */
    public static int RESOLVE_LESSON = 2000;

    @ViewById
    View bottomGap;

    @ViewById
    FrameLayout titleBarContainer, ratingContainer, skillsContainer, expressionsContainer,
            studentGroupContainer, classMatesGroupContainer;

    @ViewById
    ScrollView scrollView;

    /**
     * Each field marked with both annotations is read from the launching intent and kept in the
     * saved instance state, so the values survive recreation of the activity.
     */
    @Extra
    @InstanceState
    int lessonId;

    @Extra
    @InstanceState
    String lessonName;

    @Extra
    @InstanceState
    String assignmentId;

    @Extra
    @InstanceState
    boolean lessonCompleted;

    /**
     * Defaults to locked, so a caller that passes nothing gets the pro popup on start. Only a pro
     * subscription event or the timer's lock-release callback clears it.
     */
    @Extra
    @InstanceState
    boolean lessonLocked = true;

    /**
     * When true and the lesson is unlocked, a click on start first shows a confirmation popup
     * instead of opening the lesson directly.
     */
    @Extra
    @InstanceState
    boolean showSolvePrevLessonsPopup;

    @Extra
    @InstanceState
    LessonType lessonType = LessonType.LESSON;

    @Extra
    @InstanceState
    String classRoomCode;

    @Extra
    @InstanceState
    boolean showClassMatesResults = false;

    @Extra
    @InstanceState
    int parentRequestCode;

    /**
     * Passed unchanged to whichever lesson screen startLesson opens.
     */
    @Extra
    @InstanceState
    int thematicId = -1;

    /**
     * Lesson id that the chat-bot confirmation popup's cancel button fetches and starts instead of
     * the chat-bot lesson.
     */
    @Extra
    @InstanceState
    int expressionLearnerLessonIdForChatbot;

    @FragmentById
    TitleBar titleBar;

    /**
     * The five fragments are created in init through prepareComponents. A null reference means
     * that section is not shown, and every bind and reset step skips it.
     */
    protected EvaluationRatingFragment ratingFragment;

    protected LessonDetailsSkillsFragment skillsFragment;

    protected LessonDetailsExpressionsFragment expressionsFragment;

    protected StudentGroupFragment studentGroupFragment;

    protected StudentGroupFragment classMatesGroupFragment;

    @ViewById
    UxMainButtonView startLessonButton;

    /**
     * Both flags are set by prepareComponents from the lesson type and passed to both
     * student-group fragments when they are bound.
     */
    protected boolean hideStartsOnStudentGroupView;
    protected boolean hideAnswersOnStudentGroupView;

    /**
     * Latest lesson info that was bound. It stays null until the first successful bind, which is
     * also when the start button gets enabled.
     */
    @InstanceState
    LessonInfoDTO lessonInfo;

    @Bean
    protected LessonManager lessonManager;

    @Bean
    protected TooltipManager tooltipManager;

    @ViewById
    LinearLayout root, resultContainer;

    @ViewById
    RelativeLayout shopContainer;

    /**
     * Blocks a second lesson launch while one is already being opened. It is cleared in onResume
     * and on every path where startLesson shows a popup instead.
     */
    private boolean openLessonInProgress = false;

    /**
     * Tooltip container reported by the tooltip event, kept so its views can be removed in
     * onDestroy.
     */
    private ViewGroup expressionListItemTooltipContainer;

    private SimplePopupHelper simplePopupHelper;

    /**
     * False until the first bind completes. Later binds then refresh the student group instead of
     * binding it fully, and they remove the classmates fragment.
     */
    private boolean bindFinished;

    /**
     * Lesson info that arrived after the state was saved. It is bound in onResume.
     */
    private LessonInfoDTO pendingLessonInfo;

    /**
     * Uses a plain commit, so it must run before the state is saved. Only init reaches it, through
     * prepareComponents.
     */
    private void addFragment(Fragment fragment, int container) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(container, fragment);
        transaction.commit();
    }

    private void bindExpressionFragment() {
        if (expressionsFragment == null) {
            return;
        }

        // A null or empty expression list clears the fragment's placeholder content and fades the
        // whole container out rather than leaving an empty section.
        if (lessonInfo.getExpressions() == null || lessonInfo.getExpressions().size() == 0) {
            expressionsFragment.clear();
            AnimationHelper.alphaFadeOutAnimation(expressionsContainer, ANIM_DURATION);
            return;
        }

        expressionsFragment.bind(lessonInfo.getExpressions(), false);
    }

    private void bindRatingFragment() {
        if (ratingFragment != null) {

            EvaluateLessonVM vm = createEvaluationLessonVM(lessonInfo);
            // The second argument is true only for chat-bot lessons. A null lessonType counts as
            // false.
            ratingFragment.bindForInfo(vm, lessonType != null && lessonType.equals(LessonType.CHAT_BOT));

        }
    }

    private void bindSkillsFragment() {
        if (skillsFragment != null) {
            skillsFragment.bind(lessonInfo);
        }
    }

    private void bindStudentGroupFragment() {
        if (studentGroupFragment != null) {
            // The first bind passes the hide flags and the full friend list. Later binds, after
            // onActivityResult reloads the info, only refresh the friend list.
            if (!bindFinished) {
                studentGroupFragment.bindFragmentForEvaluation(lessonInfo.getFriends(), hideStartsOnStudentGroupView,
                        hideAnswersOnStudentGroupView, false, false);
            } else {
                studentGroupFragment.refresh(lessonInfo.getFriends());
            }
        }
    }

    /**
     * Sums the current value of every skill reward in lessonInfo, so rewards of 10 and 25 give 35.
     * Needs lessonInfo to be bound first.
     */
    private int calculateCollectedXP() {
        int result = 0;
        for (SkillRewardDTO skillReward : lessonInfo.getSkillRewards()) {
            result += skillReward.getCurrent();
        }
        return result;
    }

    private void createClassMatesFragmentIfNeeded() {
        // Created on every call. bindClassMatesFragmentIfNeeded later decides whether it stays or
        // is removed.
        classMatesGroupFragment = StudentGroupFragment_.builder().openedFromLessonDetails(true).build();

        addFragment(classMatesGroupFragment, classMatesGroupContainer.getId());
    }

    private EvaluateLessonVM createEvaluationLessonVM(LessonInfoDTO lessonInfo) {
        EvaluateLessonVM result;
        // The fourth constructor argument is always null here. The collected XP comes from the
        // skill rewards.
        result = new EvaluateLessonVM(lessonInfo.getBestResult(), lessonInfo.getTestsNumber(),
                lessonInfo.getSuccessTests(), null, calculateCollectedXP());
        return result;
    }

    private void createExpressionsFragment() {
        if (shouldShowExpressionsFragment()) {
            // Only created for lesson types for which shouldShowExpressionsFragment returns true.
            // Otherwise expressionsFragment stays null and its bind and reset are skipped.
            expressionsFragment = LessonDetailsExpressionsFragment_.builder().build();

            addFragment(expressionsFragment, expressionsContainer.getId());
            // Mock expressions fill the section until bind replaces them with real ones or clears
            // them.
            expressionsFragment.fillWithMockExpressions();
        }
    }

    private void createRatingFragment(boolean showStars, boolean showAnswers) {
        // forLoading(true) starts the rating fragment in its loading state until bindForInfo
        // arrives.
        ratingFragment = EvaluationRatingFragment_.builder().forLoading(true).showStars(showStars).showAnswers(showAnswers).build();
        addFragment(ratingFragment, ratingContainer.getId());
    }

    private void createSkillsFragment() {
        skillsFragment = LessonDetailsSkillsFragment_.builder().lessonCompleted(lessonCompleted).build();
        addFragment(skillsFragment, skillsContainer.getId());
    }

    private void createStudentGroupFragmentIfNeeded() {
        // When the session manager's isDktMember check holds, the container is hidden and no
        // fragment is created. studentGroupFragment then stays null, so every later refresh is
        // skipped.
        if (sessionManager.isDktMember()) {
            if (studentGroupContainer != null) {
                studentGroupContainer.setVisibility(View.GONE);
            }

            return;
        }

        studentGroupFragment = StudentGroupFragment_.builder().openedFromLessonDetails(true).build();

        addFragment(studentGroupFragment, studentGroupContainer.getId());
    }

    private boolean lessonTimerAvailable() {
        // The timer is used only when the inherited limit check holds, a current user exists and
        // is not pro, and the lesson type is known and not a bonus lesson.
        return hasTimeInLessonsLimit() && app.getCurrentUser() != null && !app.getCurrentUser().isPro() && lessonType != null
                && lessonType != LessonType.BONUS_LESSON;
    }

    private void prepareComponents() {
        boolean showStars = false;
        boolean showAnswers = true;

        // The switch picks the rating fragment's options and the student-group hide flags. For
        // example, DAILY keeps showStars false and showAnswers true and sets the star-hiding flag.
        switch (lessonType) {
            case EXPRESSION_LEARNER:
            case LESSON:
            case GRAMMAR:
            case OVERALL_LESSON:
            case GRAMMAR_OVERALL_LESSON:
            case PRONUNCIATION_LESSON:
            case CHECKPOINT:
            case VOCABULARY_PRACTICE:
                showStars = true;
                break;

            case DAILY:
            case BONUS_LESSON:
                hideStartsOnStudentGroupView = true;
                break;

            // CHAT_BOT has no break, so after setting its two flags it runs the default branch as
            // well. It ends with showStars true and showAnswers false.
            case CHAT_BOT:
                showStars = true;
                hideAnswersOnStudentGroupView = true;

            default:
                showAnswers = false;
                break;
        }

        // All fragments are added here, before init requests the lesson info, so bind always finds
        // the fragments that apply to this lesson type.
        createRatingFragment(showStars, showAnswers);
        createSkillsFragment();
        createExpressionsFragment();
        createStudentGroupFragmentIfNeeded();
        createClassMatesFragmentIfNeeded();
    }

    private void removeFragment(Fragment fragment) {
        // A finishing activity gets no transaction. The commit allows state loss because this is
        // reached from bind, which can follow a network reply.
        if (isFinishing()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts each existing fragment back into its loading state before onActivityResult reloads the
     * lesson info.
     */
    private void resetValues() {
        if (ratingFragment != null) {
            ratingFragment.resetValues();
        }

        if (skillsFragment != null) {
            skillsFragment.resetValues();
        }

        if (expressionsFragment != null) {
            expressionsFragment.reset();
        }

        if (studentGroupFragment != null) {
            studentGroupFragment.setLoading(true);
        }
    }

    private boolean shouldShowExpressionsFragment() {
        // The five listed types hide the expressions section, and every other type, including
        // DAILY and EXPRESSION_LEARNER, shows it.
        switch (lessonType) {
            case LESSON:
            case GRAMMAR:
            case OVERALL_LESSON:
            case GRAMMAR_OVERALL_LESSON:
            case CHAT_BOT:
                return false;

            default:
                return true;
        }
    }

    /**
     * Picks the pro popup type from the lesson type and shows it in shopContainer. A null view
     * model or type shows nothing.
     */
    private void showProPopUp(LessonVM lessonVM) {
        if (lessonVM != null && lessonVM.getLessonType() != null) {
            ProPopUpFactory.Type type;

            switch (lessonVM.getLessonType()) {

                case EXPRESSION_LEARNER:
                    // Expression-learner lessons choose between two popup types depending on
                    // whether they are speak-bot expression learners.
                    type = lessonVM.isSpeakBotExpressionLearner() ?
                            ProPopUpFactory.Type.SPEAK_BOT_EXP_LEARNER_PRO : ProPopUpFactory.Type.EXPRESSION_LEARNER;
                    break;

                case LESSON:
                    type = ProPopUpFactory.Type.CONTENT_LESSON;
                    break;

                case GRAMMAR:
                    type = ProPopUpFactory.Type.GRAMMAR_PRO;
                    break;

                case PRONUNCIATION_LESSON:
                    type = ProPopUpFactory.Type.PRONUNCIATION_PRO;
                    break;

                case CHECKPOINT:
                    type = ProPopUpFactory.Type.CHECKPOINT_PRO;
                    break;

                case DAILY:
                    type = ProPopUpFactory.Type.CATALOGUE_PRO;
                    break;

                // Every type not listed, for example CHAT_BOT or OVERALL_LESSON, gets the
                // speak-bot talk popup.
                default:
                    type = ProPopUpFactory.Type.SPEAK_BOT_TALK_PRO;
                    break;
            }

            initAndShowProPopup(type, shopContainer);
        }
    }

    /**
     * Confirmation for a chat-bot lesson. Next fetches and starts the chat-bot lesson itself, and
     * cancel fetches and starts the expression-learner lesson instead.
     */
    private void showSolveExpressionLearnerForChatbotPopup(int chatbotLessonId, int expressionLearnerLessonId) {
        UXDialogManager dialog = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.solve_expression_learner_popup_title))
                .setMessage(getResources().getString(R.string.solve_expression_learner_popup_message))
                .setNextButtonText(getResources().getString(R.string.solve_expression_learner_popup_next_button))
                .setCancelButtonText(getResources().getString(R.string.solve_expression_learner_popup_cancel_button))
                .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                    @Override
                    public void onNext(List<DialogItemVM> checkedDialogItems) {
                        simplePopupHelper.closeDialogs();
                        startLessonButton.setForLoading();
                        fetchLesson(chatbotLessonId);
                    }
                })
                .setCancelCallback(new UXDialogManager.DialogHandler.DialogCancelCallback() {
                    @Override
                    public void onCancel() {
                        startChatBotLessonFromPopup(expressionLearnerLessonId);
                    }
                })
                .preventCancelCallbackInvokeOnDismiss()
                .build();

        simplePopupHelper.showUXDialog(this, dialog, true);
        // The button is reset right away, and each popup button puts it back into loading when it
        // starts a fetch.
        startLessonButton.resetButton();
    }


    /**
     * Confirmation before an ordinary lesson. Next opens the lesson through startLesson, and
     * cancel closes the popup and resets the button.
     */
    private void showSolvePrevLessonsPopup(LessonVM lessonVM) {
        UXDialogManager dialog = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.solve_previous_lessons_popup_title))
                .setMessage(getResources().getString(R.string.solve_previous_lessons_popup_message))
                .setNextButtonText(getResources().getString(R.string.solve_previous_lessons_popup_next_button))
                .setCancelButtonText(getResources().getString(R.string.solve_previous_lessons_popup_cancel_button))
                .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                    @Override
                    public void onNext(List<DialogItemVM> checkedDialogItems) {
                        onSolvePrevLessonsConfirmed(lessonVM, checkedDialogItems);
                    }
                })
                .setCancelCallback(new UXDialogManager.DialogHandler.DialogCancelCallback() {
                    @Override
                    public void onCancel() {
                        onPopupCancelled();
                    }
                })
                .build();

        simplePopupHelper.showUXDialog(this, dialog, true);

    }

    /**
     * Registers a timer callback under the "lesson_details" key. Only the lock-release and
     * session-restart callbacks act, and both do nothing once the activity is finishing.
     */
    private void startLookingForAvailableTime() {
        if (isFinishing()) {
            return;
        }

        LessonTimer.LessonTimerCallback callback = new LessonTimer.LessonTimerCallback() {
            @Override
            public void provideInitialAvailableTime(String infoText) {
            }

            @Override
            public void onAvailableTimeTick(String timeText) {
            }

            @Override
            public void onRemainingTimeUntilSessionRestartTick(String timeText) {
            }

            public void onLessonLockReleased() {
                if (isFinishing()) {
                    return;
                }

                // Unlocking only changes the flag. The next start click then goes on to the time
                // check in startLesson.
                lessonLocked = false;
            }

            @Override
            public void onSessionRestarted() {
                if (isFinishing()) {
                    return;
                }

                // After a session restart, the lock is released 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLessonLockReleased();
                    }
                }, 200);
            }
        };

        lessonTimer.startLookingForRestartTimer(callback, "lesson_details");
    }

    /**
     * The id passed in is fetched and, once valid, opened by startLesson. The chat-bot popup's
     * cancel passes the expression-learner lesson id here.
     */
    public void startChatBotLessonFromPopup(int chatbotLessonId) {
        simplePopupHelper.closeDialogs();
        startLessonButton.setForLoading();
        fetchLesson(chatbotLessonId);
    }


    /**
     * The checked dialog items are ignored, and the lesson view model captured when the popup was
     * built is started.
     */
    public void onSolvePrevLessonsConfirmed(LessonVM lessonVM, List<DialogItemVM> checkedDialogItems) {
        simplePopupHelper.closeDialogs();
        startLesson(lessonVM);
    }

    public void onPopupCancelled() {
        simplePopupHelper.closeDialogs();
        startLessonButton.resetButton();
    }

    /**
     * Runs on the UI thread because the network callback that calls it may not. Nothing is done
     * when the info is null. When the fragment manager check holds, the info is kept and bound in
     * onResume, so no fragment is touched in that state.
     */
    @UiThread
    protected void bind(LessonInfoDTO lessonInfo) {
        if (lessonInfo == null) {
            return;
        }
        // Once the state is saved, fragment transactions such as the one in removeFragment would
        // fail or be lost, so the info waits in pendingLessonInfo.
        if (getSupportFragmentManager().isStateSaved()) {
            pendingLessonInfo = lessonInfo;
            return;
        }
        this.lessonInfo = lessonInfo;

        bindRatingFragment();
        bindSkillsFragment();
        bindExpressionFragment();
        bindStudentGroupFragment();
        bindClassMatesFragmentIfNeeded(lessonInfo);

        // The button was disabled in init, so a click can only happen after lessonInfo is set.
        startLessonButton.enableButton();
        // Set after the fragment binds and before the timer starts, so this first pass fully binds
        // the student group. The classmates check in this same pass still sees false.
        bindFinished = true;
        if (lessonTimerAvailable()) {
            // The timer instance is created lazily on the first bind that qualifies for it and
            // reused afterwards.
            if (lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(this);
            }
            startLookingForAvailableTime();
        }
    }

    /**
     * The classmates fragment stays only on the first bind, when classmates are present and
     * showClassMatesResults is set. Every other case removes it, including any bind after the
     * first.
     */
    public void bindClassMatesFragmentIfNeeded(LessonInfoDTO lessonInfoDTO) {
        if (classMatesGroupFragment == null || lessonInfoDTO.getClassmates() == null ||
                lessonInfoDTO.getClassmates().isEmpty() || !showClassMatesResults || bindFinished) {
            removeFragment(classMatesGroupFragment);
            return;
        }

        classMatesGroupFragment.setHasToSetSmallPaddingBottom();
        classMatesGroupFragment.bindFragmentForEvaluation(lessonInfoDTO.getClassmates(), hideStartsOnStudentGroupView,
                hideAnswersOnStudentGroupView, true, false);
    }

    public void onStartLessonClicked(View v) {
        // The confirmation popups appear only when the caller asked for them and the lesson is
        // unlocked. A locked lesson goes straight to startLesson, which shows the pro popup.
        if (showSolvePrevLessonsPopup && !lessonLocked) {
            if (lessonInfo.getLessonType().equals(LessonType.CHAT_BOT)) {
                showSolveExpressionLearnerForChatbotPopup(lessonId, expressionLearnerLessonIdForChatbot);
            } else {
                showSolvePrevLessonsPopup(lessonInfo);
            }
        } else {
            // A chat-bot lesson is fetched as a full LessonDTO before it starts, because
            // startLesson casts the view model to LessonDTO for that type.
            if (lessonInfo.getLessonType().equals(LessonType.CHAT_BOT)) {
                fetchLesson(lessonId);
            } else {
                startLesson(lessonInfo);
            }
        }
    }

    /**
     * Runs on a background thread. The lesson manager reports back through the Retrofit callback.
     */
    @Background
    void fetchLesson(int id) {
        lessonManager.getLesson(id, new Callback<LessonDTO>() {
            @Override
            public void success(final LessonDTO lessonDTO, Response response) {
                // A null body returns here and leaves the button in whatever state it is in.
                if(lessonDTO == null) {
                    return;
                }
                // An invalid lesson is not opened. The button is reset and the speak-bot talk pro
                // popup is shown instead.
                if (lessonDTO.isValid()) {
                    startLesson(lessonDTO);
                } else {
                    startLessonButton.resetButton();
                    initAndShowProPopup(ProPopUpFactory.Type.SPEAK_BOT_TALK_PRO, shopContainer);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // An empty cause string is used when the error or its cause is missing. The retry
                // button repeats the same fetch unless the activity is finishing.
                String errorCause = (error != null && error.getCause() != null) ? error.getCause().toString() : "";
                DialogMessage msg = new DialogMessage(errorCause, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isFinishing()) {
                            return;
                        }
                        fetchLesson(id);
                    }
                });

                handleError(msg);

                // The button is reset after any failure, so the user can click again.
                if (startLessonButton != null) {
                    startLessonButton.resetButton();
                }
            }
        });
    }

    /**
     * Runs on a background thread. The class room code goes with the request, and forLesson is
     * only carried into the retry call.
     */
    @Background
    void fetchLessonInfo(final int lessonId, boolean forLesson) {
        webServerService.getLessonInfo(lessonId, classRoomCode, new Callback<LessonInfoDTO>() {
            @Override
            public void success(LessonInfoDTO lesson, Response response) {
                // bind handles a null body and a saved state itself, so the reply is passed on
                // unchecked.
                bind(lesson);
            }

            @Override
            public void failure(RetrofitError error) {
                String errorCause = (error != null && error.getCause() != null) ? error.getCause().toString() : "";
                DialogMessage msg = new DialogMessage(errorCause, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isFinishing()) {
                            return;
                        }

                        fetchLessonInfo(lessonId, forLesson);
                    }
                });

                handleError(msg);
            }
        });
    }

    @AfterViews
    void init() {
        // The title bar gets the lesson name and a close icon.
        titleBar.init(this, lessonName);
        titleBar.setBackIcon(R.drawable.bezaras);

        // The result section is visible only for lessons that are already completed.
        if (lessonCompleted) {
            resultContainer.setVisibility(View.VISIBLE);
        } else {
            resultContainer.setVisibility(View.GONE);
        }
        // The popup helper must exist before any click, since every popup and popup callback uses
        // it.
        simplePopupHelper = new SimplePopupHelper();

        prepareComponents();

        // Completed lessons get the try-again label, and others get the start label.
        String buttonText = lessonCompleted ? getResources().getString(R.string.lesson_detail_solve_lesson_again) :
                getResources().getString(R.string.lesson_detail_start_lesson);

        startLessonButton.bind(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartLessonClicked(v);
            }
        });

        // Disabled until bind, because onStartLessonClicked reads lessonInfo and would fail on
        // null.
        startLessonButton.disableButton(false);

        fetchLessonInfo(lessonId, true);

        // adding padding to title container in case of notch
        titleBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on the first layout applies the notch padding once. Only
                // the top padding changes, and it is set to the notch height.
                if(titleBarContainer == null) {
                    return;
                }
                titleBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (UiUtils.hasNotch(LessonDetailsActivity.this)) {
                    int notchHeight = UiUtils.getNotchHeight(LessonDetailsActivity.this);
                    titleBarContainer.setPadding(titleBarContainer.getPaddingLeft(), notchHeight,
                            titleBarContainer.getPaddingRight(), titleBarContainer.getPaddingBottom());
                }
            }
        });
    }

    /**
     * A daily lesson always reports its result, together with the caller's request code, to the
     * event bus subscribers. A result code of 200 closes this screen and hands the code on to the
     * screen that opened it. Any other result reloads the details.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A daily lesson posts its close event before the result is handled, so subscribers hear
        // about it in both cases below.
        super.onActivityResult(requestCode, resultCode, data);
        if (lessonType.equals(LessonType.DAILY)) {
            EventBus.getDefault().post(new DailyLessonCloseEvent(resultCode, parentRequestCode));
        }

        // For example, a result of 200 with request code 2000 sets 200 as this screen's result and
        // finishes. Any other code, such as a cancelled result, resets the fragments and requests
        // the info again.
        if (resultCode == 200) {
            setResult(resultCode);
            finish();
        } else {
            resetValues();
            fetchLessonInfo(lessonId, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tooltipManager != null) {
            tooltipManager.removeTooltipViews(expressionListItemTooltipContainer);
        }
    }

    /**
     * Any friend-list change reloads the friends for this lesson and refreshes the student group.
     */
    @Subscribe
    public void onFriendListModifiedEvent(FriendListModifiedEvent event) {
        refreshStudentGroupFragment(lessonId);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The timer is stopped only when it is in use and exists.
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
        }
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // A new pro subscription unlocks the lesson and drops the timer. With lessonTimer null,
        // startLesson skips the time check.
        lessonLocked = false;

        if (lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
            lessonTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from a launched lesson or a popup allows a new launch.
        openLessonInProgress = false;

        // The field is cleared before bind runs, so a bind that finds the state saved again can
        // store the info anew without losing it.
        if (pendingLessonInfo != null) {
            LessonInfoDTO pending = pendingLessonInfo;
            pendingLessonInfo = null;
            bind(pending);
        }

        // After the first bind, each resume reloads the friends, so changes made elsewhere show
        // up.
        if (bindFinished && studentGroupFragment != null) {
            refreshStudentGroupFragment(lessonId);
        }
    }

    @Subscribe
    public void onTooltipOnScreenEvent(TooltipOnScreenEvent event) {
        if (event == null) {
            return;
        }

        // Only expression-learner item tooltips are recorded. Other tooltip types are ignored.
        if (event.getTooltipType() == TooltipType.EXPRESSION_LEARNER_ITEM) {
            expressionListItemTooltipContainer = event.getTooltipContainer();
        }
    }

    /**
     * Not run in the background like the other requests. It refreshes only the student-group
     * fragment, and a failure offers a retry unless the activity is finishing.
     */
    void refreshStudentGroupFragment(int lessonId) {
        webServerService.refreshLessonFriends(lessonId, new Callback<LessonFriendsDTO>() {
            @Override
            public void success(LessonFriendsDTO lesson, Response response) {
                if (studentGroupFragment != null) {
                    studentGroupFragment.refresh(lesson.getFriends());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String errorCause = (error != null && error.getCause() != null) ? error.getCause().toString() : "";
                DialogMessage msg = new DialogMessage(errorCause, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isFinishing()) {
                            return;
                        }

                        refreshStudentGroupFragment(lessonId);
                    }
                });

                handleError(msg);
            }
        });
    }

    protected void startLesson(LessonVM lessonVM) {
        // Missing input or a launch already in progress only resets the button.
        if (lessonVM == null || lessonVM.getLessonType() == null || openLessonInProgress) {
            if (startLessonButton != null) {
                startLessonButton.resetButton();
            }
            return;
        }

        openLessonInProgress = true;

        // A locked lesson shows the pro popup and clears the in-progress flag, so a later click
        // can try again.
        if (lessonLocked) {
            openLessonInProgress = false;
            showProPopUp(lessonVM);
        } else {
            // check if time is available and pop up if necessary
            if (lessonTimerAvailable() && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()) {
                openLessonInProgress = false;
                showProPopUp(lessonVM);

                if (startLessonButton != null) {
                    startLessonButton.resetButton();
                }
                return;
            }

            // Chat-bot lessons open the chat-bot screen with the fetched LessonDTO. All other
            // types open the content screen with the id, name and type. Both are started for
            // RESOLVE_LESSON and get the same class, assignment and thematic extras.
            if (lessonVM.getLessonType().equals(LessonType.CHAT_BOT)) {
                ChatBotActivity_
                        .intent(this)
                        .lesson((LessonDTO) lessonVM)
                        .classCode(classRoomCode)
                        .assignmentId(assignmentId)
                        .showClassMatesResults(showClassMatesResults)
                        .thematicId(thematicId)
                        .startForResult(RESOLVE_LESSON);
            } else {
                ContentActivity_
                        .intent(this)
                        .lessonType(lessonVM.getLessonType())
                        .classCode(classRoomCode)
                        .assignmentId(assignmentId)
                        .showClassMatesResults(showClassMatesResults)
                        .id(lessonVM.getId())
                        .title(lessonVM.getName())
                        .thematicId(thematicId)
                        .startForResult(RESOLVE_LESSON);
            }
        }

        // The button is reset after a launch or a popup. openLessonInProgress stays true after a
        // launch until onResume clears it.
        if (startLessonButton != null) {
            startLessonButton.resetButton();
        }
    }

    /**
     * Interface with a single callback for showing a favourite popup.
     */
    public interface FavouritePopupProvider {
        void showFavouritePopup();
    }

}
