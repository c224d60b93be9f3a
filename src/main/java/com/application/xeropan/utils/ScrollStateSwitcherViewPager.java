/*
 * Lets a page swiper ignore swipes on demand: while the flag is off, both touch entry points
 * answer false, so the pager neither takes gestures from its children nor turns pages on drags.
 */
package com.application.xeropan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be switched off.
 */
public class ScrollStateSwitcherViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public ScrollStateSwitcherViewPager(Context context) {
        super(context);
    }

    public ScrollStateSwitcherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while scrolling is disabled the parent class never receives
        // the event; turning the flag back on takes effect from the next event.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }
}
