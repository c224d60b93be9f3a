package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * A row of the settings screen that opens something when tapped: its title and, on the right, an
 * optional value (such as the chosen language).
 */
public class SettingLinkView extends LinearLayout {

    private TextView title;
    private TextView value;

    public SettingLinkView(Context context) {
        // Goes through the two-argument constructor so the layout is inflated on both paths.
        this(context, null);
    }

    public SettingLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_link, this, true);
        title = findViewById(R.id.settingLinkTitle);
        value = findViewById(R.id.settingLinkValue);
    }

    /**
     * Shows the title; a tap on the row runs the listener.
     */
    public void bind(String titleText, View.OnClickListener listener) {
        title.setText(titleText);
        // Makes the whole row the tap target, not just the title.
        setOnClickListener(listener);
    }

    /**
     * Shows the value next to the title; null or "" hides it.
     */
    public void setValue(String valueText) {
        value.setText(valueText);
        // The text is set even when it is hidden; after null, getValue returns "", since TextView
        // stores null text as empty.
        value.setVisibility(valueText == null || valueText.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public String getValue() {
        // Returns the text even while the value is hidden.
        return value.getText().toString();
    }
}
