/*
 * Success callback that does not call the wrapped callback itself; on success it hands that
 * callback to the fragment's handleSuccess, which is left to act on it.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.presentation.SimpleSuccessCallback;

public final class EvaluationSuccessForwarder implements SimpleSuccessCallback {
    private final BaseEvaluationFragment fragment;
    private final SimpleSuccessCallback callback;

    public EvaluationSuccessForwarder(BaseEvaluationFragment fragment, SimpleSuccessCallback simpleSuccessCallback) {
        this.fragment = fragment;
        callback = simpleSuccessCallback;
    }

    @Override
    public final void success() {
        fragment.handleSuccess(callback);
    }
}
