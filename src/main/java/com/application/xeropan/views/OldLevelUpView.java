package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The older level up view; the kinds of evolution that a lesson's result can bring.
 */
public class OldLevelUpView extends FrameLayout {

    /**
     * NONE is the only constant, so every value of this type is NONE.
     */
    public enum EvolutionType {
        NONE
    }

    public OldLevelUpView(Context context) {
        super(context);
    }

    public OldLevelUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
