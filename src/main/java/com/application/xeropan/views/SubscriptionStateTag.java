package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;

/**
 * Tag telling whether the user has a pro subscription or the free version.
 */
public class SubscriptionStateTag extends AppCompatTextView {

    /**
     * The only constructor, the one layout inflation calls.
     */
    public SubscriptionStateTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(boolean pro) {
        // Any value other than true shows the free tag.
        setText(pro ? R.string.subscription_tag_pro : R.string.subscription_tag_free);
    }
}
