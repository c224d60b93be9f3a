package com.application.xeropan.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * The app's main button: a title with an optional icon. A tap shows a spinner and locks the button
 * until resetButton.
 */
public class UxMainButtonView extends FrameLayout {

    /**
     * Alpha of the whole button in the disabled style, half opaque.
     */
    private static final float DISABLED_ALPHA = 0.5f;
    /**
     * Milliseconds for each half of the title slide, 400 in all.
     */
    private static final int SLIDE_ANIM_TIME = 200;

    public enum SlideDirection {
        LEFT,
        RIGHT
    }

    private TextView title;
    private ImageView icon;
    private ProgressBar loading;
    private View.OnClickListener clickListener;
    private int textColor;
    private int pressedTextColor;
    private boolean loadingState;

    public UxMainButtonView(Context context) {
        super(context);
        init(context);
    }

    public UxMainButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UxMainButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ux_main_button_view, this, true);
        title = findViewById(R.id.uxMainButtonTitle);
        icon = findViewById(R.id.uxMainButtonIcon);
        loading = findViewById(R.id.uxMainButtonLoading);
        // Remembered from the layout, so setPressed can restore it even before setTextColor is
        // called.
        textColor = title.getCurrentTextColor();
        // Same as textColor until setTextColor is called, so by default pressing changes nothing.
        pressedTextColor = textColor;
        // Clickable, so a touch sets the pressed state that swaps the title colour.
        setClickable(true);
    }

    /**
     * Sets the title and the tap action; a tap puts the button into its loading state first.
     */
    public void bind(String text, View.OnClickListener clickListener) {
        // The wrapper reads this field at tap time, so a later bind or clear changes the action
        // without re-registering.
        this.clickListener = clickListener;
        title.setText(text);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while loading, so a double tap runs the action only once.
                if (loadingState || UxMainButtonView.this.clickListener == null) {
                    return;
                }
                // The loading state is set before the action runs, so a tap during the action is
                // already ignored; only resetButton unlocks it.
                setForLoading();
                UxMainButtonView.this.clickListener.onClick(v);
            }
        });
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
        // A null drawable hides the icon.
        icon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Title colours when released and while pressed.
     */
    public void setTextColor(int color, int pressedColor) {
        this.textColor = color;
        this.pressedTextColor = pressedColor;
        title.setTextColor(color);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Guards against a call before init has set title.
        if (title != null) {
            title.setTextColor(pressed ? pressedTextColor : textColor);
        }
    }

    /**
     * Shows the spinner instead of the title and ignores taps.
     */
    public void setForLoading() {
        // Only this flag blocks taps; the view stays enabled, unlike with disableButton.
        loadingState = true;
        title.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Back from loading: the title shows and taps work again.
     */
    public void resetButton() {
        loadingState = false;
        loading.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        // Also undoes disableButton, whether or not it dimmed the button.
        setEnabled(true);
        setEnabledStyle();
    }

    public void enableButton() {
        setEnabled(true);
        setEnabledStyle();
    }

    /**
     * Locks the button; withDisabledStyle also dims it.
     */
    public void disableButton(boolean withDisabledStyle) {
        // Without withDisabledStyle the button ignores taps but keeps its full alpha.
        setEnabled(false);
        if (withDisabledStyle) {
            setDisabledStyle();
        }
    }

    public void setEnabledStyle() {
        setAlpha(1f);
    }

    public void setDisabledStyle() {
        setAlpha(DISABLED_ALPHA);
    }

    /**
     * Slides the old title out towards the direction and the new one in from the other side.
     */
    public void changeTitleWithSlideAnim(final String text, SlideDirection direction) {
        // Example: width 300 and LEFT moves the old title to -300, then the new one starts at +300
        // and slides to 0. Before layout the width is 0, so the title only fades.
        final float distance = direction == SlideDirection.LEFT ? -getWidth() : getWidth();
        title.animate().translationX(distance).alpha(0f).setDuration(SLIDE_ANIM_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The text changes while the title is off to the side and transparent.
                title.setText(text);
                title.setTranslationX(-distance);
                title.animate().translationX(0f).alpha(1f).setDuration(SLIDE_ANIM_TIME).start();
            }
        }).start();
    }

    /**
     * Drops the tap action, so the button holds no reference to its screen.
     */
    public void clear() {
        // The field and the wrapper both go, so a tap after this calls nothing.
        clickListener = null;
        setOnClickListener(null);
    }
}
