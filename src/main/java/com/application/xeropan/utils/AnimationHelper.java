/*
 * Static helpers that animate a view's alpha, scale and background. The fade-in helpers make the
 * view VISIBLE first. The alpha and blow fade-out helpers set it GONE when they end, so callers
 * need not toggle visibility. The build methods return an unstarted animator for callers to
 * combine. startWithListener adds the optional end callback and starts the animator.
 * drawableChangeAnim replaces the background with a cross-fade from the old drawable to the new
 * one.
 */
package com.application.xeropan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

/**
 * Fade and swap animations shared by the screens.
 */
public class AnimationHelper {

    /**
     * In milliseconds; used by the overloads without a duration and by drawableChangeAnim.
     */
    private static final int DEFAULT_DURATION = 300;
    /**
     * The "blow" animations grow from or shrink to this scale while fading.
     */
    private static final float BLOW_SCALE = 1.2f;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static void alphaFadeInAnimation(View view) {
        alphaFadeInAnimation(view, DEFAULT_DURATION, null);
    }

    public static void alphaFadeInAnimation(View view, int duration) {
        alphaFadeInAnimation(view, duration, null);
    }

    /**
     * Makes the view visible from alpha 0 and fades it to 1.
     */
    public static void alphaFadeInAnimation(View view, int duration, final OnAnimationEndListener listener) {
        // Alpha is set to 0 before VISIBLE so the view does not show at full opacity for a frame,
        // and the build method then starts from 0.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = buildAlphaFadeInAnimation(view, duration);
        startWithListener(animator, listener);
    }

    public static void alphaFadeOutAnimation(View view) {
        alphaFadeOutAnimation(view, DEFAULT_DURATION, null);
    }

    public static void alphaFadeOutAnimation(View view, int duration) {
        alphaFadeOutAnimation(view, duration, null);
    }

    /**
     * Fades the view to alpha 0, then hides it (GONE).
     */
    public static void alphaFadeOutAnimation(final View view, int duration, final OnAnimationEndListener listener) {
        ObjectAnimator animator = buildAlphaFadeOutAnimation(view, duration);
        // This listener is added before the caller's in startWithListener, so the view is already
        // GONE when the caller's callback runs.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        startWithListener(animator, listener);
    }

    public static ObjectAnimator buildAlphaFadeInAnimation(View view, int duration) {
        // Starts from the current alpha if the view is partly faded, else from 0. At alpha 0.4 it
        // runs from 0.4 to 1; at alpha 1 it jumps to 0 and fades back in.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha() < 1f ? view.getAlpha() : 0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator buildAlphaFadeOutAnimation(View view, int duration) {
        // Starts from the current alpha, so a view at 0.5 fades from 0.5 instead of jumping to
        // full opacity first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Fades in while shrinking from BLOW_SCALE to its own size.
     */
    public static void alphaFadeInWithBlowAnimation(View view, int duration) {
        view.setAlpha(0f);
        view.setScaleX(BLOW_SCALE);
        view.setScaleY(BLOW_SCALE);
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, BLOW_SCALE, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, BLOW_SCALE, 1f));
        set.setDuration(duration);
        set.start();
    }

    /**
     * Fades out while growing to BLOW_SCALE, then hides the view and restores its scale.
     */
    public static void alphaFadeOutWithBlowAnimation(final View view, int duration) {
        AnimatorSet set = new AnimatorSet();
        // Scale runs from 1 whatever the current scale is; with BLOW_SCALE at 1.2 the view grows
        // by a fifth while it fades.
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, BLOW_SCALE),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, BLOW_SCALE));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Scale goes back to 1 after hiding, so code that shows the view again without
                // setting scale gets its normal size.
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        set.start();
    }

    /**
     * Cross-fades the view's background from its current drawable to the given one.
     */
    public static void drawableChangeAnim(View view, Drawable drawable) {
        // A missing background is replaced by a transparent ColorDrawable, so the transition has
        // two layers and fades the new drawable in from transparent.
        Drawable current = view.getBackground() != null ? view.getBackground() : new ColorDrawable(0);
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, drawable});
        view.setBackground(transition);
        transition.startTransition(DEFAULT_DURATION);
    }

    private static void startWithListener(Animator animator, final OnAnimationEndListener listener) {
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
        }
        animator.start();
    }
}
