/*
 * Supplies fragments and titles for a ViewPager whose page count is the size given at
 * construction.
 */
package org.syneza.onlineladakh.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.syneza.onlineladakh.AllRestrauntsFragment;
import org.syneza.onlineladakh.RecommendedFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    String[] tabs = null;
    int size = 1;

    public TabsPagerAdapter(FragmentManager fm, String[] tabs, int size) {
        super(fm);
        this.tabs = tabs;
        this.size = size;
    }

    @Override
    public Fragment getItem(int index) {

        Fragment fragment = null;

        // With size 1 the single page is always AllRestrauntsFragment. Otherwise index 0 is
        // RecommendedFragment, index 1 is AllRestrauntsFragment, and any other index yields null.
        if (size == 1)
            fragment = new AllRestrauntsFragment();
        else {
            switch (index) {
                case 0:
                    fragment = new RecommendedFragment();
                    break;
                case 1:
                    fragment = new AllRestrauntsFragment();
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return size;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles come from tabs by index, so tabs needs as many entries as size for sizes 1 and 2;
        // positions above 1 are titled "Default".
        if (size == 1)
            return tabs[0];
        if (position == 0)
            return tabs[0];
        else if (position == 1)
            return tabs[1];
        else
            return "Default";
    }

}
