/*
 * ViewPager whose swiping is off until enableSwiping is called. While it is off, both onTouchEvent
 * and onInterceptTouchEvent return false, so the pager ignores drags and leaves them to its
 * children. Pages can still change through setCurrentItem, which with scrollTo only passes
 * through.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressLint("ClickableViewAccessibility") 
public class CustomViewPager extends ViewPager
{
    /**
     * One-way switch: no method here turns swiping back off.
     */
    private boolean swipeEnabled = false;

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void enableSwiping()
    {
        swipeEnabled = true;
    }

    @Override
    public void scrollTo(int x, int y)
    {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (swipeEnabled)
        {
            return super.onTouchEvent(event);
        }
        else
        {
            // Not consuming the event keeps the pager from reacting to drags.
            return false;
        }
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public final void setCurrentItem(int value)
    {
        super.setCurrentItem(value);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (swipeEnabled)
        {
            return super.onInterceptTouchEvent(event);
        }
        else
        {
            return false;
        }
    }
}
