/*
 * Supplies list rows for choosing a storage card, one row per entry of the given list, and
 * recycles row views through an SdCardViewHolder kept in each view's tag. The row text comes from
 * the fragment's string resources by position, not from the list entries themselves.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

import java.util.List;

final class SdCardAdapter extends BaseAdapter {
	private List<String> items;
	private Context context;
	
	final PhoneAlbumFolderFragment fragment;
	public SdCardAdapter(PhoneAlbumFolderFragment fragment,Context context, List thumbIds) {
		super();
		this.fragment = fragment;
		this.items = thumbIds;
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
		View view = null;
		SdCardViewHolder holder = null;
		if (convertView == null) {
			holder = new SdCardViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.sd_select_item, null);
			holder.nameView = (TextView)view.findViewById(R.id.sd_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SdCardViewHolder) view.getTag();
		}
		// Position 0 is labelled as the built-in card, 1 as the external card, and every later
		// position as the OTG card; three entries read built-in, external, OTG.
		if(position == 0){
			holder.nameView.setText(fragment.getString(R.string.built_in_sd_card));
		}else if(position == 1){
			holder.nameView.setText(fragment.getString(R.string.external_sd_card));
		}else{
			holder.nameView.setText(fragment.getString(R.string.otg_sd_card));
		}
		
		return view;
	}

	
}
