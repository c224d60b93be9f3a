package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A white button with a shadow; its look comes from the layout.
 */
public class WhiteButtonWhitShadowView extends AppCompatTextView {

    public WhiteButtonWhitShadowView(Context context, AttributeSet attrs) {
        // The only constructor, the one layout inflation calls, so the look comes from the XML
        // attributes.
        super(context, attrs);
    }
}
