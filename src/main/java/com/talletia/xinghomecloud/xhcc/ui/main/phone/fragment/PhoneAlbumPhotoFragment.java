/*
 * Lists the phone's photos in a grid. BackupManager delivers its results through a handler, which
 * ends in updateList. The host activity is reached as PhoneFileListView for clicks, the start of
 * editing and selection counts, and it drives selecting, deleting, uploading, the detail screen
 * and TV playback through the PhoneFileSelectView methods. selectedList is the adapter's own
 * selection list, so this fragment and the adapter both work on the same selection. onCreateView
 * must have run before any of those methods, since the adapter and handler are created there.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.ItemClickCallback;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.XRecyclerView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhonePhotoAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileListView;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileSelectView;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The phone's photos in a four-column grid under date headers, with selecting, deleting,
 * uploading and the detail of one photo for the host activity (the photo twin of
 * PhoneAlbumVideoFragment).
 */
public class PhoneAlbumPhotoFragment extends BasePhoteFragment implements PhoneFileSelectView {
	/**
	 * Used both as the log tag and as the name handed to BackupManager.
	 */
	static final String TAG2 = PhoneAlbumPhotoFragment.class.getSimpleName();
	/**
	 * Created in onCreateView. It receives BackupManager's messages and message 39 after a delete.
	 */
	private PhoneAlbumPhotoHandler handler;
	private BackupManager mediaManager;
	/**
	 * The host activity, cast in onAttach. A host that does not implement PhoneFileListView makes
	 * that cast throw ClassCastException.
	 */
	PhoneFileListView callback;
	List<Photo> photoList = new ArrayList<Photo>();
	/**
	 * This is the list returned by adapter.getSelectedList(), not a copy made here, so changes
	 * made here are seen by the adapter.
	 */
	List<Photo> selectedList;
	TextView noContentView;
	PhonePhotoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_phone_album_video_fragment, container, false);
		handler = new PhoneAlbumPhotoHandler(this);
		// Released in onDestroy.
		mediaManager = new BackupManager(TAG2, handler);
		XRecyclerView recyclerView = (XRecyclerView) view.findViewById(R.id.local_album_video_list);
		adapter = new PhonePhotoAdapter(recyclerView, getActivity(), photoList, 0);
		recyclerView.setAdapter(adapter);
		selectedList = adapter.getSelectedList();
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
		// A header row takes all four spans.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// View type 1 takes all four spans and so fills a whole row. Every other item
				// takes one cell, which puts four per row.
				return adapter.getItemViewType(position) == 1 ? 4 : 1;
			}
		});
		recyclerView.initView();
		recyclerView.setLayoutManager(layoutManager);
		adapter.setRecItemClick(new ItemClickCallback<Photo, RecyclerView.ViewHolder>() {
			@Override
			public void onItemClick(int position, Photo item, int action, RecyclerView.ViewHolder holder) {
				// Ignores negative positions and taps on an empty list.
				if (position >= 0 && photoList.size() > 0) {
					if (adapter.selectMode) {
						toggleSelection(photoList.get(position));
					} else {
						// Outside select mode a tap drops any selection and hands the position to
						// the host.
						selectedList.clear();
						callback.onItemClick(position);
					}
				}
			}

			@Override
			public void onItemLongClick(int position, Photo item, int action, RecyclerView.ViewHolder holder) {
				// A long press switches on select mode and toggles the pressed photo. A photo
				// already selected is therefore deselected.
				callback.onStartEdit();
				adapter.selectMode = true;
				toggleSelection(photoList.get(position));
			}
		});
		noContentView = (TextView) view.findViewById(R.id.local_album_video_no_content_img);
		// The loading view stays until updateList hides it.
		showLoading();
		return view;
	}

	/**
	 * Flips the item and keeps selectedList free of duplicates; sharing is enabled only for one.
	 */
	final void toggleSelection(Photo tmp) {
		tmp.isSelected = !tmp.isSelected;
		adapter.notifyDataSetChanged();
		if (tmp.isSelected) {
			if (!selectedList.contains(tmp)) {
				selectedList.add(tmp);
			}
		} else {
			selectedList.remove(tmp);
		}
		callback.updateSelectCount(selectedList.size());
		// When the selection becomes empty, the share buttons are left as they were.
		if (selectedList.size() > 0) {
			((PhoneFileActivity) getActivity()).updateShareButtons(selectedList.size() == 1);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Set before super.onAttach, so the callback already exists by the time onCreateView wires
		// the click handlers.
		callback = (PhoneFileListView) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaManager != null) {
			mediaManager.release();
		}
	}

	@Override
	public final void updateList(List<Photo> photos) {
		// The photos are copied into the fragment's own list. An empty result shows noContentView.
		photoList.clear();
		photoList.addAll(photos);
		LogEx.w(TAG2, "update:" + photoList.size());
		adapter.setData(photoList);
		hideLoading();
		adapter.notifyDataSetChanged();
		noContentView.setVisibility(photoList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void setSelectMode(boolean enable) {
		adapter.selectMode = enable;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void startEditMode() {
		// The share buttons are enabled afterwards only when selectedList holds exactly one photo
		// at that point.
		callback.updateSelectAllTitle();
		adapter.setAllChecked(true);
		adapter.notifyDataSetChanged();
		((PhoneFileActivity) getActivity()).updateShareButtons(selectedList.size() == 1);
	}

	@Override
	public final void endEditMode() {
		// Unchecks every item and turns the share buttons back on, whatever the selection was.
		adapter.setAllChecked(false);
		adapter.notifyDataSetChanged();
		((PhoneFileActivity) getActivity()).updateShareButtons(true);
	}

	@Override
	public final int getSelectedCount() {
		return selectedList.size();
	}

	/**
	 * The one selected photo (the one to share), or null.
	 */
	@Override
	public final Photo getCurrentItem() {
		return selectedList.size() == 1 ? selectedList.get(0) : null;
	}

	/**
	 * Deletes the selected photo files from the phone; message 39 then tells the
	 * host and leaves select mode.
	 */
	@Override
	public final void deleteSelected() {
		if (selectedList.size() > 0) {
			showLoading();
			// A photo whose file cannot be deleted stays in photoList and stays selected.
			for (Photo tmp : selectedList) {
				if (FileManager.deletePath(tmp.photoUrl)) {
					photoList.remove(tmp);
				}
			}
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(39);
		}
	}

	/**
	 * Uploads the selected photos into the box folder folderId (file type "3", one entry a file).
	 */
	@Override
	public final void uploadSelected(String folderId) {
		JSONArray urlItems = new JSONArray();
		JSONArray typeItems = new JSONArray();
		JSONArray remarkArray = new JSONArray();
		for (Photo tmp : selectedList) {
			// Each photo that is still flagged and has a path adds one entry to each of the three
			// arrays, so index k describes the same file in all of them.
			if (tmp.isSelected && !TextUtils.isEmpty(tmp.photoUrl)) {
				urlItems.put(tmp.photoUrl);
				remarkArray.put("");
				typeItems.put("1");
			}
		}
		// When no photo qualifies, nothing is sent, no toast appears and select mode stays on.
		if (urlItems.length() > 0) {
			BackupManager.uploadFile(folderId, "3", typeItems, urlItems, remarkArray);
			ToastUtil.showToast(R.string.toast_upload_now);
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("from_upload", "from_upload");
			// This only sets the result with the "from_upload" extra. The activity is not finished
			// here.
			getActivity().setResult(Activity.RESULT_OK, intent);
			callback.updateSelectCount(0);
			setSelectMode(false);
			endEditMode();
		}
	}

	@Override
	public final void showDetail() {
		// The detail screen opens only when exactly one photo is selected.
		if (selectedList.size() == 1) {
			Photo photo = selectedList.get(0);
			Intent intent = new Intent(getActivity(), LocalAlbumPhotoDetailActivity.class);
			intent.putExtra("filename", photo.photoName);
			intent.putExtra("filesize", photo.getFileSize());
			intent.putExtra("path", photo.photoUrl);
			intent.putExtra("datetime", photo.getPhotoDateTime());
			intent.putExtra("modifytime", photo.photoModifyTime);
			intent.putExtra("source", 3);
			startActivity(intent);
		}
	}

	/**
	 * Shows the first selected photo on the TV with the photos beside it, as the album browser
	 * does for a picture off the box; the box tells the result (251/252).
	 */
	@Override
	public final void playOnTv() {
		if (selectedList.size() > 0) {
			List<String> paths = new ArrayList<String>();
			// Paths are taken in list order, skipping entries whose section is 1. For example,
			// with paths [a, b, c] and b selected, i = 1 and b is sent with a before it and c
			// after it. With a selected, the previous path is "" and the next is b.
			for (Photo tmp : photoList) {
				if (tmp.getSection() != 1) {
					paths.add(tmp.photoUrl);
				}
			}
			int i = paths.indexOf(selectedList.get(0).photoUrl);
			BackupManager.send2TvSameScreen(1, paths.get(i), i > 0 ? paths.get(i - 1) : "",
					i < paths.size() - 1 ? paths.get(i + 1) : "", "", "0");
			setSelectMode(false);
			endEditMode();
		}
	}

	/**
	 * Has no effect in this fragment. The selection and the list are left as they are.
	 */
	@Override
	public final void clearAll() {
	}
}
