/*
 * Click listener bound to one error-dialog callback. Each click hands that callback and the
 * clicked view to NotificationHelper.access$2200, and the listener keeps no other state.
 */
package com.application.xeropan.utils;

import android.view.View;

public final class ErrorDialogClickListener implements android.view.View.OnClickListener {
    private final NotificationHelper.ErrorDialogCallback errorCallback;

    public ErrorDialogClickListener(NotificationHelper.ErrorDialogCallback errorDialogCallback) {
        this.errorCallback = errorDialogCallback;
    }

    @Override
    public final void onClick(View view) {
        NotificationHelper.access$2200(this.errorCallback, view);
    }
}
