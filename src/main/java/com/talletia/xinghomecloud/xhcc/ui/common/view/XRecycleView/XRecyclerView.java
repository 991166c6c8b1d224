/*
 * Lets a screen page its data: page starts at 1, and once initLoadMore has run, a downward scroll
 * that brings the last row into view calls onLoadMore with the next page number. The loading flag
 * then blocks further calls until setPage or setNoMore clears it. The init methods all install the
 * same LinearLayoutManager, which the visible-position getters cast to, so one of them must run
 * before scrolling or position lookups.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView with a vertical list layout by default that, once initLoadMore has run, asks its
 * LoadingListener for the next page when scrolled to the end, until setNoMore(true).
 */
public class XRecyclerView extends RecyclerView {
    private LoadingListener loadingListener;
    /**
     * Last page number asked for or set; the first automatic request asks for 2.
     */
    private int page = 1;
    private boolean noMore;
    /**
     * Set when onLoadMore fires, so scrolls that arrive before the caller answers do not ask
     * again.
     */
    private boolean loading;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void initLayoutManager() {
        initView();
    }

    public void initLayout() {
        initView();
    }

    public void bindAdapter(Adapter adapter) {
        setAdapter(adapter);
    }

    public RecyclerView getListView() {
        return this;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void initLoadMore() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means scrolling toward the end; with 20 rows, a last visible position of
                // 19 meets 19 >= 20 - 1 and triggers a load.
                if (loadingListener != null && !loading && !noMore && dy > 0
                        && getLastVisiblePosition() >= getAdapter().getItemCount() - 1) {
                    loading = true;
                    // Pre-increment: with page 1 the listener gets 2, and page stays 2 afterwards.
                    loadingListener.onLoadMore(++page);
                }
            }
        });
    }

    /**
     * Also ends a pending load; after a refresh, setPage(1) makes the next scroll ask for 2.
     */
    public void setPage(int page) {
        this.page = page;
        loading = false;
    }

    /**
     * Ends a page load; with true no further page is asked for.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
    }

    public int getFirstVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Throws ClassCastException if a layout manager other than LinearLayoutManager was set.
     */
    public int getLastVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }
}
