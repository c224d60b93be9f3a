/*
 * A range seek bar whose settings are fixed in code: a range of 5 to 90, a left start of 20, a
 * blue palette, the level_chooser_thumb drawable for both normal and pressed thumbs, and 120-unit
 * square thumbs. Each override ignores the TypedArray it receives, so layout attributes for these
 * values have no effect.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.application.xeropan.R;

public class CustomSeekBar extends com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getMinStartValue(TypedArray a) {
        // The start value 20 lies inside the 5–90 range set below.
        return 20f;
    }

    @Override
    protected float getMinValue(TypedArray a) {
        return 5f;
    }

    @Override
    protected float getMaxValue(TypedArray a) {
        return 90f;
    }

    @Override
    protected int getBarColor(TypedArray a) {
        return Color.parseColor("#A0E3F7");
    }

    @Override
    protected int getBarHighlightColor(TypedArray a) {
        return Color.parseColor("#53C9ED");
    }

    @Override
    protected int getLeftThumbColorPressed(TypedArray a) {
        return Color.parseColor("#046887");
    }

    @Override
    protected int getLeftThumbColor(TypedArray a) {
        return Color.parseColor("#058EB7");
    }

    @Override
    protected Drawable getLeftDrawable(TypedArray a) {
        return androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.level_chooser_thumb);
    }

    @Override
    protected Drawable getLeftDrawablePressed(TypedArray a) {
        return androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.level_chooser_thumb);
    }

    /**
     * One value serves as both height and width, so the thumb is always square.
     */
    private final int mThumbsSize = 120;
    @Override
    public float getThumbHeight() {
        return mThumbsSize;
    }

    @Override
    public float getThumbWidth() {
        return mThumbsSize;
    }
}
