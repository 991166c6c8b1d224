package com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView;

/**
 * Told when an XRecyclerView is pulled for a refresh or scrolled to its end for the next page.
 */
public interface LoadingListener {
    void onRefresh();

    void onLoadMore(int pageIndex);
}
