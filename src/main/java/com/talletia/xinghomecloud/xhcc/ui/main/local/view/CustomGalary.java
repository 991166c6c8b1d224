/*
 * Gallery that claims touch input from its enclosing MyViewPager by asking it not to intercept on
 * dispatch, on intercept and on touch, so horizontal drags move the gallery instead of the page.
 * Flings whose end is an ACTION_UP more than 10 px from the start are reported to an optional
 * GalleryFlingListener. Two public flags record whether a measure has happened without a following
 * layout, and callers can skip that marking for one measure.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGalary extends Gallery implements GestureDetector.OnGestureListener
{

    /**
     * True from a measure until the next layout, unless skipNextMeasure suppressed it.
     */
    public boolean layoutPending;
    
    /**
     * One-shot: the next onMeasure clears both flags instead of marking a layout pending.
     */
    public boolean skipNextMeasure;

    /**
     * Must be set through setViewPager before the first touch, because all three touch overrides
     * call it.
     */
    private MyViewPager viewPager;
    
    GalleryFlingListener flingListener;
    
    public CustomGalary(Context context)
    {
        super(context);
    }

    public CustomGalary(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void setViewPager(MyViewPager viewPager)
    {
        this.viewPager = viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The disallow request is repeated on each path because the parent may clear it between
        // gestures.
        viewPager.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        viewPager.requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility") 
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        viewPager.requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only a release more than 10 px away horizontally counts: an 8 px move does not notify,
        // and super.onFling runs either way.
        if (e2.getAction() == MotionEvent.ACTION_UP && Math.abs(e2.getX() - e1.getX()) > 10) {
            if (flingListener != null) {
                this.flingListener.onSwipe();
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (skipNextMeasure)
        {
            layoutPending = false;
            skipNextMeasure = false;
        }
        else
        {
            layoutPending = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        layoutPending = false;
        super.onLayout(changed, l, t, r, b);
    }
    
    public final void setFlingListener(GalleryFlingListener flingListener) {
        this.flingListener = flingListener;
    }
    
}
