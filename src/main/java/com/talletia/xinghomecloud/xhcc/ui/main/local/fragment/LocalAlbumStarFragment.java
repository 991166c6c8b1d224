/*
 * Shows the photo list that BackupManager.searchStarPhoto returns for SdkConfig.hc100Primary, in a
 * pull-to-refresh grid with sticky date headers. It also carries out select, delete, download and
 * send-to-TV actions for the host activity. On view creation it reads the database cache for the
 * saved sort type. An empty cache goes straight to a server request; a non-empty one is shown
 * first and a request is still sent. A server page passed to handlePhotoList may rewrite the
 * cache, is checked for duplicates against the tail of the list, gets date section numbers through
 * sequenceMap, and is committed through pendingPhotos. The flags sortUploadPending,
 * sortTakeTimePending and fromCache tell handlePhotoList whether to replace the list or append to
 * it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.LocalPhotoActions;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.PhotoLoadListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.SelectModeListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.comparator.AlbumSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class LocalAlbumStarFragment extends BaseAlbumFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListener, LocalPhotoActions, PhotoLoadListener{
    static final String TAG = LocalAlbumStarFragment.class.getSimpleName();

    PullToRefreshStickyGridHeadersGridView pullRefreshGridView;
    /**
     * This is the inner view of pullRefreshGridView, and the adapter and item listeners are set on
     * it.
     */
    StickyGridHeadersGridView gridView;
    LocalAlbumPhotoAdapter gridAdapter;
    SelectModeListener callback;//与Activity回调时使用

    private ProgressDialog2 loadingDialog;
    private CommonDialog commonDialog;

    private BackupManager photoRequester;

    private LocalAlbumStarHandler requestHandler;
    SharedPreferences preferences;
    String sortType;
    TextView emptyView;

    CloudCacheDatabase databaseProxy;

    List<Photo> pendingPhotos = new ArrayList<Photo>();//待处理的图片列表，零时容器
    List<Photo> photos = new ArrayList<Photo>();//同步显示在界面上的图片列表

    /**
     * Maps a date key to its section number. It is kept between pages so a date keeps its section,
     * and it is reset only in handlePhotoList together with nextSequence.
     */
    ArrayMap<String, Integer> sequenceMap = new ArrayMap<String, Integer>();
    /**
     * The next section number to hand out. It starts at 1 and is set back to 1 only when
     * handlePhotoList replaces the whole list.
     */
    int nextSequence = 1;

    boolean sortUploadPending = false;//是否需要按上传时间排序
    boolean sortTakeTimePending = false;//是否需要按拍照时间排序
    boolean selectAllPending = false;//是否需要全选

    /**
     * handlePhotoList also reads this flag to decide whether to compare the page with the cache
     * and whether to clear the shown list first.
     */
    boolean fromCache = false;//从缓存获取数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogEx.d(TAG, "LocalAlbumStarFragment onCreateView");
        View root = inflater.inflate(R.layout.view_stickyheader_gridview, container, false);
        preferences = AppUtils.getDefaultPreferences();
        getResources().getString(R.string.text_loading);
        loadingDialog = AppUtils.createLoadingDialog(getActivity());
        commonDialog = new CommonDialog(getActivity());

        requestHandler = new LocalAlbumStarHandler(this);
        // The handler is built first because the requester is given it at construction;
        // photoRequester is released in onDestroy.
        photoRequester = new BackupManager(LocalAlbumStarFragment.class.getSimpleName(),requestHandler);
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();

        init();

        pullRefreshGridView = (PullToRefreshStickyGridHeadersGridView) root.findViewById(R.id.local_phone_image_list);
        gridView = pullRefreshGridView.getRefreshableView();

        pullRefreshGridView.setOnRefreshListener(this);
        // photos is passed to the adapter, and each change to it in this class is followed by
        // notifyDataSetChanged.
        gridAdapter = new LocalAlbumPhotoAdapter(gridView, getActivity(), photos,1);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        emptyView = (TextView) root.findViewById(R.id.local_star_no_content_img);

        commonDialog.setTitle(R.string.text_masterdisk_change_remind);
        commonDialog.setMessage(R.string.text_masterdisk_change,15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so 40 is not scaled by screen density.
        layoutParams.setMargins(0, 40, 0, 40);
        commonDialog.getContentView().setLayoutParams(layoutParams);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        // The dialog's button opens MainActivity and finishes the current activity.
        commonDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Runs last, so the adapter, grid and emptyView exist before any cached photos are
        // committed.
        loadCachedPhotos();
        return root;
    }

    /**
     * Sets fromCache first, so handlePhotoList treats the reply to the request made from here as a
     * cache load. Sort type "2" reads the upload-time cache and "0" the take-time cache. Any other
     * stored value leaves the list empty, and requestPhotoList then sends nothing for it either.
     */
    private void loadCachedPhotos() {
        fromCache = true;
        // The preference defaults to "2", upload time, when it was never saved.
        sortType = preferences.getString("star_album_sort_type", "2");
        List<Photo> list = new ArrayList<Photo>();
        if (sortType.equals("2")) {//上传时间
            list = databaseProxy.getPhotoUploads(SdkConfig.hc100Primary.hcId);
        } else if (sortType.equals("0")) {//拍照时间
            list = databaseProxy.getPhotoStarTimes(SdkConfig.hc100Primary.hcId);
        }

        LogEx.w(TAG, "cachphoto size:" + list.size());
        if (list.isEmpty()) {//缓存不存在或者已被删除,向服务器发起请求
            requestPhotoList();
        } else {//缓存存在，使用缓存数据
            handleNewPhotos(list);
        }
    }

    /**
     * Always asks for page 0. A missing cached version or uuid is sent as "-1". Upload order sends
     * sort order "1"; take-time order sends "0".
     */
    private void requestPhotoList() {
        LogEx.d(TAG, "sorttype:" + sortType);
        // An empty sortType sends no request.
        if (!TextUtils.isEmpty(sortType)) {
            if (sortType.equals("2")) {//上传时间
                String version = databaseProxy.getPhotoVersion(SdkConfig.hc100Primary.hcId);
                String uuid = databaseProxy.getPhotoUuid(SdkConfig.hc100Primary.hcId);
                fetchPhotoPage(0, "2", "1", TextUtils.isEmpty(version) ? "-1" : version,
                        TextUtils.isEmpty(uuid) ? "-1" : uuid);
            } else if (sortType.equals("0")) {//拍照时间
                String version = databaseProxy.getPhotoStarTimeVersion(SdkConfig.hc100Primary.hcId);
                String uuid = databaseProxy.getPhotoStarTimeUuid(SdkConfig.hc100Primary.hcId);
                fetchPhotoPage(0, "0", "0", TextUtils.isEmpty(version) ? "-1" : version,
                        TextUtils.isEmpty(uuid) ? "-1" : uuid);
            }
        }
    }

    /**
     * Static and free of fragment state: every argument comes from the caller.
     */
    private static void fetchPhotoPage(int pageNo, String sortType, String sortOrder
            , String version, String uuid) {
        BackupManager.searchStarPhoto(pageNo, sortType, sortOrder, version, uuid);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogEx.d(TAG, "onResume");
    }

    /**
     * With notifyClean true, the given list is ignored and the whole grid is emptied. Otherwise
     * the given photos are taken out of both photos and selectedPhotos, the activity gets the new
     * selected count, and a list that becomes empty swaps the grid for emptyView.
     */
    @Override
    public final void onPhotosLoaded(List<Photo> photos, boolean notifyClean) {
        if (notifyClean){ //通知清空全部照片
            this.photos.clear();
            gridAdapter.notifyDataSetChanged();
            //重新设置界面的显示状态
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            callback.onSelectAll();
        } else {
            if (gridView == null || gridAdapter == null) {
                return;
            }
            // removeAll and the contains checks elsewhere in this class match photos with
            // Photo.equals.
            this.photos.removeAll(photos);
            selectedPhotos.removeAll(photos);
            callback.onPositionChanged(selectedPhotos.size());
            if (this.photos != null && this.photos.size() <= 0) {
                //重新设置界面的显示状态
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                callback.onSelectAll();
            }
            callback.onRefresh();
            gridAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection icon's visibility marks edit mode. When it is visible, a tap toggles
        // selection; when it is hidden, the tap opens the browser at that position. A cell without
        // the icon does nothing.
        if (position >= 0 && view != null && gridAdapter != null) {
            Photo photo = (Photo) gridAdapter.getItem(position);
            ImageView selectImg = (ImageView) view.findViewById(R.id.local_album_select_btn);
            if (selectImg != null) {
                if (selectImg.getVisibility() == View.VISIBLE) {//编辑状态
                    this.processItemSelect(photo);
                } else {//非编辑状态
                    this.processItemClick(photo, position);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        callback.onEnterSelectMode();
        gridAdapter.editMode = true;
        gridAdapter.notifyDataSetChanged();
        return false;
    }


    /**
     * Clears fromCache so the reply is appended rather than handled as a cache load. Eight-digit
     * client version codes up to 10101006 request page startIndex with the cached version and uuid
     * as they are, without the "-1" substitution used in requestPhotoList. Other codes go to
     * loadMorePhotos. Example: 10101005 takes the first path, while 10101007 or the seven-digit
     * 1010100 take the second.
     */
    @Override
    public void onRefresh() {
        LogEx.d(TAG, "version:"+ SdkConfig.clientVersionCode);
        fromCache = false;//数据从服务器获取
        if (SdkConfig.clientVersionCode <= 10101006 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
            if ("0".equals(sortType)) {
                String version = databaseProxy.getPhotoStarTimeVersion(SdkConfig.hc100Primary.hcId);
                String uuid = databaseProxy.getPhotoStarTimeUuid(SdkConfig.hc100Primary.hcId);
                fetchPhotoPage(this.startIndex, "0", "0", version, uuid);
            } else {
                String version = databaseProxy.getPhotoVersion(SdkConfig.hc100Primary.hcId);
                String uuid = databaseProxy.getPhotoUuid(SdkConfig.hc100Primary.hcId);
                fetchPhotoPage(this.startIndex, "2", "1", version, uuid);
            }
        } else {
            loadMorePhotos();
        }

    }

    @Override
    public void onLoadMore() {
    }

    /**
     * An empty list requests a page the same way the older-version path of onRefresh does.
     * Otherwise the last shown photo is the cursor: its take time with order "0" when sorting by
     * take time, or its upload time with order "1" when sorting by upload time.
     */
    final void loadMorePhotos(){
        if (photos.size() <= 0) {
            if ("0".equals(sortType)) {
                String version = databaseProxy.getPhotoStarTimeVersion(SdkConfig.hc100Primary.hcId);
                String uuid = databaseProxy.getPhotoStarTimeUuid(SdkConfig.hc100Primary.hcId);
                fetchPhotoPage(this.startIndex, "0", "0", version, uuid);
            } else {
                String version = databaseProxy.getPhotoVersion(SdkConfig.hc100Primary.hcId);
                String uuid = databaseProxy.getPhotoUuid(SdkConfig.hc100Primary.hcId);
                fetchPhotoPage(this.startIndex, "2", "1", version, uuid);
            }
        } else {
            // 拉到列表底部
            Photo item = photos.get(photos.size() - 1);
            // No request is sent in this case, so the refresh indicator is stopped here.
            if (item == null) {
                pullRefreshGridView.onRefreshComplete();
                return;
            }
            String time = item.getPhotoDateTime();
            String sortTime = item.getPhotoUploadTime();
            LogEx.d(TAG, "time:"+ time);
            LogEx.d(TAG, "upload time:"+ sortTime);
            if ("0".equals(sortType)) {//拍照时间
                BackupManager.searchStarPhoto(sortType, time, "0");
            } else if ("2".equals(sortType)) {//上传时间
                BackupManager.searchStarPhoto(sortType, sortTime, "1");
            }
        }
    }
    /**
     * Gives every photo with the same date key the same section number, numbered in the order
     * dates are first seen. Example: dates A, A, B, A give sections 1, 1, 2, 1. The key comes from
     * take time or upload time according to sortType, and falls back to photo.photoModifyTime when empty.
     */
    private void assignSequence(Photo photo) {
        String key = "";
        if ("0".equals(sortType)) {//按拍照时间排序
            key = DateUtil.datePart(photo.getPhotoDateTime());
        } else if ("2".equals(sortType)) {//按上传时间排序
            key = DateUtil.datePart(photo.getPhotoUploadTime());
        }
        if (TextUtils.isEmpty(key)) {//异常情况，采用默认日期
        	key = DateUtil.datePart(photo.photoModifyTime);
        }
        if (!sequenceMap.containsKey(key)) {
            photo.setSection(nextSequence);
            sequenceMap.put(key, nextSequence);
            // nextSequence only grows until handlePhotoList resets it, so each date gets its own
            // number within one listing.
            nextSequence++;
        } else {
            photo.setSection(sequenceMap.get(key));
        }
    }

    @Override
    public void processItemSelect(Photo photo) {
        photo.isSelected = !photo.isSelected;
        gridAdapter.notifyDataSetChanged();
        if(photo.isSelected){
            ((LocalAlbumActivity)getActivity()).selectItem(true, photo);
        } else {
            ((LocalAlbumActivity)getActivity()).selectItem(false, photo);
        }
    }

    @Override
    public void processItemClick(Photo photo, int position) {
        // Opens the browser on the whole photos list at the tapped position.
        intoBrowserActivity(this.photos, position);
    }

    @Override
    public void update(boolean isEditOK) {
        // A call before onCreateView, when there is no adapter yet, is ignored.
        if(gridAdapter!=null){
            gridAdapter.editMode = isEditOK;
            gridAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void selectAll() {
        gridAdapter.selectAll(true);
        gridAdapter.notifyDataSetChanged();
        for(int i=0,length = photos.size();i<length;i++){
            Photo photo = photos.get(i);
            ((LocalAlbumActivity)getActivity()).selectItem(true, photo);
        }
    }

    @Override
    public void cancelAll() {
        gridAdapter.selectAll(false);
        gridAdapter.notifyDataSetChanged();
        for(int i=0,length = photos.size();i<length;i++){
            Photo photo = photos.get(i);
            ((LocalAlbumActivity)getActivity()).selectItem(false, photo);
        }
    }


    /**
     * The photos currently chosen. selectPhoto adds and removes entries, and onPhotosLoaded and
     * handlePhotoList prune them. Delete, download and send-to-TV work on this list.
     */
    List<Photo> selectedPhotos = new ArrayList<Photo>();

    @Override
    public void deletePhoto() {
        // An empty selection does nothing and shows no dialog.
        if (selectedPhotos.size() > 0) {
            List<String> photoIDList = new ArrayList<String>();
            for (int i = 0, len = selectedPhotos.size(); i < len; i++) {
                photoIDList.add(selectedPhotos.get(i).getPhotoId());
            }
            loadingDialog.setMessage(getResources().getString(R.string.text_deleting));
            showProgress();
            BackupManager.deletePhoto(photoIDList);
        }
    }

    @Override
    public void downloadPhoto() {
        if (selectedPhotos.size() > 0) {
        	StatService.onEvent(getActivity(), "Download_Pic", TAG);
            JSONArray photoJsonArray = new JSONArray();
            JSONArray thumbnailJsonArray = new JSONArray();
            Photo photo = null;
            long downLoadSize = 0;
            // Only photos that are both in selectedPhotos and flagged isSelected are counted.
            for (int i = 0, len = selectedPhotos.size(); i < len; i++) {
                photo = selectedPhotos.get(i);
                if(photo.isSelected){
                    String url = photo.photoUrl;
                    downLoadSize += photo.getOriginalFileSize();
                    if (!TextUtils.isEmpty(url)) {
                        photoJsonArray.put(url);
                        // One "1" is added for each url, so the two arrays stay the same length.
                        thumbnailJsonArray.put("1");
                    }

                }

            }
            if (photoJsonArray.length() > 0) {
                String rootPath = AppUtils.getStorageRoot();
                long capacity = FileUtils.getAvailableSpace(rootPath);
                // At least 20 MiB must be left free after the download. Example: with 100 MiB free
                // and 85 MiB to fetch, only 15 MiB would remain, so the dialog is shown and
                // nothing is downloaded.
                if(capacity <= downLoadSize ||(capacity-downLoadSize <=(20 * 1024 * 1024))){
                    CommonDialog dialog = getCommonDialog(getActivity());
                    dialog.showAtBottom();
                }else{
                    String localPath = AppUtils.getPhotoDir();
                    BackupManager.downloadFilm(photoJsonArray, thumbnailJsonArray, localPath);
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type", 1);
                    // Sets the activity result to OK, with from_download and type 1 as extras.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    SharedPreferences preferences = getActivity().getSharedPreferences("setNetWork", Context.MODE_PRIVATE);
                    Boolean isWifi = preferences.getBoolean("onlyWifi", true);
                    LogEx.w(TAG, "changeTextWaiting onlyWifi:" + isWifi);
                    // Counts as connected when Wi-Fi is up or the onlyWifi setting, which defaults
                    // to true, is off. Otherwise a long toast is shown instead of the start
                    // notice.
                    boolean isNetWorkConnected = NetworkUtils.isWifiConnected(getActivity()) || !isWifi;
                    if (!isNetWorkConnected) {
                        ToastUtil.showLongToast(R.string.toast_wifi_status_down);
                    } else {
                        ToastUtil.showToast(R.string.toast_download_photo_now);
                    }
                }
            }
        }
    }

    @Override
    public void selectPhoto(boolean isSelected, Photo photo) {
        // Null photos and photos not in the current list are ignored, and a photo is never added
        // twice.
        if(gridAdapter!=null){
            if(photo ==null){
                return;
            }
            if(photos.indexOf(photo) == -1){
                return;
            }
            if(isSelected){
                if(!selectedPhotos.contains(photo)){
                    selectedPhotos.add(photo);
                }
            } else{
                if(selectedPhotos.contains(photo)){
                    selectedPhotos.remove(photo);
                }
            }
            callback.onPositionChanged(selectedPhotos.size());
            // Actions are enabled only when exactly one photo is selected. With zero selected the
            // enabled state is left as it was.
            if(selectedPhotos.size()>1){
            	((LocalAlbumActivity)getActivity()).setActionsEnabled(false);
            }else if(selectedPhotos.size()==1){
            	((LocalAlbumActivity)getActivity()).setActionsEnabled(true);
            }
        }
    }

    @Override
    public void uploadToCloudDrive(int toCloudType) {

    }

    @Override
    public int getselcetnum() {
        return 0;
    }

    @Override
    public void getdetail() {

    }

    @Override
    public void send2Tv() {
        if(selectedPhotos != null && selectedPhotos.size() > 0) {
            // With more than one selected, a toast says only one is supported, and the first
            // selected photo is still sent.
            if(selectedPhotos.size() > 1){
                ToastUtil.showToast(R.string.toast_push2tv_support_one);
            }
            Photo photo = selectedPhotos.get(0);
            if (photo != null && !TextUtils.isEmpty(photo.photoUrl)) {
                // Type 2 is sent for a video and 1 for any other photo. A photo without a url
                // sends nothing.
                if (photo.isVideo()){
                    BackupManager.send2Tv(2, photo.photoUrl);
                } else {
                    BackupManager.send2Tv(1, photo.photoUrl);
                }
            }
        }
    }

    @Override
    public Photo getCurrentPhoto() {
        return null;
    }

    @Override
    public void sortUpload() {
        LogEx.d(TAG, "star sortupload");
        showProgress();
        // The flag makes the next handlePhotoList clear the list, sections and selection before
        // filling them. Pulling stays off until commitPendingPhotos turns it back on.
        sortUploadPending = true;
        pullRefreshGridView.setPullEnabled(false);//不能再拉刷新
        sortType = "2";
        loadCachedPhotos();

        // Loading only starts here, so the dialog closes before any server reply arrives.
        hideProgress();
    }

    @Override
    public void sortTakeTime() {
        LogEx.d(TAG, "star sorttaketime");
        showProgress();
        // Same flow as sortUpload, for take-time order.
        sortTakeTimePending = true;
        pullRefreshGridView.setPullEnabled(false);//不能再拉刷新
        sortType = "0";
        loadCachedPhotos();

        hideProgress();
    }

    @Override
    public void clearAll() {
        LogEx.d(TAG, "star clearall");
        // Deletes every shown photo, not just the selection. An empty list does nothing.
        if (this.photos.size() > 0) {
            List<String> photoIDList = new ArrayList<String>();
            for (int i = 0, len = this.photos.size(); i < len; i++) {
                photoIDList.add(this.photos.get(i).getPhotoId());
            }
            showProgress();
            BackupManager.deletePhoto(photoIDList);
        }
    }

    @Override
    public void scrollToTop() {
        gridView.setSelection(0);
    }

    @Override
    public void showProgress() {
        LogEx.d(TAG, "progress dialog"+loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(photoRequester!= null) {
            photoRequester.release();
        }
        if (commonDialog != null) {
            commonDialog.dismiss();
        }

    }

    int startIndex = 0;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_disk_change_ok:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * Shows a cached list at once. It rereads the sort type, rebuilds photos from the non-null
     * entries with their section numbers, and then still asks the server, whose reply
     * handlePhotoList compares with the cache. photos is cleared even when there is no activity,
     * in which case nothing is added.
     */
    private void handleNewPhotos(List<Photo> list) {
        sortType = preferences.getString("star_album_sort_type", "2");
        pendingPhotos.clear();
        photos.clear();
        if (getActivity() != null) {
            for(Photo photo : list){
                if (photo != null){
                    pendingPhotos.add(photo);
                    assignSequence(photo);
                }
            }

            commitPendingPhotos();

            requestPhotoList();
        }
    }

    /**
     * Appends and never replaces, so callers clear photos first when they want a full reload. It
     * also turns pulling back on after sortUpload or sortTakeTime turned it off.
     */
    final void commitPendingPhotos(){
        photos.addAll(pendingPhotos);
        gridAdapter.notifyDataSetChanged();
        pullRefreshGridView.setPullEnabled(true);
        pendingPhotos.clear();
    }

    /**
     * Section numbers are reassigned for every photo because the new one may bring a new date.
     * Dates already seen keep their numbers, since sequenceMap is not cleared. The list is then
     * sorted with AlbumSortComparator.
     */
    void addPhoto(Photo photo) {
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        callback.onRefresh();
        sortType = preferences.getString("star_album_sort_type", "2");
        photos.add(photo);
        for (int i = 0, len = photos.size(); i < len; i++) {
            Photo item = photos.get(i);
            LogEx.d(TAG, "tempphoto:" + item.toString());
            assignSequence(item);
        }
        Collections.sort(photos, new AlbumSortComparator());
        gridAdapter.notifyDataSetChanged();
    }

    void handlePhotoList(ArrayList<Photo> list) {
        // The pull indicator is stopped first, whatever the page holds.
        pullRefreshGridView.onRefreshComplete();
        // The page's first photo supplies the server version and uuid. A non-empty cached uuid
        // that differs drops the cache; failing that, a non-empty cached version that differs
        // drops it. The page is then written only while the cache holds fewer than 1000 rows.
        // Example: 1200 cached rows with a matching version skip the write, while a changed
        // version sets the count to 0 and the page is written.
        if (fromCache && !list.isEmpty()) {//缓存与服务器数据不一致时清除缓存后重新写入
            String version = list.get(0).getVersion();
            String uuid = list.get(0).getUuid();
            if (sortType.equals("2")) {
                int cacheSize = databaseProxy.getPhotoUploads(SdkConfig.hc100Primary.hcId).size();
                String cachedVersion = databaseProxy.getPhotoVersion(SdkConfig.hc100Primary.hcId);
                String cachedUuid = databaseProxy.getPhotoUuid(SdkConfig.hc100Primary.hcId);
                if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
                    LogEx.w(TAG, "uuid is not the same");
                    databaseProxy.deletePhotoUploads(SdkConfig.hc100Primary.hcId);
                    cacheSize = 0;
                } else if (!TextUtils.isEmpty(cachedVersion) && !cachedVersion.equals(version)) {
                    LogEx.w(TAG, "delete upload db start");
                    databaseProxy.deletePhotoUploads(SdkConfig.hc100Primary.hcId);
                    LogEx.w(TAG, "delete upload db end");
                    cacheSize = 0;
                }
                databaseProxy.getPhotoUploads(SdkConfig.hc100Primary.hcId);
                if (cacheSize < 1000) {
                    LogEx.w(TAG, "insert upload db start");
                    databaseProxy.addPhotoUploads(list);
                    LogEx.w(TAG, "insert upload db end");
                }
            } else if (sortType.equals("0")) {
                int cacheSize = databaseProxy.getPhotoStarTimes(SdkConfig.hc100Primary.hcId).size();
                String cachedVersion = databaseProxy.getPhotoStarTimeVersion(SdkConfig.hc100Primary.hcId);
                String cachedUuid = databaseProxy.getPhotoStarTimeUuid(SdkConfig.hc100Primary.hcId);
                if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
                    databaseProxy.deletePhotoStarTimes(SdkConfig.hc100Primary.hcId);
                    cacheSize = 0;
                } else if (!TextUtils.isEmpty(cachedVersion) && !cachedVersion.equals(version)) {
                    databaseProxy.deletePhotoStarTimes(SdkConfig.hc100Primary.hcId);
                    cacheSize = 0;
                }
                databaseProxy.getPhotoStarTimes(SdkConfig.hc100Primary.hcId);
                if (cacheSize < 1000) {
                    LogEx.w(TAG, "insert time db start");
                    databaseProxy.addPhotoStarTimes(list);
                    LogEx.w(TAG, "insert time db end");
                }
            }
        }
        pendingPhotos.clear();
        // A sort change or a cache load replaces the whole list: sections restart at 1 and the
        // selection is dropped. A plain refresh page is appended to what is already shown.
        if (sortUploadPending || sortTakeTimePending || fromCache) {
            nextSequence = 1;
            sequenceMap.clear();
            selectedPhotos.clear();
            photos.clear();
            sortUploadPending = false;
            sortTakeTimePending = false;
        }
        if (getActivity() != null) {
            //只与最后10张图片比较去重
            int size = photos.size();
            // subList is a view of photos and is read before this page is committed, so photos
            // within the same page are not checked against each other. Example: with 25 shown,
            // only indexes 15 to 24 are compared.
            List<Photo> recentPhotos = size > 10 ? photos.subList(size - 10, size) : photos;
            for (int i = 0, len = list.size(); i < len; i++) {
                Photo photo = list.get(i);
                if (photo != null && !recentPhotos.contains(photo)) {
                    pendingPhotos.add(photo);
                    // selectAllPending forces each new photo to be flagged and added to
                    // selectedPhotos. Otherwise each new photo starts unselected and is removed
                    // from the selection.
                    if (selectAllPending) {
                        photo.isSelected = true;
                        if (!selectedPhotos.contains(photo)) {
                            selectedPhotos.add(photo);
                        }
                    } else {
                        photo.isSelected = false;
                        if (selectedPhotos.contains(photo)) {
                            selectedPhotos.remove(photo);
                        }
                    }
                    assignSequence(photo);
                }
            }
            commitPendingPhotos();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement SelectModeListener is still accepted, and callback then
        // stays null.
        try {
            callback = (SelectModeListener)activity;
        } catch (Exception ignored)  {}
        super.onAttach(activity);
    }



}
