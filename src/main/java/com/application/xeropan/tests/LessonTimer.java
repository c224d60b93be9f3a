package com.application.xeropan.tests;

import android.os.Handler;
import android.os.Looper;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.ABInfo;
import com.application.xeropan.models.dto.LessonTimerStatistics;

import java.util.Locale;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * The time limit of lessons for users without pro: a session allows some seconds of lessons
 * (taken from the user's lesson timer statistics). While a lesson runs the remaining time counts
 * down; when it is used up the lessons are blocked until the session restarts.
 */
@EBean
public class LessonTimer {

    /**
     * COUNTDOWN while time is left, BLOCK once the session's time is used up.
     */
    public enum Mode {
        COUNTDOWN,
        BLOCK
    }

    /**
     * Told of the timer's state; the texts are ready to show (m:ss).
     */
    public interface LessonTimerCallback {
        void provideInitialAvailableTime(String infoText);

        void onAvailableTimeTick(String timeText);

        void onRemainingTimeUntilSessionRestartTick(String timeText);

        default void onLessonLockReleased() {
        }

        void onSessionRestarted();
    }

    /**
     * The tick interval, and also the number of milliseconds in a second: the statistics are in
     * seconds.
     */
    private static final long TICK = 1000;

    @App
    protected XeropanApplication app;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private long availableMillis;
    private long restartMillis;
    private long sessionMillis;
    private long restartPeriodMillis;
    private Mode mode;
    private boolean ticking;
    private LessonTimerCallback callback;
    private Runnable tick;

    /**
     * Reads the user's statistics once: the time left in the session and the time until it
     * restarts.
     */
    private void initIfNeeded() {
        if (initialized) {
            return;
        }
        // Set first, so the statistics are read once per instance; later changes to the user are
        // not picked up.
        initialized = true;
        // Without a user or statistics all times stay 0 and the mode is BLOCK.
        ABInfo abInfo = app != null && app.getCurrentUser() != null ? app.getCurrentUser().getAbInfo() : null;
        LessonTimerStatistics statistics = abInfo != null ? abInfo.getTimerStatistics() : null;
        if (statistics != null) {
            sessionMillis = statistics.getAvailableTime() * TICK;
            // Example: 600 s available and 150 s used gives 450000 ms, shown as 7:30. Used time
            // over the limit is clamped to 0.
            availableMillis = Math.max(0, (statistics.getAvailableTime() - statistics.getUsedTime()) * TICK);
            restartPeriodMillis = statistics.getRestartIn() * TICK;
            restartMillis = restartPeriodMillis;
        }
        mode = availableMillis > 0 ? Mode.COUNTDOWN : Mode.BLOCK;
    }

    public boolean hasTimeToSolveLessons() {
        initIfNeeded();
        return availableMillis > 0;
    }

    public Mode getMode() {
        initIfNeeded();
        return mode;
    }

    public boolean timerIsTicking() {
        return ticking;
    }

    public String getFormattedAvailableTime() {
        initIfNeeded();
        return format(availableMillis);
    }

    /**
     * Counts the time left down while a lesson runs; when it is used up the lessons are blocked
     * and the wait for the next session starts.
     */
    public void startTimeInLessons(LessonTimerCallback callback, String source) {
        initIfNeeded();
        // Any running countdown is cancelled first, so only one runnable ticks and the new
        // callback replaces the old.
        stopTicking();
        this.callback = callback;
        if (!hasTimeToSolveLessons()) {
            startLookingForEndDateInLesson();
            return;
        }
        ticking = true;
        tick = new Runnable() {
            @Override
            public void run() {
                // Clamped so the time left never shows a negative value.
                availableMillis = Math.max(0, availableMillis - TICK);
                if (LessonTimer.this.callback != null) {
                    LessonTimer.this.callback.onAvailableTimeTick(format(availableMillis));
                }
                // At zero the lessons are blocked and the wait for the restart begins within the
                // same tick.
                if (availableMillis == 0) {
                    mode = Mode.BLOCK;
                    startLookingForEndDateInLesson();
                } else {
                    handler.postDelayed(this, TICK);
                }
            }
        };
        // The first tick comes one second after the start, not at once.
        handler.postDelayed(tick, TICK);
    }

    public void stopTimeInLessons() {
        stopTicking();
    }

    /**
     * In a lesson whose time is used up: waits for the session restart.
     */
    public void startLookingForEndDateInLesson() {
        startRestartCountdown();
    }

    /**
     * Outside lessons: gives the time left and, while the lessons are blocked, counts down to the
     * session restart, which releases the lock.
     */
    public void startLookingForRestartTimer(LessonTimerCallback callback, String source) {
        initIfNeeded();
        stopTicking();
        this.callback = callback;
        // Called directly, so callback must not be null here; the ticks check for null.
        callback.provideInitialAvailableTime(format(availableMillis));
        if (!hasTimeToSolveLessons()) {
            startRestartCountdown();
        }
    }

    public void stopLookingForRestartTimer() {
        stopTicking();
    }

    private void startRestartCountdown() {
        // A restart countdown replaces any lesson countdown or earlier restart countdown.
        stopTicking();
        ticking = true;
        tick = new Runnable() {
            @Override
            public void run() {
                restartMillis = Math.max(0, restartMillis - TICK);
                if (callback != null) {
                    callback.onRemainingTimeUntilSessionRestartTick(format(restartMillis));
                }
                if (restartMillis == 0) {
                    // Cleared before the callbacks run, so they see the timer stopped. The full
                    // session and the full restart period are restored for the next round.
                    ticking = false;
                    availableMillis = sessionMillis;
                    restartMillis = restartPeriodMillis;
                    mode = Mode.COUNTDOWN;
                    if (callback != null) {
                        // The lock is reported released before the session is reported restarted.
                        callback.onLessonLockReleased();
                        callback.onSessionRestarted();
                    }
                } else {
                    handler.postDelayed(this, TICK);
                }
            }
        };
        handler.postDelayed(tick, TICK);
    }

    private void stopTicking() {
        // Pending ticks are removed from the handler, so no callback fires after a stop.
        ticking = false;
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }

    private static String format(long millis) {
        // Example: 90500 ms is 90 s, shown as "1:30". Minutes are not capped: 3720 s shows as
        // "62:00". Locale.US keeps the digits ASCII.
        long seconds = millis / TICK;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
