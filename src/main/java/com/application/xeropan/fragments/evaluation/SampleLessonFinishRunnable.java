/*
 * Runnable that, when run, calls the sample lesson fragment's showFinishButtonOnUiThread, so that
 * call can be scheduled like any Runnable.
 */
package com.application.xeropan.fragments.evaluation;

public final class SampleLessonFinishRunnable implements Runnable {
    private final SampleLessonEvaluationFragment fragment;

    public SampleLessonFinishRunnable(SampleLessonEvaluationFragment samplelessonevaluationfragment) {
        fragment = samplelessonevaluationfragment;
    }

    @Override
    public final void run() {
        fragment.showFinishButtonOnUiThread();
    }
}
