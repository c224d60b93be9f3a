/*
 * Runs one lesson from start to finish. The lesson either arrives ready with its tests or is
 * fetched by loadLesson, and showLesson builds one page per showable test. Pages report answers
 * through addTestResult and onTestSolved, and move on with nextPage. After the last page,
 * finishLesson swaps the pager for an evaluation fragment and sendResult posts the score;
 * showResult then binds the server's answer to that fragment. The page list, the first-answer map
 * and the learned expressions feed both the progress numbers and the evaluation. A non-null
 * evaluationFragment marks the evaluation phase, and both the finish guard and the error dialog's
 * retry depend on it.
 */
package com.application.xeropan;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.evaluation.BaseEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.CheckpointLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CheckpointLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.SkillRateVM;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.SkillPointDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.SampleTestWebServerService;
import com.application.xeropan.tests.fragments.TestType10_;
import com.application.xeropan.tests.fragments.TestType5_;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.ContentViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The screen of a lesson: its tests one page each, then the evaluation for the lesson's kind
 * (campaign, random practice, checkpoint, or a sample lesson for a new user). The first answer
 * given on each page counts; the share of right answers goes to the server as the lesson's
 * progress.
 */
@EActivity(R.layout.activity_content)
public class ContentActivity extends XActivity {

    /**
     * When set, it is shown as the header and showLesson never overwrites it with the lesson's
     * name.
     */
    @Extra
    protected String title;
    @Extra
    protected LessonType lessonType;
    /**
     * Lesson id used when no lesson extra is given; it is also handed as lessonNumber to the
     * checkpoint, daily and random evaluation screens.
     */
    @Extra
    protected int id;
    /**
     * If it arrives with its tests, it is shown with no request; otherwise loadLesson replaces it
     * with the fetched lesson.
     */
    @Extra
    protected LessonDTO lesson;
    @Extra
    protected boolean startFromContentStart;
    /** Id of the sample lesson shown; -1 for a regular lesson. */
    @Extra
    protected int sampleLessonId = -1;
    /**
     * A non-null code alone makes this a sample lesson, even with sampleLessonId left at -1.
     */
    @Extra
    protected String sampleLessonLanguageCode;
    @Extra
    protected boolean unknownExpressionExercise;
    /**
     * Sent with the result only when assignmentId is set.
     */
    @Extra
    protected String classCode;
    @Extra
    protected String assignmentId;
    /**
     * Only the campaign evaluation screen receives this flag.
     */
    @Extra
    protected boolean showClassMatesResults;
    /**
     * -1 means none; any other value is sent with the result.
     */
    @Extra
    protected int thematicId = -1;

    /**
     * Fetches and evaluates regular and sample lessons.
     */
    @Bean
    protected LessonManager lessonManager;
    @Bean
    protected SampleTestWebServerService sampleTestWebServerService;

    /**
     * Hidden once the evaluation is on screen.
     */
    @ViewById
    protected ContentViewPager pager;
    @ViewById
    protected TextView contentTitle;
    /**
     * Its maximum is the page count and its progress is the number of answered pages.
     */
    @ViewById
    protected ProgressBar contentProgress;
    @ViewById
    protected TextView grammarButton;
    /**
     * Hosts the evaluation fragment and stays hidden until finishLesson.
     */
    @ViewById
    protected FrameLayout evaluationContainer;

    /**
     * A page's index in this list is also its page id and its pager position; showLesson rebuilds
     * it and onDestroy empties it.
     */
    protected final List<TestFragment> testFragments = new ArrayList<>();
    /** The first answer of each page: page id → right. */
    protected final Map<Integer, Boolean> results = new LinkedHashMap<>();
    /** Expressions of the tests answered right. */
    protected final List<ExpressionDTO> learnedExpressions = new ArrayList<>();
    /**
     * Null until finishLesson; once set, a second finish is ignored and the error retry resends
     * the result instead of reloading.
     */
    protected BaseEvaluationFragment evaluationFragment;
    /**
     * Set from the server's answer in showResult.
     */
    protected LessonResultResponse evaluatedLessonResult;
    /**
     * Taken in init, before the server returns the updated user, so it holds the skill values the
     * lesson started from.
     */
    protected UserDTO userBeforeEvaluation;
    /**
     * Elapsed-realtime clock, so changes to the wall clock do not affect the solution time.
     */
    private long startTime;

    @AfterViews
    protected void init() {
        setupBase();
        // Timing starts before any loading, so fetch time is part of the reported solution time.
        startTime = SystemClock.elapsedRealtime();
        // The title extra wins, then the lesson's name, then an empty string; e.g. no title with a
        // lesson named Greetings shows Greetings.
        contentTitle.setText(title != null ? title : lesson != null && lesson.getName() != null ? lesson.getName() : "");
        // Snapshot taken before any result is posted, for the skill deltas in buildLessonSkillsVM.
        userBeforeEvaluation = app.getCurrentUser();
        // A lesson extra without tests, or no lesson at all, means a fetch.
        if (lesson != null && lesson.getTests() != null) {
            showLesson(lesson);
        } else {
            loadLesson();
        }
    }

    public boolean isSampleLesson() {
        // Either marker is enough; e.g. sampleLessonId 4 with a null code is a sample lesson.
        return sampleLessonLanguageCode != null || sampleLessonId != -1;
    }

    public LessonDTO getLesson() {
        return lesson;
    }

    public ContentViewPager getPager() {
        return pager;
    }

    public LessonType getLessonType() {
        // The extra wins over the lesson's own type; null when neither gives one.
        return lessonType != null ? lessonType : lesson != null ? lesson.getLessonType() : null;
    }

    /**
     * Fetches the lesson: a sample lesson in the chosen language, an island's practice lesson, or
     * the lesson with the id.
     */
    protected void loadLesson() {
        showXLoading(0);
        // All three sources below share this callback.
        Callback<LessonDTO> callback = new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                if (isSampleLesson()) {
                    // The fetched lesson is flagged so that whatever reads it can tell it is a
                    // sample.
                    lessonDTO.setSampleLesson(true);
                }
                // Stored so later calls use this lesson's id rather than the id extra.
                lesson = lessonDTO;
                hideXLoading();
                showLesson(lessonDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                hideXLoading();
                handleError(error);
            }
        };
        // The sample check comes first, so a sample request never takes the exercise or regular
        // path, whatever its lessonType.
        if (isSampleLesson()) {
            // The chosen language goes to the sample service before the request is made.
            sampleTestWebServerService.setLanguage(sampleLessonLanguageCode);
            lessonManager.getSampleLesson(sampleLessonId, callback);
        } else if (lessonType == LessonType.EXERCISE) {
            webServerService.getMonsterLesson(id, callback);
        } else {
            // A lesson extra without tests is reloaded by its own id, which wins over the id
            // extra.
            lessonManager.getLesson(lesson != null ? lesson.getId() : id, callback);
        }
    }

    /**
     * The error dialog's retry loads the lesson again, or sends its result again once the
     * evaluation is on screen.
     */
    @UiThread
    protected void handleError(RetrofitError error) {
        handleError(new DialogMessage(getString(R.string.content_load_error), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                // A closing screen ignores the retry.
                if (isFinishing()) {
                    return;
                }
                // In the evaluation phase the lesson is already loaded and the failure came from
                // sendResult, so only the result is sent again; reloading would rebuild the pages.
                if (evaluationFragment != null) {
                    sendResult();
                } else {
                    loadLesson();
                }
            }
        }));
    }

    /**
     * One page per test of a type this build can show.
     */
    @UiThread
    protected void showLesson(LessonDTO lessonDTO) {
        if (title == null && lessonDTO.getName() != null) {
            contentTitle.setText(lessonDTO.getName());
        }
        // Cleared first, so a repeated call does not add a second set of pages.
        testFragments.clear();
        for (TestDTO test : lessonDTO.getTests()) {
            TestFragment fragment = createTestFragment(test);
            if (fragment != null) {
                // The page id counts only showable tests; e.g. tests of type 5, 7 and 10 give
                // pages 0 and 1, with type 7 dropped.
                fragment.setPageId(testFragments.size());
                fragment.setLesson(lessonDTO);
                testFragments.add(fragment);
            }
        }
        // The bar counts pages, not the lesson's tests.
        contentProgress.setMax(testFragments.size());
        contentProgress.setProgress(0);
        // Pages move on only through nextPage, never by swiping.
        pager.setSwipeAble(false);
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new TestPagerAdapter(getSupportFragmentManager()));
        // A lesson with no showable test goes straight to the evaluation, with 0 right and 0
        // percent.
        if (testFragments.isEmpty()) {
            finishLesson();
        }
    }

    /**
     * The page of a test, or null for a test type this build cannot show.
     */
    protected TestFragment createTestFragment(TestDTO test) {
        // Only test types 5 and 10 have a page here.
        switch (test.getTestType()) {
            case 5:
                return TestType5_.builder().test(test).build();
            case 10:
                return TestType10_.builder().test(test).build();
            default:
                return null;
        }
    }

    public List<TestFragment> getTestFragments() {
        return testFragments;
    }

    /**
     * Keeps the first answer of the page; answerId is the answered test's (or option's) id.
     */
    public void addTestResult(int pageId, int answerId, boolean correct) {
        // Later answers on the same page are ignored, so retrying a test changes neither the score
        // nor the progress.
        if (results.containsKey(pageId)) {
            return;
        }
        results.put(pageId, correct);
        if (correct && pageId < testFragments.size()) {
            // On a right answer, the expressions of every option of that test are collected, not
            // only the chosen one.
            TestDTO test = testFragments.get(pageId).getTest();
            if (test.getTestOptions() != null) {
                for (TestOptionsDTO option : test.getTestOptions()) {
                    // The contains check relies on the expression's equals, so an expression
                    // shared by several tests is listed once, in the order of first appearance.
                    if (option.getExpression() != null && !learnedExpressions.contains(option.getExpression())) {
                        learnedExpressions.add(option.getExpression());
                    }
                }
            }
        }
    }

    public void onTestSolved(TestFragment fragment) {
        // Counts answered pages, right or wrong; the fragment argument is not read.
        contentProgress.setProgress(results.size());
    }

    public void setGrammarAvailable(boolean available) {
        // GONE also removes the button's space from the layout.
        grammarButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    public int getCorrectAnswerCount() {
        // Counts the pages whose first answer was right.
        int correct = 0;
        for (Boolean right : results.values()) {
            if (right) {
                correct++;
            }
        }
        return correct;
    }

    /**
     * The share of the lesson's tests answered right, in percent; 0 for a lesson with no page.
     */
    public int getProgressPercent() {
        // The divisor is the page count, so unanswered pages count as wrong, and integer division
        // truncates; e.g. 2 right of 3 pages gives 200 / 3 = 66.
        return testFragments.isEmpty() ? 0 : getCorrectAnswerCount() * 100 / testFragments.size();
    }

    /**
     * The next test, or the evaluation after the last one.
     */
    public void nextPage() {
        // With no pages, size - 1 is -1, so this also finishes.
        if (pager.getCurrentItem() < testFragments.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            finishLesson();
        }
    }

    /**
     * Shows the evaluation screen of the lesson's kind (loading), and sends the result.
     */
    protected void finishLesson() {
        // A second call, e.g. from a repeated tap on the last page, neither adds another fragment
        // nor sends the result twice.
        if (evaluationFragment != null) {
            return;
        }
        // Set before sending, so a failed send's retry resends rather than reloads.
        evaluationFragment = createEvaluationFragment();
        pager.setVisibility(View.GONE);
        evaluationContainer.setVisibility(View.VISIBLE);
        // commitNow attaches the fragment at once, before setLessonType is called on it and before
        // showResult binds it.
        getSupportFragmentManager().beginTransaction().replace(R.id.evaluationContainer, evaluationFragment).commitNow();
        evaluationFragment.setLessonType(getLessonType());
        sendResult();
    }

    /**
     * Sends the lesson's result, with the class and assignment it was started for.
     */
    protected void sendResult() {
        // Both numbers come from the first answers at this moment; a retry computes the same
        // values, since no pages remain.
        LessonResult result = new LessonResult(getCorrectAnswerCount(), getProgressPercent());
        result.setLessonId(lesson != null ? lesson.getId() : id);
        // Whole seconds, truncated; e.g. 95,400 ms gives 95.
        result.setSolutionTime((SystemClock.elapsedRealtime() - startTime) / 1000);
        // The class code is sent only along with an assignment.
        if (assignmentId != null) {
            result.setClassCode(classCode);
            result.setAssignmentId(assignmentId);
        }
        if (thematicId != -1) {
            result.setThematicId(thematicId);
        }
        Callback<LessonResultResponse> callback = new Callback<LessonResultResponse>() {
            @Override
            public void success(LessonResultResponse response, Response r) {
                showResult(response);
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error);
            }
        };
        // Expression learner lessons are checked before the sample flag, so they always use their
        // own endpoint.
        if (getLessonType() == LessonType.EXPRESSION_LEARNER) {
            webServerService.evaluateExpressionTest(result, callback);
        } else if (isSampleLesson()) {
            // Without a loaded lesson, a sample lesson is evaluated under sampleLessonId.
            lessonManager.evaluateSampleLesson(lesson != null ? lesson.getId() : sampleLessonId, result, callback);
        } else {
            lessonManager.evaluateLesson(lesson != null ? lesson.getId() : id, result, callback);
        }
    }

    protected BaseEvaluationFragment createEvaluationFragment() {
        // A sample lesson gets its own screen whatever its type; a null or other type falls
        // through to the campaign screen.
        if (isSampleLesson()) {
            return (BaseEvaluationFragment) SampleLessonEvaluationFragment_.builder().build();
        }
        LessonType type = getLessonType();
        if (type == LessonType.CHECKPOINT) {
            return (BaseEvaluationFragment) CheckpointLessonEvaluationFragment_.builder().lessonNumber(id).build();
        }
        if (type == LessonType.EXPRESSION_LEARNER) {
            return (BaseEvaluationFragment) ExpressionLearnerEvaluationFragment_.builder().build();
        }
        if (type == LessonType.DAILY) {
            return (BaseEvaluationFragment) DailyLessonEvaluationFragment_.builder().lessonNumber(id).build();
        }
        if (type == LessonType.EXERCISE) {
            return (BaseEvaluationFragment) RandomLessonEvaluationFragment_.builder().lessonNumber(id).build();
        }
        return (BaseEvaluationFragment) CampaignLessonEvaluationFragment_.builder().build();
    }

    public BaseEvaluationFragment getEvaluationFragment() {
        return evaluationFragment;
    }

    public LessonResultResponse getEvaluatedLessonResult() {
        return evaluatedLessonResult;
    }

    /**
     * Binds the server's answer to the evaluation screen: the score, the words learned in the
     * lesson and the skill points gained.
     */
    @UiThread
    protected void showResult(LessonResultResponse response) {
        evaluatedLessonResult = response;
        // The response's user is preferred, with the app's current user as the fallback.
        UserDTO user = response.getUser() != null ? response.getUser() : app.getCurrentUser();
        // A sample lesson never replaces the app's user.
        if (!isSampleLesson() && response.getUser() != null) {
            app.setUser(response.getUser());
        }
        // The total is the number of pages, not the lesson's tests.
        int tests = testFragments.size();
        // Any island-completed value in the response counts as a level-up or island completion.
        boolean levelUpOrIsland = response.getIslandCompleted() != null;
        // Word counts come from the response, else from the user, else 0.
        LearnedWordsVM learnedWordsVM = new LearnedWordsVM(
                response.getExpressionCount() != null ? response.getExpressionCount().getActive() : user != null ? user.getActiveExpressionsCount() : 0,
                response.getExpressionCount() != null ? response.getExpressionCount().getPassive() : user != null ? user.getPassiveExpressionsCount() : 0,
                user != null && user.getSkillPoint() != null ? user.getSkillPoint().getVocabulary().getLevel() : 0,
                learnedExpressions);

        // The sample screen's last flag is a three-star result instead of the minimum-level flag,
        // and it gets no skill view.
        if (evaluationFragment instanceof SampleLessonEvaluationFragment) {
            learnedWordsVM.setSampleTestExpressions(true);
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(response.getStars(), tests, getCorrectAnswerCount(),
                    response.getEarnedCoins(), response.getLevelPointsIncreased(), levelUpOrIsland, response.getStars() == 3);
            ((SampleLessonEvaluationFragment) evaluationFragment).bind(evaluateLessonVM, learnedWordsVM);
            return;
        }

        EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(response.getStars(), tests, getCorrectAnswerCount(),
                response.getEarnedCoins(), response.getLevelPointsIncreased(), levelUpOrIsland, response.isMinimumLevelReached());
        // May be null when the server sent no skill points.
        LessonSkillsVM lessonSkillsVM = buildLessonSkillsVM(response);
        // Each evaluation type has its own bind call; a fragment of any other type is left
        // unbound.
        if (evaluationFragment instanceof CheckpointLessonEvaluationFragment) {
            ((CheckpointLessonEvaluationFragment) evaluationFragment).bind(response, user, evaluateLessonVM, lessonSkillsVM,
                    learnedWordsVM, lesson != null ? lesson.getGrammarReferences() : null, response.getFriends(), false);
        } else if (evaluationFragment instanceof ExpressionLearnerEvaluationFragment) {
            ((ExpressionLearnerEvaluationFragment) evaluationFragment).bind(response, user, evaluateLessonVM, lessonSkillsVM,
                    learnedWordsVM, response.getFriends(), false, false);
        } else if (evaluationFragment instanceof DailyLessonEvaluationFragment) {
            ((DailyLessonEvaluationFragment) evaluationFragment).bind(response, user, evaluateLessonVM, lessonSkillsVM,
                    learnedWordsVM, response.getFriends(), false, true);
        } else if (evaluationFragment instanceof RandomLessonEvaluationFragment) {
            ((RandomLessonEvaluationFragment) evaluationFragment).bind(response, user, evaluateLessonVM, lessonSkillsVM,
                    learnedWordsVM, false);
        } else if (evaluationFragment instanceof CampaignLessonEvaluationFragment) {
            ((CampaignLessonEvaluationFragment) evaluationFragment).bind(response, user, evaluateLessonVM, lessonSkillsVM,
                    learnedWordsVM, lesson != null ? lesson.getGrammarReferences() : null, response.getFriends(), false,
                    getLessonType(), showClassMatesResults);
        }
    }

    /**
     * The skill points the lesson gave, each against the user's skill before the lesson; null when
     * the server sent none.
     */
    protected LessonSkillsVM buildLessonSkillsVM(LessonResultResponse response) {
        // The getter's name is used as it stands.
        LessonResultResponse.IncreasedSkillPoints increased = response.getIncraseSkillPoints();
        if (increased == null) {
            return null;
        }
        // Without a snapshot, a new SkillPointDTO supplies the starting values.
        SkillPointDTO before = userBeforeEvaluation != null && userBeforeEvaluation.getSkillPoint() != null
                ? userBeforeEvaluation.getSkillPoint() : new SkillPointDTO();
        // Only the vocabulary rate is built with the flag set to true.
        return new LessonSkillsVM(
                new SkillRateVM(increased.getWriting(), 0, false, before.getWriting()),
                new SkillRateVM(increased.getReading(), 0, false, before.getReading()),
                new SkillRateVM(increased.getSpeaking(), 0, false, before.getSpeaking()),
                new SkillRateVM(increased.getListening(), 0, false, before.getListening()),
                new SkillRateVM(increased.getVocabulary(), 0, true, before.getVocabulary()));
    }

    /**
     * The done button of the evaluation: the lesson screen closes with 200, the code its callers
     * wait for.
     */
    public void onEvaluationDone() {
        setResult(200);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Each page is cleared before the list drops it.
        for (TestFragment fragment : testFragments) {
            fragment.clear();
        }
        testFragments.clear();
        super.onDestroy();
    }

    /**
     * The pages of the lesson's tests.
     */
    protected class TestPagerAdapter extends FragmentPagerAdapter {

        /**
         * getItem hands out the pages built in showLesson instead of creating new ones, so
         * position and page id always match.
         */
        TestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return testFragments.get(position);
        }

        @Override
        public int getCount() {
            return testFragments.size();
        }
    }
}
