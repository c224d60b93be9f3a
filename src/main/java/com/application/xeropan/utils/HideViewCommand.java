/*
 * Moves a container to a vertical offset while fading it out, then sets it GONE and calls the
 * listener. isCommandInProgress reports true from execute until the animation ends.
 */
package com.application.xeropan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides the container back to startAnimPosition (a vertical offset in pixels) while fading it out,
 * then hides it; the listener hears when the animation has ended.
 */
public class HideViewCommand {

    /**
     * In milliseconds, the unit ViewPropertyAnimator.setDuration takes.
     */
    private static final int ANIM_DURATION = 300;

    private ViewGroup container;
    private Context context;
    private int startAnimPosition;
    private AnimationHelper.OnAnimationEndListener listener;
    private boolean commandInProgress;

    public HideViewCommand(ViewGroup container, Context context, int startAnimPosition, AnimationHelper.OnAnimationEndListener listener) {
        this.container = container;
        this.context = context;
        this.startAnimPosition = startAnimPosition;
        this.listener = listener;
    }

    public void execute() {
        commandInProgress = true;
        // translationY is measured from the view's laid-out position, so 200 ends it 200 px lower.
        // setListener replaces any listener already on this view's animator.
        container.animate().translationY(startAnimPosition).alpha(0f).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE comes only after the fade, so the view stays visible while it animates.
                container.setVisibility(View.GONE);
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
