/*
 * Pull-to-refresh over a StickyListHeadersListView. That view is handled through its own position
 * methods rather than the base's AbsListView cast, which these overrides replace.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Pull-to-refresh around a StickyListHeadersListView.
 */
public class PullToRefreshStickyListHeadersListView extends PullToRefreshBase<StickyListHeadersListView> {

    public PullToRefreshStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyListHeadersListView(context, attrs);
    }

    /**
     * Each of the three overrides asks the sticky-header view directly, so the refresh and
     * load-more checks in dispatchTouchEvent never cast it to AbsListView.
     */
    @Override
    protected int getFirstVisible() {
        return getRefreshableView().getFirstVisiblePosition();
    }

    @Override
    protected int getLastVisible() {
        return getRefreshableView().getLastVisiblePosition();
    }

    @Override
    protected int getItemCount() {
        return getRefreshableView().getCount();
    }
}
