/*
 * Blocks touch scrolling while a flag is off, by answering false from both touch hooks so the list
 * neither takes a gesture from its children nor consumes one; setScrollingEnabled flips the flag
 * at any time.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose scrolling by touch can be switched off, e.g. while placeholders show.
 */
public class ScrollHandleRecyclerView extends RecyclerView {

    /**
     * Starts true, so the list scrolls by touch until told otherwise.
     */
    private boolean scrollingEnabled = true;

    public ScrollHandleRecyclerView(Context context) {
        super(context);
    }

    public ScrollHandleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollHandleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The && short-circuits: while disabled, RecyclerView's own touch handling never sees the
        // event.
        return scrollingEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollingEnabled && super.onTouchEvent(e);
    }
}
