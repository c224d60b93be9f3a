/*
 * A FrameLayout button whose views AndroidAnnotations fills from view_invite_friend_button before
 * init hides the coins box. bind sets the left icon, the text, the click listener and, for
 * INVITE_ALL, the right arrow; setPlusxcValue reveals the coins. startButtonPulse scales root up
 * and down until the view leaves its window, where the animator is cancelled and cleared.
 */
package com.application.xeropan.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A big invite button: an icon on the left, the text, an icon on the right chosen by the button's
 * kind, and the coins that inviting earns (plus XC) on its corner.
 */
@EViewGroup(R.layout.view_invite_friend_button)
public class InviteFriendButtonView extends FrameLayout {

    /**
     * The kind of the button, which picks its right icon.
     */
    public enum ButtonLeftIconType {
        INVITE_ALL
    }

    /**
     * Milliseconds for one swell or one shrink; REVERSE makes a full cycle twice this, 1400 ms.
     */
    private static final int PULSE_TIME = 700;
    /**
     * At the peak of a pulse root is 5% larger than normal.
     */
    private static final float PULSE_SCALE = 1.05f;

    @ViewById
    protected PercentRelativeLayout root;
    @ViewById
    protected ImageView leftIcon;
    @ViewById
    protected LinearLayout rightIconContainer;
    @ViewById
    protected ImageView rightIcon;
    @ViewById
    protected AutofitTextView buttonText;
    @ViewById
    protected PercentRelativeLayout plusXcContainer;
    @ViewById
    protected LinearLayout plusXcImageContainer;
    @ViewById
    protected AutofitTextView plusXcValue;
    @ViewById
    protected ImageView plusXcImage;

    /**
     * Non-null only while a pulse runs, which lets startButtonPulse ignore repeat calls.
     */
    private ObjectAnimator pulse;

    public InviteFriendButtonView(Context context) {
        super(context);
    }

    public InviteFriendButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteFriendButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InviteFriendButtonView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The coins show only once setPlusxcValue gave their number.
     */
    @AfterViews
    protected void init() {
        plusXcContainer.setVisibility(GONE);
    }

    /**
     * AndroidAnnotations runs it on the main thread, so callers on other threads may use it.
     */
    @UiThread
    public void bind(Drawable iconLeft, String text, ButtonLeftIconType rightIconType, View.OnClickListener onClickListener) {
        leftIcon.setImageDrawable(iconLeft);
        buttonText.setText(text);
        // Any other type, null included, leaves the right icon as it was.
        if (rightIconType == ButtonLeftIconType.INVITE_ALL) {
            setRightIcon(getResources().getDrawable(R.drawable.invite_all_arrow));
        }
        root.setOnClickListener(onClickListener);
    }

    @UiThread
    public void setRightIcon(Drawable iconRight) {
        rightIcon.setImageDrawable(iconRight);
        // A null drawable hides the whole container instead of leaving an empty slot.
        rightIconContainer.setVisibility(iconRight == null ? GONE : VISIBLE);
    }

    public void setPlusxcValue(String value) {
        plusXcValue.setText(value);
        plusXcContainer.setVisibility(VISIBLE);
    }

    /**
     * The button swells a little and back, again and again, to draw the eye.
     */
    @UiThread
    public void startButtonPulse() {
        if (pulse != null) {
            return;
        }
        // With one value each, the holders animate from root's current scale up to PULSE_SCALE.
        pulse = ObjectAnimator.ofPropertyValuesHolder(root,
                PropertyValuesHolder.ofFloat(SCALE_X, PULSE_SCALE),
                PropertyValuesHolder.ofFloat(SCALE_Y, PULSE_SCALE));
        pulse.setDuration(PULSE_TIME);
        // INFINITE keeps it running until onDetachedFromWindow cancels it.
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulse != null) {
            pulse.cancel();
            // Clearing it lets a later startButtonPulse, after the view is attached again, build a
            // new animator.
            pulse = null;
        }
        super.onDetachedFromWindow();
    }
}
