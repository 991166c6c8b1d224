package com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter whose items fall into sections: consecutive items with the same header id share one
 * header, which StickyGridHeadersGridView shows as a full row above them.
 */
public interface StickyGridHeadersAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
