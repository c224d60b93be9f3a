/*
 * Runnable that passes a boolean to the campaign fragment's onFinishButtonRequested; the flag is
 * fixed when the runnable is built, not read when it runs.
 */
package com.application.xeropan.fragments.evaluation;

public final class CampaignEvaluationRunnable implements Runnable {
    private final CampaignLessonEvaluationFragment fragment;
    private final boolean enabled;

    public CampaignEvaluationRunnable(CampaignLessonEvaluationFragment campaignlessonevaluationfragment, boolean flag) {
        fragment = campaignlessonevaluationfragment;
        enabled = flag;
    }

    @Override
    public final void run() {
        fragment.onFinishButtonRequested(enabled);
    }
}
