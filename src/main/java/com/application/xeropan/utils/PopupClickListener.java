/*
 * Click listener that pairs a SimplePopupHelper with one UXDialogManager. Each click forwards that
 * manager and the clicked view to handleDialogManagerClick, so the helper can tell which manager
 * the click belongs to.
 */
package com.application.xeropan.utils;

import android.view.View;

public final class PopupClickListener implements android.view.View.OnClickListener {
    private final SimplePopupHelper popupHelper;
    private final UXDialogManager dialogManager;

    public PopupClickListener(SimplePopupHelper simplePopupHelper, UXDialogManager uXDialogManager) {
        this.popupHelper = simplePopupHelper;
        this.dialogManager = uXDialogManager;
    }

    @Override
    public final void onClick(View view) {
        this.popupHelper.handleDialogManagerClick(this.dialogManager, view);
    }
}
