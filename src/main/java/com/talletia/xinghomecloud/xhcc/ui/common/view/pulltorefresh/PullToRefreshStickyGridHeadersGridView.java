/*
 * Pull-to-refresh over a StickyGridHeadersGridView. The base's position lookups count grid cells,
 * headers and fillers included, so the load-more check at the end compares cells, not adapter
 * items.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;

/**
 * Pull-to-refresh around a StickyGridHeadersGridView.
 */
public class PullToRefreshStickyGridHeadersGridView extends PullToRefreshBase<StickyGridHeadersGridView> {

    public PullToRefreshStickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyGridHeadersGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyGridHeadersGridView(context, attrs);
    }
}
