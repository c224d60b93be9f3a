package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A main button with a secondary action (the done button of the evaluation screens). Its listeners
 * hear when its animation state changes and when it is reset.
 */
public class ButtonViewWithSecondary extends FrameLayout {

    /**
     * animating is the state the button has just changed to.
     */
    public interface ButtonAnimationListener {
        void onButtonStateChanged(boolean animating);
    }

    public interface ButtonResetListener {
        void onButtonReset();
    }

    /**
     * One listener of each kind; a setter replaces the previous one, and null removes it.
     */
    private ButtonAnimationListener buttonAnimationListener;
    private ButtonResetListener buttonResetListener;

    public ButtonViewWithSecondary(Context context) {
        super(context);
    }

    public ButtonViewWithSecondary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonViewWithSecondary(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButtonAnimationListener(ButtonAnimationListener buttonAnimationListener) {
        this.buttonAnimationListener = buttonAnimationListener;
    }

    public void setButtonResetListener(ButtonResetListener buttonResetListener) {
        this.buttonResetListener = buttonResetListener;
    }

    /**
     * Drops the listeners and click handler, so the button holds no reference to its screen.
     */
    public void clear() {
        // After clear the setters must be called again for the button to report anything.
        buttonAnimationListener = null;
        buttonResetListener = null;
        setOnClickListener(null);
    }
}
