/*
 * Runnable that keeps the popup callback, the name-changed callback and the saved user, and when
 * run calls onNameSaved with the last two on the popup callback through OwnerCall.
 */
package com.application.xeropan.game;

import com.application.xeropan.interfaces.OnNameChangedCallback;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.OwnerCall;

/**
 * Runs the name popup's onNameSaved on the UI thread.
 */
public final class NameSavedTask implements Runnable {
    private final Object popupCallback;
    private final OnNameChangedCallback callback;
    private final UserDTO user;

    public NameSavedTask(Object popupCallback, OnNameChangedCallback callback, UserDTO user) {
        this.popupCallback = popupCallback;
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void run() {
        // Named by string: the compiler does not check that the popup callback's class has
        // onNameSaved taking these two parameter types.
        OwnerCall.call(popupCallback, "onNameSaved",
                new Class<?>[]{OnNameChangedCallback.class, UserDTO.class}, callback, user);
    }
}
