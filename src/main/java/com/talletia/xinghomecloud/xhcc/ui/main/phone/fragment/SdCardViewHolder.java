/*
 * Caches a row's name TextView so recycled SdCardAdapter rows skip findViewById.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.widget.TextView;

final class SdCardViewHolder {
	TextView nameView;
	final SdCardAdapter adapter;
	
	SdCardViewHolder(SdCardAdapter adapter){
		this.adapter = adapter;
	}
}
