package com.application.xeropan.utils.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A plain rectangle around the target, with the same padding on each side.
 */
public class Rectangle extends Shape {

    /**
     * Padding in pixels on each side: 10 around a 100x40 target gives a 120x60 hole.
     */
    public Rectangle(ViewTarget target, int padding) {
        super(target, padding, padding, padding, padding);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, View container) {
        canvas.drawRect(getBounds(container), paint);
    }
}
