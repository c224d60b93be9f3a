/*
 * Passes the given page list to the tab library's fragment pager adapter, which makes the pages;
 * this subclass adds no behaviour of its own.
 */
package com.application.xeropan.adapters;

import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The pages of the expression tabs, one ExpressionListFragment each.
 */
public class ExpressionLearnerAdapter extends FragmentPagerItemAdapter {

    public ExpressionLearnerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
