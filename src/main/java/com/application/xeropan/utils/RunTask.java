package com.application.xeropan.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread after a delay.
 */
public class RunTask {

    public interface TimerCallback {
        void complete();
    }

    /**
     * Posts the callback to the main looper; it runs once, delay milliseconds from now.
     */
    public static void statTask(int delay, final TimerCallback callback) {
        // Every call posts to the main looper, so the callback runs on the main thread whichever
        // thread calls this. No handle is kept, so the post can't be cancelled.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.complete();
            }
        }, delay);
    }
}
