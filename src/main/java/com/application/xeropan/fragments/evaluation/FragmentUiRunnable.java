/*
 * Wraps the fragment's runDelayedTask in a Runnable so it can be handed to a queue or timer.
 */
package com.application.xeropan.fragments.evaluation;

public final class FragmentUiRunnable implements Runnable {

    private final BaseEvaluationFragment fragment;

    public FragmentUiRunnable(BaseEvaluationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.runDelayedTask();
    }

}
