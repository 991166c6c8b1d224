/*
 * Caches a group header's three views, stored as the row tag by getGroupView so recycled headers
 * skip repeated lookups.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
	TextView nameText;// 显示头部组名
	TextView spaceText;// 显示头部空间
	ImageView arrowImage;// 显示头部箭头图标
	final TransferListAdapter adapter;

	GroupViewHolder(TransferListAdapter adapter) {
		this.adapter = adapter;
	}

}
