/*
 * Relays every scroll change from an ObservableScrollView to a ScrollHandler unchanged. It passes
 * the new left and top offsets followed by the previous ones, so the handler need not implement
 * the view's listener.
 */
package com.application.xeropan.fragments.evaluation;

import android.widget.ScrollView;

import com.application.xeropan.views.ObservableScrollView;

public final class ScrollChangedForwarder implements ObservableScrollView.OnScrollChangedListener {

    private final BaseEvaluationFragment.ScrollHandler target;

    public ScrollChangedForwarder(BaseEvaluationFragment.ScrollHandler target) {
        this.target = target;
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldLeft, int oldTop) {
        target.onScrollChanged(scrollView, l, t, oldLeft, oldTop);
    }

}
