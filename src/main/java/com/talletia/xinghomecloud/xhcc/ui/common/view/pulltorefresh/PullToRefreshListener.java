package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

/**
 * Told when the user pulls a PullToRefresh view down at its top (refresh) or up at its end (more).
 */
public interface PullToRefreshListener {
    void onRefresh();

    void onLoadMore();
}
