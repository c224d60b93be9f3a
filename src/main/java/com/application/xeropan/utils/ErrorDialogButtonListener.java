/*
 * Click listener that keeps the error-dialog callback it was built with. On each click it passes
 * that callback and the clicked view to NotificationHelper.access$1700.
 */
package com.application.xeropan.utils;

import android.view.View;

public final class ErrorDialogButtonListener implements android.view.View.OnClickListener {
    private final NotificationHelper.ErrorDialogCallback errorCallback;

    public ErrorDialogButtonListener(NotificationHelper.ErrorDialogCallback errorDialogCallback) {
        this.errorCallback = errorDialogCallback;
    }

    @Override
    public final void onClick(View view) {
        NotificationHelper.access$1700(this.errorCallback, view);
    }
}
