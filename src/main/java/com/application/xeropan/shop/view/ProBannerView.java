/*
 * A FrameLayout that adds nothing of its own: its three constructors only pass the context, the
 * layout attributes and the default style attribute on to FrameLayout.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner that offers pro to users without it.
 */
public class ProBannerView extends FrameLayout {

    public ProBannerView(Context context) {
        super(context);
    }

    public ProBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
