/*
 * Completion listener for a Task with no result value. When the task finishes, whether it
 * succeeded or failed, it hands the stored success callback and the finished task to
 * LinkHelper.access$1700.
 */
package com.application.xeropan.utils;

import com.application.xeropan.presentation.SimpleSuccessCallback;

public final class SuccessCallbackListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {
    private final SimpleSuccessCallback successCallback;

    public SuccessCallbackListener(SimpleSuccessCallback simpleSuccessCallback) {
        this.successCallback = simpleSuccessCallback;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        LinkHelper.access$1700(this.successCallback, task);
    }
}
