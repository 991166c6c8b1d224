/*
 * Callback contract the pull list uses to ask its owner for a refresh or more items.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.view;

public interface ListViewListener
{
    /**
     * 触发下拉刷新动作
     */
    public abstract void onRefresh();

    /**
     * 触发加载更多
     */
    public abstract void onLoadMore();
}
