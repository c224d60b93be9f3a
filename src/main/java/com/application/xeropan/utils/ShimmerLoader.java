package com.application.xeropan.utils;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Shows a shimmering placeholder while content loads and hides it when the content is there.
 * Subclasses are told of both states.
 */
public abstract class ShimmerLoader {

    private final ShimmerFrameLayout shimmerLayout;

    public ShimmerLoader(ShimmerFrameLayout shimmerLayout) {
        this.shimmerLayout = shimmerLayout;
    }

    public void startLoading() {
        // A null layout is allowed; the subclass is still told of the state.
        if (shimmerLayout != null) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        }
        onLoading();
    }

    public void stopLoading() {
        // The hook runs after the placeholder is hidden, even when there is no layout.
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }
        onLoaded();
    }

    protected abstract void onLoaded();

    protected abstract void onLoading();
}
