/*
 * Forwards every on/off change of a row's switch to the drop-down callback, along with the model
 * the row was bound to.
 */
package com.application.xeropan.ux.dropdown.view;

import android.widget.CompoundButton;

import com.application.xeropan.ux.dropdown.DropDownHelper;
import com.application.xeropan.ux.dropdown.model.DropDownModel;

public final class DropDownCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final DropDownHelper.OnItemClicked onItemClicked;
    private final DropDownModel model;

    public DropDownCheckedListener(DropDownHelper.OnItemClicked onItemClicked, DropDownModel model) {
        this.onItemClicked = onItemClicked;
        this.model = model;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isChecked is ignored, so turning the switch on or off reports the same model.
        onItemClicked.onItemClicked(model);
    }
}
