/*
 * Switches touch scrolling off: while the flag is false, both touch hooks answer false without
 * passing the event on to ObservableScrollView, so the view neither scrolls nor takes a gesture
 * away from its children.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A scroll view whose scrolling by touch can be switched off.
 */
public class ToggleableScrollView extends ObservableScrollView {

    /**
     * True by default, so the view scrolls until setScrollingEnabled(false).
     */
    private boolean scrollingEnabled = true;

    public ToggleableScrollView(Context context) {
        super(context);
    }

    public ToggleableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
