/*
 * Footer row for the pull list: its inflated content shows either a hint text or a loading layout.
 * The content's bottom margin is the distance the user has pulled up. MyExpandableListView sets
 * that margin while dragging and animating, and collapses the content to zero height when
 * load-more is disabled.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

public class XListViewFooter extends LinearLayout
{
    /**
     * Footer所在的上下文
     */
    private Context context;

    /**
     * 加载中布局
     */
    private LinearLayout loadLayout;
    
    /**
     * 提示文本 
     */
    private TextView hintView;
    
    /**
     * footer内容布局
     */
    private RelativeLayout contentLayout;

    public XListViewFooter(Context context)
    {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置当前底部拉动状态
     * @param state footer当前状态
     */
    public final void setState(int state)
    {
        // Both parts are hidden first, so exactly one of them is visible after any call.
        hintView.setVisibility(INVISIBLE);
        loadLayout.setVisibility(INVISIBLE);

        // Any state but STATE_READY and STATE_LOADING shows the normal hint.
        if (state == STATE_READY)
        {
            /* 释放加载更多的状态 */
            hintView.setVisibility(VISIBLE);
            hintView.setText(getResources().getString(R.string.pull_load_release));
        }
        else if (state == STATE_LOADING)
        {
            /*  加载中状态*/
            loadLayout.setVisibility(VISIBLE);
        }
        else
        {
            /* 默认状态 */
            hintView.setVisibility(VISIBLE);
            hintView.setText(getResources().getString(R.string.pull_load_normal));
        }
    }

    /**
     * 设置底部距离
     */
    public final void setBottomMargin(int height)
    {
        // Negative heights are ignored rather than clamped, so the margin keeps its previous value
        // and never drops below 0 through this method.
        if (height < 0)
        {
            return;
        }

        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.bottomMargin = height; //设置距离底部
        // Assigning the params back requests a new layout, which is what moves the content.
        contentLayout.setLayoutParams(lp);
    }

    /**
     * 获取内容布局的底部距离
     */
    public final int getBottomMargin()
    {
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();

        return lp.bottomMargin;
    }

    /**
     * 隐藏view
     */
    public final void hideContent()
    {
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        // Height 0 collapses the content while the footer row itself stays in the list;
        // showContent restores wrap_content.
        lp.height = 0;
        contentLayout.setLayoutParams(lp);
    }
    
    /**
     * 显示view
     */
    public final void showContent()
    {
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(lp);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context)
    {
        this.context = context;
        // Inflated without a parent, so its layout params are set explicitly after it is added.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.expandlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // setState and the margin methods use these views without null checks, so the footer
        // layout must contain all three ids.
        contentLayout = (RelativeLayout) moreView.findViewById(R.id.xlistview_footer_content);
        loadLayout = (LinearLayout) moreView.findViewById(R.id.xlistview_footer_load);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /** 默认状态 */
    public static final int STATE_NORMAL = 0;
    /** 松开加载状态 */
    public static final int STATE_READY = 1;
    /** 加载中状态 */
    public static final int STATE_LOADING = 2;
}
