package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A main button of a screen; ButtonType tells the handlers which button acted.
 */
public class ButtonView extends FrameLayout {

    /**
     * Handlers compare against this to tell which button acted; DONE_BUTTON is the only value.
     */
    public enum ButtonType {
        DONE_BUTTON
    }

    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
