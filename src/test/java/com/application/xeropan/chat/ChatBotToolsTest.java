package com.application.xeropan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.AppStart;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageStatus;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.TerminateSelectionEvent;
import com.application.xeropan.core.event.TranslationEvent;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The chat's tools against the backend stand-in's bot "ben": a send that fails, the help (model
 * answers) asked of the bot, a translated expression and the sound switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotToolsTest {

    private BackendStub backend;
    private ChatBotActivity_ activity;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        // Every test starts with the chat open and the bot's opening reply in the list.
        activity = ChatBotStart.open();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The code marks nothing on a failed send: the message stays unanswered, a failed help gives the input back, and the chat goes on. */
    @Test
    public void failedSendStaysUnanswered() throws Exception {
        int before = activity.adapter.size();
        // With the backend down, the next send fails at the network.
        backend.stop();
        activity.messageInput.setText("Hallo Ben");
        activity.sendClicked();
        // Nothing marks the failure, so there is no state to wait for. A fixed 1.5 s lets the
        // request fail before the checks.
        long end = System.currentTimeMillis() + 1500;
        AppStart.waitWithTime("the failed send", () -> System.currentTimeMillis() > end);
        // Only the sent message is added; no reply and no error item follow.
        assertEquals(before + 1, activity.adapter.size());
        // The list is newest first, so item 0 is the message just sent.
        ChatMessageDTO sent = (ChatMessageDTO) activity.adapter.getItem(0);
        assertEquals("Hallo Ben", sent.getMessage());
        assertEquals(ChatMessageStatus.UNSENT, sent.getStatus());
        assertTrue(AppStart.visibleTexts(activity).contains("Hallo Ben"));
        assertTrue(activity.messageInput.isEnabled());
        // help asked while offline: the input comes back
        activity.modelAnswerHelpContainer.performClick();
        AppStart.waitWithTime("the input back after the failed help", activity.messageInput::isEnabled);

        // Listens on the port the app already uses, so no setting changes before the next send.
        backend.listen(AppStart.PORT);
        activity.messageInput.setText("Einen Kaffee, bitte");
        activity.sendClicked();
        AppStart.waitWithTime("the answer", () -> AppStart.visibleTexts(activity).contains("Ein Kaffee, gerne. Mit Milch?"));
        // Three more items: the failed message, the second message and its reply.
        assertEquals(before + 3, activity.adapter.size());
    }

    /** The help key asks the bot for model answers; picking one sends it, and the help then offers the rest. */
    @Test
    public void modelAnswersAreShownAndSent() throws Exception {
        activity.modelAnswerHelpContainer.performClick();
        // Counts laid-out child views on the help strip, so the three answers must actually be
        // shown.
        AppStart.waitWithTime("the model answers", () -> activity.helpOptionsRecyclerView.getChildCount() == 3);
        assertTrue(AppStart.visibleTexts(activity).containsAll(Arrays.asList("Hallo Ben!", "Einen Kaffee, bitte.", "Danke schoen!")));
        // only sendable answers: the input gives way to a prompt
        assertEquals(View.INVISIBLE, activity.messageInput.getVisibility());
        assertEquals("Pick an answer below", activity.messageInputForSpeak.getText().toString());

        helpItem("Einen Kaffee, bitte.").performClick();
        AppStart.waitWithTime("the answer", () -> AppStart.visibleTexts(activity).contains("Ein Kaffee, gerne. Mit Milch?"));
        // Newest first: the reply is item 0 and the picked answer item 1.
        assertEquals("Einen Kaffee, bitte.", ((ChatMessageDTO) activity.adapter.getItem(1)).getMessage());
        assertEquals(View.VISIBLE, activity.messageInput.getVisibility());
        // Sending a model answer closes the strip and brings the input back.
        assertEquals(View.GONE, activity.helpOptionsRecyclerView.getVisibility());

        activity.modelAnswerHelpContainer.performClick();
        // The answer already sent is no longer offered, so 3 options become 2.
        AppStart.waitWithTime("the model answers left", () -> activity.helpOptionsRecyclerView.getChildCount() == 2);
        assertNull(helpItem("Einen Kaffee, bitte."));
    }

    /**
     * Nothing in the app posts a TranslationEvent (the bubbles' text is only selectable); when one
     * comes, the pair is kept for the evaluation, and with notifications off an info bar asks for
     * them. A TerminateSelectionEvent drops the list's selection.
     */
    @Test
    public void translationIsKept() throws Exception {
        // With notifications off, the translation brings up the info bar asking for them.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Selected first, so the clearing done by TerminateSelectionEvent can be seen.
        activity.recyclerView.setSelected(true);
        ServiceBus.triggerEvent(new TranslationEvent("der Kaffee", "the coffee"));
        ServiceBus.triggerEvent(new TerminateSelectionEvent());
        AppStart.waitWithTime("the info bar", () -> activity.inputClickTrap.getVisibility() == View.VISIBLE);
        assertTrue(AppStart.visibleTexts(activity).contains("Notifications are off"));
        assertFalse(activity.recyclerView.isSelected());
        // Nothing else is learned in this test, so the pair is the first entry.
        ExpressionDTO learned = activity.chatBotManager.getLearnedExpressions().get(0);
        assertEquals("der Kaffee", learned.getExpression());
        assertEquals("the coffee", learned.getTranslatedExpression());

        activity.findViewById(R.id.infoBarClose).performClick();
        AppStart.waitWithTime("the trap gone", () -> activity.inputClickTrap.getVisibility() == View.GONE);
    }

    /** The sound switch flips the lesson sounds setting and its icon; going silent says so. */
    @Test
    public void audioToggleSwitchesSounds() throws Exception {
        ImageView toggle = activity.audioToggle;
        assertTrue(XeropanApplication_.getInstance().getSettings().getLessonSoundsEnabled());
        // While sounds are on, the icon is title_bar_audio_off; once silent it is
        // title_bar_audio_on.
        assertEquals(R.drawable.title_bar_audio_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        AppStart.waitWithTime("the silent icon", () -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.title_bar_audio_on);
        assertFalse(XeropanApplication_.getInstance().getSettings().getLessonSoundsEnabled());
        // Only going silent shows a toast; the tap back on is not checked for one.
        assertEquals("Silent mode is on", ShadowToast.getTextOfLatestToast());

        toggle.performClick();
        AppStart.waitWithTime("the sound icon", () -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.title_bar_audio_off);
        assertTrue(XeropanApplication_.getInstance().getSettings().getLessonSoundsEnabled());
    }

    /** The help option on the strip with the given text, or null. */
    private View helpItem(String text) {
        // Searches only the options currently laid out on the strip. A hidden or missing option
        // gives null.
        for (int i = 0; i < activity.helpOptionsRecyclerView.getChildCount(); i++) {
            TextView item = (TextView) activity.helpOptionsRecyclerView.getChildAt(i);
            if (item.getText().toString().equals(text)) {
                return item;
            }
        }
        return null;
    }
}
