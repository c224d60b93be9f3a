/*
 * Implements OnCancelListener, so it runs only when the dialog is cancelled and forwards the
 * DialogInterface to SimplePopupHelper.handlePopupCancel. A plain dismiss does not reach it.
 */
package com.application.xeropan.utils;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnCancelListener {
    private final SimplePopupHelper popupHelper;

    public PopupDismissListener(SimplePopupHelper simplePopupHelper) {
        this.popupHelper = simplePopupHelper;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.popupHelper.handlePopupCancel(dialogInterface);
    }
}
