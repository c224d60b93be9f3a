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
 * A row of the settings screen with a title and a switch for one of the user's options.
 */
public class SettingToggleView extends LinearLayout {

    private TextView title;
    private SwitchCompat switchButton;

    public SettingToggleView(Context context) {
        this(context, null);
    }

    public SettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_toggle, this, true);
        title = findViewById(R.id.settingToggleTitle);
        switchButton = findViewById(R.id.settingToggleSwitch);
    }

    /**
     * Shows the title and the state; the listener hears only the user's changes, not this one.
     */
    public void bind(String titleText, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        title.setText(titleText);
        // Detached first, so setting the state from code is not reported as if the user had made
        // the change.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(checked);
        // Attached only after the state is set, so a reused row never calls its old listener for
        // the new state.
        switchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * A listener set directly on the returned switch is replaced by the next bind.
     */
    public SwitchCompat getSwitchButton() {
        return switchButton;
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }
}
