package com.application.xeropan.lessons;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppStart;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.tests.adapters.TestType5RecyclerAdapter;
import com.application.xeropan.tests.fragments.TestType5;
import com.application.xeropan.views.TestCorrectionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lesson's pages as the island opens them: the fill-the-gap test page, whose part the test plays
 * through its "android" interface (Robolectric runs no JavaScript), and a lesson with no page.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonPageTest {

    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = AppStart.startBackend();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** From the launcher as the demo user, past the first-run intros, to a tap on the island's lesson. */
    private GameActivity_ tapLessonOnIsland(String lesson) throws Exception {
        GameActivity_ game = LessonCatalogueTest.startSignedIn("demo@example.com", "demo1234");
        AppStart.waitFor("the island", () -> game.getIslandFragment() != null && AppStart.find(game.getIslandFragment().getView(), lesson) != null);
        AppStart.click(game.getIslandFragment().getView(), lesson);
        AppStart.waitFor("the lesson", () -> shadowOf(game).peekNextStartedActivity() != null);
        return game;
    }

    /**
     * Answers the current fill-the-gap page with the option: the page loads, offers its gap's
     * options, fills the gap with the one tapped and, on check, reports the result.
     */
    private void answer(ContentActivity_ lesson, String option) throws InterruptedException {
        TestType5 test = (TestType5) lesson.getTestFragments().get(lesson.getPager().getCurrentItem());
        AppStart.waitWithTime("the page", () -> test.getView() != null);
        View root = test.getView();
        XWebView web = root.findViewById(R.id.webView);
        ShadowWebView browser = shadowOf(web);
        // the test page, an asset of the app, around the test's text
        String text = test.getTest().getText();
        String html = browser.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("function setTestTag(id, tag)") && html.contains("<div class=\"content\">" + text + "</div>"));
        Matcher gap = Pattern.compile("\\[([^\\]]+)\\]").matcher(text);
        assertTrue(text, gap.find());
        String tags = gap.group(1);
        boolean right = option.equals(tags.split(";")[0]);

        TestType5 page = (TestType5) browser.getJavascriptInterface("android");
        browser.getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals("javascript:startProcessing()", browser.getLastLoadedUrl());
        page.setGapsCount(1);
        page.setFilledGaps(0);
        page.showWebView();
        page.setTags(0, tags, "");
        RecyclerView list = root.findViewById(R.id.recyclerView);
        AppStart.waitWithTime("the options", () -> web.getVisibility() == View.VISIBLE && list.getAdapter() instanceof TestType5RecyclerAdapter
                && list.getAdapter().getItemCount() == tags.split(";").length);
        TestType5RecyclerAdapter options = (TestType5RecyclerAdapter) list.getAdapter();
        int position = 0;
        while (!options.getItem(position).equals(option)) {
            position++;
        }
        list.scrollToPosition(position);
        final int shown = position;
        AppStart.waitWithTime("the option's row", () -> list.findViewHolderForAdapterPosition(shown) != null);
        View row = list.findViewHolderForAdapterPosition(shown).itemView;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 1, row.getTop() + 1, 0));
        assertEquals("javascript:setTestTag(0, \"" + option + "\")", browser.getLastLoadedUrl());

        page.setFilledGaps(1);
        page.setTestTagListener();
        AppStart.waitWithTime("the check", () -> root.findViewById(R.id.check).isEnabled());
        root.findViewById(R.id.check).performClick();
        AppStart.waitFor("the page's check", () -> "javascript:checkTest()".equals(browser.getLastLoadedUrl()));
        String sentence = gap.replaceFirst(option);
        if (!right) {
            page.showCorrectionPopup(sentence);
        }
        page.setTestResult(right, right ? 1 : 0, 1);

        TestCorrectionView correction = root.findViewById(R.id.testCorrectionView);
        AppStart.waitWithTime("the correction", () -> correction.isBound() && correction.getVisibility() == View.VISIBLE);
        assertEquals(right, correction.isCorrect());
        assertTrue(AppStart.showsText(correction, right ? test.getTest().getTranslatedSentence() : sentence));
        root.findViewById(R.id.next).performClick();
    }

    @Test
    public void fillTheGapAnsweredRightAndWrongThroughThePage() throws Exception {
        GameActivity_ game = tapLessonOnIsland("Greetings");
        ContentActivity_ lesson = (ContentActivity_) AppStart.next(game);
        AppStart.waitWithTime("the pages", () -> lesson.getPager().getAdapter() != null);

        answer(lesson, "Hallo");
        AppStart.waitWithTime("the second page", () -> lesson.getPager().getCurrentItem() == 1);
        answer(lesson, "Bitte");
        AppStart.waitWithTime("the third page", () -> lesson.getPager().getCurrentItem() == 2);
        // one right of the two answered
        assertEquals(1, lesson.getCorrectAnswerCount());
        assertEquals(2, ((ProgressBar) lesson.findViewById(R.id.contentProgress)).getProgress());
    }

    /**
     * The lesson comes with no test: the lesson goes straight to its evaluation, which gives no
     * stars, and the server keeps none.
     */
    @Test
    public void aLessonWithNoPageEarnsNoStars() throws Exception {
        GameActivity_ game = tapLessonOnIsland("Greetings");
        Intent intent = shadowOf(game).peekNextStartedActivity();
        ((LessonDTO) intent.getSerializableExtra(ContentActivity_.LESSON_EXTRA)).getTests().clear();
        ContentActivity_ lesson = (ContentActivity_) AppStart.next(game);
        AppStart.waitWithTime("the evaluation", () -> lesson.getEvaluatedLessonResult() != null);
        assertTrue(lesson.getTestFragments().isEmpty());
        assertEquals(0, lesson.getEvaluatedLessonResult().getStars());
        assertFalse(stub.findUser("demo@example.com").getAsJsonObject("progress").has("101"));
    }
}
