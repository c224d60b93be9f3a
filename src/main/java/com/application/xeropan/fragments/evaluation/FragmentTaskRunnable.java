/*
 * Runnable that calls the fragment's runDelayedTask when run, so that task can be scheduled like
 * any Runnable.
 */
package com.application.xeropan.fragments.evaluation;

public final class FragmentTaskRunnable implements Runnable {
    private final BaseEvaluationFragment fragment;

    public FragmentTaskRunnable(BaseEvaluationFragment baseEvaluationFragment) {
        fragment = baseEvaluationFragment;
    }

    @Override
    public final void run() {
        fragment.runDelayedTask();
    }
}
