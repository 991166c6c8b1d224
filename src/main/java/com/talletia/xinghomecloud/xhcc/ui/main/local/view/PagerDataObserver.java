/*
 * Forwards both adapter change and invalidation to MyViewPager.dataSetChanged, so the pager
 * rebuilds its pages in either case.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver
{
    final MyViewPager pager;
    
    private PagerDataObserver(MyViewPager myviewpager)
    {
        pager = myviewpager;
    }

    PagerDataObserver(MyViewPager myviewpager, byte byte0)
    {
        this(myviewpager);
    }
    
    @Override
    public final void onChanged()
    {
        pager.dataSetChanged();
    }

    @Override
    public final void onInvalidated()
    {
        pager.dataSetChanged();
    }
}
