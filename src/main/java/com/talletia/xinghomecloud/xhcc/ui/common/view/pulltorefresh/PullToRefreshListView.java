/*
 * Pull-to-refresh over a ListView built from this layout's XML attributes, so divider and other
 * list attributes reach it; the base's AbsListView position lookups apply unchanged.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }
}
