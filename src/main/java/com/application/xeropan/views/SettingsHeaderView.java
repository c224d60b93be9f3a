package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * A line of text on the settings screen: a section header or a label such as the user id or the
 * app version.
 */
public class SettingsHeaderView extends LinearLayout {

    private TextView title;

    public SettingsHeaderView(Context context) {
        // Goes through the two-argument constructor so the layout is inflated whichever
        // constructor runs.
        this(context, null);
    }

    public SettingsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_settings_header, this, true);
        title = findViewById(R.id.settingsHeaderTitle);
    }

    public void bind(String titleText) {
        title.setText(titleText);
    }

    public String getTitle() {
        // Reads back the shown text, so a header can be found by what it says.
        return title.getText().toString();
    }
}
