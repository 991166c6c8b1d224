/*
 * Caches the child-row views that getChildView looks up once and stores as the row's tag, so a
 * recycled row is rebound without repeated findViewById calls; it also keeps the owning adapter.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ChildViewHolder {
	TextView nameText;// 显示名字
	TextView rateText;// 显示速度
	ImageView cloudLogo;// 显示文件是来自哪个云端
	TextView sizeText;// 显示已经下载的大小
	ProgressBar progressBar;// 显示进度的progressbar
	ImageView pauseButton;// 暂停和开始按钮
	ImageView selectButton;// 选择按钮
	LinearLayout selectLayout;// 选择按钮
	TextView detailText;// 显示list右边的文件失败个数
	ImageView fileIcon;// 显示文件图标
	final TransferListAdapter adapter;

	ChildViewHolder(TransferListAdapter adapter) {
		this.adapter = adapter;
	}

}
