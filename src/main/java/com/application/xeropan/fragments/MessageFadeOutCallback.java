package com.application.xeropan.fragments;

import com.application.xeropan.utils.AnimationHelper;

/**
 * Once the join dialog's message has faded out, shows the new text.
 */
public final class MessageFadeOutCallback implements AnimationHelper.OnAnimationEndListener {
    private final ClassroomJoinDialogActivity activity;
    private final CharSequence text;

    public MessageFadeOutCallback(ClassroomJoinDialogActivity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * The text changes only after the fade ends, so the swap is not seen mid-fade.
     */
    @Override
    public void onAnimationEnd() {
        activity.showMessageText(text);
    }
}
