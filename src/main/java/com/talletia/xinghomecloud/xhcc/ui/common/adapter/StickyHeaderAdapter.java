/*
 * Selectable adapter that always uses R.layout.view_phone_music_list_item rows and keeps a
 * StickyListHeadersListView for subclasses. The OnScrollListener callbacks are left to concrete
 * subclasses.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.talletia.xinghomecloud.xhcc.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.List;

public abstract class StickyHeaderAdapter<T> extends SelectableListAdapter<T> implements
        AbsListView.OnScrollListener {
    protected StickyListHeadersListView headerListView;

    public StickyHeaderAdapter(StickyListHeadersListView headerListView, Context context,
            List<T> list) {
        super(context, R.layout.view_phone_music_list_item, list);
        this.headerListView = headerListView;
    }

}
