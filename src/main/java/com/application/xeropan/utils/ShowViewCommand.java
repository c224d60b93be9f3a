/*
 * Runs a one-shot reveal animation on a container and keeps a flag telling whether it is still
 * running. execute sets the flag and the start state, and the end of the animation clears the flag
 * and then calls the listener.
 */
package com.application.xeropan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides the container in from startAnimPosition (a vertical offset in pixels) to its place and
 * fades it in; the listener hears when the animation has ended.
 */
public class ShowViewCommand {

    private static final int ANIM_DURATION = 300;

    private ViewGroup container;
    private Context context;
    private int startAnimPosition;
    private AnimationHelper.OnAnimationEndListener listener;
    private boolean commandInProgress;

    public ShowViewCommand(ViewGroup container, Context context, int startAnimPosition, AnimationHelper.OnAnimationEndListener listener) {
        this.container = container;
        this.context = context;
        this.startAnimPosition = startAnimPosition;
        this.listener = listener;
    }

    public void execute() {
        commandInProgress = true;
        // The offset and zero alpha are set before VISIBLE, so the view never flashes at its final
        // place; with startAnimPosition 200 it starts 200 px lower and rises to 0 over 300 ms.
        container.setTranslationY(startAnimPosition);
        container.setAlpha(0f);
        container.setVisibility(View.VISIBLE);
        container.animate().translationY(0).alpha(1f).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener runs, so a listener that checks isCommandInProgress
                // already sees the command as finished.
                commandInProgress = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
    }

    public boolean isCommandInProgress() {
        return commandInProgress;
    }
}
