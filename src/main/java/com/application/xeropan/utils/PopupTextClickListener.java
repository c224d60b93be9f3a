/*
 * Click listener that holds a popup's title and message TextViews and an inner click listener. On
 * every click it passes those three, plus the clicked view, to
 * SimplePopupHelper.handleTextPopupClick. The views are captured once, so replaced popup views
 * need a new listener.
 */
package com.application.xeropan.utils;

import android.view.View;
import android.widget.TextView;

public final class PopupTextClickListener implements View.OnClickListener {
    private final SimplePopupHelper popupHelper;
    private final TextView titleView;
    private final TextView messageView;
    private final View.OnClickListener clickListener;

    public PopupTextClickListener(SimplePopupHelper simplePopupHelper, TextView titleView, TextView messageView, View.OnClickListener onClickListener) {
        this.popupHelper = simplePopupHelper;
        this.titleView = titleView;
        this.messageView = messageView;
        this.clickListener = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        this.popupHelper.handleTextPopupClick(this.titleView, this.messageView, this.clickListener, view);
    }
}
