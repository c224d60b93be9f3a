/*
 * Draws two horizontal bars, passive expressions in the top half and active in the bottom half,
 * each as long as its share of max times the view's width; bind stores the counts and redraws.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;

/**
 * Two bars: the user's passive and active expressions, each against all the expressions.
 */
public class ExpressionBarChart extends View {

    private final Paint passivePaint = new Paint();
    private final Paint activePaint = new Paint();
    private int passive;
    private int active;
    private int max;

    /**
     * Only the constructor used when the view comes from a layout file is offered.
     */
    public ExpressionBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        passivePaint.setColor(ContextCompat.getColor(context, R.color.expression_learner_tab_passive_words));
        activePaint.setColor(ContextCompat.getColor(context, R.color.expression_learner_tab_active_words));
    }

    public void bind(int passive, int active, int max) {
        this.passive = passive;
        this.active = active;
        this.max = max;
        invalidate();
    }

    /**
     * Share of the bar's length, 0 to 1: e.g. 3 of 12 expressions give 0.25; 0 when there are none.
     */
    public float getShare(int count) {
        // Counts above max are capped at 1, so 15 of 12 still fills the bar.
        return max > 0 ? Math.min(1f, (float) count / max) : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = getHeight() / 2f;
        // E.g. width 400 with passive 3 and max 12 draws a 100-pixel bar.
        canvas.drawRect(0, 0, getWidth() * getShare(passive), half, passivePaint);
        canvas.drawRect(0, half, getWidth() * getShare(active), getHeight(), activePaint);
    }
}
