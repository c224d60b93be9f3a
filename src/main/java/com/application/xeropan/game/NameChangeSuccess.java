/*
 * Done callback of a name change: it forwards the stored OnNameChangedCallback and the result to
 * onNameChangeSucceeded on a popup callback held as Object, through OwnerCall.
 */
package com.application.xeropan.game;

import com.application.xeropan.interfaces.OnNameChangedCallback;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.OwnerCall;

import org.jdeferred.DoneCallback;

/**
 * Hands the saved user to the name popup's callback (its onNameChangeSucceeded).
 */
public final class NameChangeSuccess implements DoneCallback<Object> {
    private final Object popupCallback;
    private final OnNameChangedCallback callback;

    public NameChangeSuccess(Object popupCallback, OnNameChangedCallback callback) {
        this.popupCallback = popupCallback;
        this.callback = callback;
    }

    @Override
    public void onDone(Object user) {
        // The result arrives as Object and is passed on uncast; the declared parameter types
        // require it to be a UserDTO, and the string method name is not checked by the compiler.
        OwnerCall.call(popupCallback, "onNameChangeSucceeded",
                new Class<?>[]{OnNameChangedCallback.class, UserDTO.class}, callback, user);
    }
}
