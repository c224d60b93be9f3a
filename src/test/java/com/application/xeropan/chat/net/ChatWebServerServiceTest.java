/*
 * Sends one chat message through the generated service singleton to the backend's chat/ben
 * endpoint and waits for Retrofit's callback. The callback stores either the reply or the error. A
 * loop idles the main looper until one of them arrives or ten seconds pass, and the backend is
 * stopped before the assertions.
 */
package com.application.xeropan.chat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;
import com.application.xeropan.AppStart;
import com.application.xeropan.stub.BackendStub;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = XeropanApplication_.class)
public class ChatWebServerServiceTest {

    @Test
    public void theBotAnswersTheMessageSent() throws Exception {
        BackendStub backend = AppStart.startBackend();
        String base = backend.getBaseUrl();
        // Holds whichever outcome the callback reports: the reply DTO on success or the
        // RetrofitError on failure.
        final AtomicReference<Object> answer = new AtomicReference<>();
        ChatWebServerService_.getInstance_(RuntimeEnvironment.getApplication()).sendMessage(base + "chat/ben", "token", "de",
                new ChatMessageForm("Eve", "Hallo Ben", "ben"), new Callback<ChatMessageDTO>() {
                    @Override
                    public void success(ChatMessageDTO message, Response response) {
                        answer.set(message);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        answer.set(error);
                    }
                });
        // Retrofit 1 on Android delivers callbacks on the main thread, which Robolectric runs only
        // when idled, so the loop idles it every 10 ms until an answer arrives or the deadline
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Stopped before asserting, so a failed assertion does not leave it running.
        backend.stop();
        // The failure message shows the error, or null, when no reply arrived.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof ChatMessageDTO);
        assertEquals("Hallo Eve! Was moechtest du trinken?", ((ChatMessageDTO) answer.get()).getMessage());
    }
}
