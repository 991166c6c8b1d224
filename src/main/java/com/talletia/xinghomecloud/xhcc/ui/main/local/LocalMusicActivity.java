/*
 * Shows the music stored on the primary home-cloud box as a pull-to-refresh list with sticky date
 * headers. loadCachedMusic reads the local database cache for the saved sort type and either
 * renders it through showMusicList, which also asks the box for the first page, or asks the box
 * directly. Pages returned by the box go to onMusicListReceived, which syncs the cache, skips
 * items already at the list's tail and appends the rest to musicList, the list the adapter
 * displays. Boolean pending flags carry state from each request to its reply and decide whether
 * the list is cleared first. Edit-mode callbacks from CustomTitleActivity act on the adapter's
 * selected items to play on TV, delete, download or upload them, while a sliding bottom menu
 * offers navigation and upload buttons.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.MusicListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.MusicSelectionListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.ShareItemCache;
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
 * Activity for the box's music list; it listens for its own button clicks, list item clicks and
 * long clicks, and pull-to-refresh events.
 */
public class LocalMusicActivity extends CustomTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListener {
    static final String TAG = LocalMusicActivity.class.getSimpleName();

    StickyListHeadersListView listView;
    PullToRefreshStickyListHeadersListView pullToRefreshListView;
    MusicListAdapter adapter;
    private BackupManager remoteClient;
    private LocalMusicActivityHandler handler;
    String selectedCountFormat;
    SharedPreferences preferences;
    String sortType;
    CommonDialog dialog;
    private TextView playTextView;
    TextView noContentView;
    CloudCacheDatabase database;

    /**
     * Maps the date part of an item's upload time to its header section number, so every item from
     * the same day shares one sticky header.
     */
    ArrayMap<String, Integer> sequenceMap = new ArrayMap<>();
    /**
     * Next section number to hand out; reset to 1 whenever the list is rebuilt from scratch.
     */
    int nextSequence = 1;

    /**
     * The same instance is passed to the adapter, so changes made here in place show up after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    ArrayList<Music> musicList = new ArrayList<>();
    List<Music> selectedList = new ArrayList<>();
    /**
     * Scratch list of the items accepted from one page or cache load; it is cleared at the start
     * of each load and then appended to musicList in one call.
     */
    ArrayList<Music> newMusicList = new ArrayList<>();
    /**
     * Page index sent by onRefresh when the box's version code takes the paged request path.
     */
    int pageIndex = 0;

    /**
     * True while every item is selected; items arriving on later pages then start out selected
     * too.
     */
    boolean allSelected = false;
    /**
     * Set by sortupload and sortfilename so that the next page received replaces the list instead
     * of extending it.
     */
    boolean sortUploadPending = false;
    boolean sortFilenamePending = false;
    boolean clearPending = false;
    /**
     * While true, the next page received refreshes the local cache and replaces the list;
     * onRefresh sets it false so that its reply is appended.
     */
    boolean reloadPending = false;
    int selectedCount = 0;
    /**
     * False once the box returns a page of fewer than 1000 items; onRefresh then makes no request.
     */
    boolean hasMore = true;
    boolean loadingMore = true;
    private TextView moreButton;
    private LinearLayout bottomLayout;
    /**
     * Starts at 1 and gains 1 for each cloud account that is configured; toggleMoreMenu multiplies
     * it by a dimension to hide that many rows of the bottom menu.
     */
    private int loadMoreCount = 1;
    private ViewGroup.MarginLayoutParams bottomLayoutParams;
    private TextView detailButton;
    private TextView uploadBaiduView;
    private TextView uploadHecaiyunView;
    private TextView uploadTianyiView;
    private View baiduLine;
    private View hecaiLine;
    private View tianyiLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        setImmerse(this);
        setTitle(R.string.text_home_music);

        // The preferences must be read before initListView, which reads the saved sort type from
        // them.
        preferences = AppUtils.getDefaultPreferences();
        setTitleListener(TYPE_MUSIC, R.id.music_local_title_bar, R.id.music_local_bottom);

        selectedCountFormat = getResources().getString(R.string.text_local_album_selected_count);

        // Dialog whose button opens MainActivity and finishes this activity; onDestroy dismisses
        // it.
        dialog = new CommonDialog(this);
        dialog.setTitle(R.string.text_masterdisk_change_remind);
        dialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, 40, 0, 40);
        dialog.getContentView().setLayoutParams(linearParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        dialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LocalMusicActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // initListView creates the adapter and the database handle that loadCachedMusic uses, so
        // it has to run first.
        initListView();
        loadCachedMusic();

        // Starts a timed statistics event that onDestroy ends, and also logs a single event.
        StatService.onEventStart(this, "Remote_Music", TAG);
        StatService.onEvent(this, "Remote_Music", TAG);
    }

    private void initListView() {
        pullToRefreshListView = (PullToRefreshStickyListHeadersListView) this
                .findViewById(R.id.local_music_headlistview);
        listView = pullToRefreshListView.getRefreshableView();
        // The adapter wraps musicList itself, not a copy, so later updates only need
        // notifyDataSetChanged.
        adapter = new MusicListAdapter(listView, this, musicList);
        adapter.editMode = false;
        // Runs each time the adapter's selection changes; it recounts the selection, shows the
        // count in the title and enables or disables the bottom actions.
        adapter.setSelectionListener(new MusicSelectionListener() {
            @Override
            public void onSelectionChanged() {
                selectedList = adapter.getSelectedList();
                selectedCount = selectedList.size();
                findViewById(R.id.home_more_stb).setVisibility(View.GONE);
                setTitle(String.format(selectedCountFormat, selectedCount));
                if (selectedList.size() > 0) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                    setUploadButtonsEnabled(true);
                    // Play and detail act on one file only, so they are enabled only when exactly
                    // one item is selected.
                    if (selectedList.size() > 1) {
                        updateTvPlayView(false);
                    } else {
                        updateTvPlayView(true);
                    }
                } else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    updateDownLoadView(false);
                    updateDeleteView(false);
                    updateTvPlayView(false);
                    setUploadButtonsEnabled(false);
                }

                // The right title button switches between select-all and select-nothing. With an
                // empty list and nothing selected, both counts are 0 and this branch is taken.
                if (selectedCount == musicList.size()) {
                    allSelected = true;
                    mRightTitle.setText(getString(R.string.text_select_nothing));
                } else {
                    allSelected = false;
                    mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
                }
            }
        });
        // The cast chooses the sticky-header overload of setAdapter.
        listView.setAdapter((StickyListHeadersAdapter) adapter);
        pullToRefreshListView.setPullToRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        noContentView = (TextView) this.findViewById(R.id.local_music_no_content_img);

        playTextView = (TextView) findViewById(R.id.common_bottom_menu_tv_play);

        moreButton = (TextView) findViewById(R.id.local_album_more_btn);
        moreButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.music_local_bottom);
        bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();

        detailButton = (TextView) findViewById(R.id.local_album_detail_btn);
        detailButton.setOnClickListener(this);
        detailButton.setEnabled(false);
        uploadBaiduView = (TextView) findViewById(R.id.tv_upload_to_baidu);
        uploadHecaiyunView = (TextView) findViewById(R.id.tv_upload_to_hecaiyun);
        uploadTianyiView = (TextView) findViewById(R.id.tv_upload_to_tianyiyun);
        uploadBaiduView.setEnabled(false);
        uploadHecaiyunView.setEnabled(false);
        uploadTianyiView.setEnabled(false);

        baiduLine = findViewById(R.id.v_line_baidu);
        hecaiLine = findViewById(R.id.v_line_hecai);
        tianyiLine = findViewById(R.id.v_line_tianyi);

        // Each configured account shows its upload button and divider and adds one menu row. For
        // example, two configured accounts make loadMoreCount 3.
        if (!TextUtils.isEmpty(AppUtils.getBaiduAccount())) {
            uploadBaiduView.setVisibility(View.VISIBLE);
            baiduLine.setVisibility(View.VISIBLE);

            loadMoreCount++;
        } else {
            uploadBaiduView.setVisibility(View.GONE);
            baiduLine.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(AppUtils.getBackupHeAccount())) {
            uploadHecaiyunView.setVisibility(View.VISIBLE);
            hecaiLine.setVisibility(View.VISIBLE);
            loadMoreCount++;
        } else {
            uploadHecaiyunView.setVisibility(View.GONE);
            hecaiLine.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(AppUtils.getTianyiAccount())) {
            uploadTianyiView.setVisibility(View.VISIBLE);
            tianyiLine.setVisibility(View.VISIBLE);
            loadMoreCount++;
        } else {
            uploadTianyiView.setVisibility(View.GONE);
            tianyiLine.setVisibility(View.GONE);
        }

        LogEx.w(TAG, "initListView mLoadMore:" + loadMoreCount);
        // Hides the menu only after all accounts are counted, because the hidden margin depends on
        // loadMoreCount.
        toggleMoreMenu(false);

        // The handler is given to BackupManager, so replies from the box can reach this activity
        // through it.
        handler = new LocalMusicActivityHandler(this);
        remoteClient = new BackupManager(LocalMusicActivity.class.getSimpleName(), handler);
        database = MyApplication.getInstance().getDatabaseProxy();
        // The progress indicator stays up until showMusicList hides it or another path hides it.
        showProgress();

        // Defaults to "2", the sort type that sortupload saves.
        sortType = preferences.getString("music_sort_type", "2");
    }

    @Override
    public void updateTvPlayView(boolean enable) {
        playTextView.setClickable(enable);
        detailButton.setClickable(enable);
        if (enable) {
            playTextView.setEnabled(true);
            detailButton.setEnabled(true);
        } else {
            playTextView.setEnabled(false);
            detailButton.setEnabled(false);
        }
    }

    /**
     * Sets all three upload buttons, including any hidden because no account is configured.
     */
    public final void setUploadButtonsEnabled(boolean enable) {
        if (enable) {
            uploadTianyiView.setEnabled(true);
            uploadHecaiyunView.setEnabled(true);
            uploadBaiduView.setEnabled(true);
        } else {
            uploadTianyiView.setEnabled(false);
            uploadHecaiyunView.setEnabled(false);
            uploadBaiduView.setEnabled(false);
        }
    }


    private void loadCachedMusic() {
        // Marks the next page received as a fresh load, so that page rewrites the cache and
        // replaces the list.
        reloadPending = true;

        sortType = preferences.getString("music_sort_type", "2");
        List<Music> dataList = new ArrayList<Music>();
        // Without a primary box the list stays empty, and queryRemoteMusic then sends nothing, so
        // nothing is loaded.
        if (SdkConfig.hc100Primary != null) {
            // For sort "2", an 8-digit client version code reads the time-ordered table and other
            // codes read the name table. Sort "0" always reads the time table, and any other sort
            // value leaves the list empty.
            if (sortType.equals("2")) {
                if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                    dataList = database.getMusicTimes(SdkConfig.hc100Primary.hcId);
                } else {
                    dataList = database.getMusicNames(SdkConfig.hc100Primary.hcId);
                }
            } else if (sortType.equals("0")) {
                dataList = database.getMusicTimes(SdkConfig.hc100Primary.hcId);
            }
        }
        LogEx.w(TAG, "cachphoto size:" + dataList.size());
        // An empty cache asks the box for page 0 directly. A non-empty cache is shown at once, and
        // showMusicList then asks the box for page 0 as well.
        if (dataList.isEmpty()) {
            queryRemoteMusic(0, sortType);
        } else {
            showMusicList(dataList);
        }
    }

    /**
     * Sends the request without waiting for the reply. The cached version and uuid go along as
     * markers, and "-1" is sent for either one when nothing is cached.
     */
    final void queryRemoteMusic(int index, String sortType) {
        if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(sortType)) {
            // Only sort "2" with a version code that is not 8 digits long sends sort "2" with the
            // name-table markers; every other case sends sort "0" with the time-table markers.
            if (sortType.equals("2")) {
                if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                    String secordId = database.getMusicVersion(SdkConfig.hc100Primary.hcId);
                    String uuid = database.getMusicUuid(SdkConfig.hc100Primary.hcId);
                    BackupManager.searchMusic(index, "0", TextUtils.isEmpty(secordId) ? "-1" : secordId,
                            TextUtils.isEmpty(uuid) ? "-1" : uuid);
                } else {
                    String createDate = database.getMusicNameVersion(SdkConfig.hc100Primary.hcId);
                    String uuid = database.getMusicNameUuid(SdkConfig.hc100Primary.hcId);
                    BackupManager.searchMusic(index, "2", TextUtils.isEmpty(createDate) ? "-1" : createDate,
                            TextUtils.isEmpty(uuid) ? "-1" : uuid);
                }
            } else {
                String secordId = database.getMusicVersion(SdkConfig.hc100Primary.hcId);
                String uuid = database.getMusicUuid(SdkConfig.hc100Primary.hcId);
                BackupManager.searchMusic(index, "0", TextUtils.isEmpty(secordId) ? "-1" : secordId,
                        TextUtils.isEmpty(uuid) ? "-1" : uuid);
            }
        }
    }

    /**
     * Thin entry point that asks for page 0 in the given sort.
     */
    void requestFirstPage(String sortType) {
        queryRemoteMusic(0, sortType);
    }

    /**
     * Appends a page of music returned by the box. When reloading from scratch the local
     * cache is refreshed first.
     */
    void onMusicListReceived(List<Music> list) {
        // Reads the sort type again because sortupload or sortfilename may have changed it since
        // the request went out.
        sortType = preferences.getString("music_sort_type", "2");
        // The cache is synced only on a fresh load that returned at least one item, because the
        // first item's version and uuid are compared with the cached ones.
        if (reloadPending && !list.isEmpty() && SdkConfig.hc100Primary != null) {
            String recordId = list.get(0).getVersion();
            String uuid = list.get(0).getUuid();
            if (sortType.equals("2")) {
                int cachedSize;
                String cachedRecordId;
                String cachedUuid;
                if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                    cachedSize = database.getMusicTimes(SdkConfig.hc100Primary.hcId).size();
                    cachedRecordId = database.getMusicVersion(SdkConfig.hc100Primary.hcId);
                    cachedUuid = database.getMusicUuid(SdkConfig.hc100Primary.hcId);
                } else {
                    cachedSize = database.getMusicNames(SdkConfig.hc100Primary.hcId).size();
                    cachedRecordId = database.getMusicNameVersion(SdkConfig.hc100Primary.hcId);
                    cachedUuid = database.getMusicNameUuid(SdkConfig.hc100Primary.hcId);
                }
                // A different uuid, or else a different record version, means the cache is stale.
                // The table is then deleted for this box and cachedSize is treated as 0 so this
                // page gets written.
                if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
                    LogEx.w(TAG, "uuid is not the same");
                    if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                        database.deleteMusicTimes(SdkConfig.hc100Primary.hcId);
                    } else {
                        database.deleteMusicNames(SdkConfig.hc100Primary.hcId);
                    }
                    cachedSize = 0;
                } else if (!TextUtils.isEmpty(cachedRecordId) && !cachedRecordId.equals(recordId)) {
                    LogEx.w(TAG, "delete upload db start");
                    if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                        database.deleteMusicTimes(SdkConfig.hc100Primary.hcId);
                    } else {
                        database.deleteMusicNames(SdkConfig.hc100Primary.hcId);
                    }
                    LogEx.w(TAG, "delete upload db end");
                    cachedSize = 0;
                }
                // The page is written only while the cache holds fewer than 1000 rows. For
                // example, 1000 cached rows with the same uuid and version leave the cache
                // untouched.
                if (cachedSize < 1000) {
                    LogEx.w(TAG, "insert upload db start");
                    if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                        database.addMusicTimes(list);
                    } else {
                        database.addMusicNames(list);
                    }
                    LogEx.w(TAG, "insert upload db end");
                }
            } else if (sortType.equals("0")) {
                // Same check as the "2" branch, but it always uses the time-ordered table.
                int cachedSize = database.getMusicTimes(SdkConfig.hc100Primary.hcId).size();
                String cachedRecordId = database.getMusicVersion(SdkConfig.hc100Primary.hcId);
                String cachedUuid = database.getMusicUuid(SdkConfig.hc100Primary.hcId);
                if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
                    database.deleteMusicTimes(SdkConfig.hc100Primary.hcId);
                    cachedSize = 0;
                } else if (!TextUtils.isEmpty(cachedRecordId) && !cachedRecordId.equals(recordId)) {
                    database.deleteMusicTimes(SdkConfig.hc100Primary.hcId);
                    cachedSize = 0;
                }
                database.getMusicTimes(SdkConfig.hc100Primary.hcId);
                if (cachedSize < 1000) {
                    LogEx.w(TAG, "insert time db start");
                    database.addMusicTimes(list);
                    LogEx.w(TAG, "insert time db end");
                }
            }
        }

        newMusicList.clear();
        // A page of fewer than 1000 items is taken as the last one. A page of exactly 1000 keeps
        // hasMore true and allows another request.
        if (list.size() < 1000) {
            hasMore = false;
        } else {
            hasMore = true;
        }

        // A sort change or a fresh load restarts the list, its selection and the section
        // numbering. reloadPending itself is not cleared here.
        if (sortUploadPending || sortFilenamePending || reloadPending) {
            nextSequence = 1;
            sequenceMap.clear();
            musicList.clear();
            selectedList.clear();
            allSelected = false;
            sortUploadPending = false;
            sortFilenamePending = false;
        }

        // items already shown at the end of the list are skipped
        int size = musicList.size();
        // Only the last 10 shown items are checked for duplicates. For example, with 25 items,
        // indexes 15 to 24 are compared. The subList is a view of musicList, which is not changed
        // until the addAll after the loop.
        List<Music> lastItems = size > 10 ? musicList.subList(size - 10, size) : musicList;
        selectedList = adapter.getSelectedList();
        for (int i = 0, len = list.size(); i < len; i++) {
            Music music = list.get(i);

            if (music != null && !lastItems.contains(music)) {
                newMusicList.add(music);
                // New items take on the current select-all state, so selecting all also covers
                // pages that arrive later.
                if (allSelected) {
                    music.isSelected = true;
                    if (!selectedList.contains(music)) {
                        selectedList.add(music);
                    }
                } else {
                    music.isSelected = false;
                    if (selectedList.contains(music)) {
                        selectedList.remove(music);
                    }
                }
                // Sections are numbered only for sort "2"; the adapter rebuilds its headers from
                // those numbers just below.
                if (sortType.equals("2")) {
                    assignSequence(music);
                }
            }
        }

        // Keeps the title count in step when select-all has just grown the selection.
        if (allSelected) {
            setTitle(String.format(selectedCountFormat, selectedList.size()));
        }

        musicList.addAll(newMusicList);
        if (sortType.equals("2")) {
            adapter.updateSections();
        }
        adapter.notifyDataSetChanged();
        // Turns load-more back on after sortupload or sortfilename turned it off.
        pullToRefreshListView.setLoadMoreEnabled(true);
    }

    void scrollListToTop() {
        // Posted so the scroll happens after any pending layout of the new data.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.requestFocus();
                listView.setSelection(0);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // A last network type of -1 shows a not-connected toast and ends the pull without sending
        // a request.
        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            LogEx.w(TAG, "isloadmore: " + loadingMore);
            pullToRefreshListView.setFooterText(getResources().getString(R.string.pull_to_refresh_load_end));
            pullToRefreshListView.onRefreshComplete();
            pullToRefreshListView.setLoadMoreEnabled(true);
        } else {
            LogEx.w(TAG, "onLoadMore:" + sortType);
            // Asks for page 0 as a fresh load, so the reply rewrites the cache and replaces the
            // whole list.
            reloadPending = true;
            queryRemoteMusic(0, sortType);
            loadingMore = true;
        }
    }

    @Override
    public void onRefresh() {
        // With no more pages, the pull gesture is simply ended.
        if (!hasMore) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }

        // Cleared so the reply is appended to musicList instead of replacing it.
        reloadPending = false;
        sortType = preferences.getString("music_sort_type", "2");

        // An 8-digit version code of at most 10101006 uses a page-index request. Every other code
        // continues from the last shown item.
        if (SdkConfig.clientVersionCode <= 10101006
                && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
            queryRemoteMusic(pageIndex, sortType);
        } else {
            if (musicList.size() <= 0) {
                queryRemoteMusic(0, sortType);
            } else {
                // The last item is the cursor. Sort "0", and sort "2" with an 8-digit code,
                // continue by file name; any other code with sort "2" continues by upload time.
                Music music = musicList.get(musicList.size() - 1);
                if (music == null) {
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }

                String fileName = music.getMusicName();
                String createDate = music.getClientUploadTime();
                LogEx.d(TAG, "refresh sorttype:" + sortType);
                LogEx.d(TAG, "version:" + SdkConfig.clientVersionCode);
                LogEx.d(TAG, "uploadtime:" + createDate);
                if ("0".equals(sortType)) {
                    BackupManager.searchMusic(fileName, "0", "");
                } else if ("2".equals(sortType)) {
                    if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                        BackupManager.searchMusic(fileName, "0", "");
                    } else {
                        BackupManager.searchMusic("", "2", createDate);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // A hidden select button means the list is not in edit mode, so a tap plays the item
        // instead of toggling it.
        if (((ImageView) view.findViewById(R.id.phone_dir_select_btn)).getVisibility() == View.GONE) {
            Music picture = (Music) adapter.getItem(position);
            LogEx.d(TAG, "click music = " + picture.toString());

            if (picture != null) {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.showToast(R.string.toast_device_net_error);
                    return;
                } else if (SdkConfig.hc100Primary != null
                        && "2".equals(SdkConfig.hc100Primary.linktype)) {
                    ToastUtil.showToast(getString(R.string.remote_no_operation));
                    return;
                }
                // The whole list is shared through ShareItemCache, and the tapped position is
                // passed along so the player can find it.
                ShareItemCache.getInstance().setItems(musicList);
                Intent intent = new Intent(this, LocalMusicPlayerActivity.class);
                intent.putExtra("music", picture);
                intent.putExtra("index", position);
                // Request code 109 is matched in onActivityResult.
                startActivityForResult(intent, 109);
            }
        } else {
            adapter.toggleSelection(position);
            // Detail can show one file only, so it is enabled only when the selection is exactly
            // one item.
            if (adapter.getSelectedList().size() == 1) {
                detailButton.setEnabled(true);
            } else {
                detailButton.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // A long press outside edit mode switches the title bar to cancel and select-all and
        // selects the pressed item. Returning true in every case consumes the long press.
        if (((ImageView) view.findViewById(R.id.phone_dir_select_btn)).getVisibility() == View.GONE) {
            getBackView().setVisibility(View.GONE);
            getBackTextView().setVisibility(View.VISIBLE);
            getBackTextView().setText(getString(R.string.btn_cancel));
            getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));

            if (musicList.size() <= 0) {
                return true;
            } else {
                adapter.editMode = true;
                Music picture = musicList.get(position);
                if (picture != null) {
                    picture.isSelected = !picture.isSelected;
                    adapter.notifyDataSetChanged();
                    selectedCount = 1;
                    setTitle(String.format(selectedCountFormat, selectedCount));
                    findViewById(R.id.home_more_stb).setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    updateTvPlayView(true);
                    detailButton.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(TAG, "onActivityResult:" + requestCode);

        // Any data returned from the player (request 109) sets this activity's result with the
        // same from_download marker that download() sets. The result code itself is not checked.
        if (data != null) {
            switch (requestCode) {
                case 109:
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    setResult(RESULT_OK, intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void enterEditMode() {
        // Edit mode is not entered on an empty list; entering it starts with nothing selected.
        if (musicList.size() <= 0) {
            return;
        } else {
            adapter.editMode = true;
            adapter.deselectAll();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void enterExitMode() {
        setTitle(R.string.text_home_music);
        adapter.editMode = false;
        adapter.deselectAll();
        adapter.notifyDataSetChanged();
        // Leaving edit mode turns play and detail back on.
        updateTvPlayView(true);
    }

    @Override
    protected void enterAllSelectMode() {
        if (musicList.size() <= 0) {
            return;
        } else {
            updateDownLoadView(true);
            updateDeleteView(true);
            setUploadButtonsEnabled(true);
            setTitle(String.format(selectedCountFormat, musicList.size()));

            adapter.selectAll();
            adapter.notifyDataSetChanged();
            allSelected = true;
            // Play and detail stay enabled only when select-all covers a single item.
            if (musicList.size() == 1) {
                updateTvPlayView(true);
            } else {
                updateTvPlayView(false);
            }
        }
    }

    @Override
    protected void enterAllCancelMode() {
        if (musicList.size() <= 0) {
            return;
        } else {
            updateTvPlayView(false);
            updateDownLoadView(false);
            updateDeleteView(false);
            setUploadButtonsEnabled(false);
            setTitle(String.format(selectedCountFormat, 0));
            adapter.deselectAll();
            adapter.notifyDataSetChanged();
            allSelected = false;
        }
    }

    @Override
    protected void send2Tv() {
        selectedList = adapter.getSelectedList();

        if (selectedList.size() > 0) {
            // With more than one item selected, a toast says only one is supported, and only the
            // first item is sent.
            if (selectedList.size() > 1) {
                ToastUtil.showToast(R.string.toast_push2tv_support_one);
            }
            Music music = selectedList.get(0);
            if (music != null && !TextUtils.isEmpty(music.musicUrl)) {
                send2TvPlay(remoteClient, music.musicUrl, 3);

                // Restores the normal title bar in the same steps as reStoreActionBar, then leaves
                // edit mode before opening the send screen.
                mLeftTitle.setVisibility(View.GONE);
                mLeftImage.setVisibility(View.VISIBLE);
                mRightTitle.setText(getString(R.string.text_more));
                mMiddleImage.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);

                enterExitMode();

                Intent intent = new Intent(this, LocalMusicSendActivity.class);
                String fileName = music.getMusicName();
                // Strips the extension for display; "song.mp3" becomes "song". A name with no dot,
                // or whose only dot is at index 0, is kept whole.
                int lastIndex = fileName.lastIndexOf(".");
                String name = fileName;
                if (lastIndex > 0) {
                    name = fileName.substring(0, lastIndex);
                }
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
            // Only the music ids are sent. The progress indicator shown here is not hidden by this
            // method.
            List<String> selectFileList = new ArrayList<String>();
            for (int i = 0, len = selectedList.size(); i < len; i++) {
                selectFileList.add(selectedList.get(i).getMusicId());
            }

            setProgressContent(getResources().getString(R.string.text_deleting));
            showProgress();
            BackupManager.deleteMusic(selectFileList);
        }
    }

    /**
     * cloudType comes from onClick: 0, 1 or 2, one for each upload button.
     */
    private void uploadSelected(int cloudType) {
        selectedList = adapter.getSelectedList();

        if (selectedList.size() > 0) {
            JSONArray filePathArray = new JSONArray();
            JSONArray isDirArray = new JSONArray();

            for (int i = 0, len = selectedList.size(); i < len; i++) {
                Music item = selectedList.get(i);

                String filePath = item.musicUrl;
                LogEx.d(TAG, "hc File path = " + filePath);
                // Items without a URL are skipped, and isDirArray gets a false entry for each path
                // kept, so the two arrays stay the same length.
                if (!TextUtils.isEmpty(filePath)) {
                    filePathArray.put(filePath);
                    isDirArray.put(false);
                }
            }

            // If none of the selected items has a URL, nothing is sent and edit mode stays on.
            if (filePathArray.length() > 0) {
                BackupManager.addUploadToCloudDrive(cloudType, filePathArray, isDirArray,
                        AppUtils.prefixWithId(TAG));

                if (cloudType == 0) {
                    StatService.onEvent(this, "Upload2BDCloud", TAG);
                } else if (2 == cloudType) {
                    StatService.onEvent(this, "Upload2HCCloud", TAG);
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
    protected void ignoreFace() {

    }

    @Override
    protected void mergeFace() {

    }

    @Override
    protected void download() {
        // Free space is measured before the selection is read, for comparison with the total
        // original size of the files that have URLs.
        long remainSize = FileUtils.getAvailableSpace(AppUtils.getStorageRoot());
        long selectSize = 0;

        selectedList = adapter.getSelectedList();
        if (selectedList.size() > 0) {

            StatService.onEvent(this, "Download_Music", TAG);
            JSONArray filePathArray = new JSONArray();
            JSONArray inTransBGArray = new JSONArray();

            for (int i = 0, len = selectedList.size(); i < len; i++) {
                Music item = selectedList.get(i);

                String filePath = item.musicUrl;
                LogEx.d(TAG, "hc File path = " + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    filePathArray.put(filePath);
                    // Adds one "1" flag for each queued path, so this array stays the same length
                    // as filePathArray.
                    inTransBGArray.put("1");
                    selectSize += item.getOriginalSize();
                }
            }

            if (filePathArray.length() > 0) {

                // Free space must exceed the selection by more than 20,971,520 bytes. For example,
                // 100,000,000 bytes free and 80,000,000 selected leaves 19,028,480, so the space
                // dialog is shown and nothing is downloaded.
                if (remainSize > selectSize && !(remainSize - selectSize <= 2.097152E7)) {
                    BackupManager.downloadFilm(filePathArray, inTransBGArray,
                            AppUtils.getMusicDir());
                } else {
                    getCommonDialog(this).showAtBottom();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("from_download", "from_download");
                setResult(RESULT_OK, intent);

                // This local preferences variable hides the field of the same name. Its onlyWifi
                // flag defaults to true.
                SharedPreferences preferences = getSharedPreferences("setNetWork", MODE_PRIVATE);
                Boolean onlyWIFI = preferences.getBoolean("onlyWifi", true);
                LogEx.w(TAG, "changeTextWaiting onlyWifi:" + onlyWIFI);
                boolean showwarning;
                // Without Wi-Fi and with the Wi-Fi-only setting on, the user gets a warning toast
                // instead of the downloading toast.
                if (!NetworkUtils.isWifiConnected(this) && onlyWIFI) {
                    showwarning = true;
                } else {
                    showwarning = false;
                }
                if (showwarning) {
                    ToastUtil.showToast(R.string.toast_wifi_status_down);
                } else {
                    ToastUtil.showLongToast(R.string.toast_download_music_now);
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
    protected boolean canSelect() {
        // Used by the base class to tell whether at least one item is selected.
        List<Music> selectedList = adapter.getSelectedList();
        if (selectedList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void sortupload() {
        // commit writes the value synchronously, so loadCachedMusic reads the new sort type at
        // once.
        preferences.edit().putString("music_sort_type", "2").commit();
        LogEx.d(TAG, "start sortupload");
        showProgress();
        // Makes the next page received replace the list, and load-more stays off until that page
        // or a cache load turns it back on.
        sortUploadPending = true;

        pullToRefreshListView.setLoadMoreEnabled(false);
        loadCachedMusic();
        // The progress indicator is hidden right away; any reply from the box arrives later.
        hideProgress();
    }

    @Override
    protected void sortfilename() {
        // Same flow as sortupload, but it saves sort "0", which loads the time-ordered table.
        preferences.edit().putString("music_sort_type", "0").commit();
        LogEx.d(TAG, "start sortfilename");

        showProgress();
        sortFilenamePending = true;

        pullToRefreshListView.setLoadMoreEnabled(false);
        loadCachedMusic();

        hideProgress();
    }

    /**
     * Puts the title bar back out of edit mode: back arrow, "more", section arrow, no bottom menu.
     */
    final void reStoreActionBar() {
        mLeftTitle.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.VISIBLE);
        mRightTitle.setText(getString(R.string.text_more));
        mMiddleImage.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void clearAll() {
        // Sets clearPending and shows progress until the box replies to the delete-all request.
        clearPending = true;
        showProgress();
        BackupManager.deleteAllMusic();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the current date-time, to the minute, as the recent-audio time, but only when
        // the editor exists.
        if (mEditor != null) {
            mEditor.putString("recently_audio_time", DateUtil.currentDateTimeMinute()).commit();
        }

        return;
    }

    private void showMusicList(List<Music> dataList) {
        // Rebuilds the list from cached rows in the saved sort order and resets the section
        // numbering.
        sortType = preferences.getString("music_sort_type", "2");

        newMusicList.clear();
        musicList.clear();
        nextSequence = 1;
        sequenceMap.clear();
        // The list is rebuilt here in the chosen order, so a later page extends it.
        sortUploadPending = false;
        sortFilenamePending = false;

        for (int i = 0, len = dataList.size(); i < len; i++) {
            Music picture = dataList.get(i);

            if (picture != null) {
                newMusicList.add(picture);
                if (sortType.equals("2")) {
                    assignSequence(picture);
                }
            }
        }

        musicList.addAll(newMusicList);
        if (sortType.equals("2")) {
            adapter.updateSections();
        }

        // Ends any pull in progress and hides the progress indicator shown since initListView.
        pullToRefreshListView.onRefreshComplete();
        hideProgress();
        adapter.notifyDataSetChanged();

        pullToRefreshListView.setLoadMoreEnabled(true);

        // reloadPending is still true from loadCachedMusic, so the reply to this request refreshes
        // the cache and replaces what was just shown.
        queryRemoteMusic(0, sortType);
    }

    private void assignSequence(Music picture) {
        // Numbers sections in the order dates are first seen. For example, uploads dated A, A, B
        // get sections 1, 1, 2.
        String key = DateUtil.datePart(picture.getClientUploadTime());
        if (!sequenceMap.containsKey(key)) {
            picture.setSection(nextSequence);
            sequenceMap.put(key, nextSequence);
            nextSequence++;
        } else {
            picture.setSection(sequenceMap.get(key));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the BackupManager registered in initListView, so its handler gets no more
        // replies.
        if (remoteClient != null) {
            remoteClient.release();
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        HcImageLoader.getInstance().clearViewResource();
        // Ends the timed event started in onCreate.
        StatService.onEventEnd(this, "Remote_Music", TAG);
    }

    @Override
    public void doBtnAction(View view) {
        // Title-bar and bottom-menu button taps go through the same switch as the other clicks.
        onClick(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_upload_to_baidu:
                uploadSelected(0);
                break;
            case R.id.tv_upload_to_tianyiyun:
                uploadSelected(1);
                break;
            case R.id.tv_upload_to_hecaiyun:
                uploadSelected(2);
                break;
            case R.id.local_album_more_btn:
                // A bottom margin of -16 is the value toggleMoreMenu(true) sets, so it marks the
                // menu as open and the tap closes it.
                if (bottomLayoutParams.bottomMargin == -16) {
                    toggleMoreMenu(false);
                } else {
                    toggleMoreMenu(true);
                }
                break;
            // The navigation buttons finish this activity after opening the other list.
            case R.id.loccal_video_menu_video:
                Intent intent = new Intent(this, LocalVideoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.local_video_menu_album:
                Intent intent2 = new Intent(this, LocalAlbumActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.local_video_menu_index:
                Intent intent3 = new Intent(this, LocalFolderActivity.class);
                startActivity(intent3);
                finish();
                break;
            case R.id.local_album_detail_btn:
                Intent intent4 = new Intent(this, LocalMusicDetailActivity.class);
                // Detail opens only when something is selected, and it uses the first selected
                // item.
                if (adapter.getSelectedList().size() > 0) {
                    Music picture = (Music) adapter.getSelectedList().get(0);
                    LogEx.w(TAG, "music local_album_detail_btn:" + picture);
                    intent4.putExtra("filename", picture.getMusicName());
                    intent4.putExtra("filesize", picture.getMusicSize());
                    intent4.putExtra("path", picture.musicUrl);
                    intent4.putExtra("durtime", picture.getMusicDuration());
                    startActivity(intent4);
                }
            default:
                break;
        }
    }

    private void toggleMoreMenu(boolean showmore) {
        LogEx.w(TAG, "showmore:" + showmore + " mLoadMore:" + loadMoreCount);
        if (showmore) {
            // Opening slides the menu up 16 pixels over 50 ms and sets the margin to -16, which
            // onClick uses as the open state.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomLayout, "translationY", 0,
                    -3, -6, -9, -12, -16);
            animator.setDuration(50);
            animator.start();
            bottomLayoutParams.bottomMargin = -16;
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomLayout,
                    "translationY", -16, -12, -9, -6, -3, 0);
            animator.setDuration(50);
            animator.start();
            // Closing hides loadMoreCount rows. For a dimension of d pixels and a count of 3, the
            // margin is -(int)(3d).
            bottomLayoutParams.bottomMargin = -((int) (getResources().getDimension(R.dimen.y49) * loadMoreCount));
        }
        // The changed margin takes effect only when the params are set again.
        bottomLayout.setLayoutParams(bottomLayoutParams);
        moreButton.setSelected(showmore);

    }
}
