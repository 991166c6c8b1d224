/*
 * Scroller that ignores the caller's duration in both startScroll overloads and uses its own
 * duration field. That field starts at 0 and nothing here changes it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.content.Context;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller
{

    private int duration = 0;

    public FixedDurationScroller(Context context)
    {
        super(context);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy,
            int duration)
    {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy)
    {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
