package com.application.xeropan.game;

import android.view.View;

import com.application.xeropan.utils.OwnerCall;

/**
 * The retry button of a failed name input: opens the input again (the popup's retryNameInput).
 */
public final class InputFailedRetry implements View.OnClickListener {
    private final Object popupCallback;

    public InputFailedRetry(Object popupCallback) {
        this.popupCallback = popupCallback;
    }

    @Override
    public void onClick(View view) {
        // retryNameInput is named by string, with no parameters. A rename is not caught at compile
        // time.
        OwnerCall.call(popupCallback, "retryNameInput", new Class<?>[0]);
    }
}
