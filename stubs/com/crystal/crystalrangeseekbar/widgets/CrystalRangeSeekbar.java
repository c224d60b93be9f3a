/*
 * A stand-in for CrystalRangeSeekbar of com.crystal:crystalrangeseekbar (not served by Maven
 * Central): only the constructors and the overridable settings that CustomSeekBar uses. It draws
 * nothing.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing and each getter returns a fixed value, ignoring any TypedArray, unlike the
 * library, which draws the bar and reads these settings from attributes.
 */
public class CrystalRangeSeekbar extends View {

    public CrystalRangeSeekbar(Context context) {
        super(context);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected float getMinStartValue(TypedArray a) {
        return 0f;
    }

    protected float getMinValue(TypedArray a) {
        return 0f;
    }

    protected float getMaxValue(TypedArray a) {
        return 100f;
    }

    protected int getBarColor(TypedArray a) {
        return 0;
    }

    protected int getBarHighlightColor(TypedArray a) {
        return 0;
    }

    protected int getLeftThumbColorPressed(TypedArray a) {
        return 0;
    }

    protected int getLeftThumbColor(TypedArray a) {
        return 0;
    }

    protected Drawable getLeftDrawable(TypedArray a) {
        return null;
    }

    protected Drawable getLeftDrawablePressed(TypedArray a) {
        return null;
    }

    public float getThumbHeight() {
        return 0f;
    }

    public float getThumbWidth() {
        return 0f;
    }
}
