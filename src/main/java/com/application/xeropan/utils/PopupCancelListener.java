/*
 * Cancel listener for a dialog. When the dialog is cancelled, it passes the UXDialogManager fixed
 * at construction and the cancelled DialogInterface to
 * SimplePopupHelper.handleDialogManagerCancel, so the helper knows which manager is involved.
 */
package com.application.xeropan.utils;

import android.content.DialogInterface;

public final class PopupCancelListener implements DialogInterface.OnCancelListener {
    private final SimplePopupHelper popupHelper;
    private final UXDialogManager dialogManager;

    public PopupCancelListener(SimplePopupHelper simplePopupHelper, UXDialogManager uXDialogManager) {
        this.popupHelper = simplePopupHelper;
        this.dialogManager = uXDialogManager;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.popupHelper.handleDialogManagerCancel(this.dialogManager, dialogInterface);
    }
}
