/*
 * Fills one list row per MediaItem, but the only view it touches, the resource name, is always set
 * to empty text.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaItem;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class OnlineResourceAdapter extends BaseListAdapter<MediaItem> {

    public OnlineResourceAdapter(Context context, int layoutId, List<MediaItem> list) {
        super(context, layoutId, list);
    }

    @Override
    public void convert(ViewHolder holder, MediaItem item, int position) {
        // The MediaItem is not read, so every row's name view ends up blank.
        holder.getTextView(R.id.online_resource_name).setText("");
    }
}
