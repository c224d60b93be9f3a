package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.shop.model.BillingVM;

/**
 * The lower part of the level jump popup that offers pro: the shop's offer title.
 */
public class LevelJumpNoTestPopUpView extends FrameLayout {

    protected TextView ctaTitle;
    private BillingVM billingVM;

    public LevelJumpNoTestPopUpView(Context context) {
        super(context);
    }

    public LevelJumpNoTestPopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the title; vm is null when the shop gave no offer and the title is its message.
     */
    public void setCtaTitle(BillingVM vm, String title) {
        this.billingVM = vm;
        // Before the views are bound, ctaTitle is null and the title is dropped, but vm is still
        // kept.
        if (ctaTitle != null) {
            ctaTitle.setText(title);
        }
    }

    public BillingVM getBillingVM() {
        return billingVM;
    }

    protected void onViewsBound() {
        // Only an empty title is replaced with the loading text, so a title set before this is
        // kept.
        if (ctaTitle != null && ctaTitle.getText().length() == 0) {
            ctaTitle.setText(R.string.level_jump_no_test_cta_loading);
        }
    }
}
