/*
 * A horizontal row whose content can be dragged left to uncover up to maxScroll pixels on its
 * right. Drag moves scroll the view directly. resetScroll, settleScroll and smoothScrollTo animate
 * instead, through a Scroller that computeScroll advances on each draw. SilderListView decides
 * when a touch is a swipe and calls these methods.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * 实现单个的滑动窗体: 实现单体项的左右滑动效果
 * 
 */
public class SliderView extends LinearLayout
{

    private LinearLayout contentLayout;
    private Scroller scroller; //this component used to scroll the content view
    /**
     * This holds 80 dp until init converts it to pixels; from then on every use is in pixels, for
     * example 160 at a density of 2.0.
     */
    private int maxScroll = 80; // dp: the width of the unbind button in slide_view_merge
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private Context context;

    public SliderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init();
    }

    public SliderView(Context context)
    {
        super(context);
        this.init();
    }

    /**
     * 初始化成员变量并继承自定义视图
     */
    private void init()
    {
        this.setOrientation(LinearLayout.HORIZONTAL);
        context = this.getContext();
        scroller = new Scroller(context);

        // The merged layout becomes this view's children, and addContent puts caller views into
        // its view_content container.
        View.inflate(context, R.layout.slide_view_merge, this);
        contentLayout = (LinearLayout) findViewById(R.id.view_content);
        // dp 转换为 px
        maxScroll = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxScroll,
                getResources().getDisplayMetrics()));
    }

    /**
     * 向this slideView 中添加一个新的view
     * @param content
     */
    public final void addContent(View content)
    {
        this.contentLayout.addView(content);
    }

    /**
     * 重置滑动距离为0
     */
    public final void resetScroll()
    {
        if (this.getScrollX() != 0)
        {
            this.smoothScrollTo(0);
        }
    }

    public final void settleScroll(boolean complete)
    {
        int scrollX = this.getScrollX();
        if (scrollX != 0)
        {
            // With maxScroll at 160, a scrollX of 15 snaps shut. A scrollX of 100 shuts unless
            // complete is true, in which case it opens. A scrollX of 150 opens either way, because
            // it is within 20 px of fully open.
            if (scrollX < 20)
            {
                this.smoothScrollTo(0);
            }
            else if ((scrollX < (maxScroll - 20)) && !complete)
            {
                this.smoothScrollTo(0);
            }
            else
            {
                this.smoothScrollTo(maxScroll);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                lastX = event.getX();
                lastY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                float x = event.getX();
                float y = event.getY();
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                // A move that is not at least twice as horizontal as vertical, or has no
                // horizontal part, leaves the scroll unchanged, though lastX and lastY have
                // already been updated.
                if ((Math.abs(dx) < (Math.abs(dy) * 2.0f)) || dx == 0)
                {
                    break;
                }
                // Dragging the finger left gives a negative dx, which raises the scroll. At
                // scrollX 40, a move of -30 gives 70, and the result is then clamped to the range
                // 0 to maxScroll.
                dx = this.getScrollX() - dx;
                //direct scroll
                if (dx < 0)
                {
                    dx = 0;
                }
                else if (dx > maxScroll)
                {
                    dx = maxScroll;
                }
                this.scrollTo((int) dx, 0);
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The framework calls this while drawing. Each step jumps to the Scroller's current position
     * and asks for another frame, until the animation ends.
     */
    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

    }

    /**
     * slide this view horizontal.
     * 
     * @param newScrollX
     *            the new scroll position in pixels
     */
    public final void smoothScrollTo(int newScrollX)
    {
        // Calculate the scrolling offset
        int dx = newScrollX - this.getScrollX();
        // Start the scrolling. In order to scroll the view to the desired position,
        // a starting point, offset and delta duration must be provided
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 3);
        // The scroll lasts 3 ms per pixel, so closing from 160 px takes 480 ms. invalidate starts
        // the drawing that drives computeScroll.
        invalidate();
    }
}
