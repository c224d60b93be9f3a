package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.application.xeropan.R;

/**
 * A row of the daily routine screen with a title and a switch for one kind of reminder.
 */
public class NewSettingToggleView extends LinearLayout {

    private TextView title;
    private SwitchCompat switchButton;

    public NewSettingToggleView(Context context) {
        this(context, null);
    }

    public NewSettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_new_setting_toggle, this, true);
        title = findViewById(R.id.newSettingToggleTitle);
        switchButton = findViewById(R.id.newSettingToggleSwitch);
    }

    /**
     * Shows the title and the state; the listener hears only the user's changes, not this one.
     */
    public void bindToggle(String titleText, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        title.setText(titleText);
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(checked);
        switchButton.setOnCheckedChangeListener(listener);
    }

    public SwitchCompat getSwitchButton() {
        return switchButton;
    }
}
