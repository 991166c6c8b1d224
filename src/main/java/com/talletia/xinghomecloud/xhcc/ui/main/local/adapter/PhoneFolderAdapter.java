/*
 * Fills phone folder rows from HcFile entries, showing the folder's last path segment as its name,
 * a count line, and a thumbnail loaded through HcImageLoader. The check layout and time text are
 * hidden on every row.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.SelectableListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.util.List;

public final class PhoneFolderAdapter extends SelectableListAdapter {
	
	
	/**
	 * The file-count format string is read once in the constructor and reused for every row.
	 */
	private String countFormat;
	private ListView listView;

	public PhoneFolderAdapter(ListView listView, Context context,
			List<HcFile> list) {
		super(context, R.layout.view_phone_list_item, list);
		countFormat = context.getString(R.string.text_file_count);
		this.listView = listView;
	}

	@Override
	public final void convert(ViewHolder holder, Object entity,int position) {
		HcFile folder = (HcFile) entity;
		ImageView mImageView = holder.getImageView(R.id.phone_dir_item_image);
		// The default icon is set first, so a recycled row does not keep the previous folder's
		// thumbnail when no load starts.
		mImageView.setImageResource(R.drawable.icon_img_default);
		holder.getCheckLayout().setVisibility(View.GONE);
		holder.getTextView(R.id.phone_dir_item_time).setVisibility(View.GONE);
		TextView tvName = holder.getTextView(R.id.phone_dir_item_name);
		String name = folder.getFolderName();
		// An empty folder name shows the face_unnamed string instead.
		if (!TextUtils.isEmpty(name)) {
			tvName.setText(FileUtils.getLastPathSegment(name));
		} else {
			tvName.setText(R.string.face_unnamed);
		}
		// The count line formats the entry's getThumbNailUrl() value.
		holder.getTextView(R.id.phone_dir_item_count).setText(String.format(countFormat, folder.getThumbNailUrl()));

		String folderPath = folder.getFolderPath();
		String folderId = folder.getFileId();
		// Loads only when both id and path are present. The path is cut at "/storage", e.g.
		// "x/storage/a" gives "/storage/a", and the load gets the list's current visible range.
		if(!TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(folderPath)){
			String path = AppUtils.getCacheFilePath(folderId);
			int index = folderPath.indexOf("/storage");
			if(-1 != index){
				String localpath = folderPath.substring(index);
				HcImageLoader.getInstance().loadImage(localpath, path, folderId, mImageView,
						false, position, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
			}
		}

	}

}
