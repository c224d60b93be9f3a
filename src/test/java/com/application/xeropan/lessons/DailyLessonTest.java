package com.application.xeropan.lessons;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.application.xeropan.AppStart;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.tests.fragments.TestType5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A daily lesson against the backend stand-in: its test answered, its evaluation shows the result
 * and its done button comes 500 ms later, from the evaluation's timer.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyLessonTest {

    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = AppStart.startBackend();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void dailyLessonIsEvaluatedAndItsTimerShowsTheDoneButton() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        // opened as a push or link with the lesson's open key: the map starts it
        ContentActivity_ activity = (ContentActivity_) AppStart.openLink(SplashActivity.OPEN_LESSON_KEY, new Intent()
                .putExtra(GameActivity_.LESSON_ID_EXTRA, 203).putExtra(GameActivity_.LESSON_TYPE_EXTRA, LessonType.DAILY));
        // Waits for the single test page and for its view to exist.
        AppStart.waitFor("the lesson's test", () -> activity.getTestFragments().size() == 1 && activity.getTestFragments().get(0).getView() != null);

        // the page reports the right answer, then the next button leads to the evaluation
        TestType5 test = (TestType5) activity.getTestFragments().get(0);
        test.setTestResult(true, 1, 1);
        AppStart.waitFor("the next button", () -> test.getView().findViewById(R.id.next).getVisibility() == View.VISIBLE);
        test.getView().findViewById(R.id.next).performClick();

        // Evaluation is done when the result is in and its loading view is gone.
        AppStart.waitFor("the evaluation", () -> activity.getEvaluatedLessonResult() != null && activity.getEvaluationFragment().getView() != null
                && activity.getEvaluationFragment().getView().findViewById(R.id.evaluationLoading).getVisibility() == View.GONE);
        assertTrue(activity.getEvaluationFragment() instanceof DailyLessonEvaluationFragment);
        assertEquals(3, activity.getEvaluatedLessonResult().getStars());
        // The server keeps progress under the lesson id as a string key, "203".
        assertEquals(3, stub.findUser("demo@example.com").getAsJsonObject("progress").getAsJsonObject("203").get("stars").getAsInt());

        View done = activity.getEvaluationFragment().getView().findViewById(R.id.doneButton);
        // the timer runs 500 ms after the result was bound (a few ms of the clock have passed since)
        assertEquals(View.GONE, done.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, done.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, done.getVisibility());

        done.performClick();
        // The done click finishes the lesson activity.
        AppStart.waitFor("the lesson closes", activity::isFinishing);
    }
}
