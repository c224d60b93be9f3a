package com.application.xeropan.invite.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Shown above the contact list when a search finds no one: the text says so, and the button
 * (shareButton) starts sharing the app instead.
 */
@EViewGroup(R.layout.view_contact_header)
public class ContactHeaderView extends LinearLayout {

    @ViewById
    protected TextView headerText;

    @ViewById
    protected TextView shareButton;

    private SimpleSuccessCallback successCallback;
    private String buttonTitle;
    private Typeface typeface;

    public ContactHeaderView(Context context) {
        super(context);
    }

    public ContactHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        // Unlike the other setters, this one needs the child views to be bound already.
        headerText.setText(text);
    }

    /**
     * Kept until the views exist, then shown on the button.
     */
    public void setButtonTitle(String buttonTitle) {
        // Setters may run before the child views are bound. The values are kept and applied in
        // init.
        this.buttonTitle = buttonTitle;
        if (shareButton != null) {
            shareButton.setText(buttonTitle);
        }
    }

    public void setTypeFaceForText(Typeface typeface) {
        this.typeface = typeface;
        if (headerText != null) {
            headerText.setTypeface(typeface);
        }
    }

    public void setSuccessCallback(SimpleSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * The button takes one tap until resetButton.
     */
    @Click(R.id.shareButton)
    protected void onShareClicked() {
        // The button is disabled at once so repeated taps do not start sharing twice. Only
        // resetButton enables it again.
        shareButton.setEnabled(false);
        if (successCallback != null) {
            successCallback.success();
        }
    }

    public void resetButton() {
        shareButton.setEnabled(true);
    }

    /**
     * Lets go of the callback.
     */
    public void clear() {
        // Only the callback is dropped. Later taps just disable the button.
        successCallback = null;
    }

    @AfterViews
    protected void init() {
        if (buttonTitle != null) {
            shareButton.setText(buttonTitle);
        }
        if (typeface != null) {
            headerText.setTypeface(typeface);
        }
    }
}
