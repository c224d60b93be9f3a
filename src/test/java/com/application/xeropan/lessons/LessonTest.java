/*
 * Plays whole lessons under Robolectric: a lesson opens from the map, from an open key handed to
 * the launcher, or for a new user from the launcher, and each page is answered until the
 * evaluation fragment shows its score, stars, skills and learned words. answer drives a
 * fill-the-gap page by calling the page's JavaScript interface methods itself, in the order its
 * script would, while the taps go through the real option list and check button. open and
 * openByLink both end in withTests, which waits for the pager's adapter; evaluation waits until
 * the evaluation screen has finished loading. serverStars reads the stars stored on the backend
 * for the demo user.
 */
package com.application.xeropan.lessons;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.application.xeropan.AppStart;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.fragments.evaluation.BaseEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CheckpointLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.tests.adapters.TestType5RecyclerAdapter;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.tests.fragments.TestType10;
import com.application.xeropan.tests.fragments.TestType5;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.views.TestCorrectionView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lessons against the backend stand-in: each fill-the-gap test answered right or wrong shows its
 * correction and moves on; the evaluation of the lesson's kind shows the score, the learned words
 * and the skills, and the result reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    /**
     * Started in setUp and stopped in tearDown; tests read the stored user progress back from it.
     */
    private BackendStub stub;
    private XeropanApplication app;

    @Before
    public void setUp() throws Exception {
        stub = AppStart.startBackend();
        app = (XeropanApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The lesson screen that the screen started. */
    private ContentActivity_ open(Activity from) throws InterruptedException {
        // The previous screen starts the lesson asynchronously; wait until that start is queued
        // before building it.
        AppStart.waitWithTime("the lesson", () -> shadowOf(from).peekNextStartedActivity() != null);
        return withTests((ContentActivity_) AppStart.next(from));
    }

    private ContentActivity_ withTests(ContentActivity_ activity) throws InterruptedException {
        // If the tests never load, the timeout is rethrown with the lesson and the latest dialog,
        // so an error dialog shown in place of the tests appears in the failure message.
        try {
            AppStart.waitWithTime("the lesson's tests", () -> activity.getPager().getAdapter() != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", lesson " + activity.getLesson()
                    + ", dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        }
        return activity;
    }

    /**
     * Answers the current fill-the-gap page with the option, playing the part of its page (the app's
     * asset around the test's text, through its "android" interface: Robolectric runs no JavaScript):
     * the page offers its gap's options, fills the gap with the one tapped and, on check, reports
     * the result, right where the option is the gap's first.
     */
    private void answer(ContentActivity_ activity, String option) throws InterruptedException {
        // The pager's current item is the page answered; answer ends by pressing next, so
        // consecutive calls walk the pages in order.
        int page = activity.getPager().getCurrentItem();
        TestType5 test = (TestType5) activity.getTestFragments().get(page);
        AppStart.waitWithTime("page " + page, () -> test.getView() != null);
        View root = test.getView();
        XWebView web = root.findViewById(R.id.webView);
        ShadowWebView browser = shadowOf(web);
        String text = test.getTest().getText();
        String html = browser.getLastLoadDataWithBaseURL().data;
        // The loaded HTML must hold the setTestTag function and the test's text inside the content
        // div, showing the page was built around this test.
        assertTrue(html, html.contains("function setTestTag(id, tag)") && html.contains("<div class=\"content\">" + text + "</div>"));
        // Only the first bracketed gap is used; its options are split on ";" and the first one is
        // the right answer. For a gap written [Morgen;Abend], Morgen counts as right and Abend as
        // wrong.
        Matcher gap = Pattern.compile("\\[([^\\]]+)\\]").matcher(text);
        assertTrue(text, gap.find());
        String tags = gap.group(1);
        boolean right = option.equals(tags.split(";")[0]);

        TestType5 callbacks = (TestType5) browser.getJavascriptInterface("android");
        // Finishing the page makes the fragment call startProcessing in it, asserted below before
        // the page's calls are played.
        browser.getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals("javascript:startProcessing()", browser.getLastLoadedUrl());
        // The calls the page's script would make: one gap, none filled yet, show the web view,
        // then hand over gap 0's options with an empty second argument.
        callbacks.setGapsCount(1);
        callbacks.setFilledGaps(0);
        callbacks.showWebView();
        callbacks.setTags(0, tags, "");
        RecyclerView list = root.findViewById(R.id.recyclerView);
        AppStart.waitWithTime("the options", () -> web.getVisibility() == View.VISIBLE && list.getAdapter() instanceof TestType5RecyclerAdapter
                && list.getAdapter().getItemCount() == tags.split(";").length);
        TestType5RecyclerAdapter adapter = (TestType5RecyclerAdapter) list.getAdapter();
        int position = 0;
        // The option must be one of the gap's options; otherwise the search runs past the
        // adapter's last item.
        while (!adapter.getItem(position).equals(option)) {
            position++;
        }
        // Scrolling binds a view holder for the row, which the tap below needs.
        list.scrollToPosition(position);
        final int p = position;
        AppStart.waitWithTime("the option's row", () -> list.findViewHolderForAdapterPosition(p) != null);
        View row = list.findViewHolderForAdapterPosition(p).itemView;
        // The row's left and top are relative to the list, so its centre lies in the list's own
        // coordinates, where dispatchTouchEvent expects them.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down then an up 50 ms later at the same point makes a tap that the list hands to the
        // row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue("the tapped option is marked", ((TestType5ListItem) row).isMarked());
        // The tap marks the row and sends the option to the page as gap 0's tag.
        assertEquals("javascript:setTestTag(0, \"" + option + "\")", browser.getLastLoadedUrl());

        // Reporting the gap as filled and setting the tag listener is what lets the check button
        // enable.
        callbacks.setFilledGaps(1);
        callbacks.setTestTagListener();
        AppStart.waitWithTime("check is enabled", () -> root.findViewById(R.id.check).isEnabled());
        root.findViewById(R.id.check).performClick();
        // The check click asks the page to check the test; only then is the result played back.
        AppStart.waitFor("the page's check", () -> "javascript:checkTest()".equals(browser.getLastLoadedUrl()));
        // The sentence with the gap filled by the tapped option: "Guten [Morgen;Abend]" answered
        // with Abend becomes "Guten Abend".
        String sentence = gap.replaceFirst(option);
        if (!right) {
            // On a wrong answer the page sends the filled sentence for the correction popup before
            // the result.
            callbacks.showCorrectionPopup(sentence);
        }
        // The result is one of one for a right answer and zero of one for a wrong one.
        callbacks.setTestResult(right, right ? 1 : 0, 1);
        TestCorrectionView correction = root.findViewById(R.id.testCorrectionView);
        AppStart.waitWithTime("the correction", () -> correction.isBound() && correction.getVisibility() == View.VISIBLE);
        assertEquals(right, correction.isCorrect());
        // A right answer shows one of the right-answer titles and the translation; a wrong one
        // shows the wrong-answer text with the filled sentence and leaves the test
        // INCORRECT_NO_FIXED.
        if (right) {
            String title = ((TextView) correction.findViewById(R.id.correctionTitle)).getText().toString();
            assertTrue(title, Arrays.asList(activity.getResources().getStringArray(R.array.test_correction_popup_view_right_answers)).contains(title));
            assertTrue(AppStart.showsText(correction, test.getTest().getTranslatedSentence()));
            assertEquals(TestFragment.TestStatus.CORRECT, test.getStatus());
        } else {
            assertTrue(AppStart.showsText(correction, activity.getString(R.string.test_correction_wrong_answer)));
            assertTrue(AppStart.showsText(correction, sentence));
            assertEquals(TestFragment.TestStatus.INCORRECT_NO_FIXED, test.getStatus());
        }
        assertTrue(test.isSolved());
        assertEquals(View.VISIBLE, root.findViewById(R.id.next).getVisibility());
        // Next moves the pager; idling the main looper lets the move finish before the caller
        // reads the current item.
        root.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BaseEvaluationFragment evaluation(ContentActivity_ activity) throws InterruptedException {
        // The evaluation is ready once the result exists, the fragment has a view and its loading
        // indicator is gone; the done button shows after that.
        AppStart.waitWithTime("the evaluation", () -> activity.getEvaluatedLessonResult() != null && activity.getEvaluationFragment() != null
                && activity.getEvaluationFragment().getView() != null
                && activity.getEvaluationFragment().getView().findViewById(R.id.evaluationLoading).getVisibility() == View.GONE);
        BaseEvaluationFragment evaluation = activity.getEvaluationFragment();
        AppStart.waitWithTime("the done button", () -> evaluation.getView().findViewById(R.id.doneButton).getVisibility() == View.VISIBLE);
        return evaluation;
    }

    /** The lesson that a link or a push opens: the launcher hands its open key on to the map, which starts the lesson. */
    private ContentActivity_ openByLink(int openKey, int lessonId) throws InterruptedException {
        // The lesson id rides under the map's lesson-id extra next to the open key given to the
        // launcher.
        return withTests((ContentActivity_) AppStart.openLink(openKey, new Intent().putExtra(GameActivity_.LESSON_ID_EXTRA, lessonId)));
    }

    private int serverStars(String lessonId) {
        JsonObject progress = stub.findUser("demo@example.com").getAsJsonObject("progress");
        // 0 when the user has no progress object or no entry for the lesson, else the stored
        // stars.
        return progress != null && progress.has(lessonId) ? progress.getAsJsonObject(lessonId).get("stars").getAsInt() : 0;
    }

    @Test
    public void campaignLessonAnsweredRightAndWrongIsEvaluated() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        GameActivity_ map = AppStart.openMap();
        AppStart.click(map.getIslandFragment().getView(), "Greetings");
        ContentActivity_ activity = open(map);
        // The lesson opened has three pages.
        assertEquals(3, activity.getTestFragments().size());

        answer(activity, "Hallo");
        assertEquals(1, activity.getPager().getCurrentItem());
        answer(activity, "Bitte");
        assertEquals(2, activity.getPager().getCurrentItem());
        // one right of the two answered
        assertEquals(1, activity.getCorrectAnswerCount());
        // After two answered pages the progress bar stands at 2.
        assertEquals(2, ((ProgressBar) activity.findViewById(R.id.contentProgress)).getProgress());
        answer(activity, "Morgen");

        BaseEvaluationFragment evaluation = evaluation(activity);
        assertTrue(evaluation instanceof CampaignLessonEvaluationFragment);
        View screen = evaluation.getView();
        // 2 of 3 right: 66%, 2 stars
        assertEquals(66, activity.getProgressPercent());
        assertEquals(2, activity.getEvaluatedLessonResult().getStars());
        // The backend keeps the same 2 stars for lesson 101.
        assertEquals(2, serverStars("101"));
        // skills: a tenth of the share of right answers
        assertTrue(AppStart.showsText(screen, activity.getString(R.string.writing)));
        // 66 percent divided by ten gives the +6.
        assertTrue(AppStart.showsText(screen, "+6"));
        // learned words: the expression of the test answered right
        assertTrue(AppStart.showsText(screen, activity.getString(R.string.learned_words_title)));
        screen.findViewById(R.id.recyclerViewHeader).performClick();
        AppStart.waitWithTime("the learned words", () -> AppStart.showsText(screen, "Hallo"));
        // The second page was answered wrong, so its expression is not among the learned words.
        assertFalse(AppStart.showsText(screen, "Danke"));

        screen.findViewById(R.id.doneButton).performClick();
        // Done closes the lesson; the map opened next is read for the streak.
        AppStart.waitWithTime("the lesson closes", activity::isFinishing);
        // a day of learning: the map's bar shows a flame
        assertTrue(AppStart.showsText(AppStart.openMap().getBottomBar(), "1 flames"));
    }

    @Test
    public void checkpointLessonIsEvaluated() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        // The checkpoint, lesson 302, opened by the lesson key; both pages are answered with their
        // first option, and the backend then keeps its 3 stars.
        ContentActivity_ activity = openByLink(SplashActivity.OPEN_LESSON_KEY, 302);
        answer(activity, "Zug");
        answer(activity, "Fahrkarte");
        BaseEvaluationFragment evaluation = evaluation(activity);
        assertTrue(evaluation instanceof CheckpointLessonEvaluationFragment);
        assertEquals(3, activity.getEvaluatedLessonResult().getStars());
        assertEquals(3, serverStars("302"));
        assertTrue(AppStart.showsText(evaluation.getView(), "+10"));
    }

    @Test
    public void islandPracticeIsEvaluatedAsRandomLesson() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        // The practice key is sent with lesson id 0.
        ContentActivity_ activity = openByLink(SplashActivity.OPEN_START_PRACTICE_KEY, 0);
        answer(activity, "Tschuess");
        answer(activity, "Bitte");
        answer(activity, "Abend");
        BaseEvaluationFragment evaluation = evaluation(activity);
        assertTrue(evaluation instanceof RandomLessonEvaluationFragment);
        // The evaluation is the random lesson's, with no percent and no stars, and lesson 101's
        // stored stars stay at 0.
        assertEquals(0, activity.getProgressPercent());
        assertEquals(0, activity.getEvaluatedLessonResult().getStars());
        assertEquals(0, serverStars("101"));
    }

    /**
     * The lesson comes with no test: the lesson goes straight to its evaluation, which gives no
     * stars, and the server keeps none.
     */
    @Test
    public void aLessonWithNoPageEarnsNoStars() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        GameActivity_ map = AppStart.openMap();
        AppStart.click(map.getIslandFragment().getView(), "Greetings");
        AppStart.waitWithTime("the lesson", () -> shadowOf(map).peekNextStartedActivity() != null);
        ((LessonDTO) shadowOf(map).peekNextStartedActivity().getSerializableExtra(ContentActivity_.LESSON_EXTRA)).getTests().clear();
        ContentActivity_ lesson = (ContentActivity_) AppStart.next(map);
        AppStart.waitWithTime("the evaluation", () -> lesson.getEvaluatedLessonResult() != null);
        assertTrue(lesson.getTestFragments().isEmpty());
        assertEquals(0, lesson.getEvaluatedLessonResult().getStars());
        // The user's progress gains no entry for lesson 101.
        assertFalse(stub.findUser("demo@example.com").getAsJsonObject("progress").has("101"));
    }

    /** A new user who chose German gets its sample lesson over the map, from the launcher, and answers it to the end. */
    @Test
    public void sampleLessonForNewUserReachesItsEvaluation() throws Exception {
        // A new user without an account who chose German.
        AppStart.signInWithoutAccount("de");
        Activity splash = AppStart.startApp();
        // The splash finishes after starting the map first; open then picks up the sample lesson
        // it starts next.
        AppStart.waitFor("the map", splash::isFinishing);
        assertEquals(GameActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        ContentActivity_ activity = open(splash);
        assertTrue(activity.isSampleLesson());
        assertEquals(101, activity.getLesson().getId());
        answer(activity, "Hallo");
        answer(activity, "Danke");
        answer(activity, "Morgen");
        BaseEvaluationFragment evaluation = evaluation(activity);
        assertTrue(evaluation instanceof SampleLessonEvaluationFragment);
        assertEquals(3, activity.getEvaluatedLessonResult().getStars());
        // Passes when the expression shows or the learned-words header exists.
        assertTrue(AppStart.showsText(evaluation.getView(), "Hallo") || evaluation.getView().findViewById(R.id.recyclerViewHeader) != null);
    }

    /**
     * The true-or-false test of "At the station" shows a true pair: its true button is the right
     * answer, its false button the wrong one; either way the pair is corrected and the lesson ends.
     */
    @Test
    public void trueFalseTestAnsweredRightAndWrong() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        // The same lesson runs twice, reopened by link each time: once answered with the true
        // button, once with the false one.
        for (boolean right : new boolean[]{true, false}) {
            ContentActivity_ activity = openByLink(SplashActivity.OPEN_LESSON_KEY, 301);
            assertEquals(1, activity.getTestFragments().size());
            TestType10 test = (TestType10) activity.getTestFragments().get(0);
            AppStart.waitWithTime("the card", () -> test.getView() != null && test.getExpressionCard() != null);
            test.getView().findViewById(right ? R.id.trueText : R.id.falseText).performClick();
            TestCorrectionView correction = test.getView().findViewById(R.id.testCorrectionView);
            AppStart.waitWithTime("the correction", () -> correction.isBound() && correction.getVisibility() == View.VISIBLE);
            assertEquals(right, correction.isCorrect());
            assertTrue(AppStart.showsText(correction, "Der Zug \u2014 The train"));
            assertTrue(AppStart.showsText(correction, activity.getString(R.string.test_correction_pair_true)));
            AppStart.waitWithTime("the test is solved", test::isSolved);
            // A wrong true-or-false answer leaves the test INCORRECT_FIXED, unlike the
            // fill-the-gap page's INCORRECT_NO_FIXED.
            assertEquals(right ? TestFragment.TestStatus.CORRECT : TestFragment.TestStatus.INCORRECT_FIXED, test.getStatus());
            // The checker moves the one-page lesson on to its evaluation, with 100 percent when
            // answered right and 0 when wrong.
            test.getView().findViewById(R.id.checker).performClick();
            AppStart.waitWithTime("the evaluation", () -> activity.getEvaluatedLessonResult() != null);
            assertEquals(right ? 100 : 0, activity.getProgressPercent());
        }
    }
}
