/*
 * Single shared success callback that forwards each success() call to the static
 * BaseEvaluationFragment.SuccessHandler.onSuccess, so it holds no state.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.presentation.SimpleSuccessCallback;

public final class EvaluationSuccessCallback implements SimpleSuccessCallback {

    public static final EvaluationSuccessCallback instance = new EvaluationSuccessCallback();

    /**
     * Private so that the shared instance above is the only one.
     */
    private EvaluationSuccessCallback() {

    }

    @Override
    public void success() {
        BaseEvaluationFragment.SuccessHandler.onSuccess();
    }

}
