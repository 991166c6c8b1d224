/*
 * Binds HcFile rows into a ListView. Folder icons are picked by path and file icons by extension,
 * and each row shows a child count or size, the modify time, and a select button. The select state
 * is mirrored in mSelectedList, and SelectionCallback is told of changes. Image files with a file
 * id load through HcImageLoader, tagged with their cache path; those without one but with a folder
 * name go through Glide. The adapter registers as the list's scroll listener, pauses Glide while
 * scrolling, and at idle reloads the visible HcImageLoader thumbnails by finding their views
 * through those tags.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.SelectableListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.Md5;

import java.io.File;
import java.util.List;

/**
 * 手机目录适配器
 */
public class PhoneDirAdapter extends SelectableListAdapter implements
		OnScrollListener {
	/**
	 * When true, convert shows each row's check layout; a change takes effect on the next bind.
	 */
	public boolean editMode = false;
	/**
	 * Called after each selection change made by toggleSelection or the mode-3 row click;
	 * selectAll and selectByPaths do not call it.
	 */
	SelectionCallback selectionListener;
	/**
	 * Window from the latest onScroll, with the last index exclusive.
	 */
	private int firstVisibleIndex;
	private int lastVisibleIndex;
	/**
	 * First visible position at the previous onScroll, compared to detect movement.
	 */
	private int lastFirstVisibleIndex;
	private int pageSize = 9;
	/**
	 * Only 3 gives the check layout a click listener in convert.
	 */
	private int viewMode;
	/**
	 * Format for the child count, from R.string.text_file_count.
	 */
	private String countFormat;
	/**
	 * Cleared on each scroll state change; while it is true, onScroll reloads thumbnails when the
	 * window moves.
	 */
	private boolean isLoad = false;
	private boolean lastIsLoad = false;
	private boolean isScrolling = false;
	private ListView listView;
	private Context context;

	private static final String TAG = PhoneDirAdapter.class.getSimpleName();

	/**
	 * Each bind recomputes the icon, texts and select state from the HcFile, because the row view
	 * may be recycled from another file.
	 */
	@Override
	public void convert(ViewHolder viewHolder, Object item, int position) {
		final HcFile file = (HcFile) item;
		ImageView fileIcon = viewHolder.getImageView(R.id.phone_dir_item_image);
		TextView fileName = viewHolder.getTextView(R.id.phone_dir_item_name);
		TextView fileCount = viewHolder.getTextView(R.id.phone_dir_item_count);
		TextView fileTime = viewHolder.getTextView(R.id.phone_dir_item_time);
		final ImageView selectBtn = viewHolder.getImageView(R.id.phone_dir_select_btn);
		RelativeLayout checkLayout = viewHolder.getCheckLayout();
		if (editMode) {
			checkLayout.setVisibility(View.VISIBLE);
		} else {
			checkLayout.setVisibility(View.GONE);
		}
		fileName.setText(file.getFileName());
		// Lowercased, so folder matching ignores case; for example, a path ending sda1/Photo gets
		// the photo folder icon.
		String path = file.getPathName().toLowerCase();
		if (!file.isFile() && !TextUtils.isEmpty(path)) {
			// 根据目录名显示文件夹图标
			if (("/storage/external_storage/sda/sda1/" + "photo").equals(path)) {
				fileIcon.setImageResource(R.drawable.icon_folder_img);
			} else if (("/storage/external_storage/sda/sda1/" + "music").equals(path)) {
				fileIcon.setImageResource(R.drawable.icon_folder_music);
			} else if (("/storage/external_storage/sda/sda1/" + "movie").equals(path)) {
				fileIcon.setImageResource(R.drawable.icon_folder_movie);
			} else if (("/storage/external_storage/sda/sda1/" + "frombaiduyun").equals(path)) {
				fileIcon.setImageResource(R.drawable.icon_folder_baidu);
			} else if (("/storage/external_storage/sda/sda1/" + "fromhecaiyun").equals(path)) {
				fileIcon.setImageResource(R.drawable.icon_folder_hecai);
			} else if (("/storage/external_storage/sda/sda1/" + "fromtianyiyun").equals(path)) {
				fileIcon.setImageResource(R.drawable.icon_folder_tianyi);
			} else {
				fileIcon.setImageResource(R.drawable.icon_list_folder);
			}
		} else {
			// 根据文件后缀类型显示图片
			String name = file.getFileName();
			// The extension keeps its dot and its case, so report.docx gives .docx and
			// archive.tar.gz gives .gz. A name without a dot gives an empty type.
			String type = "";
			if (name.lastIndexOf(".") != -1) {
				type = name.substring(name.lastIndexOf("."));
			}
			if (type.equals(".apk")) {
				fileIcon.setImageResource(R.drawable.icon_list_apk);
			} else if (type.equals(".txt")) {
				fileIcon.setImageResource(R.drawable.icon_list_txt);
			} else if (FileTypeUtil.isImage(type)) {
				// 图片类型
				if (!TextUtils.isEmpty(file.getFileId())) {
					fileIcon.setImageResource(R.drawable.icon_list_img);
					// The loader key joins the folder, a .thumbnail subfolder, and the name plus
					// .thumbnail. The view's tag is the MD5 of this key under the cache directory,
					// the same path loadVisibleThumbnails builds to find the view.
					String imgPath = AppUtils.getHashedCachePath(file.getFolderName()
							+ File.separator + ".thumbnail" + File.separator
							+ file.getFileName() + ".thumbnail");
					String cachePath = pathBuilder.append(AppUtils.getCacheDir())
							.append(File.separator).append(Md5.md5(imgPath)).toString();
					pathBuilder.setLength(0);
					fileIcon.setTag(cachePath);
					HcImageLoader.getInstance().loadImage(file.getFileId(),
							file.getFolderName(), file.getFileName(), "0",
							imgPath, fileIcon, false, position, -1, -1);
				} else if (!TextUtils.isEmpty(file.getFolderName()) && context != null) {
					// Clearing the plain tag drops a cache path left by an earlier bind, so
					// loadVisibleThumbnails no longer finds this view. The URL is kept under the
					// imageloader_uri key.
					fileIcon.setTag(null);
					fileIcon.setTag(R.id.imageloader_uri, file.getUrlWgetPath());
					Glide.with(context).load(file.getUrlWgetPath())
							.placeholder(R.drawable.icon_list_img).into(fileIcon);
				}
			} else if (FileTypeUtil.isVideo(type)) {
				fileIcon.setImageResource(R.drawable.list_icon_video);
			} else if (FileTypeUtil.isMusic(type)) {
				fileIcon.setImageResource(R.drawable.list_icon_music);
			} else if (!type.equals(".rar") && !type.equals(".zip")
					&& !type.equals(".tar") && !type.equals(".7z")
					&& !type.equals(".cab")) {
				// After the archive check, the nested tests give .doc/.docx, .ppt/.pptx and
				// .xls/.xlsx their icons; any other extension that reaches here gets the unknown
				// icon.
				if (!type.equals(".doc") && !type.equals(".docx")) {
					if (!type.equals(".ppt") && !type.equals(".pptx")) {
						if (!type.equals(".xls") && !type.equals(".xlsx")) {
							fileIcon.setImageResource(R.drawable.icon_list_unknown);
						} else {
							fileIcon.setImageResource(R.drawable.list_icon_xls);
						}
					} else {
						fileIcon.setImageResource(R.drawable.list_icon_ppt);
					}
				} else {
					fileIcon.setImageResource(R.drawable.list_icon_doc);
				}
			} else {
				fileIcon.setImageResource(R.drawable.icon_zip);
			}
		}
		// A folder whose child count is neither empty nor -1 shows the formatted count, 0
		// included. Files, and folders without a usable count, show the size.
		if (!file.isFile() && !TextUtils.isEmpty(file.getChildCount())
				&& !file.getChildCount().equals("-1")) {
			if (!file.getChildCount().equals("0")) {
				fileTime.setText(String.format(countFormat, file.getChildCount()));
			} else if (!file.isFile()) {
				fileTime.setText(String.format(countFormat, file.getChildCount()));
			} else {
				fileTime.setText(file.getFileSize());
			}
		} else {
			fileTime.setText(file.getFileSize());
		}
		// The view named count shows the modification time, while the view named time holds the
		// count or size.
		fileCount.setText(file.getModifyTime());
		// Only mode 3 installs a click listener. It flips the file's selection, updates the button
		// at once and keeps mSelectedList free of duplicates.
		if (3 == viewMode) {
			checkLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!file.isSelected()) {
						file.setIsSelected(true);
						selectBtn.setBackgroundResource(R.drawable.icon_video_edit_selected);
						if (!mSelectedList.contains(file)) {
							mSelectedList.add(file);
						}
						selectionListener.onSelectionChanged();
					} else {
						file.setIsSelected(false);
						selectBtn.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
						mSelectedList.remove(file);
						selectionListener.onSelectionChanged();
					}
				}
			});
		}
		// The button is drawn from the file's flag on every bind, so recycled rows show the
		// current state.
		if (file.isSelected()) {
			selectBtn.setBackgroundResource(R.drawable.icon_video_edit_selected);
		} else {
			selectBtn.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
		}
	}

	public final void setSelectionListener(SelectionCallback listener) {
		this.selectionListener = listener;
	}

	/**
	 * Registers itself as the list's scroll listener, replacing any listener set before.
	 */
	public PhoneDirAdapter(ListView listView, Context context,
			List<HcFile> items) {
		super(context, R.layout.view_phone_list_item_back, items);
		countFormat = context.getString(R.string.text_file_count);
		this.listView = listView;
		this.context = context;
		listView.setOnScrollListener(this);
	}

	public final void setViewMode(int mode) {
		viewMode = mode;
	}

	/**
	 * Flips the item's selection, adds it to mSelectedList only if absent or removes it, notifies
	 * the callback, then redraws the list.
	 */
	public final void toggleSelection(int position) {
		HcFile file = (HcFile) mList.get(position);
		if (!file.isSelected()) {
			file.setIsSelected(true);
			if (!mSelectedList.contains(file)) {
				mSelectedList.add(file);
			}
			selectionListener.onSelectionChanged();
		} else {
			file.setIsSelected(false);
			mSelectedList.remove(file);
			selectionListener.onSelectionChanged();
		}
		notifyDataSetChanged();
	}

	/**
	 * Applies one flag to every item and adds or removes each one in mSelectedList without
	 * duplicates. Selected files that are not in mList stay selected, and the list is redrawn once
	 * at the end.
	 */
	public final void selectAll(boolean isAll) {
		HcFile file;
		int length = mList.size();
		for (int i = 0; i < length; i++) {
			file = (HcFile) mList.get(i);
			file.setIsSelected(isAll);
			if (isAll) {
				if (!mSelectedList.contains(file)) {
					mSelectedList.add(file);
				}
			} else {
				mSelectedList.remove(file);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Selects each item whose path name equals any given path, case-sensitively, and never
	 * deselects; every item is compared with every path.
	 */
	public final void selectByPaths(List<String> paths) {
		HcFile file;
		int length = mList.size();
		for (int i = 0; i < length; i++) {
			file = (HcFile) mList.get(i);
			String path;
			int pl = paths.size();
			for (int j = 0; j < pl; j++) {
				path = paths.get(j);
				if (file.getPathName().equals(path)) {
					file.setIsSelected(true);
					if (!mSelectedList.contains(file)) {
						mSelectedList.add(file);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Glide is paused for any state except idle and resumed at idle.
		boolean flag = (scrollState != SCROLL_STATE_IDLE);
		this.setImageLoadingPaused(flag);
		isScrolling = true;
		isLoad = false;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// At idle, loader resources tied to views are cleared and the visible thumbnails are
			// requested again.
			HcImageLoader.getInstance().clearViewResource();
			loadVisibleThumbnails(firstVisibleIndex, lastVisibleIndex);
			break;

		default:
			break;
		}
	}

	private StringBuilder pathBuilder = new StringBuilder();

	/**
	 * Returns at once for an empty list. Otherwise the range is the list's first to last visible
	 * position, inclusive. Only image files with a file id whose view is found by tag get a
	 * placeholder and a new load.
	 */
	private void loadVisibleThumbnails(int start, int end) {
		if (mList.isEmpty()) {
			return;
		}
		LogEx.w(TAG, "loadImage start:" + start + " end:" + end);
		int sfvp, selp;
		sfvp = listView.getFirstVisiblePosition();
		selp = listView.getLastVisiblePosition();
		for (int i = sfvp; i <= selp; i++) {
			if (i < 0) {
				continue;
			}
			HcFile file = (HcFile) mList.get(i);
			if (file == null) {
				continue;
			}
			String name = file.getFileName();
			String type = "";
			if (name.lastIndexOf(".") != -1) {
				type = name.substring(name.lastIndexOf("."));
			}
			if (FileTypeUtil.isImage(type)) {
				// 图片类型
				if (!TextUtils.isEmpty(file.getFileId())) {
					// Same key and tag path as convert, so the tag lookup finds the row bound to
					// this file.
					String urlPath = file.getFolderName()
							+ File.separator
							+ ".thumbnail"
							+ File.separator + file.getFileName()
							+ ".thumbnail";
					String imgPath = AppUtils.getHashedCachePath(urlPath);
					String md5 = Md5.md5(imgPath);
					String cachePath = pathBuilder.append(AppUtils.getCacheDir())
							.append(File.separator).append(md5).toString();
					pathBuilder.setLength(0);
					ImageView imageView = (ImageView) listView.findViewWithTag(cachePath);
					if (imageView != null) {
						imageView.setImageResource(R.drawable.icon_list_img);
						// The loop position is passed both as the item position and as the first
						// visible position, with the last visible position as the upper bound.
						HcImageLoader.getInstance().loadImage(file.getFileId(),
								file.getFolderName(), file.getFileName(), "0",
								imgPath, imageView, false, i, i, selp);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleIndex = firstVisibleItem;
		this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
		// Reloads only when the first visible position moved or loading was just switched on.
		if (isLoad) {
			if (lastFirstVisibleIndex != firstVisibleIndex || isLoad != lastIsLoad) {
				LogEx.w(TAG, "onScroll load image");
				loadVisibleThumbnails(firstVisibleIndex, lastVisibleIndex);
			}
		}
		lastIsLoad = isLoad;
		lastFirstVisibleIndex = firstVisibleIndex;

	}

	/**
	 * Pauses or resumes the Glide requests that belong to the adapter's context.
	 */
	public final void setImageLoadingPaused(boolean paused) {
		if (paused) {
			Glide.with(context).pauseRequests();
		} else {
			Glide.with(context).resumeRequests();
		}
	}

}
