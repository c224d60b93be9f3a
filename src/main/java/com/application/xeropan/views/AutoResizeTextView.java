package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that shrinks its text size, between a minimum and a maximum (pixels), until the
 * text fits its width.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private float minTextSize;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both bounds start at the size set in XML or style, so the text never shrinks until
        // setMinTextSize is given a smaller value.
        maxTextSize = getTextSize();
        minTextSize = maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * Picks the largest size from the maximum down to the minimum at which the text fits the
     * current width; with no width yet it takes the maximum.
     */
    public void resizeText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        float size = maxTextSize;
        if (width > 0 && text != null) {
            // Trial sizes go on a copy of the paint, so the view's own paint changes only once, at
            // the final setTextSize.
            Paint paint = new Paint(getPaint());
            paint.setTextSize(size);
            while (size > minTextSize && paint.measureText(text.toString()) > width) {
                // Steps of 1 px, clamped at the minimum: max 20 and min 12.5 try 20, 19, ..., 13,
                // 12.5. At the minimum the loop stops even if the text is still too wide.
                size = Math.max(minTextSize, size - 1f);
                paint.setTextSize(size);
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width decides the fit, so a change of height alone skips the work.
        if (w != oldw) {
            resizeText();
        }
    }
}
