package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the photo browser. It reports the page shown and the scroll state to its
 * PageEventListener, and shows the current page again when the adapter's data changes.
 */
public class MyViewPager extends ViewPager implements ViewPager.OnPageChangeListener
{
    private PageEventListener pageEventListener;

    public MyViewPager(Context context)
    {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void bindAdapter(PagerAdapter adapter)
    {
        setAdapter(adapter);
        adapter.registerDataSetObserver(new PagerDataObserver(this, (byte) 0));
    }

    public final void showPage(int page)
    {
        setCurrentItem(page, false);
    }

    public final void setup()
    {
        addOnPageChangeListener(this);
    }

    public final void setPageEventListener(PageEventListener listener)
    {
        pageEventListener = listener;
    }

    /**
     * The pages were built again by the adapter, so the listener shows the current one again.
     */
    public final void dataSetChanged()
    {
        onPageSelected(getCurrentItem());
    }

    @Override
    public void onPageSelected(int position)
    {
        if (pageEventListener != null)
        {
            pageEventListener.onPageScrolled(position);
        }
    }

    /**
     * The listener gets the scroll state: 0 once the pager has settled.
     */
    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (pageEventListener != null)
        {
            pageEventListener.onPageSelected(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }
}
