package com.application.xeropan.game;

import com.application.xeropan.utils.OwnerCall;

/**
 * Shows a name change error in the name popup (its showNameInputError) on the UI thread.
 */
public final class NameErrorTask implements Runnable {
    private final Object popupCallback;
    private final String error;

    public NameErrorTask(Object popupCallback, String error) {
        this.popupCallback = popupCallback;
        this.error = error;
    }

    @Override
    public void run() {
        // showNameInputError(String) is called by name, so its name and parameter type must stay
        // unchanged.
        OwnerCall.call(popupCallback, "showNameInputError", new Class<?>[]{String.class}, error);
    }
}
