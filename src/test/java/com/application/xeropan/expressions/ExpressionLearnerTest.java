/*
 * Drives the expression learner end to end through Robolectric against a BackendStub server that
 * each test starts and signs into. open and openCategory bring the screen to a known state by
 * polling the views. The tests click, wait and then read both the views and the stub's user
 * record. The practice test goes through every screen in order: the learner, the category tabs,
 * the practice ContentActivity_ with its evaluation, and back to the learner's counters.
 */
package com.application.xeropan.expressions;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppStart;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.stub.BackendStub;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The expression learner against the backend stand-in: categories and counts from the server, an
 * expression's details, the not-enough popup, and a practice whose evaluation moves the
 * expressions' learned states on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionLearnerTest {

    /**
     * Kept so the tests can read the signed-in user's record on the server after the app has
     * acted.
     */
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        // The backend has to be running before signIn, which presumably talks to it.
        stub = AppStart.startBackend();
        AppStart.signIn("demo@example.com", "demo1234");
    }

    /** The learner, opened by a push or a link with its open key, which the map hands on. */
    private ExpressionLearnerActivity_ open() throws InterruptedException {
        // The link opens through the splash screen's open key, and the cast expects the learner to
        // be what comes up.
        ExpressionLearnerActivity_ activity = (ExpressionLearnerActivity_) AppStart.openLink(SplashActivity.OPEN_EXPRESSION_LEARNER_KEY, new Intent());
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        // Both counts are needed because the adapter can report two categories before any rows are
        // laid out, and openCategory clicks a laid-out child by position.
        AppStart.waitWithTime("the categories", () -> categories.getAdapter().getItemCount() == 2 && categories.getChildCount() == 2);
        return activity;
    }

    /** Opens the category's tabs and waits for the counts on them. */
    private View openCategory(ExpressionLearnerActivity_ activity, int position, String unknownCount) throws InterruptedException {
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        // Depends on open having waited for the children, or getChildAt would find nothing to
        // click.
        categories.getChildAt(position).performClick();
        View container = activity.findViewById(R.id.expressionLearnerContainer);
        // findViewById returns the first tabCounter in the tab bar's tree, which is the first
        // tab's counter, so unknownCount is compared against that tab only; the tab bar and list
        // must exist before the cast and lookup are attempted.
        AppStart.waitWithTime("the category's tabs", () -> container.isShown() && activity.findViewById(R.id.expressionTabBar) != null
                && activity.findViewById(R.id.expressionList) != null
                && ((TextView) activity.findViewById(R.id.expressionTabBar).findViewById(R.id.tabCounter)).getText().toString().equals(unknownCount));
        return container;
    }

    @Test
    public void detailsFavouriteAndTooFewExpressions() throws Exception {
        ExpressionLearnerActivity_ activity = open();
        View tabs = openCategory(activity, 0, "3");
        RecyclerView list = tabs.findViewById(R.id.expressionList);
        // The category opened here is expected to show three rows, the same three that the first
        // tab's counter of "3" counts.
        AppStart.waitWithTime("the expressions", () -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        // getLatestDialog returns the dialog shown most recently, which is the details card the
        // row click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The root view of the favourite icon is the dialog's whole tree, so the text checks cover
        // the entire card and not only the icon's parent.
        View card = dialog.findViewById(R.id.favIcon).getRootView();
        assertTrue(AppStart.showsText(card, "Hello"));
        assertTrue(AppStart.showsText(card, "Hallo, wie geht's?"));
        dialog.findViewById(R.id.favIcon).performClick();
        // Runs main-looper tasks due within the next 500 ms of simulated time, so any delayed work
        // the tap posts has run before the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The has checks come first because getAsJsonObject returns null for a missing member, and
        // the favourite has to appear under the key "1".
        AppStart.waitWithTime("the favourite on the server", () -> stub.findUser("demo@example.com").has("favourite_expressions")
                && stub.findUser("demo@example.com").getAsJsonObject("favourite_expressions").has("1"));
        // Dismissed so the next wait can tell a new popup apart from this dialog by identity.
        dialog.dismiss();

        // the passive tab has no expressions: the popup of too few
        activity.runOnUiThread(() -> ((androidx.viewpager.widget.ViewPager) tabs.findViewById(R.id.expressionViewPager)).setCurrentItem(1));
        // The condition is already true, so this line checks nothing itself.
        AppStart.waitWithTime("the passive tab", () -> true);
        tabs.findViewById(R.id.startLessonButton).performClick();
        // The latest dialog must be a different one from the dismissed details card, must be
        // showing, and must carry the not-enough text.
        AppStart.waitWithTime("the popup", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()
                && AppStart.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not enough expressions"));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void aFreeUserWhoseTimeIsUsedUpIsStoppedByTheTimeLimit() throws Exception {
        // Signing in again replaces the setUp account with one that has no time left, so starting
        // a lesson meets the limit.
        AppStart.signIn("tom@example.com", "tom12345");
        ExpressionLearnerActivity_ activity = open();
        View tabs = openCategory(activity, 0, "3");
        tabs.findViewById(R.id.startLessonButton).performClick();
        // The text is compared with the string resource, so the check does not depend on the
        // resource's wording.
        AppStart.waitWithTime("the pro popup", () -> AppStart.showsText(activity.findViewById(R.id.shopContainer),
                activity.getString(R.string.pro_popup_expression_learner)));
        // No activity was queued to start, which shows the limit stopped the practice before it
        // opened.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * The categories and counts come from the server; a practice of the unknown tab is evaluated,
     * moves the expressions' states on the server and the learner's counters.
     */
    @Test
    public void theCountersMoveAfterAPracticeFromTheTabs() throws Exception {
        ExpressionLearnerActivity_ activity = open();
        View root = activity.findViewById(R.id.root);
        assertTrue(AppStart.showsText(root, "Basics"));
        assertTrue(AppStart.showsText(root, "At the cafe"));
        assertTrue(AppStart.showsText(root, "of 5 expressions"));
        // The passive counter starts at "0", and the last step waits for it to read "3".
        TextView passive = activity.findViewById(R.id.passiveExpressionCounter);
        assertEquals("0", passive.getText().toString());
        View tabs = openCategory(activity, 0, "3");
        assertTrue(AppStart.showsText(tabs, "Hallo"));
        tabs.findViewById(R.id.startLessonButton).performClick();
        // Waits only until a start is queued; AppStart.next then brings up the queued practice.
        AppStart.waitWithTime("the practice", () -> shadowOf(activity).peekNextStartedActivity() != null);
        ContentActivity_ practice = (ContentActivity_) AppStart.next(activity);
        // The lesson extra carries three expression tests, one for each expression counted on the
        // first tab.
        assertEquals(3, ((LessonDTO) practice.getIntent().getSerializableExtra(ContentActivity_.LESSON_EXTRA)).getExpressionTests().size());

        // The pager needs its adapter before setCurrentItem can move to a page.
        AppStart.waitWithTime("the practice's tests", () -> practice.getPager().getAdapter() != null);
        for (int page = 0; page < 3; page++) {
            // The lambda needs an effectively final copy of the loop index.
            final int shown = page;
            practice.getPager().setCurrentItem(page);
            // Each page's fragment has to hold its test before a result is recorded for it.
            AppStart.waitWithTime("page " + page, () -> practice.getTestFragments().get(shown).getTest() != null);
            // The second argument runs 1, 2, 3, the same ids under which expression_states is
            // checked below.
            practice.addTestResult(page, page + 1, true);
        }
        // Moving past the last test page brings up the evaluation.
        practice.nextPage();
        // Waiting for a visible done button makes sure the evaluation has been laid out before its
        // result and the server are read.
        AppStart.waitWithTime("the evaluation", () -> practice.getEvaluationFragment() != null && practice.getEvaluationFragment().getView() != null
                && practice.getEvaluationFragment().getView().findViewById(R.id.doneButton).getVisibility() == View.VISIBLE);
        assertTrue(practice.getEvaluationFragment() instanceof ExpressionLearnerEvaluationFragment);
        assertEquals(3, practice.getEvaluatedLessonResult().getExpressionCount().getPassive());
        // States are keyed by expression id as a string, so ids 1 to 3 are looked up through
        // String.valueOf.
        JsonObject states = stub.findUser("demo@example.com").getAsJsonObject("expression_states");
        for (int expression = 1; expression <= 3; expression++) {
            assertEquals("passive", states.get(String.valueOf(expression)).getAsString());
        }
        practice.getEvaluationFragment().getView().findViewById(R.id.doneButton).performClick();
        // The done button has to finish the practice before its result can be handed back.
        AppStart.waitWithTime("the practice closed", practice::isFinishing);

        // Delivers the practice's result to the learner, which then refreshes the passive counter
        // from 0 to 3.
        AppStart.returnResult(practice, activity);
        AppStart.waitWithTime("the counters", () -> "3".equals(passive.getText().toString()));
    }
}
