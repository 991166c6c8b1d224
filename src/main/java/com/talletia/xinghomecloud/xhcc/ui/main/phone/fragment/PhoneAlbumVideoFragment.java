/*
 * Shows the phone's local videos in a four-column grid and lets the hosting activity, used both as
 * PhoneFileListView and as PhoneFileActivity, drive selection, deletion, upload, TV playback and
 * detail screens. The activity fills the grid through updateList. Taps reach the adapter's click
 * callback, which toggles selection in select mode and otherwise hands the position back to the
 * activity. Deletion runs in deleteSelected and is finished by PhoneAlbumVideoHandler when it
 * receives message 39, which updates the list, modes and empty view.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.ItemClickCallback;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.XRecyclerView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumVideoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.PhotoLoadListener;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhonePhotoAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileListView;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileSelectView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * PhoneAlbumVideoFragment
 */
public class PhoneAlbumVideoFragment extends BasePhoteFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListener,
		PhotoLoadListener, PhoneFileSelectView {

	static final String TAG3 = PhoneAlbumVideoFragment.class
			.getSimpleName();
	private XRecyclerView recyclerView;
	private boolean isRefreshing = false;
	private boolean isEditMode = false;
	StickyGridHeadersGridView gridView;
	/**
	 * Package-visible so that PhoneAlbumVideoHandler can read and clear these flags when message
	 * 74 arrives.
	 */
	boolean needReload = false;
	boolean needScrollTop = false;
	private boolean needReset = false;
	private ProgressDialog2 loadingDialog2;
	private PhoneAlbumVideoHandler handler;
	private CloudCacheDatabase databaseHelper;
	PhoneFileListView callback;
	private int pageIndex = 1;
	private int pageSize = 0;
	private ArrayMap<String,Integer> positionMap = new ArrayMap<String,Integer>();
	List<Photo> videoList = new ArrayList<Photo>();
	/**
	 * Assigned from adapter.getSelectedList() in onCreateView, so it is null until the view
	 * exists; every selection method below goes through it.
	 */
	List<Photo> selectedList;
	private List<Photo> tempList = new ArrayList<Photo>();
	private List<Photo> pendingList = new ArrayList<Photo>();
	TextView emptyView;
	private FileManager fileUtil;
	private BackupManager mediaManager;
	GridLayoutManager layoutManager;
	PhonePhotoAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogEx.d(TAG3, "PhoneAlbumVideoFragment onCreateView");
		View view = inflater.inflate(R.layout.view_phone_album_video_fragment,
				container, false);
		initCache();
		// The handler is created first because BackupManager is constructed with it.
		handler = new PhoneAlbumVideoHandler(this);
		mediaManager = new BackupManager(TAG3, handler);
		loadingDialog2 = AppUtils.createLoadingDialog(getActivity());
		databaseHelper = MyApplication.getInstance().getDatabaseProxy();
		fileUtil = new FileManager();
		
		recyclerView = (XRecyclerView)view.findViewById(R.id.local_album_video_list);
		adapter = new PhonePhotoAdapter(recyclerView, getActivity(),videoList,1);
		recyclerView.setAdapter(adapter);
		selectedList = adapter.getSelectedList();
		// Four columns, matching the span of 4 that the lookup below gives full-width rows; if the
		// two numbers differ, such a row no longer fills exactly one row.
		layoutManager = new GridLayoutManager(getActivity(),4);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int spanCount = 1;
					int viewType = adapter.getItemViewType(position);
					// header rows take the whole row
					if(viewType == 1){
						spanCount = 4;
					}
					return spanCount;
				}
			});
		recyclerView.initView();
		
		recyclerView.setLayoutManager(layoutManager);
		adapter.setRecItemClick(new ItemClickCallback<Photo, RecyclerView.ViewHolder>(){

			@Override
			public void onItemClick(int position, Photo item, int action, RecyclerView.ViewHolder holder) {
				super.onItemClick(position, item, action, holder);
				LogEx.d("PhoneAlbumPhotoFragment","click position:"+position);
				// A negative position or an empty list ignores the tap; otherwise the adapter's
				// selectMode decides between toggling the item and opening it.
				if (position >= 0) {
					if(videoList.size() > 0){
						Photo tmp = videoList.get(position);
						if(adapter.selectMode){
							toggleSelection(tmp);
						}else{
							openItem(position);
						}
					}
				}
			}

			@Override
			public void onItemLongClick(int position, Photo item, int action, RecyclerView.ViewHolder holder) {
				super.onItemLongClick(position, item, action, holder);
				// Unlike a tap, a long press needs no prior select mode: it tells the activity
				// that editing starts, turns on select mode and toggles the pressed item.
				callback.onStartEdit();
				adapter.selectMode = true;
				Photo tmp = videoList.get(position);
				toggleSelection(tmp);
			}});
		
		emptyView = (TextView)view.findViewById(R.id.local_album_video_no_content_img);
		// The loading view stays until updateList hides it on the first delivered list.
		showLoading();
		return view;
	}
	
	/**
	 * Stops thumbnail downloads and drops any selection, so nothing stays selected while the
	 * activity opens the item at this position.
	 */
	public final void openItem(int position) {
		BackupManager.cancelThumbnailDownload();
		selectedList.clear();
		callback.onItemClick(position);
	}
	
	/**
	 * Flips isSelected and keeps selectedList in step without duplicates, then reports the new
	 * count to the activity. Share buttons are enabled only for exactly one selected item; going
	 * from 1 to 2 items disables them, and dropping back to 1 enables them. At zero they are left
	 * as they were.
	 */
	public final void toggleSelection(Photo tmp) {
		tmp.isSelected = !tmp.isSelected;
		adapter.notifyDataSetChanged();
		if (tmp.isSelected) {
			if(!selectedList.contains(tmp)){
				selectedList.add(tmp);
			}
			callback.updateSelectCount(selectedList.size());
		}else{
			selectedList.remove(tmp);
			callback.updateSelectCount(selectedList.size());
		}
		if(selectedList.size() > 1){
			((PhoneFileActivity)getActivity()).updateShareButtons(false);
		}else if(selectedList.size() == 1){
			((PhoneFileActivity)getActivity()).updateShareButtons(true);
		}
	}
	
	
	@Override
	public void onRefresh() {
		// empty
	}
	@Override
	public void onLoadMore() {
		// empty		
	}
	
	/**
	 * Enters select mode without selecting anything and returns false, so the long click is
	 * reported as not handled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		callback.onStartEdit();
		adapter.selectMode = true;
        adapter.notifyDataSetChanged();
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogEx.d(TAG3,"click position:"+position);
		if (position >= 0 && videoList.size() > 0 ) {
			Photo tmp = videoList.get(position);
			// Here select mode is judged by whether the row's select button is visible, not by the
			// adapter flag.
			ImageView imgView = (ImageView) view.findViewById(R.id.local_album_select_btn);
			if(imgView.getVisibility() == View.VISIBLE){
				toggleSelection(tmp);
			}else{
				openItem(position);
			}
		}
	}
	
	@Override
	public final void onPhotosLoaded(List<Photo> photoList, boolean reset) {
		// Does nothing unless both gridView and adapter are set. A reset request is recorded and
		// makes the activity mark everything selected; then the loaded photos are removed from
		// videoList.
		if(gridView != null && adapter != null){
			if(reset){
				needReset = reset;
				callback.markAllSelected();
			}
			videoList.removeAll(photoList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		try {
			// If the activity does not implement PhoneFileListView, the cast fails silently and
			// callback is left unset.
			callback = (PhoneFileListView)activity;
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	

	/**
	 * Downloads are cancelled and the media manager released only if onCreateView created it; the
	 * file cache items and local lists are then emptied.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mediaManager != null){
			LogEx.i(TAG3, "onDestroy");
			BackupManager.cancelThumbnailDownload();
			mediaManager.release();
		}
		cache.getFileCache().getItems().clear();
		if(videoList != null){
			videoList.clear();
		}
		if(selectedList != null){
			selectedList.clear();
		}
		if(tempList != null){
			tempList.clear();
		}
    }

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogEx.d(TAG3, "onActivityResult:" + requestCode);
		// Only results that carry data are handled; request 108 passes RESULT_OK with
		// from_download and type 1 on to this activity's caller.
		if (data != null) {
			switch (requestCode) {
			// 从下载页面回来
				case 108:
					Intent intent = new Intent();
					intent.putExtra("from_download", "from_download");
					intent.putExtra("type", 1);
					getActivity().setResult(getActivity().RESULT_OK, intent);
					break;
					
				default:
					break;
			}
		}
	}

	@Override
	public final void setSelectMode(boolean enable) {
		adapter.selectMode = enable;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Edit mode starts with every item checked through the adapter; share buttons follow the size
	 * of selectedList at this point, enabled for exactly one item and disabled otherwise,
	 * including zero.
	 */
	@Override
	public final void startEditMode() {
		isEditMode = true;
		callback.updateSelectAllTitle();
		adapter.setAllChecked(true);
		adapter.notifyDataSetChanged();
		if(selectedList.size() == 1){
			((PhoneFileActivity)getActivity()).updateShareButtons(true);
		}else{
			((PhoneFileActivity)getActivity()).updateShareButtons(false);
		}
	}

	/**
	 * Unchecks all items and enables share buttons again whatever the selection was.
	 */
	@Override
	public final void endEditMode() {
		isEditMode = false;
		adapter.setAllChecked(false);
		adapter.notifyDataSetChanged();
		((PhoneFileActivity)getActivity()).updateShareButtons(true);
	}

	/**
	 * Deletes each selected video from the MediaStore and removes it from videoList when that
	 * succeeds, on the calling thread. Message 39 is sent even if some deletions fail, and
	 * PhoneAlbumVideoHandler finishes the job, hiding the loading view shown here. With no
	 * selection nothing happens, not even the loading view.
	 */
	@Override
	public final void deleteSelected() {
		if(selectedList.size() > 0){
			showLoading();
			Photo tmp;
			if(videoList != null && adapter != null){
				for(int i=0;i<selectedList.size();i++){
					tmp = selectedList.get(i);
					if (FileManager.deleteVideoFromMediaStore(getActivity(),tmp.photoUrl)) {
						LogEx.w(TAG3, " deletePhoto"+tmp + videoList.size());
						videoList.remove(tmp);
					}
					LogEx.w(TAG3, " deletePhoto"+tmp + videoList.size());
				}
				adapter.notifyDataSetChanged();
			}
			Message msg = new Message();
			msg.what = 39;
			handler.sendMessage(msg);
			Log.w(TAG3, "deleteFils end");
		}
	}
	
	

	/**
	 * Builds three parallel JSON arrays with one entry for each flagged, selected item that has a
	 * non-empty path: the path, the type "1" and an empty remark, so index i describes the same
	 * file in each array. For example, two selected videos, one without a path, give arrays of
	 * length 1. The upload, toast, result and mode reset happen only when at least one path was
	 * collected.
	 */
	@Override
	public final void uploadSelected(String folderId) {
		if (selectedList.size() > 0) {

			JSONArray urlItems = new JSONArray();
			JSONArray typeItems = new JSONArray();
			JSONArray remarkArray = new JSONArray();
			int total = selectedList.size();
			for (int i = 0; i < total; i++) {
				Photo tmp = selectedList.get(i);
				if (tmp.isSelected) {
					String url = tmp.photoUrl;
					if (!TextUtils.isEmpty(url)) {
						urlItems.put(url);
						remarkArray.put("");
						typeItems.put("1");
					}

				}
				
			}
			if (urlItems.length() > 0) {
				BackupManager.uploadFile(folderId,
						"3", typeItems,urlItems,
						remarkArray);
				Intent intent = new Intent(getActivity(), MainActivity.class);
				ToastUtil.showToast(R.string.toast_upload_now);
				intent.putExtra("from_upload", "from_upload");
				getActivity().setResult(getActivity().RESULT_OK, intent);
				callback.updateSelectCount(0);
				setSelectMode(false);
				endEditMode();
			}
			
		}
	}
	

	@Override
	public final void clearAll() {
	}

	/**
	 * Plays the first selected video on the TV, as the box's video list does; the box tells the
	 * result (251/252).
	 */
	@Override
	public final void playOnTv() {
		if (selectedList.size() > 0) {
			// More than one selection only shows a warning; the first item is still sent.
			if (selectedList.size() > 1) {
				ToastUtil.showToast(R.string.toast_push2tv_support_one);
			}
			BackupManager.send2Tv(2, selectedList.get(0).photoUrl);
			setSelectMode(false);
			endEditMode();
		}
	}
	

	@Override
	public final int getSelectedCount() {
		return selectedList.size();
	}

	/**
	 * Acts only on exactly one selection. A video opens the video detail screen with its duration,
	 * anything else opens the photo detail screen, and both get the same file extras and source 3.
	 */
	@Override
	public final void showDetail() {
		if(selectedList.size() == 1){
			Photo video = selectedList.get(0);
			LogEx.w(TAG3, " getdetail" + video);
			Intent intent = null;
			if (video.isVideo()) {
				intent = new Intent(getActivity(),
						LocalAlbumVideoDetailActivity.class);
				intent.putExtra("during", video.getVideoDuration());
			} else {
				intent = new Intent(getActivity(),
						LocalAlbumPhotoDetailActivity.class);
			}
			intent.putExtra("filename", video.photoName);

			intent.putExtra("filesize", video.getFileSize());
			intent.putExtra("path", video.photoUrl);
			intent.putExtra("datetime", video.getPhotoDateTime());
			intent.putExtra("modifytime", video.photoModifyTime);
			intent.putExtra("source", 3);

			startActivity(intent);
		}
	}
	
	@Override
	public final Photo getCurrentItem() {
		return null;
	}

	/**
	 * Refills videoList in place instead of replacing it, because the click handlers and
	 * PhoneAlbumVideoHandler read this field. The adapter then gets the list again, loading is
	 * hidden, and the empty view shows only for an empty result.
	 */
	@Override
	public final void updateList(List<Photo> photoList) {
		videoList.clear();
		videoList.addAll(photoList);
		LogEx.w(TAG3, "update:" + videoList.size());
		adapter.setData(videoList);
		hideLoading();
		adapter.notifyDataSetChanged();
		if(videoList == null || videoList.size() == 0 ){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
}
