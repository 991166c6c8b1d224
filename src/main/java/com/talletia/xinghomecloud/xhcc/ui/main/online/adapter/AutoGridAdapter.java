package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapter of an AutoScrollLayout or AutoGridLayout: one view per item, each laid out as a child of
 * the layout.
 */
public abstract class AutoGridAdapter<T> {

    protected Context context;

    protected List<T> list;

    public AutoGridAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract String getUrl(int position);

    public abstract View getView(int position, View convertView);
}
