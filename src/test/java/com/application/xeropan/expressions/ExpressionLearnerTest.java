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
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.stub.BackendStub;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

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

    private BackendStub stub;
    private XeropanApplication app;

    @Before
    public void setUp() throws Exception {
        stub = AppStart.startBackend();
        app = (XeropanApplication) RuntimeEnvironment.getApplication();
        AppStart.signIn("demo@example.com", "demo1234");
    }

    private ExpressionLearnerActivity_ open() throws InterruptedException {
        Intent intent = ExpressionLearnerActivity_.intent(app).scrollToCategories(true).get();
        ExpressionLearnerActivity_ activity = Robolectric.buildActivity(ExpressionLearnerActivity_.class, intent).setup().get();
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        AppStart.waitWithTime("the categories", () -> categories.getAdapter().getItemCount() == 2 && categories.getChildCount() == 2);
        return activity;
    }

    /** Opens the category's tabs and waits for the counts on them. */
    private View openCategory(ExpressionLearnerActivity_ activity, int position, String unknownCount) throws InterruptedException {
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        categories.getChildAt(position).performClick();
        View container = activity.findViewById(R.id.expressionLearnerContainer);
        AppStart.waitWithTime("the category's tabs", () -> container.isShown() && activity.findViewById(R.id.expressionTabBar) != null
                && activity.findViewById(R.id.expressionList) != null
                && ((TextView) activity.findViewById(R.id.expressionTabBar).findViewById(R.id.tabCounter)).getText().toString().equals(unknownCount));
        return container;
    }

    @Test
    public void categoriesAndCountsComeFromTheServer() throws Exception {
        ExpressionLearnerActivity_ activity = open();
        View root = activity.findViewById(R.id.root);
        assertTrue(AppStart.showsText(root, "Basics"));
        assertTrue(AppStart.showsText(root, "At the cafe"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.passiveExpressionCounter)).getText().toString());
        assertTrue(AppStart.showsText(root, "of 5 expressions"));
        // swiped down to the categories
        AppStart.waitWithTime("the scroll", () -> activity.findViewById(R.id.scrollableRoot).getScrollY() > 0
                || activity.findViewById(R.id.categoryRecyclerView).getTop() == 0);
        View tabs = openCategory(activity, 0, "3");
        assertTrue(AppStart.showsText(tabs, "Hallo"));
    }

    @Test
    public void detailsFavouriteTooFewAndStartLearning() throws Exception {
        ExpressionLearnerActivity_ activity = open();
        View tabs = openCategory(activity, 0, "3");
        RecyclerView list = tabs.findViewById(R.id.expressionList);
        AppStart.waitWithTime("the expressions", () -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View card = dialog.findViewById(R.id.favIcon).getRootView();
        assertTrue(AppStart.showsText(card, "Hello"));
        assertTrue(AppStart.showsText(card, "Hallo, wie geht's?"));
        dialog.findViewById(R.id.favIcon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppStart.waitWithTime("the favourite on the server", () -> stub.findUser("demo@example.com").has("favourite_expressions")
                && stub.findUser("demo@example.com").getAsJsonObject("favourite_expressions").has("1"));
        dialog.dismiss();

        // the passive tab has no expressions: the popup of too few
        activity.runOnUiThread(() -> ((androidx.viewpager.widget.ViewPager) tabs.findViewById(R.id.expressionViewPager)).setCurrentItem(1));
        AppStart.waitWithTime("the passive tab", () -> true);
        tabs.findViewById(R.id.startLessonButton).performClick();
        AppStart.waitWithTime("the popup", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()
                && AppStart.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not enough expressions"));
        ShadowDialog.getLatestDialog().dismiss();

        // the unknown tab starts a practice of the category
        activity.runOnUiThread(() -> ((androidx.viewpager.widget.ViewPager) tabs.findViewById(R.id.expressionViewPager)).setCurrentItem(0));
        AppStart.waitWithTime("the unknown tab", () -> true);
        tabs.findViewById(R.id.startLessonButton).performClick();
        AppStart.waitWithTime("the practice", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContentActivity_.class.getName(), started.getComponent().getClassName());
        LessonDTO lesson = (LessonDTO) started.getSerializableExtra(ContentActivity_.LESSON_EXTRA);
        assertEquals(3, lesson.getExpressionTests().size());
    }

    @Test
    public void finishedPracticeIsEvaluatedAndStatesReachTheServer() throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(stub.getBaseUrl() + "expressions/categories/category/test?language=unknown&group_id=12")
                .header("Auth-Token", app.getAccessToken()).build()).execute().body().string();
        LessonDTO lesson = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("response"), LessonDTO.class);
        assertEquals(2, lesson.getExpressionTests().size());
        Intent intent = ContentActivity_.intent(app).lesson(lesson).get();
        ContentActivity_ activity = Robolectric.buildActivity(ContentActivity_.class, intent).setup().get();
        AppStart.waitWithTime("the practice's tests", () -> activity.getPager().getAdapter() != null);
        // both answered right
        activity.addTestResult(0, 4, true);
        activity.addTestResult(1, 5, true);
        activity.getPager().setCurrentItem(1);
        activity.nextPage();
        AppStart.waitWithTime("the evaluation", () -> activity.getEvaluatedLessonResult() != null && activity.getEvaluationFragment() != null
                && activity.getEvaluationFragment().getView() != null
                && activity.getEvaluationFragment().getView().findViewById(R.id.doneButton).getVisibility() == View.VISIBLE);
        assertTrue(activity.getEvaluationFragment() instanceof ExpressionLearnerEvaluationFragment);
        JsonObject states = stub.findUser("demo@example.com").getAsJsonObject("expression_states");
        assertEquals("passive", states.get("4").getAsString());
        assertEquals("passive", states.get("5").getAsString());
        assertEquals(2, activity.getEvaluatedLessonResult().getExpressionCount().getPassive());
    }

    /**
     * The map with the expression learner's open key, and the learner that it starts. The map is
     * opened with the key directly: the splash does not yet hand a push's open key on.
     */
    private ExpressionLearnerActivity_ openFromTheMap() throws InterruptedException {
        app.setLastVisitedIsland(-1);
        app.getSettings().set4_0IntroCompleted(true);
        app.getSettings().set4_0_PronunciationShown(true);
        app.getSettings().setForceTapToFirstThematicShown(true);
        app.getSettings().setFirstClassTutorialShown(true);
        Intent intent = GameActivity_.intent(app).openKey(SplashActivity.OPEN_EXPRESSION_LEARNER_KEY).fromSplashScreen(true).get();
        GameActivity_ map = Robolectric.buildActivity(GameActivity_.class, intent).setup().get();
        AppStart.waitWithTime("the expression learner", () -> shadowOf(map).peekNextStartedActivity() != null);
        ExpressionLearnerActivity_ activity = (ExpressionLearnerActivity_) AppStart.next(map);
        // the learner's start is listed with the starts for a result too
        shadowOf(map).getNextStartedActivityForResult();
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        AppStart.waitWithTime("the categories", () -> categories.getChildCount() == 2);
        return activity;
    }

    @Test
    public void aFreeUserWhoseTimeIsUsedUpIsStoppedByTheTimeLimit() throws Exception {
        AppStart.signIn("tom@example.com", "tom12345");
        ExpressionLearnerActivity_ activity = openFromTheMap();
        View tabs = openCategory(activity, 0, "3");
        tabs.findViewById(R.id.startLessonButton).performClick();
        AppStart.waitWithTime("the pro popup", () -> AppStart.showsText(activity.findViewById(R.id.shopContainer),
                activity.getString(R.string.pro_popup_expression_learner)));
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void theCountersMoveAfterAPracticeFromTheTabs() throws Exception {
        ExpressionLearnerActivity_ activity = openFromTheMap();
        TextView passive = activity.findViewById(R.id.passiveExpressionCounter);
        assertEquals("0", passive.getText().toString());
        View tabs = openCategory(activity, 0, "3");
        tabs.findViewById(R.id.startLessonButton).performClick();
        AppStart.waitWithTime("the practice", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;

        ContentActivity_ practice = Robolectric.buildActivity(ContentActivity_.class, started).setup().get();
        AppStart.waitWithTime("the practice's tests", () -> practice.getPager().getAdapter() != null);
        for (int page = 0; page < 3; page++) {
            final int shown = page;
            practice.getPager().setCurrentItem(page);
            AppStart.waitWithTime("page " + page, () -> practice.getTestFragments().get(shown).getTest() != null);
            practice.addTestResult(page, page + 1, true);
        }
        practice.nextPage();
        AppStart.waitWithTime("the evaluation", () -> practice.getEvaluationFragment() != null && practice.getEvaluationFragment().getView() != null
                && practice.getEvaluationFragment().getView().findViewById(R.id.doneButton).getVisibility() == View.VISIBLE);
        practice.getEvaluationFragment().getView().findViewById(R.id.doneButton).performClick();
        AppStart.waitWithTime("the practice closed", practice::isFinishing);

        shadowOf(activity).receiveResult(started, shadowOf(practice).getResultCode(), shadowOf(practice).getResultIntent());
        AppStart.waitWithTime("the counters", () -> "3".equals(passive.getText().toString()));
    }
}
