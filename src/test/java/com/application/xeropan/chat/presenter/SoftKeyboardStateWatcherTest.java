/*
 * Gives SoftKeyboardStateWatcher a 1000×2000 px view whose visible frame the test shrinks, fires
 * global layouts by hand, and records the listener's calls in order.
 */
package com.application.xeropan.chat.presenter;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardStateWatcherTest {

    /** A root view of 2000 px whose visible frame height the test sets, as the keyboard would. */
    private static class RootView extends View {
        int visibleHeight = 2000;

        RootView() {
            super(RuntimeEnvironment.getApplication());
            // Laying out gives the view its 2000 px height, which the covered height is measured
            // against.
            layout(0, 0, 1000, 2000);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            outRect.set(0, 0, 1000, visibleHeight);
        }
    }

    @Test
    public void tellsItsListenersWhenTheKeyboardOpensAndCloses() {
        RootView root = new RootView();
        SoftKeyboardStateWatcher watcher = new SoftKeyboardStateWatcher(root);
        List<String> events = new ArrayList<>();
        watcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
                events.add("closed");
            }

            @Override
            public void onSoftKeyboardOpened(int height) {
                // Logs the height passed in next to the one the watcher stored, to check that they
                // agree.
                events.add("opened " + height + " " + watcher.getLastSoftKeyboardHeightInPx());
            }
        });

        // 2000 − 1200 = 800 px covered, 40 % of the height: one opened event with 800; the second
        // layout at the same height adds no event.
        root.visibleHeight = 1200;
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // 700 px covered is exactly the 35% threshold: no change either way
        root.visibleHeight = 1300;
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.visibleHeight = 2000;
        // Nothing covered: the closed event, which leaves the watcher closed.
        root.getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals(List.of("opened 800 800", "closed"), events);
        assertEquals(false, watcher.isSoftKeyboardOpened());
    }
}
