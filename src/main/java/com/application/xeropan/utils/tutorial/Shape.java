package com.application.xeropan.utils.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * An area cut out of the tutorial mask around a target view, grown by paddings.
 */
public abstract class Shape {

    protected final ViewTarget target;
    protected final int paddingLeft;
    protected final int paddingTop;
    protected final int paddingRight;
    protected final int paddingBottom;

    protected Shape(ViewTarget target, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.target = target;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * The target's bounds in the container, grown by the paddings.
     */
    public Rect getBounds(View container) {
        // getRect returns a new Rect, so growing it in place leaves the target untouched. Target
        // 10,20-110,60 with padding 5 gives 5,15-115,65.
        Rect rect = target.getRect(container);
        rect.set(rect.left - paddingLeft, rect.top - paddingTop, rect.right + paddingRight, rect.bottom + paddingBottom);
        return rect;
    }

    /**
     * Hits are tested on the padded rectangle whatever the shape draws, so the cut-off corners of
     * a RoundedRect still count. Right and bottom edges are outside.
     */
    public boolean contains(View container, float x, float y) {
        return getBounds(container).contains((int) x, (int) y);
    }

    public abstract void draw(Canvas canvas, Paint paint, View container);
}
