/*
 * Serves a caller-owned list of fragments to a ViewPager by index and takes the page count from
 * the list's size.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * ViewPager adapter class.
 */
public class PhoneFileFragementAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public PhoneFileFragementAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public final Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed on notifyDataSetChanged, so the pager removes and re-adds
        // each page.
        return POSITION_NONE;
    }
}
