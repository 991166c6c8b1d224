/*
 * Shows the videos held on the primary home-cloud device in a pull-to-refresh sticky-header grid,
 * and offers a multi-select edit mode for pushing one video to the TV, deleting, downloading and
 * uploading to cloud drives. On start it shows any list cached in the local database, then asks
 * BackupManager for the server list. processData merges each fetched page into videoList, the same
 * list the adapter draws, and on a first load or a sort switch it also refreshes the database
 * cache. The "film_sort_type" preference ("2" is written by sortupload, "0" by sortfilename)
 * decides which cache tables and search keys are used. Selection state is spread over the
 * adapter's selected list, selectedList, selectCount and isAllSelected, and each edit action
 * updates them together with the bottom-bar buttons.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.VideoEditAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.MediaItemCache;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own click, item-click, long-click and pull-to-refresh listener; the edit-mode
 * actions further down (enterEditMode, send2Tv, delete, download, the sort methods, clearAll) are
 * overrides of CustomTitleActivity hooks.
 */
public class LocalVideoActivity extends CustomTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListener {

    static final String TAG = LocalVideoActivity.class.getSimpleName();

    StickyGridHeadersGridView gridView;
    PullToRefreshStickyGridHeadersGridView pullRefreshGridView;
    TextView noContentText;

    private TextView playButton;
    private TextView moreButton;
    private TextView detailButton;
    private LinearLayout bottomLayout;
    private ViewGroup.MarginLayoutParams bottomLayoutParams;

    private TextView baiduButton;
    private TextView hecaiyunButton;
    private TextView tianyiyunButton;
    private View baiduLine;
    private View hecaiLine;
    private View tianyiLine;

    // data section
    VideoEditAdapter adapter;

    private BackupManager sdkController;
    private LocalVideoActivityHandler handler;
    SharedPreferences prefs;

    /**
     * Cached copy of the "film_sort_type" preference, default "2"; most load paths read it again
     * first, so a change written by sortupload or sortfilename takes effect on the next load.
     */
    String filmSortType;
    CommonDialog masterDiskChangeDialog;

    CloudCacheDatabase databaseProxy;

    /**
     * When true, processData marks every newly arrived film as selected as well, so "select all"
     * also covers pages loaded later.
     */
    boolean isAllSelected = false;
    /**
     * Counted apart from the adapter's selected list; toggleItemSelection compares it with
     * videoList's size to decide whether everything is selected.
     */
    int selectCount = 0;
    int refreshIndex = 0;
    /**
     * Format string taking one integer, the number of selected videos, used for the title in edit
     * mode.
     */
    String selectedCountFormat = "";

    /**
     * Passed to the adapter in onCreate, so changing this list and then calling
     * notifyDataSetChanged is what updates the grid.
     */
    ArrayList<Film> videoList = new ArrayList<>();
    List<Film> newItems = new ArrayList<>();
    /**
     * Reassigned from adapter.getSelectedList() at the start of most operations before it is read.
     */
    List<Film> selectedList = new ArrayList<>();

    /**
     * Maps a date string to a group index. Indexes are handed out from dateIndex, which starts at
     * 1; both are reset only in processData's reset branch.
     */
    ArrayMap<String, Integer> dateIndexMap = new ArrayMap<>();
    int dateIndex = 1;

    /**
     * isUploadSort and isNameSort are set by the sort methods and cleared by processData once it
     * has replaced the list. isFirstLoad also forces that reset, and it enables the database cache
     * sync.
     */
    boolean isUploadSort = false;
    boolean isNameSort = false;
    boolean isClearingAll = false;
    boolean isFirstLoad = false;
    boolean isPaused = false;
    /**
     * Becomes false when the last fetched page had fewer than 1000 entries; onRefresh then only
     * closes the spinner.
     */
    boolean hasMore = true;

    boolean isLoadingMore = false;

    /**
     * Starts at 1 and onCreate adds one for each cloud token it finds, so it ranges from 1 to 4.
     * showMoreMenu multiplies by it to size the hidden bottom margin.
     */
    private int cloudCount = 1;

    /**
     * Handles one fetched page. It stops the spinner, syncs the database cache on a first load,
     * resets the list after a sort switch or first load, then appends films not already among the
     * last ten shown. Each new film's selection follows isAllSelected, and under sort "2" it gets
     * a date group.
     */
    void processData(ArrayList<Film> list) {
        filmSortType = prefs.getString("film_sort_type", "2");
        pullRefreshGridView.onRefreshComplete();
        // The cache sync runs only on a first load with a non-empty page and a primary device. The
        // first film's version and uuid act as the server's marks and are compared with the cached
        // ones.
        if (isFirstLoad && !list.isEmpty() && SdkConfig.hc100Primary != null) {
            String syncMark = list.get(0).getVersion();
            String uuid = list.get(0).getUuid();
            if (filmSortType.equals("2")) {
                int cacheSize;
                String cachedSyncMark;
                String cachedUuid;
                // Eight-digit client version codes below 10101009 keep using the name-keyed tables
                // even under upload sort. For example, 10101008 uses the name tables, 10101009
                // uses the time tables, and a seven-digit code also uses the time tables.
                if (SdkConfig.clientVersionCode < 10101009 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                    cacheSize = databaseProxy.getVideoNames(SdkConfig.hc100Primary.hcId).size();
                    cachedSyncMark = databaseProxy.getVideoNameVersion(SdkConfig.hc100Primary.hcId);
                    cachedUuid = databaseProxy.getVideoNameUuid(SdkConfig.hc100Primary.hcId);
                } else {
                    cacheSize = databaseProxy.getVideoTimes(SdkConfig.hc100Primary.hcId).size();
                    cachedSyncMark = databaseProxy.getVideoVersion(SdkConfig.hc100Primary.hcId);
                    cachedUuid = databaseProxy.getVideoUuid(SdkConfig.hc100Primary.hcId);
                }
                // A cached uuid or version mark that differs from the page's drops the cached
                // table and sets cacheSize to 0, so the new page is written. An empty cached value
                // never causes a drop.
                if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
                    LogEx.w(TAG, "uuid is not the same");
                    if (SdkConfig.clientVersionCode < 10101009 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                        databaseProxy.deleteVideoNames(SdkConfig.hc100Primary.hcId);
                    } else {
                        databaseProxy.deleteVideoTimes(SdkConfig.hc100Primary.hcId);
                    }
                    cacheSize = 0;
                } else if (!TextUtils.isEmpty(cachedSyncMark) && !cachedSyncMark.equals(syncMark)) {
                    LogEx.w(TAG, "delete upload db start");
                    if (SdkConfig.clientVersionCode < 10101009 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                        databaseProxy.deleteVideoNames(SdkConfig.hc100Primary.hcId);
                    } else {
                        databaseProxy.deleteVideoTimes(SdkConfig.hc100Primary.hcId);
                    }
                    LogEx.w(TAG, "delete upload db end");
                    cacheSize = 0;
                }
                // Writes the page only while fewer than 1000 entries are cached. With 999 cached
                // the page is added; with 1000 it is skipped. After a drop, cacheSize is 0, so the
                // page is always written.
                if (cacheSize < 1000) {
                    LogEx.w(TAG, "insert upload db start");
                    if (SdkConfig.clientVersionCode < 10101009 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                        databaseProxy.addVideoNames(list);
                    } else {
                        databaseProxy.addVideoTimes(list);
                    }
                    LogEx.w(TAG, "insert upload db end");
                }
            } else if (filmSortType.equals("0")) {
                // Name sort always uses the name tables, whatever the client version.
                int cacheSize = databaseProxy.getVideoNames(SdkConfig.hc100Primary.hcId).size();
                String cachedSyncMark = databaseProxy.getVideoNameVersion(SdkConfig.hc100Primary.hcId);
                String cachedUuid = databaseProxy.getVideoNameUuid(SdkConfig.hc100Primary.hcId);
                if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
                    databaseProxy.deleteVideoNames(SdkConfig.hc100Primary.hcId);
                    cacheSize = 0;
                } else if (!TextUtils.isEmpty(cachedSyncMark) && !cachedSyncMark.equals(syncMark)) {
                    databaseProxy.deleteVideoNames(SdkConfig.hc100Primary.hcId);
                    cacheSize = 0;
                }
                databaseProxy.getVideoNames(SdkConfig.hc100Primary.hcId);
                if (cacheSize < 1000) {
                    LogEx.w(TAG, "insert time db start");
                    databaseProxy.addVideoNames(list);
                    LogEx.w(TAG, "insert time db end");
                }
            }
        }
        selectedList = adapter.getSelectedList();
        newItems.clear();
        LogEx.w(TAG, "processData isuploadswitch:" + isUploadSort + " isnameswitch:" + isNameSort + " isfirst:" + isFirstLoad);
        // A page of fewer than 1000 films is taken as the last one. A page of exactly 1000 keeps
        // hasMore true, so a later pull asks again.
        if (list.size() < 1000) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        // After a sort switch or on a first load, the page replaces the list instead of extending
        // it. Date groups and selections are cleared too. Only the two sort flags are cleared
        // here; isFirstLoad stays set until onRefresh clears it.
        if (isUploadSort || isNameSort || isFirstLoad) {
            dateIndex = 1;
            dateIndexMap.clear();
            videoList.clear();
            selectedList.clear();
            isAllSelected = false;
            isUploadSort = false;
            isNameSort = false;
        }
        // only the last items already shown are checked for duplicates
        int size = videoList.size();
        // The sublist is a view into videoList. New films are therefore gathered in newItems and
        // appended only after the loop, because changing videoList while the view is in use would
        // break it. With 25 films shown, only positions 15 to 24 are compared, using Film.equals.
        List<Film> lastItems = size > 10 ? videoList.subList(size - 10, size) : videoList;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            Film film = list.get(i);
            if (film != null && !lastItems.contains(film)) {
                newItems.add(film);
                // Keeps the film's flag and selectedList in step: under select-all the film is
                // added once, otherwise it is removed if present.
                if (isAllSelected) {
                    film.isSelected = true;
                    if (!selectedList.contains(film)) {
                        selectedList.add(film);
                    }
                } else {
                    film.isSelected = false;
                    if (selectedList.contains(film)) {
                        selectedList.remove(film);
                    }
                }
                // Date groups are assigned only for upload-time order.
                if (filmSortType.equals("2")) {
                    assignUploadIndex(film);
                }
            }
        }
        videoList.addAll(newItems);
        adapter.notifyDataSetChanged();
        pullRefreshGridView.setLoadMoreFinished(true);
        // Under select-all, the newly added films change the count, so the title is rebuilt from
        // selectedList's size.
        if (isAllSelected) {
            setTitle(String.format(selectedCountFormat, selectedList.size()));
        }
    }

    void resetPosition() {
        // Posted to the grid's queue, so focusing and scrolling to position 0 run after any
        // pending layout pass.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                gridView.requestFocus();
                gridView.setSelection(0);
                LogEx.w(TAG, "setPos 0");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the disk-change dialog, the handler and BackupManager, then the views, then the
        // cloud buttons. The more menu is collapsed only after cloudCount is final, and loading
        // starts last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        setImmerse(this);
        // setup custom title
        setTitle(R.string.text_local_video_title);
        setTitleListener(TYPE_VIDEO, R.id.video_local_title_bar, R.id.video_local_bottom);
        masterDiskChangeDialog = new CommonDialog(this);
        masterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        masterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, 40, 0, 40);
        masterDiskChangeDialog.getContentView().setLayoutParams(linearParams);
        masterDiskChangeDialog.setCanceledOnTouchOutside(false);
        masterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        // The dialog's button opens MainActivity and finishes this screen, so the user cannot stay
        // on a list tied to the previous disk.
        masterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            public final void onClick(View object) {
                Intent intent = new Intent(LocalVideoActivity.this, MainActivity.class);
                LocalVideoActivity.this.startActivity(intent);
                LocalVideoActivity.this.finish();
            }
        });
        handler = new LocalVideoActivityHandler(this);
        // BackupManager is keyed by this class's simple name and given the handler; onDestroy
        // releases it.
        sdkController = new BackupManager(LocalVideoActivity.class.getSimpleName(), handler);

        prefs = AppUtils.getDefaultPreferences();
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();

        filmSortType = prefs.getString("film_sort_type", "2");
        selectedCountFormat = getResources().getString(R.string.text_local_album_selected_count);

        pullRefreshGridView = (PullToRefreshStickyGridHeadersGridView) findViewById(R.id.local_pull_refresh_grid);
        pullRefreshGridView.setPullToRefreshListener(this);
        gridView = pullRefreshGridView.getRefreshableView();
        // The adapter receives videoList itself, which is why the rest of the class edits this
        // list in place and never replaces it.
        adapter = new VideoEditAdapter(gridView, this, videoList);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(this);
        noContentText = (TextView) findViewById(R.id.local_video_no_content_img);
        playButton = (TextView) findViewById(R.id.common_bottom_menu_tv_play);
        moreButton = (TextView) findViewById(R.id.local_album_more_btn);
        moreButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.video_local_bottom);
        bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
        detailButton = (TextView) findViewById(R.id.local_album_detail_btn);
        detailButton.setOnClickListener(this);
        // The detail button and the three cloud buttons start disabled; selection handling enables
        // them.
        detailButton.setEnabled(false);
        baiduButton = (TextView) findViewById(R.id.tv_upload_to_baidu);
        hecaiyunButton = (TextView) findViewById(R.id.tv_upload_to_hecaiyun);
        tianyiyunButton = (TextView) findViewById(R.id.tv_upload_to_tianyiyun);
        baiduButton.setEnabled(false);
        hecaiyunButton.setEnabled(false);
        tianyiyunButton.setEnabled(false);
        baiduLine = findViewById(R.id.v_line_baidu);
        hecaiLine = findViewById(R.id.v_line_hecai);
        tianyiLine = findViewById(R.id.v_line_tianyi);

        // Each cloud button and its divider are shown only when the matching token is non-empty,
        // and each shown one adds 1 to cloudCount. For example, two tokens give cloudCount 3.
        if (!TextUtils.isEmpty(AppUtils.getAccessToken())) {
            baiduButton.setVisibility(View.VISIBLE);
            baiduLine.setVisibility(View.VISIBLE);
            cloudCount++;
        } else {
            baiduButton.setVisibility(View.GONE);
            baiduLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AppUtils.getBackupToken())) {
            hecaiyunButton.setVisibility(View.VISIBLE);
            hecaiLine.setVisibility(View.VISIBLE);
            cloudCount++;
        } else {
            hecaiyunButton.setVisibility(View.GONE);
            hecaiLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AppUtils.getTianyiToken())) {
            tianyiyunButton.setVisibility(View.VISIBLE);
            tianyiLine.setVisibility(View.VISIBLE);
            cloudCount++;
        } else {
            tianyiyunButton.setVisibility(View.GONE);
            tianyiLine.setVisibility(View.GONE);
        }
        showMoreMenu(false);
        showProgress();
        // Shows the cached list right away when one exists, and always asks the server as well.
        loadCachedVideos();
        StatService.onEventStart(this, "Remote_Video", TAG);
        StatService.onEvent(this, "Remote_Video", TAG);
    }

    /**
     * The play and detail buttons always share the same clickable and enabled state.
     */
    @Override
    public void updateTvPlayView(boolean isSelected) {
        playButton.setClickable(isSelected);
        detailButton.setClickable(isSelected);
        if (isSelected) {
            playButton.setEnabled(true);
            detailButton.setEnabled(true);
        } else {
            playButton.setEnabled(false);
            detailButton.setEnabled(false);
        }
    }

    /**
     * Sets isFirstLoad first, so the server reply that follows replaces the list and refreshes the
     * cache. The cache table is chosen by the same client-version rule as processData. With no
     * primary device, an unknown sort value, or an empty cache, it goes straight to the server.
     */
    private void loadCachedVideos() {
        isFirstLoad = true;
        filmSortType = prefs.getString("film_sort_type", "2");
        List<Film> fileList = new ArrayList<>();
        if (SdkConfig.hc100Primary != null) {
            if (filmSortType.equals("2")) {
                if (SdkConfig.clientVersionCode < 10101009 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                    fileList = databaseProxy.getVideoNames(SdkConfig.hc100Primary.hcId);
                } else {
                    fileList = databaseProxy.getVideoTimes(SdkConfig.hc100Primary.hcId);
                }
            } else if (filmSortType.equals("0")) {
                fileList = databaseProxy.getVideoNames(SdkConfig.hc100Primary.hcId);
            }
        }

        LogEx.w(TAG, "cachphoto size:" + fileList.size());
        if (fileList.isEmpty()) {
            requestVideoList(0, filmSortType);
        } else {
            showCachedVideos(fileList);
        }
    }

    /**
     * Does nothing without a primary device or with an empty sort type. The cached version and
     * uuid are sent as resume marks, or "-1" when none is stored. Every sort type except "2" uses
     * the name marks and search type "0".
     */
    private void requestVideoList(int fetchSize, String sortType) {
        if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(sortType)) {
            if (sortType.equals("2")) {
                if (SdkConfig.clientVersionCode < 10101009 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                    String name = databaseProxy.getVideoNameVersion(SdkConfig.hc100Primary.hcId);
                    String value = databaseProxy.getVideoNameUuid(SdkConfig.hc100Primary.hcId);
                    BackupManager.searchFilm(fetchSize, "0", TextUtils.isEmpty(name) ? "-1" : name, TextUtils.isEmpty(value) ? "-1" : value);
                } else {
                    String uploadTime = databaseProxy.getVideoVersion(SdkConfig.hc100Primary.hcId);
                    String name = databaseProxy.getVideoUuid(SdkConfig.hc100Primary.hcId);
                    BackupManager.searchFilm(fetchSize, "2", TextUtils.isEmpty(uploadTime) ? "-1" : uploadTime, TextUtils.isEmpty(name) ? "-1" : name);
                }
            } else {
                String name = databaseProxy.getVideoNameVersion(SdkConfig.hc100Primary.hcId);
                String value = databaseProxy.getVideoNameUuid(SdkConfig.hc100Primary.hcId);
                BackupManager.searchFilm(fetchSize, "0", TextUtils.isEmpty(name) ? "-1" : name, TextUtils.isEmpty(value) ? "-1" : value);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // A lastNetworkState of -1 is treated as no connection: it shows a toast, changes the
        // load-more text to the end text and closes the loader without a request.
        if (SdkConfig.lastNetworkState == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            LogEx.w(TAG, "isloadmore: " + isLoadingMore);
            pullRefreshGridView.setLoadMoreText(getResources().getString(R.string.pull_to_refresh_load_end));
            pullRefreshGridView.onRefreshComplete();
            pullRefreshGridView.setLoadMoreFinished(true);
        } else {
            // Setting isFirstLoad makes the reply replace the whole list and refresh the cache,
            // rather than append.
            isFirstLoad = true;
            requestVideoList(0, filmSortType);
            isLoadingMore = true;
        }
    }

    @Override
    public void onRefresh() {
        // With hasMore false, no request is made and only the spinner is closed.
        if (!hasMore) {
            pullRefreshGridView.onRefreshComplete();
        } else {
            // Clearing isFirstLoad makes the reply append to the shown list and skip the cache
            // sync.
            isFirstLoad = false;
            filmSortType = prefs.getString("film_sort_type", "2");
            // Eight-digit client versions up to 10101006 request by refreshIndex; newer ones
            // continue from the last film shown.
            if ((SdkConfig.clientVersionCode <= 10101006 && Integer.toString(SdkConfig.clientVersionCode).length() == 8)) {
                LogEx.w(TAG, "onRefresh 0");
                requestVideoList(refreshIndex, filmSortType);
            } else {
                LogEx.w(TAG, "onRefresh 1");
                refreshFromLast();
            }
        }
    }

    /**
     * Uses the last shown film as the continuation key. An empty list restarts from the beginning,
     * and a null last film just closes the spinner.
     */
    final void refreshFromLast() {
        if (videoList.size() <= 0) {
            requestVideoList(0, this.filmSortType);
        } else {
            Film film = videoList.get(videoList.size() - 1);
            if (film == null) {
                pullRefreshGridView.onRefreshComplete();
            } else {
                String orgName;
                // Serial type "0" films are keyed by file name, others by serial name.
                if (film.getSerialType().equals("0")) {
                    orgName = film.fileName;
                } else {
                    orgName = film.getSerialName();
                }
                String upTime = film.getOriginalUploadTime();
                LogEx.w(TAG, "refreshByV name:" + orgName + " filmsorttype:" + this.filmSortType + " uploadtime:" + upTime);
                String filmSort = this.filmSortType;

                // Name sort searches from the last name. Upload sort uses the name key with type
                // "0" on older clients, and the upload time with type "2" otherwise.
                if ("0".equals(filmSort)) {
                    BackupManager.searchFilm(orgName, filmSort, "");
                } else if ("2".equals(filmSort)) {
                    if (SdkConfig.clientVersionCode < 10101009 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                        BackupManager.searchFilm(orgName, "0", "");
                    } else {
                        BackupManager.searchFilm("", "2", upTime);
                    }
                }
            }
        }
    }

    /**
     * All three cloud buttons are switched together, including hidden ones.
     */
    private void setCloudButtonsEnabled(boolean isEnable) {
        if (isEnable) {
            tianyiyunButton.setEnabled(true);
            hecaiyunButton.setEnabled(true);
            baiduButton.setEnabled(true);
        } else {
            tianyiyunButton.setEnabled(false);
            hecaiyunButton.setEnabled(false);
            baiduButton.setEnabled(false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!adapter.editMode) {
            mBottomLayout.setVisibility(View.VISIBLE);
            updateTvPlayView(false);
            updateDeleteView(false);
            updateDownLoadView(false);
            setCloudButtonsEnabled(false);
            // User start batch operation
            getBackView().setVisibility(View.GONE);
            getBackTextView().setVisibility(View.VISIBLE); // 显示取消
            getBackTextView().setText(getString(R.string.btn_cancel));

            // 右上角标题显示全选
            getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));
            if (videoList.size() > 0) {
                adapter.editMode = true;
                toggleItemSelection(position);// 切到多选模式，处理选中的一项
                adapter.notifyDataSetChanged();
            }

        }
        // no matter what, here always return true
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection indicator's visibility tells the mode: GONE means normal browsing and the
        // item is opened; otherwise the tap toggles its selection.
        ImageView imageView = (ImageView) view.findViewById(R.id.local_video_select_btn);
        if (imageView != null) {
            if (imageView.getVisibility() == View.GONE) {
                LogEx.i(TAG, "invoke processItemClick(position);");
                Film film = (Film) adapter.getItem(position);
                if (film != null) {
                    // When the primary device's linktype is "2", serial type 0 films cannot be
                    // opened, and a toast is shown instead. getSerialType must hold numeric text
                    // here, otherwise Integer.valueOf throws.
                    if (SdkConfig.hc100Primary != null && "2".equals(SdkConfig.hc100Primary.linktype)) {
                        if (Integer.valueOf(film.getSerialType()) == 0) {
                            ToastUtil.showToast(getString(R.string.remote_no_operation));
                            return;
                        }
                    }
                    Film item = (Film) adapter.getItem(position);

                    if (item != null) {
                        LogEx.d(TAG, "click film = " + item.toString());
                        LogEx.d(TAG, "type = " + item.getSerialType());

                        // 如果是剧集
                        if (Integer.valueOf(item.getSerialType()) == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("seriesname", videoList.get(position).getSerialName());
                            bundle.putString("resourceid", videoList.get(position).getResourceId());
                            bundle.putString("serialpath", videoList.get(position).getSerialPath());
                            Intent intent = new Intent(this, LocalVideoSeriesEditActivity.class);
                            intent.putExtras(bundle);
                            // Request code 110 is the one onActivityResult forwards.
                            startActivityForResult(intent, 110);
                        } else {
                            if (!TextUtils.isEmpty(item.getUrlWgetPath())) {
                                // The player receives the whole list through MediaItemCache and
                                // the clicked index. Films without a wget path are not opened.
                                MediaItemCache.getInstance().setItems(videoList);
                                Intent intent = new Intent(this, LocalVideoPlayerActivity.class);
                                intent.putExtra("index", position);
                                startActivityForResult(intent, 110);
                            }
                        }
                    }
                }
            } else {
                LogEx.i(TAG, "invoke processItemSelect(position);");
                toggleItemSelection(position);
                // Details are enabled only for exactly one selection, and only while play is
                // enabled, which rules out a selected series.
                if (adapter.getSelectedList().size() == 1 && playButton.isEnabled()) {
                    detailButton.setEnabled(true);
                } else {
                    detailButton.setEnabled(false);
                }
            }
        }

    }

    /**
     * Flips the film's flag and adds it to or removes it from the adapter's list, changing
     * selectCount only when the list really changed, so repeated taps never double-count. For
     * example, with 3 videos, two selections give a count of 2 and "select all"; the third makes
     * the count equal the size and switches the label to "select nothing".
     */
    private void toggleItemSelection(int position) {
        selectedList = adapter.getSelectedList();
        Film film = videoList.get(position);
        if (film != null) {
            film.isSelected = !film.isSelected;
            adapter.notifyDataSetChanged();
            if (film.isSelected) {
                if (!selectedList.contains(film)) {
                    selectedList.add(film);
                    selectCount++;
                }
            } else {
                if (selectedList.contains(film)) {
                    selectedList.remove(film);
                    selectCount--;
                }
            }
            setTitle(String.format(selectedCountFormat, selectedList.size()));

            if (selectCount == videoList.size()) {
                isAllSelected = true;
                mRightTitle.setText(getString(R.string.text_select_nothing));
            } else {
                isAllSelected = false;
                mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            }
            LogEx.w(TAG, "processItemSelect selectCount= " + selectCount);
            if (selectCount > 0) {
                findViewById(R.id.home_more_stb).setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                // One selection enables every action. Several selections enable all but play and
                // details.
                if (selectedList.size() == 1) {
                    updateTvPlayView(true);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                    detailButton.setEnabled(true);
                    setCloudButtonsEnabled(true);
                } else {
                    updateTvPlayView(false);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                    setCloudButtonsEnabled(true);
                    detailButton.setEnabled(false);
                }
                // Any selected series (serial type 1) turns off play, download and the cloud
                // buttons, while delete stays on.
                for (int i = 0; i < selectedList.size(); i++) {
                    if (Integer.parseInt(selectedList.get(i).getSerialType()) == 1) {
                        updateTvPlayView(false);
                        updateDownLoadView(false);
                        setCloudButtonsEnabled(false);
                        break;
                    }
                }
            } else {
                updateTvPlayView(false);
                updateDeleteView(false);
                updateDownLoadView(false);
                setCloudButtonsEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with data for request 110 are handled. A child result of type 1 or 2 is
        // passed up as RESULT_OK with the matching marker extra and the same type; any other type
        // sets nothing.
        if (data != null) {
            switch (requestCode) {
                case 110:
                    int tupe = data.getIntExtra("type", 0);
                    LogEx.w(TAG, "onActivityResult tupe:" + tupe);
                    if (tupe == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        intent.putExtra("type", 1);
                        setResult(RESULT_OK, intent);
                    } else if (tupe == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("from_exupload", "from_exupload");
                        intent.putExtra("type", 2);
                        setResult(RESULT_OK, intent);
                    }
                    break;
                default:
            }
        }
    }

    @Override
    protected void enterEditMode() {
        // Edit mode is entered only when there is something to select.
        if (videoList.size() > 0) {
            adapter.editMode = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void enterExitMode() {
        setTitle(R.string.text_local_video_title);
        selectCount = 0;
        LogEx.w(TAG, "enterExitMode selectCount= " + selectCount);
        adapter.editMode = false;
        adapter.setAllSelected(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void enterAllSelectMode() {
        if (videoList.size() > 0) {
            updateDownLoadView(true);
            updateDeleteView(true);
            setCloudButtonsEnabled(true);
            adapter.editMode = true;
            adapter.setAllSelected(true);
            adapter.notifyDataSetChanged();
            isAllSelected = true;
            selectCount = videoList.size();
            setTitle(String.format(selectedCountFormat, selectCount));

            if (videoList.size() == 1) {
                updateTvPlayView(true);
            } else {
                updateTvPlayView(false);
            }
            for (int i = 0; i < videoList.size(); i++) {
                if (Integer.parseInt(videoList.get(i).getSerialType()) == 1) {
                    updateTvPlayView(false);
                    updateDownLoadView(false);
                    setCloudButtonsEnabled(false);
                    break;
                }
            }
        }
    }

    @Override
    protected void enterAllCancelMode() {
        if (videoList.size() > 0) {
            updateTvPlayView(false);
            updateDownLoadView(false);
            updateDeleteView(false);
            setCloudButtonsEnabled(false);
            adapter.editMode = true;
            adapter.setAllSelected(false);
            adapter.notifyDataSetChanged();
            isAllSelected = false;
            selectCount = 0;
            setTitle(String.format(selectedCountFormat, selectCount));
        }

    }

    @Override
    protected void send2Tv() {
        // Only the first selected film is pushed; with more than one, a toast says so and the
        // first is still sent. A first film with an empty fileUrl makes the whole call do nothing.
        selectedList = adapter.getSelectedList();
        if (selectedList.size() > 0) {
            if (selectedList.size() > 1) {
                ToastUtil.showToast(R.string.toast_push2tv_support_one);
            }
            Film film = selectedList.get(0);
            if (film != null && !TextUtils.isEmpty(film.fileUrl)) {
                // Films whose srcFrom is "4" are pushed by their wget path; all others by fileUrl.
                if (!TextUtils.isEmpty(film.getSrcFrom()) && "4".equals(film.getSrcFrom())) {
                    LogEx.d(TAG, "scrfrom:" + film.getSrcFrom());
                    send2TvPlay(sdkController, film.getUrlWgetPath(), 2);
                } else {
                    send2TvPlay(sdkController, film.fileUrl, 2);
                }
                // 退出编辑模式
                mLeftTitle.setVisibility(View.GONE);
                mLeftImage.setVisibility(View.VISIBLE);
                mRightTitle.setText(getString(R.string.text_more));
                mMiddleImage.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);
                enterExitMode();
                //跳出发送界面
                Intent intent = new Intent(this, LocalVedioSendActivity.class);
                String name = film.getName();
                intent.putExtra("source", 0);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void delete() {
        selectedList = adapter.getSelectedList();
        LogEx.d(TAG, "delete film selected list size = " + selectedList.size());
        if (selectedList.size() > 0) {
            List<String> idList = new ArrayList<>();
            for (int i = 0; i < selectedList.size(); i++) {
                idList.add(selectedList.get(i).getFileId());
            }
            setProgressContent(getResources().getString(R.string.text_deleting));
            showProgress();
            BackupManager.deleteFilm(idList);
        }
    }

    /**
     * cloudTag comes from onClick: 0, 2 or 1 for the three buttons. Films with an empty fileUrl
     * are skipped, and each kept path is paired with a false flag at the same index. When nothing
     * is kept, the screen stays in edit mode.
     */
    private void uploadToCloud(int cloudTag) {

        selectedList = adapter.getSelectedList();
        if (selectedList.size() > 0) {
            JSONArray uriPaths = new JSONArray();
            JSONArray flags = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                Film filmInfo = selectedList.get(i);
                String filePath = filmInfo.fileUrl;
                LogEx.d(TAG, "hc File path = " + filePath);
                LogEx.e(TAG, "film.getSrcFrom()" + filmInfo.getSrcFrom());
                if (!TextUtils.isEmpty(filePath)) {
                    uriPaths.put(filePath);
                    flags.put(false);
                }
            }
            if (uriPaths.length() > 0) {
                BackupManager.addUploadToCloudDrive(cloudTag, uriPaths, flags, AppUtils.prefixWithId(TAG));
                // Statistics events are recorded only for tags 0 and 2.
                if (cloudTag == 0) {
                    StatService.onEvent(this, "Upload2BDCloud", LocalVideoActivity.class.getSimpleName());
                } else if (2 == cloudTag) {
                    StatService.onEvent(this, "Upload2HCCloud", LocalVideoActivity.class.getSimpleName());
                }
                mLeftTitle.setVisibility(View.GONE);
                mLeftImage.setVisibility(View.VISIBLE);
                mRightTitle.setText(getString(R.string.text_more));
                mMiddleImage.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);
                enterExitMode();
            }
        }
    }

    @Override
    protected void download() {
        long remainingDiskSize = FileUtils.getAvailableSpace(AppUtils.getStorageRoot()); // 注意单位为字节
        long fileSize = 0;
        selectedList = adapter.getSelectedList();
        if (selectedList.size() > 0) {
            StatService.onEvent(this, "Download_Video", LocalVideoActivity.class.getSimpleName());
            JSONArray uriPaths = new JSONArray();
            JSONArray flags = new JSONArray();
            boolean isIncludedData = false;
            boolean isPptDetect = false;
            for (int i = 0; i < selectedList.size(); i++) {
                Film filmInfo = selectedList.get(i);
                String filePath = filmInfo.fileUrl;
                LogEx.d(TAG, "hc File path = " + filePath);
                LogEx.e(TAG, "film.getSrcFrom()" + filmInfo.getSrcFrom());
                if (!TextUtils.isEmpty(filmInfo.getSrcFrom()) && filmInfo.getSrcFrom().equals("4")) {
                    isPptDetect = true;
                }
                if (!TextUtils.isEmpty(filePath)) {
                    fileSize += filmInfo.getOriginalFileSize(); // 单位为Byte
                    LogEx.d(TAG, "fileSize = " + fileSize + "; sdcard free space = " + remainingDiskSize);
                    isIncludedData = true;
                    uriPaths.put(filePath);
                    flags.put("1");
                }
            }
            if (uriPaths.length() > 0) {
                if (isPptDetect) {
                    ToastUtil.showToast(R.string.toast_download_not_support);
                } else if (remainingDiskSize <= fileSize || remainingDiskSize - fileSize <= (20 * 1024 * 1024)) {
                    getCommonDialog(this).showAtBottom();
                } else {
                    BackupManager.downloadFilm(uriPaths, flags, AppUtils.getDownFilePath());
                    if (isIncludedData) {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        setResult(RESULT_OK, intent);
                        SharedPreferences sharedPre = getSharedPreferences("setNetWork", Context.MODE_PRIVATE);
                        // "onlyWifi" defaults to true. With it set and no Wi-Fi connected, the
                        // toast says the download will wait; otherwise it says the download is
                        // starting.
                        Boolean wifiOnly = sharedPre.getBoolean("onlyWifi", true);
                        LogEx.w(TAG, "changeTextWaiting onlyWifi:" + wifiOnly);
                        boolean isWifiOnly = (!NetworkUtils.isWifiConnected(this) && wifiOnly);
                        if (isWifiOnly) {
                            ToastUtil.showToast(R.string.toast_wifi_status_down);
                        } else {
                            ToastUtil.showLongToast(R.string.toast_download_video_now);
                        }
                    }
                    // 退出编辑模式
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);
                    mRightTitle.setText(getString(R.string.text_more));
                    mMiddleImage.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.GONE);
                    enterExitMode();
                }
            }
        }
    }

    @Override
    protected boolean canSelect() {
        return selectedList.size() > 0;
    }

    @Override
    protected void sortupload() {
        // commit() writes synchronously, so loadCachedVideos, called next, already reads the new
        // sort value. isUploadSort makes the next processData replace the list, and load-more is
        // reset for the new order.
        prefs.edit().putString("film_sort_type", "2").commit();
        showProgress();
        isUploadSort = true;
        pullRefreshGridView.setLoadMoreFinished(false);// 重置加载更多
        loadCachedVideos();
        hideProgress();
    }

    @Override
    protected void sortfilename() {
        // Same sequence as sortupload, but for file-name order ("0") with isNameSort.
        prefs.edit().putString("film_sort_type", "0").commit();
        LogEx.d(TAG, "start sortfilename");
        showProgress();
        isNameSort = true;
        pullRefreshGridView.setLoadMoreFinished(false);// 重置加载更多
        loadCachedVideos();
        hideProgress();
    }

    @Override
    protected void clearAll() {
        // The flag is set before the request, so code reacting to the reply can tell that a
        // clear-all is in progress.
        isClearingAll = true;
        showProgress();
        BackupManager.deleteAllFilm();
    }

    @Override
    protected void ignoreFace() {
    }

    @Override
    protected void mergeFace() {
    }

    /**
     * Replaces the grid with the cached films without touching selections. dateIndexMap is not
     * cleared here, so dates already mapped keep their index. The server request that follows runs
     * with isFirstLoad set by loadCachedVideos, so its reply rebuilds the list again.
     */
    private void showCachedVideos(List<Film> fileList) {
        filmSortType = prefs.getString("film_sort_type", "2");
        pullRefreshGridView.onRefreshComplete(); // 关闭下拉和加载框
        pullRefreshGridView.setLoadMoreFinished(true);// 关闭加载更多
        newItems.clear();
        videoList.clear();
        int size = fileList.size();
        for (int i = 0; i < size; i++) {
            Film film = fileList.get(i);
            if (film != null) {
                newItems.add(film);
                if (filmSortType.equals("2")) {
                    assignUploadIndex(film);
                }
            }
        }
        videoList.addAll(newItems);
        hideProgress();
        adapter.notifyDataSetChanged();
        LogEx.w(TAG, "processCacheData");
        requestVideoList(0, filmSortType);

    }

    // films uploaded on the same date share one group index
    private void assignUploadIndex(Film film) {
        // Dates seen for the first time get the next index. For example, in a fresh map, films
        // uploaded on dates A, A, B get 1, 1, 2, and dateIndex ends at 3.
        String date = DateUtil.datePart(film.getClientUploadTime());
        if (!dateIndexMap.containsKey(date)) {
            film.setMediaType(dateIndex);
            dateIndexMap.put(date, dateIndex);
            dateIndex++;
        } else {
            film.setMediaType(dateIndexMap.get(date));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the current time, to the minute, under "recently_video_time", but only when
        // mEditor exists.
        if (mEditor != null) {
            mEditor.putString("recently_video_time", DateUtil.currentDateTimeMinute()).commit();
        }
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onDestroy() {
        // Releases the BackupManager and dismisses the dialog, so neither outlives the activity,
        // then ends the statistics event started in onCreate.
        super.onDestroy();

        if (sdkController != null) {
            sdkController.release();
        }
        if (masterDiskChangeDialog != null) {
            masterDiskChangeDialog.dismiss();
        }
        HcImageLoader.getInstance().clearViewResource();

        StatService.onEventEnd(this, "Remote_Video", TAG);
    }

    @Override
    public void doBtnAction(View view) {
        // Buttons handled by the base class are routed into the same switch as this activity's own
        // clicks.
        onClick(view);
    }

    @Override
    public void onClick(View v) {
        // The three cloud buttons map to upload tags 0, 2 and 1, in that order.
        switch (v.getId()) {
            case R.id.tv_upload_to_baidu:
                uploadToCloud(0);
                break;
            case R.id.tv_upload_to_hecaiyun:
                uploadToCloud(2);
                break;
            case R.id.tv_upload_to_tianyiyun:
                uploadToCloud(1);
                break;
            case R.id.local_album_more_btn:
                // A bottom margin of -16 is the mark left by showMoreMenu(true), so this press
                // toggles the menu.
                if (bottomLayoutParams.bottomMargin == -16) {
                    showMoreMenu(false);
                } else {
                    showMoreMenu(true);
                }
                break;
            case R.id.local_album_detail_btn:
                Intent intent = new Intent(this, LocalVedioDetailActivity.class);
                // Details are shown for the first selected film: its name, size and path.
                if (adapter.getSelectedList() != null && adapter.getSelectedList().size() > 0) {
                    Film film = (Film) adapter.getSelectedList().get(0);
                    LogEx.w(TAG, "music " + "local_album_detail_btn:" + film);
                    intent.putExtra("filename", film.fileName);
                    intent.putExtra("filesize", film.fileSize);
                    intent.putExtra("path", film.fileUrl);
                    startActivity(intent);
                }
                break;
            // The menu entries open the other local-media screens and finish this one.
            case R.id.local_video_menu_album:
                startActivity(new Intent(this, LocalAlbumActivity.class));
                finish();
                break;
            case R.id.local_video_menu_music:
                startActivity(new Intent(this, LocalMusicActivity.class));
                finish();
                break;
            case R.id.local_video_menu_index:
                startActivity(new Intent(this, LocalFolderActivity.class));
                finish();
                break;
        }
    }

    /**
     * Slides the bottom bar through fixed translation steps in 50 ms. The margin is then set to
     * -16 when shown, or to minus the y49 dimension times cloudCount when hidden. For example, if
     * y49 is 49 px and cloudCount is 3, the hidden margin is -147.
     */
    private void showMoreMenu(boolean show) {
        LogEx.w(TAG, "showmore:" + show);
        if (show) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, -3, -6, -9, -12, -16);
            anim.setDuration(50);
            anim.start();
            bottomLayoutParams.bottomMargin = -16;
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY", -16, -12, -9, -6, -3, 0);
            anim.setDuration(50);
            anim.start();
            bottomLayoutParams.bottomMargin = -(int) (getResources().getDimension(R.dimen.y49) * cloudCount);
        }
        bottomLayout.setLayoutParams(bottomLayoutParams);
        moreButton.setSelected(show);
    }
}
