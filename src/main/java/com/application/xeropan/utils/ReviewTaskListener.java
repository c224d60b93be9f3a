/*
 * Completion listener for a Play In-App Review task that yields ReviewInfo. It runs whether the
 * task succeeds or fails. It hands the finished task, the ReviewManager that issued it and the
 * caller's success callback to LinkHelper.handleReviewInfoResult. It does not check the task's
 * outcome itself and leaves that to the helper.
 */
package com.application.xeropan.utils;

import com.application.xeropan.presentation.SimpleSuccessCallback;

public final class ReviewTaskListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.android.play.core.review.ReviewInfo> {
    private final LinkHelper linkHelper;
    private final com.google.android.play.core.review.ReviewManager reviewManager;
    private final SimpleSuccessCallback successCallback;

    public ReviewTaskListener(LinkHelper linkHelper, com.google.android.play.core.review.ReviewManager reviewManager, SimpleSuccessCallback simpleSuccessCallback) {
        this.linkHelper = linkHelper;
        this.reviewManager = reviewManager;
        this.successCallback = simpleSuccessCallback;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task<com.google.android.play.core.review.ReviewInfo> task) {
        this.linkHelper.handleReviewInfoResult(this.reviewManager, this.successCallback, task);
    }
}
