/*
 * A loading overlay that covers the screen, takes the taps meant for what lies behind it, and
 * pulses a circle's alpha while shown. show cancels any fade, makes the overlay opaque and visible
 * and starts the pulse. hide fades it out and, unless show ran again in the meantime, hides it and
 * stops the pulse before running the callback. isShowing changes at the start of each call, not
 * when a fade ends.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;

/**
 * Full-screen loading overlay with a pulsing circle.
 */
public class PulseLoadingView extends FrameLayout {

    /**
     * Milliseconds for one fade of the circle from 1 to 0.3; REVERSE brings it back over the same
     * time.
     */
    private static final int PULSE_TIME = 600;
    private static final int FADE_TIME = 300;
    private static final int FAST_FADE_TIME = 100;

    /**
     * Runs when the view has finished hiding.
     */
    public interface DoneCallback {
        void onDone();
    }

    private View pulse;
    private ObjectAnimator pulseAnimator;
    private boolean isShowing;

    public PulseLoadingView(Context context) {
        super(context);
        init(context);
    }

    public PulseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PulseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pulse_loading_view, this, true);
        pulse = findViewById(R.id.pulseLoadingCircle);
        setVisibility(View.GONE);
        // Catches taps so nothing behind the loading screen can be used.
        setClickable(true);
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Shows the overlay and starts the pulse.
     */
    public void show() {
        isShowing = true;
        // Stops a hide fade in progress and undoes the alpha it left behind, so the overlay shows
        // fully.
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        // Made on the first show and reused by every later one.
        if (pulseAnimator == null) {
            pulseAnimator = ObjectAnimator.ofFloat(pulse, View.ALPHA, 1f, 0.3f);
            pulseAnimator.setDuration(PULSE_TIME);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        pulseAnimator.start();
    }

    /**
     * Fades the overlay out, then stops the pulse and runs the callback; fast fades it quicker.
     */
    public void hide(final DoneCallback doneCallback, boolean fast) {
        isShowing = false;
        animate().alpha(0f).setDuration(fast ? FAST_FADE_TIME : FADE_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's ViewPropertyAnimator keeps its listener for later animations, so it
                // is cleared here to stop it from firing again.
                animate().setListener(null);
                // If show ran before the fade ended, isShowing is true again, and the overlay
                // stays visible and keeps pulsing.
                if (!isShowing) {
                    setVisibility(View.GONE);
                    if (pulseAnimator != null) {
                        pulseAnimator.cancel();
                    }
                }
                // The callback runs in both cases, even when a later show kept the overlay up.
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
            }
        });
    }
}
