/*
 * Supplies a ViewPager with a fixed list of prepared guide pages, where each page view serves as
 * its own item key. instantiateItem adds the list entry at position i to the pager and returns
 * that same view, isViewFromObject compares by identity, and destroyItem removes the view again.
 * No state is saved or restored.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class GuidePagerAdapter extends PagerAdapter
{

	public GuidePagerAdapter(GuideActivity guideActivity, List list)
	{
		activity = guideActivity;
		views = list;
	}

	/**
	 * Removes the view instance that instantiateItem added for this position; obj is that same
	 * view, so it is not consulted.
	 */
	public final void destroyItem(View view, int i, Object obj)
	{
		((ViewPager)view).removeView((View)views.get(i));
	}

	public final void finishUpdate(View container)
	{
	}

	public final int getCount()
	{
		return views.size();
	}

	/**
	 * The returned view becomes the key later passed to isViewFromObject and destroyItem.
	 */
	public final Object instantiateItem(View view, int i)
	{
		((ViewPager)view).addView((View)views.get(i), 0);
		return views.get(i);
	}

	public final boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}

	public final void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	public final Parcelable saveState()
	{
		return null;
	}

	public final void startUpdate(View container)
	{
	}

	public List views;
	final GuideActivity activity;
}
