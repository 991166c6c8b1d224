/*
 * Holds a date header row of the phone photo grid. It keeps the owning adapter and looks up the
 * title text view once, when the holder is created, so each bind can set the date directly.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

final class HeaderViewHolder extends RecyclerView.ViewHolder
{
    final PhonePhotoAdapter adapter;
    
    TextView titleView;
    
    public HeaderViewHolder(PhonePhotoAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.title_textview);
    }
}
