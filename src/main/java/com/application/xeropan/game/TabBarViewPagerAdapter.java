/*
 * Serves tab pages from a FragmentPagerItems list through the library adapter, and marks every
 * page as changed so the pager re-adds pages on notifyDataSetChanged.
 */
package com.application.xeropan.game;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class TabBarViewPagerAdapter extends FragmentPagerItemAdapter {

    public final static int LEARNING_POSITION = 0;
    public final static int PROFILE_POSITION = 2;
    public final static int SHOP_POSITION = 3;

    public TabBarViewPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Returning POSITION_NONE makes the ViewPager remove and re-instantiate each page whenever
     * notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
