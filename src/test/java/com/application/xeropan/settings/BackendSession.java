package com.application.xeropan.settings;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.stub.BackendStub;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in on the app's default address, a user signed in through it, and
 * waiting for the app's background and main-thread work.
 */
final class BackendSession {

    static final int PORT = 8089;

    private BackendSession() {
    }

    static BackendStub start() throws Exception {
        return com.application.xeropan.AppStart.startBackend();
    }

    /**
     * Signs the user in at the stand-in and hands the token and user to the app, as sign-in does.
     */
    static UserDTO signIn(XeropanApplication app, BackendStub stub, String email, String password) throws Exception {
        Request request = new Request.Builder()
                .url(stub.getBaseUrl() + "auth/login")
                .post(new FormBody.Builder().add("email", email).add("password", password).build())
                .build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        JsonObject user = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("response");
        UserDTO dto = new Gson().fromJson(user, UserDTO.class);
        app.setAccessToken(user.get("access_token").getAsString());
        app.setUser(dto);
        app.setContentLanguage(dto.getLearnedLanguageCode());
        app.changeLocale(dto.getLanguageCode());
        return dto;
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s).
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static boolean showsText(Dialog dialog, String text) {
        return dialog != null && dialog.getWindow() != null && showsText(dialog.getWindow().getDecorView(), text);
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
