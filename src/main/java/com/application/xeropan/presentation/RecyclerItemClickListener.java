/*
 * Watches touches on a RecyclerView before its rows get them and turns them into row callbacks.
 * The row under the finger is found first, and a press or release is reported as it passes. A
 * GestureDetector then decides whether the touch ended as a single tap.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the rows of a RecyclerView: a press (onItemTapped), its release
 * (onItemReleased) and a completed single tap (onItemClick).
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemTapped(View view, int position);

        void onItemReleased(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp answers true, so the detector's onTouchEvent is true just for the
        // lifting event of a tap, not for a press, scroll or long press.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Touches between or outside rows are ignored and never reach the detector.
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child == null || listener == null) {
            return false;
        }
        int position = view.getChildAdapterPosition(child);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onItemTapped(child, position);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.onItemReleased(child, position);
        }
        // True only on a tap's release, so presses and drags still reach the row and the list's
        // own scrolling.
        if (gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, position);
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
