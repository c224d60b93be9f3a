package com.application.xeropan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.application.xeropan.AppStart;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.stub.BackendStub;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

/**
 * A chat bot lesson against the backend stand-in's bot "ben": the bot's opening reply appears, a
 * typed message is shown and answered, an empty one is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("demo@example.com", "demo1234");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Waits while the app's clock moves on, so the chat's delayed steps (typing, reveals) run. */
    private static void waitWithTime(String what, BooleanSupplier condition) throws InterruptedException {
        AppStart.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private LessonDTO chatLesson() {
        String json = "{\"id\": 901, \"name\": \"Barista Ben\", \"chatbot\": {\"partner\": \"ben\", \"endpoint\": \""
                + XeropanApplication.WEB_ENDPOINT_ADDRESS + "chat/ben\", \"voice\": \"3\", \"lang_code\": \"de-DE\","
                + " \"goals\": [{\"name\": \"Greet\"}, {\"name\": \"Order\"}, {\"name\": \"Thank\"}]}}";
        return new Gson().fromJson(json, LessonDTO.class);
    }

    @Test
    public void chatWithTheBot() throws Exception {
        XeropanApplication_.getInstance().getSettings().setChatBotOnboardingDone(true);
        Intent intent = ChatBotActivity_.intent(XeropanApplication_.getInstance()).lesson(chatLesson()).get();
        ActivityController<ChatBotActivity_> controller = Robolectric.buildActivity(ChatBotActivity_.class, intent).setup();
        ChatBotActivity_ activity = controller.get();
        activity.closeIntroFragment();

        waitWithTime("the bot's opening reply", () -> activity.adapter != null && activity.adapter.size() > 0);

        EditText input = activity.findViewById(R.id.messageInput);
        int before = activity.adapter.size();
        input.setText("   ");
        activity.sendClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, activity.adapter.size());

        input.setText("Einen Kaffee, bitte");
        activity.sendClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.adapter.size() >= before + 1);
        waitWithTime("the bot's answer", () -> activity.adapter.size() >= before + 2);
        waitWithTime("the answer typed out", () -> AppStart.visibleTexts(activity).contains("Ein Kaffee, gerne. Mit Milch?"));
        assertTrue(AppStart.visibleTexts(activity).contains("Einen Kaffee, bitte"));
    }
}
