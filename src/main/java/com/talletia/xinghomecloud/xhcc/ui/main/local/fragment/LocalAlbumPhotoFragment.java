/*
 * Shows the photos of the primary box (SdkConfig.hc100Primary) in a grid with sticky date headers,
 * ordered by upload time ("2") or taken time ("0") according to the "album_sort_type" preference.
 * On creation it shows rows cached in CloudCacheDatabase and then asks BackupManager for a fresh
 * page. A received page goes to onPhotosReceived, which may rewrite the cache and then starts a
 * PhotoMergeTask thread. That thread stages new photos in pendingPhotos and posts message 118 to
 * the handler, and showPendingPhotos moves the staged photos into displayedPhotos. Selection lives
 * in selectedPhotos, which is the adapter's own list, and a draggable fast-scroll handle with
 * year, day and weekday labels follows the grid position.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumVideoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.LocalPhotoActions;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.PhotoLoadListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.SelectModeListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.ScrollCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.FastScrollBar;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.StatusBarUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LocalAlbumPhotoFragment extends BaseAlbumFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListener,
        ScrollCallback, LocalPhotoActions, PhotoLoadListener {
    static final String TAG = LocalAlbumPhotoFragment.class.getSimpleName();

    /**
     * Wrapper that runs pull-to-refresh and load-more; gridView is its inner refreshable view, and
     * both are set up in onCreateView before any load starts.
     */
    PullToRefreshStickyGridHeadersGridView pullRefreshGrid;

    StickyGridHeadersGridView gridView;

    LocalAlbumPhotoAdapter adapter;

    FastScrollBar scrollBar;

    /**
     * Raw screen Y of the previous touch on the scroll handle; each move shifts the handle by the
     * current raw Y minus this value.
     */
    float lastTouchY;

    float currentTouchY;

    /**
     * Vertical travel available to the handle: screen height minus titleBarOffset. The handle's Y
     * is kept within 0 to maxScrollY - scrollBarHeight.
     */
    float maxScrollY;

    float scrollBarHeight;

    /**
     * Passed to dataManager's constructor and also receives message 118 from PhotoMergeTask.
     */
    LocalAlbumPhotoHandler handler;

    /**
     * The same list instance is handed to the adapter's constructor, so it is only cleared and
     * refilled in place and never reassigned.
     */
    List<Photo> displayedPhotos = new ArrayList<Photo>();

    /**
     * Staging list: filled from the cache by setPhotoList or by PhotoMergeTask off the main
     * thread, then appended to displayedPhotos and cleared by showPendingPhotos.
     */
    List<Photo> pendingPhotos = new ArrayList<Photo>();

    /**
     * Starred photos collected by addFilteredPhoto, with duplicates skipped; this class only adds
     * to it.
     */
    private List<Photo> filteredPhotos = new ArrayList<Photo>();

    /**
     * Maps a date key from DateUtil.datePart to its section number. Together with sectionIndex it
     * gives each new date the next number, in the order the dates first appear.
     */
    ArrayMap<String, Integer> timeIndexMap = new ArrayMap<String, Integer>();

    /**
     * Next section number to hand out; it is reset to 1, together with clearing timeIndexMap, when
     * onPhotosReceived resets the list.
     */
    int sectionIndex = 1;

    /**
     * Offset passed to requestPhotoPage; in this class it is only ever 0.
     */
    int loadOffset = 0;

    private ProgressDialog2 progressDialog;

    private float titleBarOffset;

    /**
     * Set from adapter.getSelectedList(), so clearing or adding here changes the adapter's
     * selection directly.
     */
    List<Photo> selectedPhotos;

    private SdkConfig dataCache;

    /**
     * Host activity cast in onAttach; it stays null when the activity does not implement
     * SelectModeListener.
     */
    SelectModeListener activityCallback;

    /**
     * True while the fast-scroll handle is being dragged, which stops onScroll from moving the
     * handle; it is cleared when the grid reports a touch scroll.
     */
    boolean scrollingByUser = false;

    boolean userScrolling = false;

    private TextView yearView;

    private TextView monthView;

    private TextView weekView;

    /**
     * When true, photos merged by PhotoMergeTask arrive already selected, and showPendingPhotos
     * reports the new selection count.
     */
    boolean allSelected = false;

    /**
     * Set by sortUpload and sortTakeTime so that the next onPhotosReceived empties the list and
     * selection before merging.
     */
    boolean sortUploadPending = false;

    boolean sortTimePending = false;

    /**
     * Set by clearAll while BackupManager.deleteAllPhoto runs.
     */
    boolean clearPending = false;

    /**
     * True when the next received page should check and refresh the cache and replace the shown
     * list. loadCachedPhotos and onLoadMore set it, and onRefresh clears it so the page is
     * appended.
     */
    boolean isFirstLoad = false;

    boolean isLoadingMore = false;

    /**
     * "2" orders by upload time and "0" by taken time. It is reread from preferences in several
     * methods, so any value set directly is overwritten on the next read.
     */
    String sortType;

    TextView noContentView;

    SharedPreferences preferences;

    private RelativeLayout handleLayout;

    private BackupManager dataManager;

    CloudCacheDatabase databaseProxy;

    CommonDialog masterDiskChangeDialog;

    /**
     * Index of the last photo whose date was shown in the header; findNextSectionPosition scans
     * forward from it.
     */
    private int lastPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        LogEx.d(TAG, "LocalAlbumPhotoFragment onCreateView");
        View result = inflater.inflate(
                R.layout.view_local_album_photo_fragment, parent, false);
        // The handler must exist before dataManager, which is built with it.
        handler = new LocalAlbumPhotoHandler(this);
        dataManager = new BackupManager(
                LocalAlbumPhotoFragment.class.getSimpleName(), handler);
        init();
        getResources().getString(R.string.text_loading);
        progressDialog = AppUtils
                .createLoadingDialog(getActivity());
        // The disk-change dialog cannot be dismissed by tapping outside it; its button opens
        // MainActivity and finishes the host activity.
        masterDiskChangeDialog = new CommonDialog(getActivity());
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        masterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        masterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        masterDiskChangeDialog.getContentView().setLayoutParams(params);
        masterDiskChangeDialog.setCanceledOnTouchOutside(false);
        masterDiskChangeDialog
                .setBottomButton(R.layout.view_disk_change_dialog_button);
        masterDiskChangeDialog
                .setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
        pullRefreshGrid = (PullToRefreshStickyGridHeadersGridView) result
                .findViewById(R.id.local_album_pull_header_grid);
        gridView = pullRefreshGrid.getRefreshableView();
        pullRefreshGrid.setPullToRefreshListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(this);
        // The adapter receives displayedPhotos itself and not a copy, so it sees every later clear
        // and addAll.
        adapter = new LocalAlbumPhotoAdapter(gridView, getActivity(),
                displayedPhotos, 0);
        selectedPhotos = adapter.getSelectedList();
        gridView.setAdapter(adapter);
        adapter.setScrollListener(this);
        scrollBar = (FastScrollBar) result
                .findViewById(R.id.local_album_slider_view);
        handleLayout = (RelativeLayout) result.findViewById(R.id.drawerHandle);
        handleLayout.setOnTouchListener(touchListener);
        scrollBar.setVisibility(View.VISIBLE);
        // Height above the grid: status bar plus title bar plus the y49 dimension.
        titleBarOffset = StatusBarUtil.getStatusBarHeight(getActivity())
                + getResources().getDimension(R.dimen.titlebar_height)
                + getResources().getDimension(R.dimen.y49);
        // Example: with a 1920 px screen and a 300 px offset, maxScrollY is 1620; with a 120 px
        // handle the handle moves between Y 0 and 1500.
        maxScrollY = MyApplication.SCREEN_HEIGHT - titleBarOffset;
        scrollBarHeight = getResources().getDimension(R.dimen.y60);
        yearView = (TextView) result.findViewById(R.id.handle_year);
        monthView = (TextView) result.findViewById(R.id.handle_month);
        weekView = (TextView) result.findViewById(R.id.handle_week);
        noContentView = (TextView) result
                .findViewById(R.id.local_album_no_content_img);
        // The dialog is shown before loading starts. loadCachedPhotos returns early without
        // touching it when no primary box id is set.
        showProgress();
        loadCachedPhotos();
        return result;
    }

    /**
     * Loads the cache table for the stored sort order. If the table is empty it requests the first
     * page from the box; otherwise setPhotoList shows the cached rows and then requests the first
     * page itself. A sort value other than "0" or "2" leaves the list empty, and requestFirstPage
     * also ignores such a value.
     */
    private void loadCachedPhotos() {
        if (SdkConfig.hc100Primary == null
                || TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            return;
        }
        isFirstLoad = true;
        preferences = AppUtils.getDefaultPreferences();
        // The preference wins over any sortType set by the caller, so sortUpload and sortTakeTime
        // depend on the preference already holding the new order.
        sortType = preferences
                .getString("album_sort_type", "2");
        List<Photo> cachedPhotos = new ArrayList<Photo>();
        if (sortType.equals("2")) {
            cachedPhotos = databaseProxy
                    .getPhotoUploads(SdkConfig.hc100Primary.hcId);
        } else if (sortType.equals("0")) {
            cachedPhotos = databaseProxy
                    .getPhotoTimes(SdkConfig.hc100Primary.hcId);
        }
        LogEx.w(TAG,
                "cachphoto size:" + cachedPhotos.size());
        if (cachedPhotos.isEmpty()) {
            requestFirstPage();
        } else {
            setPhotoList(cachedPhotos);
        }
    }

    /**
     * Requests page offset 0 with page size "0", sending the cached version and uuid markers so
     * the box can compare them; a marker that is missing or empty is sent as "-1". Example: an
     * empty cache sends "-1" for both markers.
     */
    final void requestFirstPage() {
        if (SdkConfig.hc100Primary == null
                || TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            return;
        }
        LogEx.d(TAG, "sorttype:" + sortType);
        if (TextUtils.isEmpty(sortType)) {
            return;
        }
        if (sortType.equals("2")) {
            String local_max = databaseProxy
                    .getPhotoVersion(SdkConfig.hc100Primary.hcId);
            String cloud_max = databaseProxy
                    .getPhotoUuid(SdkConfig.hc100Primary.hcId);

            requestPhotoPage(0, "2", "0",
                    TextUtils.isEmpty(local_max) ? "-1" : local_max,
                    TextUtils.isEmpty(cloud_max) ? "-1" : cloud_max);
            return;
        }
        if (sortType.equals("0")) {
            String local_max = databaseProxy
                    .getPhotoTimeVersion(SdkConfig.hc100Primary.hcId);
            String cloud_max = databaseProxy
                    .getPhotoTimeUuid(SdkConfig.hc100Primary.hcId);
            requestPhotoPage(0, "0", "0",
                    TextUtils.isEmpty(local_max) ? "-1" : local_max,
                    TextUtils.isEmpty(cloud_max) ? "-1" : cloud_max);
            return;
        }
    }

    /*
     * Handles a page of photos from the box: refreshes the local cache on the
     * first load, resets the list after a re-sort and merges in the background.
     */
    void onPhotosReceived(List<Photo> photos) {
        sortType = preferences.getString("album_sort_type", "2");
        LogEx.w(TAG, "isfirst:" + isFirstLoad);
        // The cache is checked only on a first load with a non-empty page, using the first photo's
        // version and uuid as the box's current markers.
        if (isFirstLoad && !photos.isEmpty() && SdkConfig.hc100Primary != null
                && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            String marker = photos.get(0).getVersion();
            String uuid = photos.get(0).getUuid();
            if (sortType.equals("2")) {
                int size = databaseProxy.getPhotoUploads(SdkConfig.hc100Primary.hcId).size();
                String local_max = databaseProxy.getPhotoVersion(SdkConfig.hc100Primary.hcId);
                String cloud_max = databaseProxy.getPhotoUuid(SdkConfig.hc100Primary.hcId);
                // A stored uuid that differs from the page's uuid drops the whole cached table,
                // and size is zeroed so that the page is inserted.
                if (!TextUtils.isEmpty(cloud_max) && !cloud_max.equals(uuid)) {
                    LogEx.w(TAG, "uuid not the same");
                    databaseProxy.deletePhotoUploads(SdkConfig.hc100Primary.hcId);
                    size = 0;
                } else if (!TextUtils.isEmpty(local_max) && !local_max.equals(marker)) {
                    LogEx.w(TAG, "delete upload db start");
                    databaseProxy.deletePhotoUploads(SdkConfig.hc100Primary.hcId);
                    LogEx.w(TAG, "delete upload db end");
                    size = 0;
                }
                databaseProxy.getPhotoUploads(SdkConfig.hc100Primary.hcId);
                // Insertion stops once the cache holds 1000 rows. Example: 1200 cached rows with
                // matching markers insert nothing, while a marker mismatch resets size to 0 and
                // inserts the page.
                if (size < 1000) {
                    LogEx.w(TAG, "insert upload db start");
                    databaseProxy.addPhotoUploads(photos);
                    LogEx.w(TAG, "insert upload db end");
                }
            } else if (sortType.equals("0")) {
                int size = databaseProxy.getPhotoTimes(SdkConfig.hc100Primary.hcId).size();
                String local_max = databaseProxy.getPhotoTimeVersion(SdkConfig.hc100Primary.hcId);
                String cloud_max = databaseProxy.getPhotoTimeUuid(SdkConfig.hc100Primary.hcId);
                if (!TextUtils.isEmpty(cloud_max) && !cloud_max.equals(uuid)) {
                    LogEx.w(TAG, "uuid not the same");
                    databaseProxy.deletePhotoTimes(SdkConfig.hc100Primary.hcId);
                    size = 0;
                } else if (!TextUtils.isEmpty(local_max) && !local_max.equals(marker)) {
                    databaseProxy.deletePhotoTimes(SdkConfig.hc100Primary.hcId);
                    size = 0;
                }
                databaseProxy.getPhotoTimes(SdkConfig.hc100Primary.hcId);
                if (size < 1000) {
                    LogEx.w(TAG, "insert time db start");
                    databaseProxy.addPhotoTimes(photos);
                    LogEx.w(TAG, "insert time db end");
                }
            }
        }
        // Emptied before the merge thread starts so that it refills the list with this page only.
        pendingPhotos.clear();
        // A re-sort or a first load starts over: section numbering, displayed photos and the
        // selection are all reset, and both sort flags are consumed.
        if (sortUploadPending || sortTimePending || isFirstLoad) {
            sectionIndex = 1;
            timeIndexMap.clear();
            selectedPhotos.clear();
            displayedPhotos.clear();
            allSelected = false;
            sortUploadPending = false;
            sortTimePending = false;
        }
        // The merge runs only while the fragment is attached; without it the page is dropped and
        // message 118 is never sent.
        if (getActivity() != null) {
            new Thread(new PhotoMergeTask(this, photos)).start();
        }
    }

    @Override
    public void update(boolean isEditMode) {
        adapter.editMode = isEditMode;
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports the count of displayed photos, marks them selected through the adapter, and enables
     * the single-item actions only when exactly one photo ends up selected.
     */
    @Override
    public void selectAll() {
        allSelected = true;
        activityCallback.onPositionChanged(displayedPhotos.size());
        adapter.selectAll(true);
        adapter.notifyDataSetChanged();
        if (1 == selectedPhotos.size()) {
            ((LocalAlbumActivity) getActivity()).setActionsEnabled(true);
        } else {
            ((LocalAlbumActivity) getActivity()).setActionsEnabled(false);
        }
    }

    @Override
    public void cancelAll() {
        allSelected = false;
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
        ((LocalAlbumActivity) getActivity()).setActionsEnabled(true);
    }

    /**
     * A cast failure is swallowed, so activityCallback stays null for hosts that do not implement
     * SelectModeListener.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            activityCallback = (SelectModeListener) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

    /**
     * Despite its name, this reloads from offset 0 with isFirstLoad set, so the reply goes through
     * the cache check and replaces the list. Without a network (lastNetworkType -1) it only shows
     * a toast, sets the end label and stops the spinner. Unlike requestFirstPage, the markers are
     * sent exactly as read, without the "-1" substitution.
     */
    @Override
    public void onLoadMore() {
        LogEx.w(TAG,
                "version:" + SdkConfig.clientVersionCode);
        isFirstLoad = true;
        loadOffset = 0;

        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            LogEx.w(TAG, "isloadmore: " + isLoadingMore);
            pullRefreshGrid.setLoadMoreLabel(getResources().getString(R.string.pull_to_refresh_load_end));
            pullRefreshGrid.onRefreshComplete();
            pullRefreshGrid.setLoadMoreEnabled(true);
        } else {
            if (selectedPhotos.size() > 0) {
                adapter.selectAll(false);
                activityCallback.onPositionChanged(selectedPhotos.size());
                ((LocalAlbumActivity) getActivity()).enterSelectMode();
            }
            String local_max = null;
            String cloud_max = null;
            if ("0".equals(sortType)) {
                local_max = databaseProxy
                        .getPhotoTimeVersion(SdkConfig.hc100Primary.hcId);
                cloud_max = databaseProxy
                        .getPhotoTimeUuid(SdkConfig.hc100Primary.hcId);
                requestPhotoPage(loadOffset, "0", "0", local_max, cloud_max);
            } else {
                local_max = databaseProxy
                        .getPhotoVersion(SdkConfig.hc100Primary.hcId);
                cloud_max = databaseProxy
                        .getPhotoUuid(SdkConfig.hc100Primary.hcId);
                requestPhotoPage(loadOffset, "2", "0", local_max, cloud_max);
            }
            isLoadingMore = true;
            LogEx.w(TAG, "onLoadMore end");
        }
    }

    /**
     * Clears isFirstLoad so the reply is appended rather than replacing the list. An 8-digit
     * client version code up to 10101006 requests by offset; any other code goes through
     * loadNextPage. Example: 10101005 takes the offset path, while 10101007 or the 4-digit 1234
     * use loadNextPage.
     */
    @Override
    public void onRefresh() {
        LogEx.d(TAG,
                "version:" + SdkConfig.clientVersionCode);
        isFirstLoad = false;
        if (SdkConfig.clientVersionCode <= 10101006
                && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
            String local_max = null;
            String cloud_max = null;
            if ("0".equals(sortType)) {
                local_max = databaseProxy
                        .getPhotoTimeVersion(SdkConfig.hc100Primary.hcId);
                cloud_max = databaseProxy
                        .getPhotoTimeUuid(SdkConfig.hc100Primary.hcId);
                requestPhotoPage(loadOffset, "0", "0", local_max, cloud_max);
            } else {
                local_max = databaseProxy
                        .getPhotoVersion(SdkConfig.hc100Primary.hcId);
                cloud_max = databaseProxy
                        .getPhotoUuid(SdkConfig.hc100Primary.hcId);
                requestPhotoPage(loadOffset, "2", "0", local_max, cloud_max);
            }
        } else {
            loadNextPage();
        }
    }

    /**
     * With nothing shown it requests by offset, like onRefresh. Otherwise it continues after the
     * last shown photo: by taken time with page size "0" for sort "0", or by upload time with page
     * size "1" for sort "2". A null last photo only stops the refresh spinner.
     */
    final void loadNextPage() {
        String local_max = null;
        String cloud_max = null;
        if (displayedPhotos.size() <= 0) {
            if ("0".equals(sortType)) {
                local_max = databaseProxy
                        .getPhotoTimeVersion(SdkConfig.hc100Primary.hcId);
                cloud_max = databaseProxy
                        .getPhotoTimeUuid(SdkConfig.hc100Primary.hcId);
                requestPhotoPage(loadOffset, "0", "0", local_max, cloud_max);

            } else {
                local_max = databaseProxy
                        .getPhotoVersion(SdkConfig.hc100Primary.hcId);
                cloud_max = databaseProxy
                        .getPhotoUuid(SdkConfig.hc100Primary.hcId);
                requestPhotoPage(loadOffset, "2", "0", local_max, cloud_max);
            }

        } else {
            Photo lastPhoto = displayedPhotos
                    .get(displayedPhotos.size() - 1);
            if (null == lastPhoto) {
                pullRefreshGrid.onRefreshComplete();
            } else {
                String time = lastPhoto.getPhotoDateTime();
                String updateTime = lastPhoto.getPhotoUploadTime();
                LogEx.d(TAG, "time:" + time);
                LogEx.d(TAG, "upload time:" + updateTime);
                if ("0".equals(sortType)) {
                    requestPhotosByTime(sortType, time, "0");
                } else if ("2".equals(sortType)) {
                    requestPhotosByTime(sortType, updateTime, "1");
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long viewId) {
        LogEx.d(TAG, "click position:" + position);
        if (position < 0 || displayedPhotos.size() <= 0) {
            return;
        }
        Photo photo = displayedPhotos.get(position);
        // The cell's select-button visibility decides the mode: when the button is visible the tap
        // toggles selection, otherwise it opens the viewer at that position.
        if (((ImageView) view.findViewById(R.id.local_album_select_btn))
                .getVisibility() == View.VISIBLE) {
            processItemSelect(photo);
        } else {
            processItemClick(photo, position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
            int position, long viewId) {
        // Switches the activity and the adapter into select mode, and returns false so the long
        // press is not reported as consumed.
        activityCallback.onEnterSelectMode();
        adapter.editMode = true;
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Flips the photo's flag, keeps selectedPhotos free of duplicates, reports the new count and
     * refreshes the action state.
     */
    @Override
    public void processItemSelect(Photo photo) {
        photo.isSelected = !photo.isSelected;
        adapter.notifyDataSetChanged();
        if (photo.isSelected) {
            if (!selectedPhotos.contains(photo)) {
                selectedPhotos.add(photo);
            }
            activityCallback.onPositionChanged(selectedPhotos.size());
        } else {
            selectedPhotos.remove(photo);
            activityCallback.onPositionChanged(selectedPhotos.size());
        }
        updateSelectionState();
    }

    /**
     * Single-item actions are enabled only when exactly one photo is selected; a count of zero
     * leaves the current state unchanged.
     */
    private void updateSelectionState() {
        if (1 < selectedPhotos.size()) {
            ((LocalAlbumActivity) getActivity()).setActionsEnabled(false);
        } else if (1 == selectedPhotos.size()) {
            ((LocalAlbumActivity) getActivity()).setActionsEnabled(true);
        }
    }

    @Override
    public void processItemClick(Photo photo, int index) {
        // Pending thumbnail downloads are cancelled and the selection cleared before the viewer
        // opens on the whole displayed list.
        BackupManager.cancelThumbnailDownload();
        this.selectedPhotos.clear();
        intoBrowserActivity(displayedPhotos, index);
    }

    /**
     * Only the first selected photo is sent, with a toast when more than one is selected. The
     * viewer opens at that photo's index, or at 0 if the photo is no longer shown; a photo with no
     * URL sends nothing.
     */
    @Override
    public void send2Tv() {
        if (null != selectedPhotos && selectedPhotos.size() > 0) {
            if (selectedPhotos.size() > 1) {
                ToastUtil.showToast(R.string.toast_push2tv_support_one);
            }
            Photo photo = selectedPhotos.get(0);
            if (null != photo && !TextUtils.isEmpty(photo.photoUrl)) {
                int curIndex = displayedPhotos.indexOf(photo);
                if (curIndex < 0) {
                    curIndex = 0;
                }
                sendIntoBrowserActivity(displayedPhotos, curIndex);
            }
        }
    }

    @Override
    public void selectPhoto(boolean selected, Photo photo) {
        LogEx.d(TAG,
                "select Photo = " + selected + "; photo = " + photo.toString());
        // Photos not in displayedPhotos are ignored. Unlike processItemSelect, this method changes
        // only the list and leaves photo.isSelected alone.
        if (null == adapter || null == photo
                || displayedPhotos.indexOf(photo) == -1) {
            return;
        }
        if (selected) {
            if (!selectedPhotos.contains(photo)) {
                selectedPhotos.add(photo);
            }
        } else if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        }
        activityCallback.onPositionChanged(selectedPhotos.size());
        updateSelectionState();
    }

    /**
     * Load more stays disabled until showPendingPhotos enables it again. The progress dialog is
     * shown and hidden within this call, because loading finishes asynchronously.
     */
    @Override
    public void sortUpload() {
        LogEx.d(TAG, "start sortupload");
        showProgress();
        sortUploadPending = true;
        pullRefreshGrid.setLoadMoreEnabled(false);
        sortType = "2";
        loadCachedPhotos();
        hideProgress();
    }

    @Override
    public void sortTakeTime() {
        LogEx.d(TAG, "start sorttime");
        showProgress();
        sortTimePending = true;
        pullRefreshGrid.setLoadMoreEnabled(false);
        sortType = "0";
        loadCachedPhotos();
        hideProgress();
    }

    @Override
    public int getselcetnum() {
        return selectedPhotos.size();
    }

    /**
     * Acts only when exactly one photo is selected, opening the video or photo detail screen
     * depending on the photo type, with its name, size, URL and times as extras.
     */
    @Override
    public void getdetail() {
        if (selectedPhotos.size() == 1) {
            Photo photo = selectedPhotos.get(0);
            LogEx.w(TAG, " getdetail" + photo);
            Intent intent = null;
            if (photo.isVideo()) {
                intent = new Intent(getActivity(),
                        LocalAlbumVideoDetailActivity.class);
            } else {
                intent = new Intent(getActivity(),
                        LocalAlbumPhotoDetailActivity.class);
            }
            intent.putExtra("filename", photo.photoName);
            intent.putExtra("filesize", photo.getFileSize());
            intent.putExtra("path", photo.photoUrl);
            intent.putExtra("datetime", photo.getPhotoDateTime());
            intent.putExtra("modifytime", photo.photoModifyTime);
            startActivity(intent);
        }
    }

    @Override
    public Photo getCurrentPhoto() {
        return selectedPhotos.size() == 1 ? selectedPhotos.get(0) : null;
    }

    /**
     * The dialog is shown and the deletion is requested; this method does not hide the dialog.
     */
    @Override
    public void clearAll() {
        showProgress();
        clearPending = true;
        BackupManager.deleteAllPhoto();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the adapter to load images again, starting at the grid's first visible position,
        // when the fragment returns to the foreground.
        adapter.loadVisibleImages(gridView.getFirstVisiblePosition(),
                gridView.getFirstVisiblePosition()
                        + gridView.getLastVisiblePosition());
    }

    private void requestPhotoPage(int offset, String orderBy, String pageSize,
            String local_max, String cloud_max) {
        // Each request takes a new key from dataManager.nextKey(), which ties the reply to this
        // fragment's BackupManager.
        BackupManager.searchPhoto(dataManager.nextKey(), offset, orderBy, pageSize, local_max,
                cloud_max);
    }

    private void requestPhotosByTime(String orderBy, String time, String pageSize) {
        // Example: an 8-digit version code below 10101009 sends an empty order and page size,
        // while 10101009 or later sends both.
        if (SdkConfig.clientVersionCode < 10101009
                && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
            BackupManager.searchPhoto(dataManager.nextKey(), "", time, "", "0");
        } else {
            BackupManager.searchPhoto(dataManager.nextKey(), orderBy, time, pageSize, "0");
        }
    }

    /**
     * Shows cached rows: both lists are emptied, nulls are skipped, and each photo gets its
     * section number before showPendingPhotos runs. Section numbering continues from the current
     * sectionIndex. A fresh first page is requested afterwards, so cached rows appear before the
     * box replies.
     */
    private void setPhotoList(List<Photo> photos) {
        sortType = preferences.getString("album_sort_type", "2");
        pendingPhotos.clear();
        displayedPhotos.clear();
        if (null == getActivity()) {
            return;
        }
        for (Photo photo : photos) {
            if (null != photo) {
                pendingPhotos.add(photo);
                addFilteredPhoto(photo);
                assignSectionIndex(photo);
            }

        }
        showPendingPhotos();
        requestFirstPage();
    }

    void addFilteredPhoto(Photo photo) {
        if (photo.isStar()) {
            if (!filteredPhotos.contains(photo)) {
                filteredPhotos.add(photo);
            }
        }
    }

    /**
     * The date key comes from the taken time for sort "0" or the upload time for sort "2", falling
     * back to the modify time when that is empty. Example: keys A, A, B give sections 1, 1, 2 and
     * leave sectionIndex at 3. Photos with no usable time all share the empty key.
     */
    final void assignSectionIndex(Photo photo) {
        String dateKey = "";
        if ("0".equals(sortType)) {
            dateKey = DateUtil.datePart(photo.getPhotoDateTime());
        } else if ("2".equals(sortType)) {
            dateKey = DateUtil.datePart(photo.getPhotoUploadTime());
        }
        if (TextUtils.isEmpty(dateKey)) {
            dateKey = DateUtil.datePart(photo.photoModifyTime);
        }
        if (!timeIndexMap.containsKey(dateKey)) {
            photo.setSection(sectionIndex);
            timeIndexMap.put(dateKey, sectionIndex);
            ++sectionIndex;
        } else {
            photo.setSection(timeIndexMap.get(dateKey));
        }
    }

    /**
     * The scroll bar header is updated while pendingPhotos still holds the new batch.
     * updateScrollBar compares the two list sizes, so the clear must come last.
     */
    final void showPendingPhotos() {
        hideProgress();
        displayedPhotos.addAll(pendingPhotos);
        adapter.notifyDataSetChanged();
        adapter.endScrolling();
        pullRefreshGrid.onRefreshComplete();
        pullRefreshGrid.setLoadMoreEnabled(true);
        updateScrollBar();
        if (allSelected) {
            activityCallback.onPositionChanged(selectedPhotos.size());
        }
        pendingPhotos.clear();

    }

    /**
     * Sends the ids of all selected photos and shows the deleting message until the result
     * arrives.
     */
    @Override
    public void deletePhoto() {
        if (selectedPhotos.size() > 0) {
            List<String> paths = new ArrayList<String>();
            int size = selectedPhotos.size();
            for (int index = 0; index < size; index++) {
                paths.add(selectedPhotos.get(index).getPhotoId());
            }
            progressDialog.setMessage(getResources().getString(R.string.text_deleting));
            showProgress();
            BackupManager.deletePhoto(paths);
        }
    }

    @Override
    public void uploadToCloudDrive(int cloudType) {
        if (selectedPhotos.size() > 0) {
            StatService.onEvent(getActivity(), "Download_Pic", TAG);
            JSONArray paths = new JSONArray();
            JSONArray flags = new JSONArray();
            int size = selectedPhotos.size();
            for (int index = 0; index < size; index++) {
                Photo photo = selectedPhotos.get(index);
                if (photo.isSelected) {
                    String url = photo.photoUrl;
                    if (!TextUtils.isEmpty(url)) {
                        paths.put(url);
                        flags.put(false);
                    }
                }
            }
            if (paths.length() > 0) {
                BackupManager.addUploadToCloudDrive(cloudType, paths, flags, AppUtils.prefixWithId(TAG));
                if (cloudType == 0) {
                    StatService.onEvent(getActivity(), "Upload2BDCloud", TAG);
                } else if (2 == cloudType) {
                    StatService.onEvent(getActivity(), "Upload2HCCloud", TAG);
                }
                activityCallback.onPositionChanged(0);
            }
        }
    }

    /**
     * Sums the original sizes of the selected photos that have URLs and downloads them only if
     * enough space remains. Example: 100,000,000 bytes free and 70,000,000 requested leaves
     * 30,000,000, which is above 20,971,520, so the download starts; 85,000,000 requested leaves
     * too little and the dialog is shown instead.
     */
    @Override
    public void downloadPhoto() {
        if (selectedPhotos.size() > 0) {
            StatService.onEvent(getActivity(), "Download_Pic", TAG);
            JSONArray paths = new JSONArray();
            JSONArray flags = new JSONArray();
            long totalSize = 0L;
            int size = selectedPhotos.size();
            for (int index = 0; index < size; index++) {
                Photo photo = selectedPhotos.get(index);
                if (photo.isSelected) {
                    String url = photo.photoUrl;
                    if (!TextUtils.isEmpty(url)) {
                        paths.put(url);
                        flags.put("1");
                        totalSize = photo.getOriginalFileSize() + totalSize;
                    }
                }
            }
            if (paths.length() > 0) {
                long freeSpace = FileUtils.getAvailableSpace(AppUtils.getStorageRoot());
                // keeps at least 20 MB free after the download
                if (freeSpace > totalSize && !(freeSpace - totalSize <= 2.097152E07)) {
                    BackupManager.downloadFilm(paths, flags, AppUtils.getPhotoDir());
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type", 1);
                    // Marks the host activity's result as a download (type 1), the same extras
                    // onActivityResult forwards for request 108.
                    getActivity().setResult(getActivity().RESULT_OK, intent);
                    Boolean onlyWifi = getActivity().getSharedPreferences("setNetWork",
                            getActivity().MODE_PRIVATE).getBoolean("onlyWifi", true);
                    LogEx.w(TAG, "changeTextWaiting onlyWifi:" + onlyWifi);
                    // The only-Wi-Fi setting defaults to true, so off Wi-Fi the toast says the
                    // download is waiting; otherwise it says the download has started.
                    if (!NetworkUtils.isWifiConnected(getActivity()) && onlyWifi.booleanValue()) {
                        ToastUtil.showToast(R.string.toast_wifi_status_down);
                    } else {
                        ToastUtil.showLongToast(R.string.toast_download_photo_now);
                    }
                    activityCallback.onPositionChanged(0);
                    update(false);
                    cancelAll();
                } else {
                    getCommonDialog(getActivity()).showAtBottom();
                }
            }
        }
    }

    /**
     * Removes the given photos from the shown list; the isFirst flag is not used.
     */
    @Override
    public final void onPhotosLoaded(List<Photo> photos, boolean isFirst) {
        if (null != gridView && null != adapter) {
            displayedPhotos.removeAll(photos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToTop() {
        gridView.setSelection(0);
    }

    /*
     * Drags the fast scroll handle and scrolls the grid to match.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // ACTION_DOWN records the start Y and pauses adapter loading for the drag; ACTION_UP
            // clamps the handle into range and resumes loading.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    currentTouchY = event.getRawY();
                    adapter.setLoading(false);
                    lastTouchY = currentTouchY;
                    break;

                case MotionEvent.ACTION_UP:
                    if (scrollBar.getY() <= 0) {
                        scrollBar.setY(0);
                    }
                    if (scrollBar.getY() > (maxScrollY - scrollBarHeight)) {
                        scrollBar.setY(maxScrollY - scrollBarHeight);
                    }
                    LogEx.d(TAG, "ACTION_UP");
                    adapter.setLoading(true);
                    adapter.notifyDataSetChanged();
                    view.performClick();
                    break;

                case MotionEvent.ACTION_MOVE:
                    adapter.setLoading(false);
                    // Multi-finger moves are ignored.
                    if (event.getPointerCount() != 1) {
                        break;
                    }
                    scrollingByUser = true;
                    userScrolling = false;
                    currentTouchY = event.getRawY();
                    float dh = (currentTouchY - lastTouchY);
                    lastTouchY = currentTouchY;
                    // The handle moves only while its Y is inside the range, so one move can
                    // overshoot, which ACTION_UP then corrects.
                    if (scrollBar.getY() >= 0
                            && scrollBar.getY() <= (maxScrollY - scrollBarHeight)) {
                        scrollBar.setY(scrollBar.getY() + dh);
                        float percent = scrollBar.getY()
                                / (maxScrollY - scrollBarHeight);
                        if (!userScrolling && gridView.getChildCount() > 0) {
                            // Target row = percent × (item count − items that fit in the grid
                            // height). Example: 300 items, a 1500 px grid and 250 px cells give 6,
                            // so percent 0.5 selects item 147.
                            gridView.setSelection((int) (percent * (gridView
                                    .getCount() - gridView.getHeight()
                                    / gridView.getChildAt(0).getHeight())));
                            int index = gridView.getItemPosition(gridView
                                    .getFirstVisiblePosition());
                            // The header is updated only for an index above 0.
                            if (!(index <= 0)) {
                                if (displayedPhotos.size() > 0) {
                                    updateHeaderText(displayedPhotos.get(index));
                                }
                            }
                        }
                    } else if (scrollBar.getY() <= 0) {
                        scrollBar.setY(0);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch unconsumed.
            return false;
        }


    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(TAG,
                "onActivityResult:" + requestCode);
        if (null == data) {
            return;
        }
        // Results of type 1 or 2 from request 108 are passed on as the host activity's result with
        // matching extras (the transfer screen reads its lists when it opens). Other types and a missing intent do
        // nothing.
        switch (requestCode) {
            case 108: {
                int result = data.getIntExtra("type", 0);
                LogEx.w(TAG, "onActivityResult :" + result);
                Intent intent = new Intent();
                if (1 == result) {
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type", 1);
                    getActivity().setResult(getActivity().RESULT_OK, intent);
                } else if (2 == result) {
                    intent.putExtra("from_exupload", "from_exupload");
                    intent.putExtra("type", 2);
                    getActivity().setResult(getActivity().RESULT_OK, intent);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Thumbnail downloads are cancelled and dataManager released only if onCreateView created
        // it.
        if (null != dataManager) {
            LogEx.i(TAG,
                    "onDestroy");
            BackupManager.cancelThumbnailDownload();
            dataManager.release();
        }
        if (null != dataCache && null != dataCache.getFileCache()
                && null != dataCache.getFileCache().getItems()) {
            dataCache.getFileCache().getItems().clear();
        }

        if (null != displayedPhotos) {
            displayedPhotos.clear();
        }
        // This is the adapter's own list, so the adapter's selection is emptied as well.
        if (null != selectedPhotos) {
            selectedPhotos.clear();
        }
        if (null != pendingPhotos) {
            pendingPhotos.clear();
        }

        if (null != masterDiskChangeDialog) {
            masterDiskChangeDialog.dismiss();
        }
    }

    @Override
    public final void onScrollStateChanged(int scrollState) {
        // A finger scroll on the grid gives control of the handle back to onScroll; when scrolling
        // stops the handle is shown again.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            userScrolling = true;
            scrollingByUser = false;
        } else if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            scrollBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onScroll(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: first visible 50, 12 visible, 112 in total gives 50 / 100 = 0.5, which places
        // the handle at half its travel. When everything fits on screen, percent is 0.
        float percent = totalItemCount > visibleItemCount
                ? (float) firstVisibleItem / (float) (totalItemCount - visibleItemCount) : 0f;
        LogEx.w(TAG,
                "onScroll firstVisibleItem:" + firstVisibleItem + " visibleItemCount:"
                        + visibleItemCount + " totalItemCount:" + totalItemCount
                        + " percent:" + percent);
        if (!scrollingByUser) {
            scrollBar.setTranslationY((maxScrollY - scrollBarHeight) * percent);
        }
        updateScrollBar();
    }

    private void updateScrollBar() {
        // Right after a batch that filled an empty list, the header shows the first photo.
        if ((displayedPhotos.size() == pendingPhotos.size())
                && displayedPhotos.size() > 0) {
            updateHeaderText(displayedPhotos.get(0));
        } else {
            int index = gridView.getItemPosition(gridView.getFirstVisiblePosition());
            LogEx.w(TAG,
                    "updateClosedScrollBar :"
                            + gridView.getFirstVisiblePosition() + " position:" + index);
            // A position of -2 away from the top makes the header show the first photo of the
            // section after lastPosition. Other negative values leave the header unchanged.
            if (index == -2 && gridView.getFirstVisiblePosition() != 0) {
                LogEx.w(TAG,
                        "11 updateClosedScrollBar :" + lastPosition);
                int position = findNextSectionPosition();
                updateHeaderText(displayedPhotos.get(position));
            } else if (index < 0) {
                LogEx.w(TAG,
                        "12 updateClosedScrollBar :" + lastPosition);
            } else {
                if (displayedPhotos.size() > 0) {
                    LogEx.w(TAG,
                            "10 updateClosedScrollBar :" + index);
                    LogEx.w(TAG,
                            "1 updateClosedScrollBar :" + displayedPhotos.get(index));
                    updateHeaderText(displayedPhotos.get(index));
                    lastPosition = index;
                }
            }
        }

    }

    /**
     * Scans forward from lastPosition for the first photo whose section differs, and returns
     * lastPosition if none does. Example: sections 1, 1, 2 with lastPosition 0 return 2.
     */
    private int findNextSectionPosition() {
        LogEx.w(TAG, "reGetPosition :" + lastPosition);
        int start = lastPosition;
        int position = start;
        int i = lastPosition;
        int section = displayedPhotos.get(start).getSection();
        for (; i < displayedPhotos.size(); i++) {
            if (section != displayedPhotos.get(i).getSection()) {
                position = i;
                break;
            } else {
                position = start;
            }
        }
        return position;
    }

    @Override
    public void showProgress() {
        LogEx.d(TAG, "progress dialog" + progressDialog);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each label uses the taken time for sort "0" or the upload time for sort "2", then the modify
     * time, then the unknown text. yearView gets the formatted month, a "/" and the year;
     * monthView gets the day; weekView gets the weekday.
     */
    final void updateHeaderText(Photo photo) {
        if (photo == null) {
            return;
        }

        String monthFormat = getString(R.string.text_local_album_slider_month);
        String monthString = "";
        sortType = preferences.getString("album_sort_type", "2");
        if ("0".equals(sortType)) {
            monthString = AppUtils.getMonthPart(photo.getPhotoDateTime());
        } else if ("2".equals(sortType)) {
            monthString = AppUtils.getMonthPart(photo.getPhotoUploadTime());
        }
        if (TextUtils.isEmpty(monthString)) {
            monthString = AppUtils.getMonthPart(photo.photoModifyTime);
        }
        String headerText = String.format(monthFormat,
                TextUtils.isEmpty(monthString) ? getString(R.string.text_unknown) : monthString) + "/";

        String yearString = "";
        sortType = preferences.getString("album_sort_type", "2");
        if ("0".equals(sortType)) {
            yearString = AppUtils.getYearPart(photo.getPhotoDateTime());
        } else if ("2".equals(sortType)) {
            yearString = AppUtils.getYearPart(photo.getPhotoUploadTime());
        }
        if (TextUtils.isEmpty(yearString)) {
            yearString = AppUtils.getYearPart(photo.photoModifyTime);
        }
        yearView.setText(headerText
                + (TextUtils.isEmpty(yearString) ? getString(R.string.text_unknown) : yearString));

        String dayString = "";
        sortType = preferences.getString("album_sort_type", "2");
        if ("0".equals(sortType)) {
            dayString = AppUtils.getDayPart(photo.getPhotoDateTime());
        } else if ("2".equals(sortType)) {
            dayString = AppUtils.getDayPart(photo.getPhotoUploadTime());
        }
        if (TextUtils.isEmpty(dayString)) {
            dayString = AppUtils.getDayPart(photo.photoModifyTime);
        }
        monthView.setText(TextUtils.isEmpty(dayString) ? getString(R.string.text_unknown) : dayString);

        String weekString = "";
        sortType = preferences.getString("album_sort_type", "2");
        if ("0".equals(sortType)) {
            weekString = DateUtil.getWeekdayOf(photo.getPhotoDateTime());
        } else if ("2".equals(sortType)) {
            weekString = DateUtil.getWeekdayOf(photo.getPhotoUploadTime());
        }
        if (TextUtils.isEmpty(weekString)) {
            weekString = DateUtil.getWeekdayOf(photo.photoModifyTime);
        }
        weekView.setText(TextUtils.isEmpty(weekString) ? getString(R.string.text_unknown) : weekString);
    }
}
