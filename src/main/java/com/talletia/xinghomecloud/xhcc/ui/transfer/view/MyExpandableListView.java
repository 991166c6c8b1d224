/*
 * Adds pull-to-refresh and pull-to-load-more to an ExpandableListView. Touch moves grow a header
 * row, or a footer's bottom margin, by the drag distance divided by 1.8. On release, a pull past
 * the header's measured height or past a 50 px footer margin fires onRefresh or onLoadMore on the
 * ListViewListener, and a Scroller animates the row back over 400 ms through computeScroll. The
 * refreshing and loading flags stay set until the owner calls stopRefresh or stopLoadMore. The
 * list registers itself as its own scroll listener and forwards events to any listener set from
 * outside.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;

public class MyExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener
{
    private static final String logTag = MyExpandableListView.class.getSimpleName();
    /**
     * Scroll的类型，Header或者Footer
     */
    private int scrollType;

    /**
     * scrollType holds HEADER or FOOTER and tells computeScroll whether the running Scroller
     * drives the header height or the footer margin.
     */
    final private int HEADER = 0; // Header

    final private int FOOTER = 1; // Footer
    
    /**
     * header
     */
    private XListViewHeader headerView;

    /**
     * header的内容框
     */
    RelativeLayout headerContent;

    /**
     * header高度
     */
    int headerHeight;

    /**
     * footer
     */
    private XListViewFooter footerView;

    /* 记录ListView的总数目 */
    private int totalItemCount;

    /**
     * 触屏的坐标
     */
    private float lastY = -1; 

    /**
     * 用于头部或尾部回弹的滚动
     */
    private Scroller scroller; 

    /**
     * Receives callbacks given to setOnScrollListener; the list itself stays the registered
     * listener so onScroll can keep totalItemCount current.
     */
    private OnScrollListener scrollListener; 

    /**
     * 接口回调
     */
    private ListViewListener listViewListener; 

    /**
     * 是否分页下拉刷新
     */
    private boolean pullRefreshEnabled = true; 

    /**
     * 是否分页上拉加载更多
     */
    private boolean pullLoadEnabled; 

    /**
     * 正在刷新标志位
     */
    private boolean refreshing = false; 

    /**
     * 正在加载更多标志位
     */
    private boolean loading; 

    /**
     * footerView是否已经添加标志位
     */
    private boolean footerAdded = false; 

    /**
     * Every constructor runs initView, so the header, the footer and the self scroll listener
     * exist whichever inflation path is used.
     */
    public MyExpandableListView(Context context)
    {
        super(context);
        initView(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // 转发给外部设置的滚动监听
        if (scrollListener != null)
        {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // This count includes the header and footer rows, so totalItemCount - 1 in onTouchEvent is
        // the footer's position.
        this.totalItemCount = totalItemCount;
        // 转发给外部设置的滚动监听
        if (scrollListener != null)
        {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * 设置滚动监听
     */
    @Override
    public void setOnScrollListener(OnScrollListener l)
    {
        // Stores the listener instead of registering it, so the list remains the registered
        // listener and forwards to this one.
        scrollListener = l;
    }

    /**
     * 初始化控件
     * @param context 上下文
     */
    private void initView(Context context)
    {
        // 初始化scroller动画
        scroller = new Scroller(context, new DecelerateInterpolator());

        // 初始化完成之后，设置回listview
        super.setOnScrollListener(this);

        // 初始化头部
        headerView = new XListViewHeader(context);
        // Header and footer are added during construction, before any adapter is set, as older
        // ListView releases require for addHeaderView.
        headerContent = (RelativeLayout) headerView
                .findViewById(R.id.xlistview_header_content);
        
        // 添加头部
        addHeaderView(headerView);
        setHeaderDividersEnabled(false);

        // 添加尾部
        footerView = new XListViewFooter(context);
        addFooterView(footerView);
        // Marks the footer as added so setAdapter does not add it a second time.
        footerAdded = true;
        setFooterDividersEnabled(false);

        // 布局完成后获取header内容的高度
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // headerHeight stays 0 until this first layout, so before then any visible
                        // header counts as pulled far enough.
                        headerHeight = headerContent.getHeight();
                        // The listener removes itself, so the height is read only once, from the
                        // first layout.
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

    }

    /**
     * 设置listview的adapter
     */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // 标志位未设置时，在这里添加FooterView
        if (!footerAdded)
        {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否允许分页下拉刷新,设置头部的显隐状态
     */
    public final void setPullRefreshEnabled(boolean pullRefreshEnabled)
    {
        // Disabling only hides the header content; the header still stretches while pulled, but
        // onTouchEvent will not enter the refreshing state.
        this.pullRefreshEnabled = pullRefreshEnabled;
        if (!this.pullRefreshEnabled)
        {
            /*  不允许，则隐藏头部 */
            headerContent.setVisibility(View.INVISIBLE);
            return;
        }
        headerContent.setVisibility(View.VISIBLE);
    }

    /**
     * 是否允许分页上拉加载更多,设置尾部的显隐状态
     */
    public final void setPullLoadEnabled(boolean pullLoadEnabled)
    {
        // Load-more starts disabled because pullLoadEnabled defaults to false, so the owner must
        // enable it; disabling collapses the footer content to height 0 and drops the tap handler.
        this.pullLoadEnabled = pullLoadEnabled;
        if (!this.pullLoadEnabled)
        {
            footerView.hideContent();
            footerView.setOnClickListener(null);
            return;
        }

        // Enabling clears any pending loading flag, and a tap on the footer then starts loading as
        // a pull would.
        loading = false;
        footerView.showContent();
        footerView.setState(XListViewFooter.STATE_NORMAL);
        /*添加了点击等待加载更多*/
        footerView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoadMore();
            }
        });
    }

    /**
     * 结束刷新动作
     */
    public final void stopRefresh()
    {
        // Clearing refreshing before resetHeaderHeight matters: while refreshing, the reset would
        // only shrink the header to headerHeight, whereas now it animates all the way to 0.
        if (refreshing == true)
        {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多动作
     */
    public final void stopLoadMore()
    {
        // Only a load in progress returns the footer to its normal hint; otherwise nothing
        // changes.
        if (loading == true)
        {
            loading = false;
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 重置头部高度
     */
    private void resetHeaderHeight()
    {
        int height = headerView.getVisibleHeight();
        // Nothing to animate when the header is closed, or when a refresh is running and the
        // header is already at or below its resting height.
        if (height == 0 || (refreshing && height <= headerHeight))
        {
            /*如果可见高度为0或者正在刷新并且不大于头部高度，则返回*/
            return;
        }

        // Example: visible 150, headerHeight 100 and refreshing gives a scroll from 150 by -50 to
        // 100; not refreshing gives a scroll from 150 by -150 to 0.
        int finalHeight = 0; // 头部默认高度为0
        /*如果正在刷新并且显示高度大于头部高度，那么最终高度为头部高度*/
        if (refreshing && height > headerHeight)
        {
            finalHeight = headerHeight;
        }

        // The animated value travels in the Scroller's y and is read back each frame by
        // computeScroll.
        scrollType = HEADER;
        /*设置头部滚动*/
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
    }

    /**
     * 开始加载更多
     */
    final void startLoadMore()
    {
        /* 正在加载更多为true，显示底部加载更多的正在加载中样式*/
        loading = true;
        // Called both from a footer tap and from releasing a pull past a 50 px margin.
        footerView.setState(XListViewFooter.STATE_LOADING);
        /* 如果有监听对象，则监听加载更多动作*/
        if (listViewListener != null)
        {
            listViewListener.onLoadMore();
        }
    }

    /**
     * 响应触屏事件，使ListView实现下拉刷新和上拉加载效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        /* 上一次触摸时Y数据为-1，则保存这次数据 */ 
        if (lastY == -1)
        {
            // -1 means no gesture is being tracked; seeding it here makes a MOVE that arrives
            // without a recorded DOWN produce a delta of 0.
            lastY = ev.getRawY();
        }

        switch (ev.getAction())
        {
            //用户按下
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            // 用户滑动
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY is a downward drag since the previous event.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // 正在拉刷新
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0))
                {
                    // Header branch: the list is at the top and either the header is already open
                    // or the finger is moving down. A 90 px downward drag adds 50 px of header
                    // height; dragging up shrinks it, and setVisibleHeight stops it at 0.
                    LogEx.e(logTag, "mHeaderView");
                    // 将下拉滚动的距离 / 1.8 + 当前可见高度，作为header的新可见高度
                    headerView.setVisibleHeight((int) (deltaY / 1.8F)
                            + headerView.getVisibleHeight());
                    // 如果允许下拉刷新，则激活刷新
                    if (pullRefreshEnabled && !refreshing)
                    {
                        // 如果当前显示高度大于头部高度，设置状态为松开刷新，否则设置为普通状态
                        if (headerView.getVisibleHeight() > headerHeight)
                        {
                            // The switch between ready and normal happens at headerHeight, so
                            // crossing it in either direction flips the arrow; it is skipped while
                            // a refresh is running so the spinner stays.
                            headerView.setState(XListViewHeader.STATE_READY);
                        }
                        else
                        {
                            headerView.setState(XListViewHeader.STATE_NORMAL);
                        }
                    }
                    // Keeps the list pinned to its first row while the header grows, so the drag
                    // enlarges the header instead of scrolling the items.
                    setSelection(0); // 设置从第一个条目开始显示
                }
                // 最后一个item可见，并且正在上拉或底部已拉出
                else if (getLastVisiblePosition() == (totalItemCount - 1)
                        && (footerView.getBottomMargin() > 0 || deltaY < 0))
                {
                    // Footer branch: the last row is visible and either the footer is already
                    // stretched or the finger is moving up. A 90 px upward drag adds 50 px of
                    // margin; setBottomMargin ignores negative results, so dragging back past 0
                    // leaves the margin as it was.
                    LogEx.e(logTag, "mFooterView mTotalItemCount"
                            + totalItemCount);
                    // 设置FooterView的高度
                    int bottomMargin = (int) (-deltaY / 1.8F)
                            + footerView.getBottomMargin();
                    // 如果了允许加载更多
                    if (pullLoadEnabled && !loading)
                    {
                        // 如果底部margin大于50，则置为松开加载状态，否则设置为默认值   
                        if (bottomMargin > 50)
                        {
                            footerView.setState(XListViewFooter.STATE_READY);
                        }
                        else
                        {
                            footerView.setState(XListViewFooter.STATE_NORMAL);
                        }
                    }
                    footerView.setBottomMargin(bottomMargin);
                }
                break;
            /* 用户松下 */
            default:
                // This branch also handles CANCEL and any other action, and each of them ends the
                // tracked gesture.
                lastY = -1;
                //如果显示的是第一条的条目
                if (getFirstVisiblePosition() == 0)
                {
                    LogEx.e(logTag, "default---resetHeaderHeight");
                    // 允许下拉刷新并且头部拉出高度足够，则开始刷新
                    if (pullRefreshEnabled
                            && headerView.getVisibleHeight() > headerHeight)
                    {
                        // A refresh starts only when released past headerHeight; resetHeaderHeight
                        // then settles the header at headerHeight because refreshing is now true,
                        // or closes it otherwise.
                        refreshing = true;
                        headerView.setState(XListViewHeader.STATE_REFRESHING);
                        if (listViewListener != null)
                        {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                //滑动到最后一个条目
                else if (getLastVisiblePosition() == totalItemCount - 1)
                {
                    LogEx.e(logTag, "default---load more mFooterView"
                            + footerView.getBottomMargin());
                    // 当允许加载更多，底部高度大于50，就加载更多数据
                    if (pullLoadEnabled && footerView.getBottomMargin() > 50)
                    {
                        startLoadMore();
                    }

                    // The footer margin is animated back to 0 after release whether or not loading
                    // started.
                    int footerMargin = footerView.getBottomMargin();
                    if (footerMargin > 0)
                    {
                        scrollType = FOOTER;
                        scroller.startScroll(0, footerMargin, 0, -footerMargin,
                                400);
                    }
                }
                break;
        }
        // The event also reaches ExpandableListView, so normal scrolling and item clicks keep
        // working alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll()
    {
        //滚动未结束时，按当前位置更新头部高度或尾部距离
        if (scroller.computeScrollOffset())
        {
            // computeScrollOffset is true while the animation runs; postInvalidate schedules
            // another draw, which calls computeScroll again until the Scroller finishes.
            if (scrollType == HEADER)
            {
                headerView.setVisibleHeight(scroller.getCurrY());
            }
            else
            {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * With no listener set, pulls still animate and change state but nothing is loaded.
     */
    public final void setListViewListener(ListViewListener listener)
    {
        listViewListener = listener;
    }

}
