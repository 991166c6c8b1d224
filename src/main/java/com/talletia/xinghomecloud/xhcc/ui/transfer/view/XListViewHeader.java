/*
 * Header row for the pull list: an inflated container whose height is the visible pull distance,
 * starting at 0, holding an arrow, a progress bar and a hint text. Gravity is bottom, so the
 * content stays attached to the lower edge as the container grows. setState moves among normal,
 * ready and refreshing. It rotates the arrow half a turn on the way into and out of ready, and
 * swaps the arrow for the progress bar while refreshing.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

public class XListViewHeader extends LinearLayout
{
    /**
     * Only this container is resized, and its height is what MyExpandableListView reads and sets
     * as the header's visible height.
     */
    private LinearLayout container;

    /*当前头部状态*/
    private int state = 0;

    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;

    /*两个转动的animation*/
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    /*旋转动画的持续时间*/
    private final int rotateDuration = 180;

    public XListViewHeader(Context context)
    {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    /**
     * @param context 上下文
     */
    private void initView(Context context)
    {
        // Height 0 means the header starts closed.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.expendlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);

        // findViewById searches the inflated container, which is already a child at this point.
        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // 用于旋转箭头
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Both rotations turn the arrow about its center over 180 ms, and fillAfter keeps it at
        // the end angle, so after rotating up it stays reversed until the down rotation brings it
        // back.
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    
    /**
     * 设置当前状态
     * @param state 列表状态
     */
    public final void setState(int state)
    {
        // Repeated states are ignored, so calls made on every MOVE event restart no animation.
        // state starts as STATE_NORMAL, so a first NORMAL call changes nothing and the hint keeps
        // the layout's text.
        if (state == this.state)
        {
            return;
        }

        // Refreshing swaps the arrow for the progress bar; every other state shows the arrow
        // again.
        if (state == XListViewHeader.STATE_REFRESHING)
        {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state)
        {
            /*普通状态*/
            case XListViewHeader.STATE_NORMAL:
                //如果当前状态为准备好，那么执行旋转向下动画
                if (this.state == XListViewHeader.STATE_READY)
                {
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                //如果当前状态为刷新，那么就清空动画
                if (this.state == XListViewHeader.STATE_REFRESHING)
                {
                    arrowImage.clearAnimation();
                }
                hintText.setText(getResources().getString(
                        R.string.pull_refresh_normal));
                break;
                
            case XListViewHeader.STATE_READY:
                // 如果是释放刷新状态，则执行旋转动画
                if (this.state != XListViewHeader.STATE_READY)
                {
                    // Any earlier animation is cleared before rotating up, so the arrow turns from
                    // its base angle.
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintText.setText(getResources().getString(
                            R.string.pull_refresh_release));
                }
                break;
            /*刷新状态*/
            case XListViewHeader.STATE_REFRESHING:
                hintText.setText(getResources().getString(
                        R.string.pull_refresh_loading));
                break;
            default:
                break;
        }

        // Recorded last, so each branch above compares against the previous state.
        this.state = state;
    }

    /**
     * 设置头部可视高度
     * @param height 设置的高度值
     */
    public final void setVisibleHeight(int height)
    {
        // Negative heights, which an upward drag can produce, are clamped to 0, closing the
        // header.
        if (height < 0)
        {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * 获取当前可见高度
     * @return container的高度
     */
    public final int getVisibleHeight()
    {
        // Returns the height from the last layout pass, so a value just given to setVisibleHeight
        // shows up here only after the next layout.
        return container.getHeight();
    }

    /** 普通状态 */
    public static final int STATE_NORMAL = 0;
    /** 释放状态 */
    public static final int STATE_READY = 1;
    /** 刷新状态 */
    public static final int STATE_REFRESHING = 2;
}
