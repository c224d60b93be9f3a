/*
 * Runs show and hide animations on a container one at a time, and the most recently requested
 * state wins. showView and hideView record the state they want. If either command is
 * mid-animation, they only raise a pending flag. Both commands get this object as their end
 * listener, and onAnimationEnd runs the command for the latest requested state. The requested
 * state starts as NOT_VISIBLE, so the first useful call is showView, and a repeated request for
 * the current state is ignored.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.view.ViewGroup;

public class AnimateViewVisibilityInvoker implements AnimationHelper.OnAnimationEndListener {
    private static final String TAG = AnimateViewVisibilityInvoker.class.getSimpleName();
    private ShowViewCommand showViewCommand;
    private HideViewCommand hideViewCommand;
    /**
     * Raised when a request arrives while an animation runs, and cleared at the end of every
     * onAnimationEnd call.
     */
    private boolean hasPendingCommand;
    private State requiredState = State.NOT_VISIBLE;

    private ViewGroup container;
    private int startAnimPosition;
    private Context context;

    public AnimateViewVisibilityInvoker(ViewGroup container, Context context, int startAnimPosition) {
        this.container = container;
        this.context = context;
        this.startAnimPosition = startAnimPosition;
        createCommands();
    }

    private boolean animationInProgress() {
        return showViewCommand.isCommandInProgress() || hideViewCommand.isCommandInProgress();
    }


    private void createCommands() {
        showViewCommand = new ShowViewCommand(container, context, startAnimPosition, this);
        hideViewCommand = new HideViewCommand(container, context, startAnimPosition, this);
    }

    /**
     * Only removes the child views and drops the context when a container exists.
     */
    public void dispose(){
        if (container != null) {
            container.removeAllViews();
            context = null;
        }
    }

    public void hideView() {
        // Returns early unless the last request was VISIBLE, so calling hideView twice in a row
        // starts only one hide.
        if (requiredState == null || !requiredState.equals(State.VISIBLE)) {
            return;
        }
        requiredState = State.NOT_VISIBLE;
        if (showViewCommand == null || hideViewCommand == null) {
            return;
        }
        if (!animationInProgress()) {
            hideViewCommand.execute();
        } else {
            // Example: show is animating and hideView is called, so requiredState becomes
            // NOT_VISIBLE and the flag is set. If showView is called before the animation ends,
            // requiredState flips back to VISIBLE and the deferred run becomes a show.
            hasPendingCommand = true;
        }
    }

    @Override
    public void onAnimationEnd() {
        if (showViewCommand == null || hideViewCommand == null || requiredState == null) {
            return;
        }
        // The state is read only here, at animation end, so several toggles made during one
        // animation collapse into a single command.
        if (hasPendingCommand) {
            switch (requiredState) {
                case VISIBLE:
                    showViewCommand.execute();
                    break;
                case NOT_VISIBLE:
                    hideViewCommand.execute();
                    break;
            }
        }

        hasPendingCommand = false;
    }

    public void showView() {
        if (requiredState == null || !requiredState.equals(State.NOT_VISIBLE)) {
            return;
        }
        requiredState = State.VISIBLE;
        if (showViewCommand == null || hideViewCommand == null) {
            return;
        }
        if (!animationInProgress()) {
            showViewCommand.execute();
        } else {
            hasPendingCommand = true;
        }
    }

    public enum State {
        VISIBLE,
        NOT_VISIBLE
    }
}
