package com.application.xeropan.settings;

import android.app.Dialog;

import com.application.xeropan.AppStart;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.stub.BackendStub;

/**
 * Test helper: the backend stand-in on the app's default address, a user signed in through it, and
 * what a dialog shows.
 */
final class BackendSession {

    /**
     * Static helpers only; no instances.
     */
    private BackendSession() {
    }

    static BackendStub start() throws Exception {
        // Each call starts a new backend; the caller must stop it.
        return AppStart.startBackend();
    }

    /**
     * Signs the user in at the stand-in and hands the token and user to the app, as sign-in does.
     */
    static UserDTO signIn(XeropanApplication app, BackendStub stub, String email, String password) throws Exception {
        UserDTO user = AppStart.signIn(email, password);
        // The app switches to the user's language, as after a real sign-in.
        app.changeLocale(user.getLanguageCode());
        return user;
    }

    static boolean showsText(Dialog dialog, String text) {
        // A missing dialog or window gives false instead of throwing.
        return dialog != null && dialog.getWindow() != null && AppStart.showsText(dialog.getWindow().getDecorView(), text);
    }
}
