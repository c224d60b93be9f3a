package com.application.xeropan.game;

import com.application.xeropan.utils.OwnerCall;

import org.jdeferred.FailCallback;

/**
 * Hands the error text of a failed name change to the name popup's callback (its
 * onNameChangeFailed).
 */
public final class NameChangeFailure implements FailCallback<Object> {
    private final Object popupCallback;

    public NameChangeFailure(Object popupCallback) {
        this.popupCallback = popupCallback;
    }

    @Override
    public void onFail(Object error) {
        // The error is cast to String, so any other non-null type throws ClassCastException here.
        // onNameChangeFailed(String) is found by name.
        OwnerCall.call(popupCallback, "onNameChangeFailed", new Class<?>[]{String.class}, (String) error);
    }
}
