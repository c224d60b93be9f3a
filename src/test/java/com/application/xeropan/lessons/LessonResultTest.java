/*
 * Drives whole lessons through the signed-in app against a local backend, started before and
 * stopped after each test, and checks that a lesson's result reaches the screen that launched it.
 * openLesson finds the lesson's launch among the screen's started-for-result intents and builds
 * that activity. answerRight feeds right answers page by page. closeLesson presses the
 * evaluation's done button and hands the lesson's result code and intent back to the launching
 * screen through receiveResult. The helpers run in that order and share the started field, which
 * openLesson sets and closeLesson reads.
 */
package com.application.xeropan.lessons;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.AppStart;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.application.xeropan.lessons.LessonCatalogueTest.root;
import static com.application.xeropan.lessons.LessonCatalogueTest.shows;
import static com.application.xeropan.lessons.LessonCatalogueTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lesson's result reaching the screens that started it, from the app's start as the unpaid demo
 * user: the map after a level test, the catalogue after a lesson opened from its details; a
 * locked lesson that does not start, and an evaluation sent again after a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonResultTest {

    /**
     * Started fresh for each test; aFailedEvaluationSucceedsOnRetry also stops it mid-test and
     * makes it listen again on AppStart.PORT.
     */
    private BackendStub backend;
    /**
     * The last for-result launch taken from the launching screen; closeLesson reuses its intent as
     * the request the result answers, so it must run after openLesson.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The lesson screen that the screen started for a result (the screens started before it are passed over). */
    private ContentActivity_ openLesson(Activity from) throws InterruptedException {
        AppStart.waitWithTime("the lesson", () -> {
            // Taking the entry removes it from the queue, so each poll moves past one launch, and
            // launches of other screens are consumed and skipped.
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            // Keeps the last non-null launch so an empty poll does not clear it; when the wait
            // ends, started holds the lesson's launch.
            started = next != null ? next : started;
            return next != null && next.intent.getComponent().getClassName().equals(ContentActivity_.class.getName());
        });
        // Builds the lesson from the exact intent that was launched, so its extras reach it, and
        // takes it through setup to the resumed state.
        ContentActivity_ lesson = Robolectric.buildActivity(ContentActivity_.class, started.intent).setup().get();
        // Callers read the page count right after this returns, so the pages must be loaded first.
        AppStart.waitWithTime("the pages", () -> lesson.getPager().getAdapter() != null);
        return lesson;
    }

    /** The pages from one up to another report a right answer, as the pages do, and move on; after the last comes the evaluation. */
    private static void answerRight(ContentActivity_ lesson, int from, int to) {
        // from is inclusive and to exclusive: answerRight(lesson, 0, 3) answers pages 0, 1 and 2.
        // Splitting at pages - 1 lets a test change conditions before the last page.
        for (int page = from; page < to; page++) {
            // Records a right answer for the current page before nextPage moves on; moving past
            // the last page leads to the evaluation.
            lesson.addTestResult(page, 0, true);
            lesson.nextPage();
        }
    }

    /** The evaluation's done button closes the lesson, and its result goes back to the screen that started it. */
    private void closeLesson(Activity from, ContentActivity_ lesson) throws InterruptedException {
        // Waits for both the result and the done button, which the evaluation shows on a timer
        // after it binds the result, so the click lands on a visible button.
        AppStart.waitWithTime("the evaluation", () -> lesson.getEvaluatedLessonResult() != null
                && lesson.getEvaluationFragment().getView().findViewById(R.id.doneButton).getVisibility() == View.VISIBLE);
        lesson.getEvaluationFragment().getView().findViewById(R.id.doneButton).performClick();
        // The lesson's result code and intent are read only after it is finishing.
        AppStart.waitWithTime("the lesson closes", lesson::isFinishing);
        // Delivers the lesson's result to the launching screen against its original request
        // intent.
        shadowOf(from).receiveResult(started.intent, shadowOf(lesson).getResultCode(), shadowOf(lesson).getResultIntent());
    }

    /**
     * Clicks the view with the given text inside the newest dialog's window.
     */
    private static void clickInDialog(String text) {
        AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void aPassedLevelTestMovesTheMap() throws Exception {
        GameActivity_ game = startSignedIn("demo@example.com", "demo1234");
        AppStart.click(game.getBottomBar(), "Map");
        AppStart.waitWithTime("the level chooser", () -> AppStart.showsText(root(game), "Island 2 (locked)"));
        AppStart.click(root(game), "Island 2 (locked)");
        AppStart.waitWithTime("the not enough stars popup", () -> ShadowDialog.getLatestDialog() != null
                && AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take the level test") != null);
        // The level test is launched for a result by the map screen, so openLesson watches the
        // map.
        clickInDialog("Take the level test");

        ContentActivity_ levelTest = openLesson(game);
        answerRight(levelTest, 0, levelTest.getTestFragments().size());
        closeLesson(game, levelTest);
        // The finished level test closes with result code 200, after which the map switches to
        // island 2.
        assertEquals(200, shadowOf(levelTest).getResultCode());
        AppStart.waitWithTime("island 2", () -> game.getIslandFragment().getCurrentIslandId() == 2
                && AppStart.showsText(game.getIslandFragment().getView(), "Island 2: At the cafe"));
    }

    @Test
    public void starsEarnedOnTheIslandOpenTheNextIsland() throws Exception {
        GameActivity_ game = startSignedIn("demo@example.com", "demo1234");
        AppStart.click(game.getIslandFragment().getView(), "Greetings");
        ContentActivity_ lesson = openLesson(game);
        // the lesson covers the map, which shows again as it closes
        ActivityController<? extends Activity> map = AppStart.controller(game).pause().stop();
        // The map is paused and stopped while the lesson covers it.
        answerRight(lesson, 0, lesson.getTestFragments().size());
        // The map restarts before the done click and resumes after the result is delivered,
        // matching the order in which Android brings a covered screen back.
        map.restart();
        closeLesson(game, lesson);
        map.resume();
        // The three stars from this one lesson show in the island's count toward the next level.
        AppStart.waitWithTime("the new stars", () -> AppStart.showsText(game.getIslandFragment().getView(), "3 of 3 stars for the next level"));

        AppStart.click(game.getIslandFragment().getView(), "Next island");
        AppStart.waitWithTime("the level jump popup", () -> AppStart.dialogShows("Jump to the next level"));
        clickInDialog("Jump");
        AppStart.waitWithTime("island 2", () -> game.getIslandFragment().getCurrentIslandId() == 2
                && AppStart.showsText(game.getIslandFragment().getView(), "Island 2: At the cafe"));
    }

    @Test
    public void theCatalogueShowsTheNewStarsOfALessonFromItsDetails() throws Exception {
        LessonCatalogueActivity_ catalogue = LessonCatalogueTest.openCatalogue(startSignedIn("demo@example.com", "demo1234"));
        // The catalogue shows 0/2 before the lesson and 1/2 after it.
        assertTrue(shows(catalogue, "0/2"));
        LessonDetailsActivity_ details = LessonCatalogueTest.openDetails(catalogue, "Greetings");
        AppStart.waitWithTime("the start button", () -> details.findViewById(R.id.startLessonButton).isEnabled());
        AppStart.click(details.findViewById(R.id.startLessonButton), "Start lesson");

        // Here the details screen launches the lesson, so the lesson's result goes back to the
        // details.
        ContentActivity_ lesson = openLesson(details);
        answerRight(lesson, 0, lesson.getTestFragments().size());
        closeLesson(details, lesson);
        // the details close and hand the result on to the catalogue, which fetches the lesson again
        assertTrue(details.isFinishing());
        // The catalogue started the details for a result; the details' own result code is passed
        // on with no data intent.
        shadowOf(catalogue).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        AppStart.waitWithTime("the new stars", () -> shows(catalogue, "Stars: 3") && shows(catalogue, "1/2"));
    }

    @Test
    public void aLockedLessonOnTheIslandDoesNotStartForTheUnpaidUser() throws Exception {
        GameActivity_ game = startSignedIn("demo@example.com", "demo1234");
        View island = game.getIslandFragment().getView();
        AppStart.click(island, "Introducing yourself");
        // Nothing signals a refused start, so the test waits out 1.5 seconds of wall-clock time
        // through waitWithTime to give the app time to react to the tap.
        long end = System.currentTimeMillis() + 1500;
        AppStart.waitWithTime("the locked lesson's answer", () -> System.currentTimeMillis() > end);
        // peek leaves the queue untouched; no activity was launched for the locked lesson.
        assertNull(shadowOf(game).peekNextStartedActivity());

        // a lesson open to all starts the same way
        AppStart.click(island, "Greetings");
        AppStart.waitWithTime("the lesson", () -> shadowOf(game).peekNextStartedActivity() != null);
        // Taking the launch shows id 101, the same lesson whose stored stars
        // aFailedEvaluationSucceedsOnRetry reads.
        assertEquals(101, shadowOf(game).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void aFailedEvaluationSucceedsOnRetry() throws Exception {
        GameActivity_ game = startSignedIn("demo@example.com", "demo1234");
        AppStart.click(game.getIslandFragment().getView(), "Greetings");
        ContentActivity_ lesson = openLesson(game);
        assertTrue(AppStart.showsText(root(lesson), "Greetings"));
        int pages = lesson.getTestFragments().size();
        // Every page but the last is answered while the backend is up.
        answerRight(lesson, 0, pages - 1);

        // the server is out of reach when the result goes: the error dialog's retry sends it again
        backend.stop();
        // Answering the last page sends the result while the backend is stopped.
        answerRight(lesson, pages - 1, pages);
        // The one-element array lets the lambda store the dialog it found.
        Dialog[] error = new Dialog[1];
        AppStart.waitWithTime("the error dialog", () -> (error[0] = errorDialog()) != null);
        // The backend listens again on the same port before the retry, so the resent result
        // reaches it.
        backend.listen(AppStart.PORT);
        // the ripple layout hands its click listener to its child
        assertTrue(((ViewGroup) error[0].findViewById(R.id.retryButton)).getChildAt(0).performClick());
        AppStart.waitWithTime("the evaluation", () -> lesson.getEvaluatedLessonResult() != null);
        assertEquals(3, lesson.getEvaluatedLessonResult().getStars());
        // The retried result gives 3 stars, both in the lesson and in the stored progress of
        // lesson 101.
        assertEquals(3, backend.findUser("demo@example.com").getAsJsonObject("progress").getAsJsonObject("101").get("stars").getAsInt());
    }

    /**
     * Returns the first dialog that is showing and has a retry button, or null. Dialogs shown
     * earlier and since closed fail the isShowing check.
     */
    private static Dialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.retryButton) != null) {
                return dialog;
            }
        }
        return null;
    }
}
