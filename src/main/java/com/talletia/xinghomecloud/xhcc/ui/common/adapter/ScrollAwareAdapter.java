/*
 * Selectable adapter that installs itself as the scroll listener of the list passed to its
 * constructor and forwards every scroll callback to one optional delegate. Other code wanting
 * scroll events should use setScrollListener. Calling the list's own setOnScrollListener would
 * replace the adapter as listener.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.content.Context;
import android.widget.AbsListView;

import java.util.List;

public abstract class ScrollAwareAdapter<T> extends SelectableListAdapter<T> implements
        AbsListView.OnScrollListener {
    protected AbsListView listView;

    public ScrollAwareAdapter(AbsListView listView, Context context, int resLayoutId, List<T> list) {
        super(context, resLayoutId, list);
        this.listView = listView;
        this.listView.setOnScrollListener(this);
    }

    private AbsListView.OnScrollListener delegateScrollListener;

    /**
     * Only one delegate is held: a later call replaces it, and null stops forwarding.
     */
    public final void setScrollListener(AbsListView.OnScrollListener l) {
        delegateScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (delegateScrollListener != null) {
            delegateScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (delegateScrollListener != null) {
            delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
