/*
 * Click listener that ties one MaterialRippleLayout to a SimplePopupHelper. Each click passes that
 * ripple layout and the clicked view to handleRippleClick, so the helper works on the layout
 * captured at construction.
 */
package com.application.xeropan.utils;

import android.view.View;

import com.balysv.materialripple.MaterialRippleLayout;

public final class RippleClickListener implements View.OnClickListener {
    private final SimplePopupHelper popupHelper;
    private final MaterialRippleLayout rippleLayout;

    public RippleClickListener(SimplePopupHelper simplePopupHelper, MaterialRippleLayout materialRippleLayout) {
        this.popupHelper = simplePopupHelper;
        this.rippleLayout = materialRippleLayout;
    }

    @Override
    public final void onClick(View view) {
        this.popupHelper.handleRippleClick(this.rippleLayout, view);
    }
}
