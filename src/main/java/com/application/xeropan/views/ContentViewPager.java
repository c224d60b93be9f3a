package com.application.xeropan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a lesson's test pages. Swiping can be switched off (a test that is dragged, or one
 * that is not answered yet); the pages then change only from code.
 */
public class ContentViewPager extends ViewPager {

    /**
     * Swiping is off until setSwipeAble(true).
     */
    private boolean swipeAble = false;

    public ContentViewPager(Context context) {
        super(context);
    }

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    public boolean isSwipeAble() {
        return swipeAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While off, the pager neither takes touches from its pages nor handles its own, so the
        // pages get every touch; setCurrentItem still changes pages.
        return swipeAble && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeAble && super.onTouchEvent(ev);
    }
}
