/*
 * Serves a fixed list of fragments to a ViewPager by index, with the page count taken from the
 * list's size.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PhoneMusicFragementAdapter extends FragmentStatePagerAdapter {
	/**
	 * Kept by reference, so changes to the list show up once the pager next asks for the count and
	 * items.
	 */
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public PhoneMusicFragementAdapter(FragmentManager paramFragmentManager, List<Fragment> paramArrayList) {
		super(paramFragmentManager);
		fragments = paramArrayList;
		fragmentManager = paramFragmentManager;
	}

	@Override
	public final Fragment getItem(int paramInt) {
		return fragments.get(paramInt);
	}

	public int getCount() {
		return fragments.size();
	}

	/**
	 * -2 is PagerAdapter.POSITION_NONE. On notifyDataSetChanged the pager treats every page as
	 * removed and rebuilds all of them from the list.
	 */
	public int getItemPosition(Object paramObject) {
		return -2;
	}
}
