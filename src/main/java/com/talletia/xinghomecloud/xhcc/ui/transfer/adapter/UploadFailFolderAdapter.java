/*
 * Fills one row from a NameValue: the key becomes the folder name, and the value is matched as a
 * code against fixed strings to pick a reason text. Anything unmatched gets a generic fail text.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.NameValue;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class UploadFailFolderAdapter extends BaseListAdapter{
	private static final String TAG = UploadFailFolderAdapter.class
			.getSimpleName();

	/**
	 * Private, static and never reassigned here, so unmatched codes always show the upload-fail
	 * text.
	 */
	private static int reasonType = 1;

	@Override
	public void convert(ViewHolder holder, final Object object, int position) {
		NameValue session = (NameValue) object;
		TextView failFolderName = holder.getTextView(R.id.foldername);
		TextView failFolderReason = holder.getTextView(R.id.reason);
		// A null item leaves the row's texts as the recycled view had them.
		if (session != null) {
			failFolderName.setText(session.getKey());
			String reason = session.getValue();

			// Putting the constant first in equals means a null value falls through to the generic
			// text instead of throwing.
			if ("203001".equals(reason)
					|| "203101".equals(reason)) {
				failFolderReason
						.setText(R.string.text_upload_folder_reason);
			} else if ("203102"
					.equals(reason)) {
				failFolderReason
						.setText(R.string.text_upload_folder_reason_time);
			} else if ("203103"
					.equals(reason)) {
				failFolderReason
						.setText(R.string.text_upload_folder_reason_create);
			}else if("203104".equals(reason)){
				failFolderReason
				.setText(R.string.text_upload_folder_reason_opt);
			}else if("203002".equals(reason)){
				failFolderReason
				.setText(R.string.text_upload_folder_reason_net);
			}else if("203003".equals(reason)){
				failFolderReason
				.setText(R.string.text_upload_folder_reason_nospace);
			}else {
				if (1 == reasonType) {
					failFolderReason.setText(R.string.text_upload_fail);
				} else {
					failFolderReason.setText(R.string.text_download_fail);
				}
			}
		}
	}

	public UploadFailFolderAdapter(Context context, List<NameValue> list) {
		super(context, R.layout.view_transfer_detail_list_item, list);
		mContext = context;
	}

}
