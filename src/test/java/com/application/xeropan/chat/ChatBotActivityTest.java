/*
 * Runs a chat bot lesson from start to finish against the backend stub. Each test opens the chat
 * through ChatBotStart and reads the outcome from visible texts, the message adapter's size, the
 * evaluation fragment and the user's stored progress on the backend. Bot replies and the typing
 * out of messages arrive over time, so the tests wait on conditions instead of checking at once.
 * The intro test depends on LessonSettingsManager's stored flag, so once the intro has been passed
 * a second start skips it. Evaluation is checked for a chat that reaches all three goals and for
 * one left after the first goal.
 */
package com.application.xeropan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.application.xeropan.AppStart;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.fragments.evaluation.ChatBotEvaluationFragment;
import com.application.xeropan.modules.LessonSettingsManager;
import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A chat bot lesson against the backend stand-in's bot "ben", started from its details: the bot's
 * opening is typed out, a typed message is shown and answered, an empty one is not sent, and a
 * chat that reaches every goal is evaluated and its result stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startsFromTheLessonDetailsAndTypesTheOpening() throws Exception {
        ChatBotActivity_ activity = ChatBotStart.open();
        // The lesson's chat bot points at the backend's chat/ben route and lists three goals.
        assertEquals(XeropanApplication.WEB_ENDPOINT_ADDRESS + "chat/ben", activity.lesson.getChatbot().getEndpoint());
        assertEquals(3, activity.lesson.getChatbot().getGoals().size());
        // the opening's two lines are typed out one after the other
        assertFalse(AppStart.visibleTexts(activity).contains("Hallo Demo Student, ich bin Ben."));
        AppStart.waitWithTime("the first line", () -> AppStart.visibleTexts(activity).contains("Hallo Demo Student, ich bin Ben."));
        // The second line is still absent when the first has appeared, so the two lines come one
        // after the other.
        assertFalse(AppStart.visibleTexts(activity).contains("Willkommen in meinem Cafe!"));
        AppStart.waitWithTime("the second line", () -> AppStart.visibleTexts(activity).contains("Willkommen in meinem Cafe!"));
        AppStart.print(activity);
    }

    @Test
    public void theIntroGoesOnToTheChatOnceAndIsNotShownAgain() throws Exception {
        ChatBotActivity_ activity = ChatBotStart.start();
        View intro = activity.findViewById(R.id.introContainer);
        assertTrue(AppStart.showsText(intro, "The chat bot will teach you this lesson."));
        AppStart.click(intro, "Let's start");
        // Clicking the intro's start button leads to the bot's opening reply; the null check
        // covers a wait that begins before the adapter exists.
        AppStart.waitWithTime("the bot's opening reply", () -> activity.adapter != null && activity.adapter.size() > 0);
        assertEquals(View.GONE, intro.getVisibility());
        // The flag is read through a new LessonSettingsManager, which shows that it is stored
        // beyond this activity.
        assertTrue(new LessonSettingsManager(XeropanApplication_.getInstance()).isTeachbotLessonIntroShown());

        // the lesson again goes straight to the chat
        ChatBotActivity_ again = ChatBotStart.start();
        // A second start, after the flag was stored, has the intro hidden from the outset and
        // still receives the opening reply.
        assertEquals(View.GONE, again.findViewById(R.id.introContainer).getVisibility());
        AppStart.waitWithTime("the bot's opening reply", () -> again.adapter != null && again.adapter.size() > 0);
    }

    @Test
    public void chatWithTheBot() throws Exception {
        ChatBotActivity_ activity = ChatBotStart.open();

        EditText input = activity.findViewById(R.id.messageInput);
        // before counts the messages already shown, and the checks below compare against it.
        int before = activity.adapter.size();
        // A message of blanks only is not sent, so the adapter size stays at before.
        input.setText("   ");
        activity.sendClicked();
        // Running the main looper's queued tasks lets any posted adapter update happen before the
        // size is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, activity.adapter.size());

        // A real message adds at least the user's own message at once, and the bot's answer then
        // brings the count to before + 2.
        input.setText("Einen Kaffee, bitte");
        activity.sendClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.adapter.size() >= before + 1);
        AppStart.waitWithTime("the bot's answer", () -> activity.adapter.size() >= before + 2);
        AppStart.waitWithTime("the answer typed out", () -> AppStart.visibleTexts(activity).contains("Ein Kaffee, gerne. Mit Milch?"));
        assertTrue(AppStart.visibleTexts(activity).contains("Einen Kaffee, bitte"));
    }

    /** Sends the message and waits until the bot's answer is typed out. */
    private static void say(ChatBotActivity_ activity, String message, String answer) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.messageInput)).setText(message);
        // Each say waits for its answer text, so the next message goes out only after the previous
        // answer is shown.
        activity.sendClicked();
        AppStart.waitWithTime(answer, () -> AppStart.visibleTexts(activity).contains(answer));
    }

    @Test
    public void reachesEveryGoalAndSeesTheEvaluation() throws Exception {
        ChatBotActivity_ activity = ChatBotStart.open();
        // After the greeting, the goal counter reads 1 / 3.
        say(activity, "Hallo Ben", "Hallo Demo Student! Was moechtest du trinken?");
        AppStart.waitWithTime("the first goal", () -> AppStart.visibleTexts(activity).contains("1 / 3 goals"));
        say(activity, "Einen Kaffee, bitte", "Ein Kaffee, gerne. Mit Milch?");
        say(activity, "Danke", "Gern geschehen!");
        // The finish button is found only once the closing message is shown after the third
        // answer.
        AppStart.waitWithTime("the closing message", () -> activity.findViewById(R.id.chatFinishButton) != null);
        AppStart.print(activity);
        assertTrue(AppStart.visibleTexts(activity).contains("3 / 3 goals"));

        // Finishing shows the result with three stars and +30 XP, and the backend's progress for
        // lesson 901 records 3 stars.
        activity.findViewById(R.id.chatFinishButton).performClick();
        AppStart.waitWithTime("the result", () -> AppStart.visibleTexts(activity).contains("★★★"));
        AppStart.print(activity);
        assertTrue(activity.evaluationFragment instanceof ChatBotEvaluationFragment);
        assertTrue(AppStart.visibleTexts(activity).contains("+30 XP"));
        // the server stored the lesson's result for the user
        assertEquals(3, backend.findUser("demo@example.com").getAsJsonObject("progress").getAsJsonObject("901").get("stars").getAsInt());

        // The evaluation's done button becomes visible after a delay, and clicking it closes the
        // chat.
        View done = ((ChatBotEvaluationFragment) activity.evaluationFragment).getDoneButton();
        AppStart.waitWithTime("the done button", () -> done.getVisibility() == View.VISIBLE);
        done.performClick();
        AppStart.waitWithTime("the chat closed", activity::isFinishing);
    }

    @Test
    public void leavingEarlyEvaluatesTheGoalsReached() throws Exception {
        ChatBotActivity_ activity = ChatBotStart.open();
        say(activity, "Hallo Ben", "Hallo Demo Student! Was moechtest du trinken?");
        // Pressing back after one goal asks whether to finish, and choosing Finish evaluates the
        // chat with the goals reached so far.
        activity.onBackPressed();
        AppStart.waitFor("the leave popup", () -> AppStart.visibleTexts(activity).contains("Finish the chat?"));
        AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Finish");
        // getEvaluatedLessonResult stays null until the evaluation is done.
        AppStart.waitWithTime("the result", () -> activity.getEvaluatedLessonResult() != null);
        AppStart.print(activity);
        // one goal of three: a third of the progress, one star
        assertEquals(1, activity.getEvaluatedLessonResult().getStars());
        // The same single star is stored on the backend under lesson 901.
        assertEquals(1, backend.findUser("demo@example.com").getAsJsonObject("progress").getAsJsonObject("901").get("stars").getAsInt());
    }
}
