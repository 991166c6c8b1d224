/*
 * Lists storage choices for the phone directory screen in a ListView, reusing recycled rows
 * through a StorageItemHolder kept in each row's tag. Row labels come from the position alone, not
 * from the item strings passed in.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

import java.util.List;

final class StorageTypeAdapter extends BaseAdapter {
    final PhoneDirectoryActivity owner;

    private Context context;

    private List<String> items;

    /**
     * The raw List is stored unchecked as List<String>; its size sets the row count, and getItem
     * returns its elements.
     */
    public StorageTypeAdapter(PhoneDirectoryActivity owner, Context context, List items) {
        this.owner = owner;
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StorageItemHolder holder = null;

        if (convertView == null) {
            holder = new StorageItemHolder(this);
            // Inflated without a parent, so the layout root's layout parameters are not applied
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.sd_select_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.sd_name);
            convertView.setTag(holder);
        } else {
            holder = (StorageItemHolder) convertView.getTag();
        }
        if (position == 0) {
            holder.nameText.setText(owner.getString(R.string.built_in_sd_card));
        } else if (position == 1) {
            holder.nameText.setText(owner.getString(R.string.external_sd_card));
        } else {
            holder.nameText.setText(owner.getString(R.string.otg_sd_card));
        }

        return convertView;
    }
}
