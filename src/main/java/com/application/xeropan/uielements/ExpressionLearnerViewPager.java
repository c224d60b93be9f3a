package com.application.xeropan.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the expression tabs; swiping can be switched off while a practice is requested.
 */
public class ExpressionLearnerViewPager extends ViewPager {

    private boolean swipeable = true;

    public ExpressionLearnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, the pager never takes the gesture, so its children still get the
        // touches. Both overrides are needed to block a drag both at its start and while it
        // continues.
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }
}
