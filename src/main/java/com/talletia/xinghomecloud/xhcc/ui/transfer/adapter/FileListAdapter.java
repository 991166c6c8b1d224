/*
 * Binds each SelectableItem, a path relative to the FileManager's current directory, to a phone
 * list row. The row shows the name, an icon chosen by extension, a size or visible child count,
 * the last-modified time and a check area. Selection is kept both in each item's flag and in
 * selectedFiles. Row taps also report the full path to an optional OnSelectionChangeListener. The
 * file is rebuilt from getCurrentDir at every bind, so a directory change before rebinding changes
 * what a row shows.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.SelectableItem;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileListAdapter extends BaseListAdapter {
	/**
	 * Holds each selected item once. SelectableItem does not override equals, so contains and
	 * remove match the same instance only.
	 */
	List<SelectableItem> selectedFiles = new ArrayList<SelectableItem>();
	private FileManager pathHolder;
	OnSelectionChangeListener listener;
	/**
	 * A format string read once from resources and filled with the visible child count.
	 */
	private String countFormat;

	public final void convert(ViewHolder holder, Object obj, int position) {
		final SelectableItem item = (SelectableItem) obj;
		ImageView iconImage = holder.getImageView(R.id.phone_dir_item_image);
		TextView nameText = holder.getTextView(R.id.phone_dir_item_name);
		TextView countText = holder.getTextView(R.id.phone_dir_item_count);
		TextView timeText = holder.getTextView(R.id.phone_dir_item_time);
		final ImageView selectButton = holder.getImageView(R.id.phone_dir_select_btn);
		RelativeLayout checkLayout = holder.getCheckLayout();
		// Stays 0 for files and for directories that cannot be listed.
		int intNums = 0;

		String currentDir = pathHolder.getCurrentDir();
		// Joined with a literal slash: current dir /sdcard and path Music give /sdcard/Music.
		final File file = new File(currentDir + "/" + item.getPath());

		nameText.setText(file.getName());
		// File.list returns null for a plain file or on an I/O error; the null check covers both
		// cases.
		String[] chidArr = file.list();
		if (chidArr != null) {
			intNums = chidArr.length;
		}
		// A path that is neither a file nor a directory, such as one deleted since listing, keeps
		// the icon the row already had.
		if (file.isFile()) {
			// Files always show the check area; directories leave it as the recycled row had it.
			checkLayout.setVisibility(View.VISIBLE);
			String str = file.toString();
			String suffix = "";
			// The suffix keeps its dot and comes from the whole path. For example,
			// /sdcard/my.d/notes gives .d/notes, which gets the unknown icon. The comparisons
			// below are exact, so .APK does not match .apk.
			if (str.lastIndexOf(".") != -1) {
				suffix = str.substring(str.lastIndexOf("."));
			}
			if (suffix.equals(".apk")) {
				iconImage.setImageResource(R.drawable.icon_list_apk);
			} else if (suffix.equals(".txt")) {
				iconImage.setImageResource(R.drawable.icon_list_txt);
			} else if (FileTypeUtil.isImage(suffix)) {
				iconImage.setImageResource(R.drawable.icon_list_img);
			} else if (FileTypeUtil.isVideo(suffix)) {
				iconImage.setImageResource(R.drawable.list_icon_video);
			} else if (FileTypeUtil.isMusic(suffix)) {
				iconImage.setImageResource(R.drawable.list_icon_music);
			} else if (suffix.equals(".doc") || suffix.equals(".docx")) {
				iconImage.setImageResource(R.drawable.list_icon_doc);
			} else if (suffix.equals(".ppt") || suffix.equals(".pptx")) {
				iconImage.setImageResource(R.drawable.list_icon_ppt);
			} else if (suffix.equals(".xls") || suffix.equals(".xlsx")) {
				iconImage.setImageResource(R.drawable.list_icon_xls);
			} else {
				iconImage.setImageResource(R.drawable.icon_list_unknown);
			}
		} else if (file.isDirectory()) {
			// Readable or not, a directory gets the same folder icon.
			if (file.canRead()) {
				iconImage.setImageResource(R.drawable.icon_list_folder);
			} else {
				iconImage.setImageResource(R.drawable.icon_list_folder);
			}
		}

		if (file.isFile()) {
			long len = file.length();
			String size = FileUtils.formatSize(len);

			countText.setText(size);
		} else {
			// 隐藏文件不计入数量
			if (chidArr != null) {
				for (int i = 0; i < chidArr.length; i++) {
					// For example, five children including .nomedia show a count of 4.
					if (chidArr[i].toString().charAt(0) == '.') {
						intNums--;
					}
				}
			}
			countText.setText(String.format(countFormat, intNums));
		}
		// For a missing file, lastModified returns 0, and that 0 is what gets formatted.
		timeText.setText(DateUtil.formatMillis(file.lastModified()));

		// A tap toggles the item's flag, its icon and its place in selectedFiles together, then
		// reports the new state with the full file path.
		checkLayout.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View paramView) {
				if (!item.isSelected()) {
					item.setSelected(true);
					selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
					if (!selectedFiles.contains(item)) {
						selectedFiles.add(item);
					}
					if (listener != null) {
						listener.onSelectionChanged(true, file.toString());
					}
				} else {
					item.setSelected(false);
					selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
					selectedFiles.remove(item);
					if (listener != null) {
						listener.onSelectionChanged(false, file.toString());
					}
				}
			}
		});
		// Redrawn from the flag on every bind because the row may be recycled.
		if (item.isSelected()) {
			selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
		} else {
			selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
		}
	}

	public FileListAdapter(Context context, List<SelectableItem> paramList, FileManager paramFileManager) {
		super(context, R.layout.view_phone_list_item, paramList);
		this.pathHolder = paramFileManager;
		countFormat = context.getString(R.string.text_file_count);
	}

	/**
	 * 设置选择集合改变监听器
	 * 
	 * @param listener
	 */
	public final void setListener(OnSelectionChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取选择的本地文件
	 * 
	 * @return
	 */
	public final List<SelectableItem> getSelectedFiles() {
		return this.selectedFiles;
	}

	/**
	 * 全选/全不选
	 * 
	 * @param paramBoolean
	 */
	public final void selectAll(boolean paramBoolean) {
		// Only each item's flag and selectedFiles change. The listener is not called, and rows
		// show the change only when next bound.
		for (int i = 0; i < mList.size(); i += 1) {
			SelectableItem item = (SelectableItem) mList.get(i);
			String currentPath = pathHolder.getCurrentDir();
			File file = new File(currentPath + "/" + item.getPath());
			item.setSelected(paramBoolean);
			if (paramBoolean) {
				if (!selectedFiles.contains(item)) {
					selectedFiles.add(item);
				}
			} else {
				selectedFiles.remove(item);
			}
		}
	}
}
