/*
 * Cuts a hole with rounded corners around the target's padded bounds, which come from Shape.
 */
package com.application.xeropan.utils.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A rectangle with rounded corners around the target.
 */
public class RoundedRect extends Shape {

    private final int radius;

    public RoundedRect(ViewTarget target, int padding, int radius) {
        // Uses the same padding on all four sides.
        this(target, padding, padding, padding, padding, radius);
    }

    public RoundedRect(ViewTarget target, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int radius) {
        super(target, paddingLeft, paddingTop, paddingRight, paddingBottom);
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, View container) {
        // The radius is in pixels and serves as both the x and the y radius. With bounds 100×40
        // and a radius of 20, the short ends come out as full semicircles.
        canvas.drawRoundRect(new RectF(getBounds(container)), radius, radius, paint);
    }
}
