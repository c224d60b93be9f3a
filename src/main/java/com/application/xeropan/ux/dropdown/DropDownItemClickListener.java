/*
 * Keeps the values of one popup out of the helper, so a single helper can serve many popups while
 * each click still arrives with the values of its own popup. All fields are final and set in the
 * constructor, so a popup keeps these values for its whole life.
 */
package com.application.xeropan.ux.dropdown;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Hands a click on a drop-down row to the helper, with the callback, anchor and dismiss listener
 * the popup was shown with.
 */
public final class DropDownItemClickListener implements AdapterView.OnItemClickListener {

    private final DropDownHelper dropDownHelper;
    private final DropDownHelper.OnItemClicked onItemClicked;
    private final Context context;
    private final View anchor;
    private final PopupWindow.OnDismissListener onDismissListener;

    public DropDownItemClickListener(DropDownHelper dropDownHelper, DropDownHelper.OnItemClicked onItemClicked, Context context,
                                     View anchor, PopupWindow.OnDismissListener onDismissListener) {
        this.dropDownHelper = dropDownHelper;
        this.onItemClicked = onItemClicked;
        this.context = context;
        this.anchor = anchor;
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored values go first, and the adapter's four arguments follow unchanged.
        dropDownHelper.onItemClick(onItemClicked, context, anchor, onDismissListener, parent, view, position, id);
    }
}
