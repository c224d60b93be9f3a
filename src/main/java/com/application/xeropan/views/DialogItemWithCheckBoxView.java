/*
 * Builds a row of a checkbox and a text for one DialogItemWithCheckBoxVM: ticking writes the new
 * state into the item and calls the listener, and reloadData points the row at another item and
 * redraws it. The part of the text equal to the item's clickable text is underlined in the item's
 * colour and calls its callback when tapped.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.models.DialogItemWithCheckBoxVM;

/**
 * A dialog row: a checkbox and its text, whose clickable part runs the item's link callback.
 */
public class DialogItemWithCheckBoxView extends LinearLayout {

    /**
     * Runs after the box was ticked or unticked.
     */
    public interface OnCheckedListener {
        void onChecked();
    }

    private final CheckBox checkBox;
    private final TextView text;
    private DialogItemWithCheckBoxVM item;

    public DialogItemWithCheckBoxView(Context context, DialogItemWithCheckBoxVM item, final OnCheckedListener listener) {
        super(context);
        checkBox = new CheckBox(context);
        text = new TextView(context);
        // Without a movement method the ClickableSpan set in reloadData would not receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        addView(checkBox);
        addView(text);
        // Writes to this.item, not the constructor argument, so after reloadData ticks go to the
        // current item.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            this.item.setChecked(checked);
            listener.onChecked();
        });
        reloadData(item);
    }

    /**
     * Shows another item in this row (its text, link and ticked state).
     */
    public void reloadData(final DialogItemWithCheckBoxVM item) {
        this.item = item;
        // The tick listener is already set, so when this changes the box's state it also calls the
        // listener's onChecked.
        checkBox.setChecked(item.isChecked());
        checkBox.setEnabled(!item.isDisabled());
        SpannableString spannable = new SpannableString(item.getText());
        int start = item.getClickableText() != null ? item.getText().indexOf(item.getClickableText()) : -1;
        if (start >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (item.getClickableStringCallback() != null) {
                        item.getClickableStringCallback().onClick();
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(item.getClickableStringColor());
                    paint.setUnderlineText(true);
                }
            }, start, start + item.getClickableText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(spannable);
    }
}
