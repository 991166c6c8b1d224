/*
 * Shows the local album's videos in a pull-to-refresh grid with date headers, and runs the hosting
 * activity's selection, delete, upload, download and sort actions. onCreateView wires the handler,
 * BackupManager requester and adapter. loadFromCache then shows the cached list for the stored
 * sort type and queries the server. onAlbumListReceived rewrites the cache tables and hands the
 * list to DisplayAlbumsTask, which stages photos in pendingList; refreshGridView moves them into
 * displayList, the adapter's list. selectedPhotos comes from the adapter, so onCreateView must run
 * before any selection method.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.BottomDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumVideoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.LocalPhotoActions;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.PhotoLoadListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.SelectModeListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class LocalAlbumVideoFragment extends BaseAlbumFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshListener,
		LocalPhotoActions,PhotoLoadListener {

	static final String TAG = LocalAlbumVideoFragment.class.getSimpleName();

	PullToRefreshStickyGridHeadersGridView gridView;
	StickyGridHeadersGridView stickyGridView;
	LocalAlbumVideoHandler handler;
	private BackupManager requester;
	LocalAlbumPhotoAdapter adapter;
	TextView noContentView;
	private com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2 progressDialog;

	/**
	 * Set by loadFromCache and onLoadMore, cleared by onRefresh; while true, onAlbumListReceived
	 * rewrites the cache tables and rebuilds the grid instead of appending.
	 */
	boolean isFirst = false;
	/**
	 * When true, photos merged later by DisplayAlbumsTask arrive already selected.
	 */
	boolean isSelectAll = false;
	/**
	 * One-shot flags set by sortUpload and sortTakeTime; the next onAlbumListReceived resets the
	 * grid and clears both.
	 */
	boolean isSortUpload = false;
	boolean isSortTakeTime = false;
	boolean isClearAll = false;
	SharedPreferences preferences;
	CloudCacheDatabase databaseProxy;
	/**
	 * Next section number handed out by assignSerialNumber; restarts at 1 together with
	 * dateIndexMap.
	 */
	int sequence = 1;
	/**
	 * "2" orders by upload time and "0" by taken time; any other value loads no cached list and
	 * sends no request.
	 */
	String sortType;
	int offset = 0;
	/**
	 * Maps a day string to its section number, so photos from the same day share a header even
	 * when they arrive in different batches.
	 */
	ArrayMap<String, Integer> dateIndexMap = new ArrayMap<>();
	/**
	 * Passed to the adapter at creation; refreshGridView is the only place that appends to it.
	 */
	List<Photo> displayList = new ArrayList<>();
	/**
	 * Staging list filled by displayAlbums or DisplayAlbumsTask and emptied into displayList by
	 * refreshGridView.
	 */
	List<Photo> pendingList = new ArrayList<>();
	/**
	 * The adapter's selection list, set in onCreateView; null before that.
	 */
	List<Photo> selectedPhotos;
	/**
	 * The hosting activity; stays null if the activity does not implement SelectModeListener,
	 * because the failed cast is swallowed.
	 */
	SelectModeListener albumCallback;
	
	/**
	 * Starred photos, each kept once by addSelectableItem.
	 */
	private List<Photo> checkedCache = new ArrayList<>();

	// Stores a freshly received album list in the cache tables and shows it
	void onAlbumListReceived(List list) {
		// Re-read the stored sort type so the cache tables chosen below match it.
		sortType = preferences.getString("video_album_sort_type", "2");
		LogEx.w(TAG, "isfirst:" + isFirst);
		// The first photo's version and uuid stand for the whole list. A table is emptied when its
		// stored uuid differs, or otherwise when its stored version differs; an empty stored value
		// never triggers deletion. Rows are added only while fewer than 1000 are cached. With 1000
		// cached rows and a matching version and uuid, nothing is inserted; after a deletion the
		// count is 0, so the list is inserted.
		if (isFirst && !list.isEmpty()) {
			String version = ((Photo) list.get(0)).getVersion();
			String uuid = ((Photo) list.get(0)).getUuid();
			if (sortType.equals("2")) {
				int cachedCount = databaseProxy
						.getPhotoVideoUploads(SdkConfig.hc100Primary.hcId).size();
				String cachedVersion = databaseProxy
						.getPhotoVideoVersion(SdkConfig.hc100Primary.hcId);
				String cachedUuid = databaseProxy
						.getPhotoVideoUuid(SdkConfig.hc100Primary.hcId);
				if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
					LogEx.w(TAG, "uuid is not the same");
					databaseProxy.deletePhotoVideoUploads(SdkConfig.hc100Primary.hcId);
					cachedCount = 0;
				} else if (!TextUtils.isEmpty(cachedVersion) && !cachedVersion.equals(version)) {
					LogEx.w(TAG, "delete upload db start");
					databaseProxy.deletePhotoVideoUploads(SdkConfig.hc100Primary.hcId);
					LogEx.w(TAG, "delete upload db end");
					cachedCount = 0;
				}
				databaseProxy.getPhotoVideoUploads(SdkConfig.hc100Primary.hcId);
				if (cachedCount < 1000) {
					LogEx.w(TAG, "insert upload db start");
					databaseProxy.addPhotoVideoUploads(list);
					LogEx.w(TAG, "insert upload db end");
				}
			} else if (sortType.equals("0")) {
				int cachedCount = databaseProxy
						.getPhotoVideoTimes(SdkConfig.hc100Primary.hcId).size();
				String cachedVersion = databaseProxy
						.getPhotoVideoTimeVersion(SdkConfig.hc100Primary.hcId);
				String cachedUuid = databaseProxy
						.getPhotoVideoTimeUuid(SdkConfig.hc100Primary.hcId);
				if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
					LogEx.w(TAG, "uuid is not the same");
					databaseProxy.deletePhotoVideoTimes(SdkConfig.hc100Primary.hcId);
					cachedCount = 0;
				} else if (!TextUtils.isEmpty(cachedVersion) && !cachedVersion.equals(version)) {
					databaseProxy.deletePhotoVideoTimes(SdkConfig.hc100Primary.hcId);
					cachedCount = 0;
				}
				databaseProxy.getPhotoVideoTimes(SdkConfig.hc100Primary.hcId);
				if (cachedCount < 1000) {
					LogEx.w(TAG, "insert time db start");
					databaseProxy.addPhotoVideoTimes(list);
					LogEx.w(TAG, "insert time db end");
				}
			}
		}
		// A first load or sort change restarts section numbering at 1 and drops the selection and
		// the shown list, so the task's duplicate check sees an empty list; a refresh keeps them
		// and appends.
		pendingList.clear();
		if (isSortUpload || isSortTakeTime || isFirst) {
			sequence = 1;
			dateIndexMap.clear();
			selectedPhotos.clear();
			displayList.clear();
			isSelectAll = false;
			isSortUpload = false;
			isSortTakeTime = false;
		}
		// The merge runs off the UI thread and is started only while the fragment is attached.
		if (getActivity() != null) {
			new Thread(new DisplayAlbumsTask(this, list)).start();
		}
	}

	/**
	 * Shows a bottom dialog that touching outside cannot dismiss; its button, through
	 * ToMainClickListener, opens the main screen and finishes this activity.
	 */
	void showMasterDiskChangeDialog() {
		BottomDialog dialog = new BottomDialog(getActivity());
		dialog.setTitle(R.string.text_masterdisk_change_remind);
		dialog.setMessage(R.string.text_masterdisk_change, 15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 40-pixel top and bottom margins around the message.
		params.setMargins(0, 40, 0, 40);
		dialog.getContentView().setLayoutParams(params);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		dialog.setMasterDiskChangeButtonClickListener(new ToMainClickListener(this));
		dialog.showAtBottom();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogEx.d(TAG, "LocalAlbumVideoFragment onCreateView");
		View rootView = inflater.inflate(
				R.layout.view_local_album_video_fragment, container, false);
		init();

		// The handler is created first because the BackupManager requester is constructed with it.
		handler = new LocalAlbumVideoHandler(this);

		requester = new BackupManager(
				LocalAlbumVideoFragment.class.getSimpleName(), handler);
		FragmentActivity activity = getActivity();
		getResources().getString(R.string.text_loading);
		progressDialog = AppUtils.createLoadingDialog(activity);
        
		databaseProxy = MyApplication.getInstance().getDatabaseProxy();
		gridView = (PullToRefreshStickyGridHeadersGridView) rootView
				.findViewById(R.id.local_album_video_list);
		stickyGridView = gridView.getRefreshableView();
		gridView.setOnRefreshListener(this);
		// selectedPhotos is fetched from the adapter, so it exists only after the adapter is
		// built.
		adapter = new LocalAlbumPhotoAdapter(stickyGridView, getActivity(),
				displayList, 1);
		selectedPhotos = adapter.getSelectedList();
		stickyGridView.setAdapter(adapter);
		stickyGridView.setOnItemClickListener(this);
		stickyGridView.setOnItemLongClickListener(this);
		noContentView = (TextView) rootView.findViewById(R.id.local_album_video_no_content_img);
		// Loading runs last because it needs databaseProxy, the adapter and the grid set up above.
		showProgress();
		loadFromCache();
		return rootView;
	}

	/**
	 * Marks the next server answer as a first load and reads the cached list for the stored sort
	 * type. A non-empty list is shown and then the server is queried, through displayAlbums; an
	 * empty one queries the server at once.
	 */
	private void loadFromCache() {
		isFirst = true;
		preferences = AppUtils.getDefaultPreferences();
		sortType = preferences.getString(
				"video_album_sort_type",
				"2");
		List<Photo> photosFromCache = new ArrayList<>();
		if (sortType.equals("2")) {
			photosFromCache = databaseProxy
					.getPhotoVideoUploads(SdkConfig.hc100Primary.hcId);
		} else if (sortType.equals("0")) {
			photosFromCache = databaseProxy
					.getPhotoVideoTimes(SdkConfig.hc100Primary.hcId);
		}
		LogEx.w(TAG, "cachphoto size:" + photosFromCache.size());
		if (photosFromCache.isEmpty()){
			requestFromServer();
		} else {
			displayAlbums(photosFromCache);
		}
	}
	

	/**
	 * Requests the list from offset 0 with filter type "1", sending the cached version and uuid
	 * for the current sort type, or "-1" for each the cache lacks; an empty or unknown sort type
	 * sends nothing.
	 */
	final void requestFromServer(){
		LogEx.d(TAG,"sorttype:" + sortType);
		if (!TextUtils.isEmpty(sortType)) {
			if (sortType.equals("2")) {
				String versionId = databaseProxy
						.getPhotoVideoVersion(SdkConfig.hc100Primary.hcId);
				String uuid = databaseProxy
						.getPhotoVideoUuid(SdkConfig.hc100Primary.hcId);
				requestAlbumList(
						0,
						"2",
						"1",
						TextUtils.isEmpty(versionId) ? "-1" : versionId,
						TextUtils.isEmpty(uuid) ? "-1" : uuid);
			} else if (sortType.equals("0")) {
				String versionId = databaseProxy
						.getPhotoVideoTimeVersion(SdkConfig.hc100Primary.hcId);
				String uuid = databaseProxy
						.getPhotoVideoTimeUuid(SdkConfig.hc100Primary.hcId);
				requestAlbumList(
						0,
						"0",
						"1",
						TextUtils.isEmpty(versionId) ? "-1" : versionId,
						TextUtils.isEmpty(uuid) ? "-1" : uuid);
			}
		}
	}

	/**
	 * Fills the grid from cached photos on the calling thread, without DisplayAlbumsTask's
	 * duplicate check or select-all handling, then queries the server. isFirst is still true here,
	 * so a later onAlbumListReceived clears this list and rebuilds it from the answer.
	 */
	private void displayAlbums(List<Photo> albumsList) {
		sortType = preferences.getString(
				"video_album_sort_type",
				"2");
		pendingList.clear();
		displayList.clear();
		if (getActivity() != null) {
			for (Iterator it = albumsList.iterator(); it.hasNext();) {
				Photo video = (Photo) it.next();
				if (video == null) 
					continue;
				
				pendingList.add(video);
				addSelectableItem(video);
				assignSerialNumber(video);
			}
			refreshGridView();
			requestFromServer();
		}
	}

	private void requestAlbumList(int offset, String sortType,
			String filterType, String versionId, String uuid) {
		// Each request takes a fresh key from the requester.
		BackupManager.searchPhoto(requester.nextKey(), offset, sortType, filterType, versionId, uuid);
	}

	private void requestSortPage(String sortType,
			String value, String filterType) {
		// Version codes with eight digits and below 10101009 get the older call with empty sort
		// and filter types: 10101008 takes that branch, while 10101009 or a seven-digit code sends
		// sortType and filterType.
		if (SdkConfig.clientVersionCode < 10101009
				&& Integer.toString(SdkConfig.clientVersionCode).length() == 8)
			BackupManager.searchPhoto(requester.nextKey(), "", value, "", "1");
		else {
			BackupManager.searchPhoto(requester.nextKey(), sortType, value, filterType, "1");
		}
	}
	
	void addSelectableItem(Photo current) {
		// Only starred photos are recorded, each once, so repeated batches add nothing new.
		if (current.isStar() && !checkedCache.contains(current)) {
			checkedCache.add(current);
		}
	}

	final void assignSerialNumber(Photo photo) {
		// Photos are grouped by the day of their sort time, falling back to the modify time when
		// that day is empty. With an empty map and sequence 1, photos from days A, A, B, A get
		// sections 1, 1, 2, 1, and sequence ends at 3.
		String time = "";
		if ("0".equals(sortType)) {
			time = DateUtil.datePart(photo.getPhotoDateTime());
		} else if ("2".equals(sortType)) {
			time = DateUtil.datePart(photo.getPhotoUploadTime());
		}
		
		if (TextUtils.isEmpty(time)) {
			time = DateUtil.datePart(photo.photoModifyTime);
		}

		if (!dateIndexMap.containsKey(time)) {
			photo.setSection(sequence);
            dateIndexMap.put(time, sequence);
			++sequence;
		} else {
			photo.setSection(dateIndexMap.get(time));
		}
	}
	

	final void refreshGridView() {
		// Moves staged photos into the shown list and redraws. It also ends any pull-to-refresh
		// and turns load-more back on after a sort disabled it, leaving pendingList empty for the
		// next batch.
		hideProgress();
		displayList.addAll(pendingList);
		adapter.notifyDataSetChanged();
		adapter.endScrolling();
		gridView.onRefreshComplete();
		gridView.setLoadMoreEnabled(true);
		pendingList.clear();
	}

	@Override
	public void processItemClick(Photo video, int position) {
		// Opening an item first stops pending thumbnail downloads and drops the selection.
		BackupManager.cancelThumbnailDownload();
		selectedPhotos.clear();
		intoBrowserActivity(displayList, position);
	}

	@Override
	public void processItemSelect(Photo video) {
		// Toggles the photo's flag and mirrors it in selectedPhotos without duplicates, then
		// reports the new count and updates the action state.
		video.isSelected = !video.isSelected;
		adapter.notifyDataSetChanged();
		if (video.isSelected) {
			if (!selectedPhotos.contains(video)) {
				selectedPhotos.add(video);
			}
			albumCallback.onPositionChanged(selectedPhotos.size());
		} else {
			selectedPhotos.remove(video);
			albumCallback.onPositionChanged(selectedPhotos.size());
		}
		updateSelectionTitle();
	}
	
	@Override
	public void onLoadMore() {
		LogEx.w(TAG,"version:"+SdkConfig.clientVersionCode);
		isFirst = true;
		offset = 0;
		if (selectedPhotos.size() > 0) {
			adapter.selectAll(false);
			albumCallback.onPositionChanged(selectedPhotos.size());
			((LocalAlbumActivity) getActivity()).enterSelectMode();
		}
		if ("0".equals(sortType)) {
			String versionId = databaseProxy
					.getPhotoVideoTimeVersion(SdkConfig.hc100Primary.hcId);
			String uuid = databaseProxy.getPhotoVideoTimeUuid(SdkConfig.hc100Primary.hcId);
			requestAlbumList(offset, "0",
					"1", versionId, uuid);
		} else {
			String versionId = databaseProxy
					.getPhotoVideoVersion(SdkConfig.hc100Primary.hcId);
			String uuid = databaseProxy.getPhotoVideoUuid(SdkConfig.hc100Primary.hcId);
			requestAlbumList(offset, "2",
					"1", versionId, uuid);
		}
	}

	@Override
	public void onRefresh() {
		LogEx.d(TAG,"version:"+SdkConfig.clientVersionCode);
		isFirst = false;
		if (SdkConfig.clientVersionCode <= 10101006
				&& Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
			if ("0".equals(sortType)) {
				String versionId = databaseProxy
						.getPhotoVideoTimeVersion(SdkConfig.hc100Primary.hcId);
				String uuid = databaseProxy
						.getPhotoVideoTimeUuid(SdkConfig.hc100Primary.hcId);
				requestAlbumList(offset, "0",
						"1", versionId, uuid);
			} else {
				String versionId = databaseProxy
						.getPhotoVideoVersion(SdkConfig.hc100Primary.hcId);
				String uuid = databaseProxy.getPhotoVideoUuid(SdkConfig.hc100Primary.hcId);
				requestAlbumList(offset, "2",
						"1", versionId, uuid);
			}
		} else {
			loadNextPage();
		}
	}

	final void loadNextPage() {
		// With nothing shown it asks for the whole list. Otherwise it asks for the page after the
		// last shown photo, keyed by its taken time with filter "0" or its upload time with filter
		// "1". A null last entry only ends the refresh animation.
		if (displayList.size() <= 0) {
			if ("0".equals(sortType)) {
				String versionId = databaseProxy
						.getPhotoVideoTimeVersion(SdkConfig.hc100Primary.hcId);
				String uuid = databaseProxy
						.getPhotoVideoTimeUuid(SdkConfig.hc100Primary.hcId);
				requestAlbumList(offset, "0",
						"1", versionId, uuid);
			} else {
				String versionId = databaseProxy
						.getPhotoVideoVersion(SdkConfig.hc100Primary.hcId);
				String uuid = databaseProxy.getPhotoVideoUuid(SdkConfig.hc100Primary.hcId);
				requestAlbumList(offset, "2",
						"1", versionId, uuid);
			}
		}else{ 
			Photo last = displayList.get(displayList.size() - 1);
			if (last==null) {
				gridView.onRefreshComplete();
			}else{
				String value = last.getPhotoDateTime();
				String uploadVal = last.getPhotoUploadTime();
				LogEx.d(TAG,"time:"+value);
				LogEx.d(TAG,"upload time:"+uploadVal);
				if ("0".equals(sortType)) {
					requestSortPage(sortType, value, "0");
				} else if ("2".equals(sortType)) {
					requestSortPage(sortType, uploadVal, "1");
				}
			}	
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Puts the grid into edit mode and tells the activity; returning false leaves the event
		// unconsumed.
		albumCallback.onEnterSelectMode();
		adapter.editMode = true;
		adapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogEx.d(TAG, "click position:" + position);
		if(position >= 0 && displayList.size() >0){
			Photo video = displayList.get(position);
			ImageView selectView = (ImageView) view.findViewById(R.id.local_album_select_btn);
			// A visible select button means edit mode, so the tap toggles selection instead of
			// opening the item.
			if (selectView.getVisibility() == View.VISIBLE) {
				processItemSelect(video);
			} else {
				processItemClick(video, position);
			}
		}
	}

	@Override
	public void update(boolean editMode) {
		if (adapter != null) {
			adapter.editMode = editMode;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void selectAll() {
		// isSelectAll makes later DisplayAlbumsTask batches arrive selected too. Actions are
		// enabled only when exactly one photo ends up selected.
		isSelectAll = true;
		albumCallback.onPositionChanged(displayList.size());
		adapter.selectAll(true);
		adapter.notifyDataSetChanged();
		if(selectedPhotos.size() == 1){
			((LocalAlbumActivity)getActivity()).setActionsEnabled(true);
		}else{
			((LocalAlbumActivity)getActivity()).setActionsEnabled(false);
		}
	}

	@Override
	public void cancelAll() {
		// Also stops later batches from arriving selected, and re-enables the activity's actions.
		isSelectAll = false;
		adapter.selectAll(false);
		adapter.notifyDataSetChanged();
		((LocalAlbumActivity) getActivity()).setActionsEnabled(true);
	}

	@Override
	public void deletePhoto() {
		// Sends the ids of every selected photo in one request under the deleting message; an
		// empty selection does nothing.
		if (selectedPhotos.size() > 0) {
			List<String> videoList = new ArrayList<>();
			int count = selectedPhotos.size();
			for (int i = 0; i < count; i++) {
				Photo video = selectedPhotos.get(i);
				videoList.add(video.getPhotoId());
			}
			progressDialog.setMessage(getResources().getString(R.string.text_deleting));
			showProgress();
			BackupManager.deletePhoto(videoList);
		}
	}

	@Override
	public void uploadToCloudDrive(int uploadType) {
		if (selectedPhotos.size() > 0) {
			// Only selected photos with a local path are sent, each typed false. Upload types 0
			// and 2 each log their own statistics event; when anything was sent, the activity is
			// told the count is 0.
			JSONArray videoArray = new JSONArray();
			JSONArray videoTypes = new JSONArray();
			int size = selectedPhotos.size();
			for (int i = 0; i < size; i++) {
				Photo video = selectedPhotos.get(i);
				if (video.isSelected) {
					String localPath = video.photoUrl;
					if (!TextUtils.isEmpty(localPath)) {
						videoArray.put(localPath);
						videoTypes.put(false);
					}
				}
			}
			if (videoArray.length() > 0) {
				BackupManager.addUploadToCloudDrive(uploadType, videoArray, videoTypes,
						AppUtils.prefixWithId(TAG));
				if(uploadType == 0){
					StatService.onEvent(getActivity(), "Upload2BDCloud", TAG);
				}else if(2 == uploadType){
					StatService.onEvent(getActivity(), "Upload2HCCloud", TAG);
				}
				albumCallback.onPositionChanged(0);
			}
		}
	}

	@Override
	public void downloadPhoto() {
		if (selectedPhotos.size() > 0) {
			StatService.onEvent(getActivity(), "Download_Pic", TAG);
			JSONArray photoArray = new JSONArray();
			JSONArray photoTypes = new JSONArray();
			// Accumulates the original size of each selected photo that has a path, to check
			// storage before queuing.
			long downloadSize = 0;
			int size = selectedPhotos.size();
			for (int i = 0; i < size; i++) {
				Photo photo = selectedPhotos.get(i);
				if (photo.isSelected) {
					String sourcePath = photo.photoUrl;
					if (!TextUtils.isEmpty(sourcePath)) {
						photoArray.put(sourcePath);
						photoTypes.put("1");
						downloadSize += photo.getOriginalFileSize();
					}
				}
				
			}
			if (photoArray.length() > 0) {
				boolean isEnough = true;
				long avaliableSpace = FileUtils.getAvailableSpace(AppUtils
						.getStorageRoot());
				// The download starts only if free space exceeds the total by more than 20971520
				// bytes. With 100 MB free, 85 MB would leave 15 MB, so the space dialog is shown;
				// 70 MB proceeds.
				isEnough = (avaliableSpace > downloadSize);
				// keep at least 20 MB free after the download
				isEnough = isEnough && !(avaliableSpace - downloadSize <= 20971520);
				if (isEnough) {
					BackupManager.downloadFilm(photoArray, photoTypes,
							AppUtils.getPhotoDir());
					
					// Type 1 tells the caller a download was queued, the same marker
					// onActivityResult passes on for request 108.
					Intent i = new Intent();
					i.putExtra("from_download", "from_download");
					i.putExtra("type", 1);
					getActivity().setResult(Activity.RESULT_OK,i);
					boolean iswifi = NetworkUtils.isWifiConnected(getActivity());
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("setNetWork",Activity.MODE_PRIVATE);
					Boolean onlyWifi = sharedPreferences.getBoolean("onlyWifi", true);
					LogEx.w(TAG,"changeTextWaiting onlyWifi:"+onlyWifi);
					
					// With wifi down and the wifi-only setting on, which is the default, a wifi
					// toast is shown instead of the download toast.
					if (!iswifi && onlyWifi) {
						ToastUtil.showToast(R.string.toast_wifi_status_down);
					} else {
						ToastUtil.showLongToast(R.string.toast_download_photo_now);
					}
					// Afterwards edit mode ends and the selection is cleared.
					albumCallback.onPositionChanged(0);
					update(false);
					cancelAll();	
				} else {
					getCommonDialog(getActivity()).showAtBottom();
				}
			}
		}
	}

	@Override
	public void selectPhoto(boolean select, Photo photo) {
		LogEx.d(TAG, "select Photo = " + select + "; photo = "
				+ photo);
		// Ignores photos not in displayList; otherwise adds or removes without duplicates and
		// reports the count.
		if (null == adapter || null == photo || displayList.indexOf(photo)== -1) 
			return;
		else {
			if (select) {
				if (!selectedPhotos.contains(photo)) {
					selectedPhotos.add(photo);
				}
			} else if (selectedPhotos.contains(photo)) {
				selectedPhotos.remove(photo);
			}
			albumCallback.onPositionChanged(selectedPhotos.size());
			updateSelectionTitle();
		}
	}
	
	private void updateSelectionTitle() {
		// More than one selected disables the activity's actions, exactly one enables them, and
		// zero leaves them as they were.
		if (selectedPhotos.size() > 1) {
			((LocalAlbumActivity) getActivity()).setActionsEnabled(false);
		} else if (selectedPhotos.size() == 1 ) {
			((LocalAlbumActivity) getActivity()).setActionsEnabled(true);
		}
	}

	@Override
	public void send2Tv() {
		// Only one item can be sent: with several selected, a toast says so and the first is still
		// sent. Its grid position, or 0 when it is not shown, goes to the browser.
		if (selectedPhotos != null && selectedPhotos.size() > 0) {
			if(selectedPhotos.size() >1){
				ToastUtil.showToast(R.string.toast_push2tv_support_one);
			}
			Photo selectedPhoto = selectedPhotos.get(0);
			if(selectedPhoto != null && !TextUtils.isEmpty(selectedPhoto.photoUrl)){
				int position = displayList.indexOf(selectedPhoto);
				if (position < 0) {
					position = 0;
				}
				sendIntoBrowserActivity(displayList, position);
			}
		}
	}
	@Override
	public void sortUpload() {
		
		// Disables load-more until refreshGridView re-enables it and flags the sort so the next
		// answer rebuilds the grid; loadFromCache then reads the cache for the stored sort
		// preference.
		LogEx.d(TAG,"start sortupload");
		showProgress();
		isSortUpload = true;
		gridView.setLoadMoreEnabled(false);
		sortType = "2";
		loadFromCache();
		hideProgress();
	}

	@Override
	public void sortTakeTime() {
		// Same flow as sortUpload, with the taken-time flag.
		LogEx.d(TAG,"start sorttime");
		showProgress();
		isSortTakeTime = true;
		gridView.setLoadMoreEnabled(false);
		sortType = "0";
		loadFromCache();
		hideProgress();
	}

	@Override
	public void clearAll() {
		showProgress();
		isClearAll = true;
		BackupManager.deleteAllPhoto();
	}
	
	@Override
	public void scrollToTop(){
		stickyGridView.setSelection(0);
	}

	@Override
	public int getselcetnum(){
		return selectedPhotos.size();
	}
	@Override
	public void getdetail(){
		
		// Opens a detail screen only when exactly one item is selected, choosing the video or
		// photo screen by type and passing name, size, path and both times.
		if(selectedPhotos.size()==1){
			Photo photo=selectedPhotos.get(0);
				LogEx.w(TAG," getdetail"+photo);
			Intent i;
			if(photo.isVideo()){
				i = new Intent(getActivity(),LocalAlbumVideoDetailActivity.class);
			}
			else{
				i = new Intent(getActivity(),LocalAlbumPhotoDetailActivity.class);
			}
			i.putExtra("filename", photo.photoName);
			i.putExtra("filesize", photo.getFileSize());
			i.putExtra("path", photo.photoUrl);
				i.putExtra("datetime", photo.getPhotoDateTime());
				i.putExtra("modifytime", photo.photoModifyTime);
			startActivity(i);
		}
	}
	
	@Override
	public Photo getCurrentPhoto() {
		return null;
	}

	@Override
	public final void onPhotosLoaded(List<Photo> photos, boolean isShort) {
		// Removes the given photos from the grid once the views exist; with isShort true it also
		// sets isClearAll and calls the activity's onSelectAll.
		if (stickyGridView != null && adapter != null) {
			if(isShort){
				isClearAll = isShort;
				albumCallback.onSelectAll();
			}
			displayList.removeAll(photos);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		try {
			albumCallback = (SelectModeListener) activity;
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.loadVisibleImages(stickyGridView.getFirstVisiblePosition(),
				stickyGridView.getFirstVisiblePosition()+stickyGridView.getLastVisiblePosition());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels thumbnail downloads and releases the requester only if onCreateView created it,
		// then empties the lists.
		if (null != requester) {
			LogEx.i(TAG, "onDestroy");
			BackupManager.cancelThumbnailDownload();
			requester.release();
		}
		mCache.getFileCache().getItems().clear();
		
		if (displayList != null)
			displayList.clear();
		if (selectedPhotos != null)
			selectedPhotos.clear();
		if (pendingList != null)
			pendingList.clear();
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent data) {
		LogEx.d(TAG, "onActivityResult:" + arg0);
		// Results without data are ignored.
		if(data == null){
			return;
		}
		switch (arg0) {
		// For request 108, type 1 or 2 passes a download or upload marker back to the caller and
		// the transfer screen reads its lists when it opens. Other types set no result.
		case 108:
			int type=data.getIntExtra("type", 0);
			LogEx.w(TAG, "onActivityResult :"+type);
			Intent i = new Intent();
			if(1==type){
				i.putExtra("from_download", "from_download");
				i.putExtra("type", 1);
				getActivity().setResult(Activity.RESULT_OK,i);
			}else if(2 == type){
				i.putExtra("from_exupload", "from_exupload");
				i.putExtra("type", 2);
				getActivity().setResult(Activity.RESULT_OK,i);
			}
			break;

		default:
			break;
		}
		
	}
	
}
