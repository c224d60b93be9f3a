package com.application.xeropan.utils.tutorial;

import android.graphics.Rect;
import android.view.View;

/**
 * A view that a tutorial points at; its bounds are read in the coordinates of a given container.
 */
public class ViewTarget {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * The view's bounds relative to the container (both measured on screen).
     */
    public Rect getRect(View container) {
        int[] target = new int[2];
        int[] origin = new int[2];
        // Both positions are on-screen, so their offsets cancel and the container need not be the
        // view's direct parent.
        view.getLocationOnScreen(target);
        container.getLocationOnScreen(origin);
        int left = target[0] - origin[0];
        int top = target[1] - origin[1];
        // Uses the view's own width and height, read at call time, so a moved target is found
        // again.
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
