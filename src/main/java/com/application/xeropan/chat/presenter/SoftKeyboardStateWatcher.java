/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible frame on
 * each global layout pass, and tells registered listeners when it crosses into or out of the open
 * state. The constructor registers the watcher with the view tree, so it starts watching at once.
 * The open flag and the last measured height are its only state, and listeners hear only
 * transitions, not every layout.
 */
package com.application.xeropan.chat.presenter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardClosed();
        void onSoftKeyboardOpened(int lastSoftKeyboardHeightInPx);
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    /**
     * Kept from the last opening and not reset on close.
     */
    private int lastSoftKeyboardHeightInPx;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateWatcher(View activityRootView) {
        this(activityRootView, false);
    }

    public SoftKeyboardStateWatcher(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyOnSoftKeyboardClosed() {
        // Null entries in the list are skipped rather than failing the loop.
        for (SoftKeyboardStateListener listener : listeners) { if (listener != null) listener.onSoftKeyboardClosed(); }
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) listener.onSoftKeyboardOpened(keyboardHeightInPx);
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        int rootHeight = activityRootView.getRootView().getHeight();
        // Example: root 2000 px and visible frame 1000 px give a difference of 1000 against a
        // limit of 700, so a closed keyboard becomes open with height 1000.
        int heightDiff = rootHeight - (r.bottom - r.top);
        // a keyboard is assumed when more than 35% of the root view is covered
        int maxHeightDiff = (int)((rootHeight * 0.35f));

        // A difference exactly equal to the limit changes nothing in either direction.
        if (!isSoftKeyboardOpened && heightDiff > maxHeightDiff) {
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < maxHeightDiff) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Changes the flag without notifying listeners, so the next layout pass is judged against the
     * new value.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }
}
