package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the profile and contacts screens: a plain ViewPager whose pages are the tabs above
 * it.
 */
public class ProfileViewPager extends ViewPager {

    public ProfileViewPager(Context context) {
        super(context);
    }

    /**
     * Constructor used when the pager is inflated from a layout file.
     */
    public ProfileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
