package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A row of the daily routine screen with a title and a switch for one kind of reminder: the
 * settings screen's row under the name that screen binds it by.
 */
public class NewSettingToggleView extends SettingToggleView {

    public NewSettingToggleView(Context context) {
        super(context);
    }

    public NewSettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the title and the state; the listener hears only the user's changes, not this one.
     */
    public void bindToggle(String titleText, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // Goes through SettingToggleView.bind, which detaches the listener while it sets the
        // state, so the listener fires only on the user's taps.
        bind(titleText, checked, listener);
    }
}
