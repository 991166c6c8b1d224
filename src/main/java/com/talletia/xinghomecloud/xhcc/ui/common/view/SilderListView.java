/*
 * A list view in which a row can be swiped sideways to uncover the hidden part of its SliderView,
 * while vertical drags still scroll the list. It records the down point and the pressed row,
 * passes sideways moves to that row and consumes them, and on release tells the row to settle open
 * or shut. Pressing another row, or tapping while a row is open, closes the open row.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 带有SlideView的ListView
 * 
 */
public class SilderListView extends ListView
{
    float downX = 0.0f;
    float downY = 0.0f;

    /**
     * -1 equals ListView.INVALID_POSITION, which is also what pointToPosition returns when the
     * touch misses every row.
     */
    private int pressedPosition = -1;
    private int slidePosition = -1;
    private SliderView activeSlider;

    boolean isSliding = false;

    

    public SilderListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SilderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SilderListView(Context context)
    {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {

        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                isSliding = false;
                downX = x;
                downY = y;
                int position = pointToPosition((int) x, (int) y);
                if (pressedPosition != position)
                {
                    pressedPosition = position;
                    if (activeSlider != null)
                    {
                        activeSlider.resetScroll();
                    }
                }

                break;
            }
            case MotionEvent.ACTION_MOVE:
            {

                if (pressedPosition != INVALID_POSITION)
                {
                    // A move counts as a sideways swipe while the finger is under 30 px vertically
                    // and over 20 px horizontally from the down point. For example, a touch that
                    // goes down at (100,200) and moves to (130,210) qualifies.
                    if ((Math.abs(downY - y) < 30.0f) && (Math.abs(downX - x) > 20.0f))
                    {
                        // 表示横向滑动
                        int first = getFirstVisiblePosition();
                        View view = getChildAt(pressedPosition - first);
                        // Every row view must be a SliderView for this cast to work. The child
                        // index is counted from the first visible row.
                        activeSlider = (SliderView) view;
                        activeSlider.onTouchEvent(ev);
                        isSliding = true;
                        // Returning true stops the list from scrolling while the row slides.
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // A release with no swipe while a row is still open only closes that row and
                // consumes the event, so the list does not handle that release.
                if (activeSlider != null
                        && (isSliding != true)
                        && (activeSlider.getScrollX() != 0))
                {
                    activeSlider.resetScroll();
                    return true;
                }

                if (isSliding)
                {
                    isSliding = false;
                    if (activeSlider != null)
                    {
                        // A positive downX - x means the finger ended left of where it started.
                        // For example, going from 300 to 200 gives 100, which passes true and lets
                        // the row open fully.
                        activeSlider.settleScroll((downX - x) > 0.0f);
                        return true;
                    }
                }
                break;
            }

        }
        return super.onTouchEvent(ev);
    }

}
