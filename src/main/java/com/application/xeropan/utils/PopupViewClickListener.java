/*
 * Click listener that forwards each clicked view to handlePopupViewClick on the SimplePopupHelper
 * given at construction. It keeps no other state.
 */
package com.application.xeropan.utils;

import android.view.View;

public final class PopupViewClickListener implements android.view.View.OnClickListener {
    private final SimplePopupHelper popupHelper;

    public PopupViewClickListener(SimplePopupHelper simplePopupHelper) {
        this.popupHelper = simplePopupHelper;
    }

    @Override
    public final void onClick(View view) {
        this.popupHelper.handlePopupViewClick(view);
    }
}
