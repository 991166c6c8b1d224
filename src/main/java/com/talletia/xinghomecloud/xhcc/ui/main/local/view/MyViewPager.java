package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the photo browser. It reports the page shown and the scroll state to its
 * PageEventListener, and shows the current page again when the adapter's data changes.
 */
public class MyViewPager extends ViewPager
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

    /**
     * The listener gets the page shown, and the scroll state (0 once the pager has settled).
     */
    public final void setup()
    {
        addOnPageChangeListener(new SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                dataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (pageEventListener != null)
                {
                    pageEventListener.onPageSelected(state);
                }
            }
        });
    }

    public final void setPageEventListener(PageEventListener listener)
    {
        pageEventListener = listener;
    }

    /**
     * The current page was shown or built again: the listener shows it.
     */
    public final void dataSetChanged()
    {
        if (pageEventListener != null)
        {
            pageEventListener.onPageScrolled(getCurrentItem());
        }
    }
}
