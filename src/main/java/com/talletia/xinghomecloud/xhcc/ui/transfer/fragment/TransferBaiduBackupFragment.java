/*
 * Shows backup download tasks in three expandable groups (transferring, completed, failed), each
 * backed by one of this fragment's lists, with pausedList tracking transferring rows whose status
 * is 3 or 4. While the activity is on page 2 and SdkConfig.lastNetworkType is 1, a Timer runs
 * BaiduBackupTimerTask every five seconds. The static process* helpers merge polled task lists
 * into the group lists and then post message 1118 to uiHandler to redraw. Completed and failed
 * rows are paged 100 at a time through static offsets and counts that all instances share. A
 * title-bar popup and long press drive edit mode, selection, pause or resume all, delete and
 * clear.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferBatch;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.MediaItemCache;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.ShareItemCache;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalTransferMenu;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.OnDataChangeListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.OnSelectCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.ProgressListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.view.ListViewListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.view.MyExpandableListView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;

/**
 * 传输界面-传输中界面
 */

public class TransferBaiduBackupFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, OnDataChangeListener, OnSelectCallback,
        ProgressListener, ListViewListener {
    /**
     * Log tag; TransferProgressTask also reads it, so it stays package-visible.
     */
    static final String TAG = TransferBaiduBackupFragment.class.getSimpleName();

    static int baseMessage = 1000;
    /**
     * 定时轮询间隔 毫秒
     */
    private static final int POLL_INTERVAL = 5000;

    /**
     * Row offset of the completed page being shown, always a multiple of 100. The page sent to the
     * server is offset / 100 + 1, so offset 200 asks for page 3. Because it is static, it is
     * shared by every instance and outlives a recreated fragment.
     */
    static int completedOffset = 0;
    private static int transferringOffset = 0;
    static int failedOffset = 0;
    /**
     * 1-based index of the group the user last expanded: 1 transferring, 2 completed, 3 failed.
     * Adapter group indexes are therefore currentGroup - 1. It starts at 1 to match the
     * expandGroup(0) call in onCreateView.
     */
    static int currentGroup = 1;
    private static String taskType = "1";
    /**
     * Totals compared with the offsets to decide whether pull-load stays on. In this class only
     * the clear dialog writes them, setting them to zero; processUploadGroup empties the
     * transferring list when transferringCount is 0.
     */
    static int transferringCount = 0;
    static int completedCount = 0;
    static int failedCount = 0;

    /**
     * Popup width in dp, turned into pixels with AppUtils.dpToPx when the menu is built.
     */
    private static final int MENU_WIDTH = 200;

    private TextView editText;
    private TextView suspendAllText;
    private TextView clearAllText;
    private ImageView editImage;
    private ImageView suspendAllImage;
    private ImageView clearAllImage;
    CommonDialog diskChangeDialog;
    CommonDialog deleteDialog;
    CommonDialog clearDialog;
    TextView noContentView;
    /**
     * Task currently on pollTimer. startPolling replaces it with a new instance each time, because
     * a TimerTask cannot be scheduled twice.
     */
    private BaiduBackupTimerTask pollTask;
    TransferBaiduBackupFragmentHandler fragmentHandler;
    // 轮询timer
    private Timer pollTimer;
    /**
     * Flat list position from the last long press, read later by the Runnable posted in
     * onItemLongClick.
     */
    int selectedPosition;
    /**
     * Activity page index, refreshed from TransferActivity on group expand and from onProgress;
     * polling runs only when it is 2.
     */
    int currentPage;
    BackupManager backupManager;
    /**
     * Handler passed to BackupManager at construction; the static helpers post message 1118 to it
     * after changing the lists.
     */
    BaiduBackupHandler uiHandler;
    MyExpandableListView listView;
    TransferListAdapter adapter;
    private View bottomMenu;
    private TextView backText;
    private TextView rightText;
    private TextView deleteButton;
    private ImageView backImage;
    private RelativeLayout titleBarLayout;
    private LocalTransferMenu transferMenu;
    private LinearLayout editLayout;
    private LinearLayout suspendAllLayout;
    private LinearLayout clearAllLayout;

    /**
     * The adapter gets this same list instance, so the three TransferBatch entries added after the
     * adapter is built still show up. Index 0 is transferring, 1 completed and 2 failed.
     */
    private List<TransferBatch> groups = new ArrayList<>();
    /**
     * The group lists are the item lists of the TransferBatch entries themselves, so changing them
     * changes what the adapter shows at its next notifyDataSetChanged.
     */
    List<TransferTask> transferringList = new ArrayList<>();
    /**
     * Not a group of its own: it holds transferring tasks in status 3 or 4. The suspend-all menu
     * entry offers "start all" whenever it is non-empty.
     */
    List<TransferTask> pausedList = new ArrayList<>();
    List<TransferTask> completedList = new ArrayList<>();
    List<TransferTask> failedList = new ArrayList<>();
    private List<TransferTask> transferringCache = new ArrayList<>();
    private List<TransferTask> pausedCache = new ArrayList<>();
    private List<TransferTask> completedCache = new ArrayList<>();
    private List<TransferTask> failedCache = new ArrayList<>();

    /**
     * Zeroed on every refresh and load-more. refreshPending is set just before
     * processTransListData posts its redraw and is cleared through clearRefreshPending.
     */
    int refreshCounter = 0;
    boolean refreshPending = false;

    TransferBatch currentBatch = new TransferBatch();

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching, as Fragment.onCreateView requires; the
        // framework adds it to the container.
        View view = inflater.inflate(R.layout.view_transferring, container, false);

        LogEx.w(TAG, "TransferredFragment onCreateView");

        /* 创建轮询timer */
        this.pollTimer = new Timer();

        // Both handlers get this fragment. The BackupManager is tagged with the class's simple
        // name and sends its results to uiHandler.
        this.fragmentHandler = new TransferBaiduBackupFragmentHandler(this);
        this.uiHandler = new BaiduBackupHandler(this);
        this.backupManager = new BackupManager(TransferBaiduBackupFragment.class.getSimpleName(), this.uiHandler);
        this.diskChangeDialog = new CommonDialog(getActivity());
        // A tap on the bottom menu bar deletes the selected rows at once, with no confirmation;
        // only btn_delete goes through deleteDialog.
        this.bottomMenu = view.findViewById(R.id.select_bottom_menu);
        this.bottomMenu.setOnClickListener(this);

        // These title-bar views belong to the activity's layout, not to this fragment.
        // TransferActivity's layout must contain them, and the activity is attached by the time
        // onCreateView runs.
        this.backImage = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);
        this.backText = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);
        this.deleteButton = (TextView) view.findViewById(R.id.btn_delete);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        this.rightText = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);
        this.titleBarLayout = (RelativeLayout) getActivity().findViewById(R.id.transfer_titlebar_layout);
        // The popup is anchored to the activity's title bar. Its width is MENU_WIDTH dp and its
        // height wraps the content.
        this.transferMenu = new LocalTransferMenu(getActivity(), this.titleBarLayout,
                new ViewGroup.LayoutParams(AppUtils.dpToPx(MyApplication.getInstance(), MENU_WIDTH),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        View menuView = this.transferMenu.getPopupView();
        this.listView = (MyExpandableListView) view.findViewById(R.id.listview_upload);
        // In edit mode a tap toggles the row's selection flag and redraws. Otherwise only rows of
        // group 1 (completed) are opened; taps on transferring and failed rows do nothing.
        // Returning true consumes the click.
        this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                        int childPosition, long id) {
                view.findViewById(R.id.img_slect_unselect);
                TransferTask task = (TransferTask) adapter.getChild(groupPosition, childPosition);
                if (task != null) {
                    if (adapter.editMode) {
                        if (task.isSelected()) {
                            task.setSelected(false);
                        } else {
                            task.setSelected(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (groupPosition != 0 && groupPosition != 2) {
                            LogEx.d(TAG, "down local file path = " + task.getLocalPath());
                            openFile(task);
                        }
                    }
                }
                return true;
            }
        });
        this.listView.setOnItemLongClickListener(this);
        this.listView.setListViewListener(this);
        // Acts only on page 2 with network type 1. It keeps a single group open like an accordion
        // and leaves edit mode when the group changes, so selections never cross groups. It then
        // restarts polling, whose first run has zero delay, so the new group's data is queried at
        // once.
        this.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                currentPage = ((TransferActivity) getActivity()).getCurrentPage();
                LogEx.w(TAG, "setOnGroupExpandListener currentPage : " + currentPage);
                if (currentPage == 2 && SdkConfig.lastNetworkType == 1) {
                    LogEx.w(TAG, "setOnGroupExpandListener groupPosition ");

                    if (groupPosition == 0) {
                        LogEx.w(TAG, "setOnGroupExpandListener groupPosition 0 ");
                        // Leaving edit mode before currentGroup changes keeps select-all, which
                        // uses currentGroup - 1, from marking rows in the group being closed.
                        if (currentGroup != 1) {
                            exitEditMode();
                        }
                        currentGroup = 1;
                        LogEx.w(TAG, "onGroupExpand 0  0");
                        // Only one other group is expected to be open, so the code checks group 1
                        // and falls back to group 2. The transferring list is emptied so that the
                        // next poll rebuilds it; processTransListData appends to that list rather
                        // than clearing it.
                        if (listView.isGroupExpanded(1)) {
                            listView.collapseGroup(1);
                            LogEx.w(TAG, "onGroupExpand 0  1");

                            if (transferringList.size() > 0) {
                                transferringList.clear();
                            }
                        } else {
                            if (listView.isGroupExpanded(2)) {
                                listView.collapseGroup(2);
                                LogEx.w(TAG, "onGroupExpand 0  2");
                                if (transferringList.size() > 0) {
                                    transferringList.clear();
                                }
                            }
                        }

                        // stopPolling discards the Timer, and startPolling builds a new Timer and
                        // task, so restarting also resets the five-second cycle.
                        stopPolling();

                        startPolling();
                    }

                    if (groupPosition == 1) {
                        LogEx.w(TAG, "setOnGroupExpandListener groupPosition 1 ");

                        if (currentGroup != 2) {
                            exitEditMode();
                        }
                        currentGroup = 2;
                        LogEx.w(TAG, "onGroupExpand 1  0");

                        // Pull-load is allowed only while at least 100 rows remain past the
                        // offset. With completedCount 250: offset 100 leaves 150 and enables it;
                        // offset 200 leaves 50 and disables it.
                        if (completedCount - completedOffset < 100) {
                            listView.setPullLoadEnabled(false);
                        } else {
                            listView.setPullLoadEnabled(true);
                        }

                        if (listView.isGroupExpanded(0)) {
                            listView.collapseGroup(0);
                            LogEx.w(TAG, "onGroupExpand 1  1");
                        } else {
                            if (listView.isGroupExpanded(2)) {
                                listView.collapseGroup(2);
                                LogEx.w(TAG, "onGroupExpand 1  2");

                            }
                        }

                        stopPolling();

                        startPolling();


                    }
                    if (groupPosition == 2) {
                        LogEx.w(TAG, "setOnGroupExpandListener groupPosition 2 ");
                        if (currentGroup != 3) {
                            exitEditMode();
                        }
                        currentGroup = 3;
                        LogEx.w(TAG, "onGroupExpand 2  0");


                        // Same rule for failed rows: with failedCount 120 and offset 0 the
                        // remainder is 120, so pull-load is enabled.
                        if (failedCount - failedOffset < 100) {
                            listView.setPullLoadEnabled(false);
                        } else {
                            listView.setPullLoadEnabled(true);
                        }

                        if (listView.isGroupExpanded(0)) {
                            listView.collapseGroup(0);
                            LogEx.w(TAG, "onGroupExpand 2  1");
                        } else {
                            if (listView.isGroupExpanded(1)) {
                                listView.collapseGroup(1);
                                LogEx.w(TAG, "onGroupExpand 2  2");
                            }
                        }
                        stopPolling();

                        startPolling();

                    }
                }
            }
        });

        // Collapsing the completed or failed group turns pull-load off. Only the expand listener
        // turns it back on, after checking the remaining row count. Collapsing group 0 changes
        // nothing.
        this.listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                LogEx.w(TAG, "onGroupCollapse: groupPosition：" + groupPosition);
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 1：" + listView.isGroupExpanded(1));
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 2：" + listView.isGroupExpanded(2));
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 0：" + listView.isGroupExpanded(0));
                if (groupPosition == 1) {
                    LogEx.w(TAG, "isGroupExpanded: 1");
                    listView.setPullLoadEnabled(false);
                }
                if (groupPosition == 2) {
                    LogEx.w(TAG, "isGroupExpanded: 2");
                    listView.setPullLoadEnabled(false);
                }
            }
        });

        // The adapter reads editMode and the selection flags on the TransferTask rows; select,
        // count and clear calls all go through it.
        this.adapter = new TransferListAdapter(getActivity(), 4, this.groups);
        this.adapter.setSelectCallback(this);
        this.adapter.setOnDataChangeListener(this);
        this.listView.setAdapter(this.adapter);
        setListener(menuView);

        this.noContentView = (TextView) view.findViewById(R.id.transfer_up_no_content_img);
        // Each batch stores a marker in its count field (6, 7 or 8). The transferring batch also
        // carries the free space of internal storage in its code field.
        TransferBatch type6Group = new TransferBatch();
        type6Group.setName(getString(R.string.text_transferring_from_box));
        type6Group.setItems(this.transferringList);
        type6Group.setCount(6);
        // Free bytes on the data partition are availableBlocks * blockSize, multiplied as longs
        // after widening. Formatter output such as "1.5 GB" has its spaces removed, becoming
        // "1.5GB".
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        type6Group.setCode(Formatter.formatFileSize(getContext(), availableBlocks * blockSize).replace(" ", ""));
        this.groups.add(type6Group);


        TransferBatch type7Group = new TransferBatch();
        type7Group.setName(getString(R.string.text_transfed_from_box));
        type7Group.setItems(this.completedList);
        type7Group.setCount(7);
        this.groups.add(type7Group);

        TransferBatch type8Group = new TransferBatch();
        type8Group.setName(getString(R.string.text_transfer_fail_box));
        type8Group.setItems(this.failedList);
        type8Group.setCount(8);
        this.groups.add(type8Group);

        // expandGroup calls the expand listener set above. Polling therefore starts here only when
        // that listener's page and network check passes.
        this.listView.expandGroup(0, true);
        this.adapter.notifyDataSetChanged();
        // The disk-change dialog cannot be dismissed by touching outside. Its button opens
        // MainActivity and finishes the transfer activity.
        this.diskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        this.diskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        this.diskChangeDialog.getContentView().setLayoutParams(params);
        this.diskChangeDialog.setCanceledOnTouchOutside(false);
        this.diskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        this.diskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 跳转到主界面 */
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
        // On confirm, rows selected in any of the lists are deleted, and only then is edit mode
        // left. exitEditMode clears selection flags, so calling it first would delete nothing.
        this.deleteDialog = new CommonDialog(getActivity());
        this.deleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams paramdel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramdel.setMargins(0, 40, 0, 40);
        this.deleteDialog.getContentView().setLayoutParams(paramdel);
        this.deleteDialog.setCanceledOnTouchOutside(true);
        this.deleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected(transferringList, adapter, pausedList, completedList, failedList);
                deleteDialog.dismiss();
                exitEditMode();
            }
        });
        // The clear request type depends on the group: transferring sends "1", completed "3",
        // failed "2". Each branch empties the local list and zeroes its count, so pull-load checks
        // and adapter totals read 0 until the next poll.
        this.clearDialog = new CommonDialog(getActivity());
        this.clearDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams paramclear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramclear.setMargins(0, 40, 0, 40);
        this.clearDialog.getContentView().setLayoutParams(paramclear);
        this.clearDialog.setCanceledOnTouchOutside(true);
        this.clearDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGroup == 1) {
                    BackupManager.clearDownloadTask("1");
                    transferringList.clear();
                    // pausedList only mirrors transferring rows, so it is emptied along with them;
                    // this also resets the suspend-all label choice.
                    pausedList.clear();

                    transferringCount = 0;
                    adapter.setType0Count(transferringCount);

                } else if (currentGroup == 2) {
                    BackupManager.clearDownloadTask("3");
                    completedList.clear();
                    completedCount = 0;
                    adapter.setType7Count(completedCount);
                } else if (currentGroup == 3) {
                    BackupManager.clearDownloadTask("2");
                    failedList.clear();
                    failedCount = 0;
                    adapter.setType8Count(failedCount);
                }
                clearDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Polling stops before the lists are cleared so the timer thread cannot fire into emptied
     * lists. The dialogs are dismissed so none stays showing after the view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /* 停掉定时轮询的时钟 */
        stopPolling();
        /* 释放备份管理器 */
        backupManager.release();
        this.groups.clear();
        this.transferringList.clear();
        this.completedList.clear();
        this.failedList.clear();
        this.pausedList.clear();
        if (this.diskChangeDialog != null) {
            this.diskChangeDialog.dismiss();
        }
        if (this.deleteDialog != null) {
            this.deleteDialog.dismiss();
        }
        if (this.clearDialog != null) {
            this.clearDialog.dismiss();
        }
    }

    /**
     * 复选框选择回调
     */
    @Override
    public void onSelect(int position, boolean isSelect) {
        // The position indexes the list of the current group. In group 2 no task is found and
        // nothing happens. isSelect true pauses the task and false resumes it. Each request sends
        // one task id in a JSONArray.
        LogEx.w(TAG, "onDownLoadCheckBoxClicked position= " + position + " suspend:" + isSelect);
        TransferTask transfer = null;
        if (currentGroup == 1) {
            if (transferringList == null || transferringList.isEmpty()) {
                return;
            }
            transfer = transferringList.get(position);

        } else if (currentGroup == 3) {
            if (failedList == null || failedList.isEmpty()) {
                return;
            }
            transfer = failedList.get(position);
        }

        if (transfer != null) {
            if (currentGroup == 3) {
                // A failed task being resumed leaves the failed list at once, before the next poll
                // shows its new status.
                failedList.remove(transfer);
            }

            JSONArray array = new JSONArray();
            array.put(transfer.getTaskId());
            if (isSelect) {
                /* 任务状态设置为 暂停 */
                BackupManager.pauseDownloadTask(array);

            } else {
                /* 任务状态设置为 开始 */
                SharedPreferences mSP = getActivity().getSharedPreferences("setNetWork", 0);
                getActivity();
                Boolean isOnlyWifi = mSP.getBoolean("onlyWifi", true);
                BackupManager.resumeDownloadTask(array);
            }
        }
    }

    @Override
    public void onDataChanged() {
        /* 显示已选择项目数 */
        if (adapter.editMode) {
            int selectCount = adapter.countSelected();
            if (selectCount == 0) {
                deleteButton.setTextColor(getResources().getColor(R.color.gray));
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setTextColor(getResources().getColor(R.color.text_primary));
                deleteButton.setEnabled(true);
            }
            ((TransferActivity) getActivity()).showTransferring(String.format(
                    getString(R.string.text_select_num_count), String.valueOf(selectCount)));
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Rows with extraP "2" are not opened as files. Their failed count is extraQ minus extraR; for
     * example "10" and "7" give 3, which opens TransferDetailActivity for that task. A difference
     * of 0 does nothing. Both extras must be decimal integers, or parseInt throws
     * NumberFormatException.
     */
    protected void openFile(TransferTask transfer) {
        String localPath = transfer.getLocalPath();
        File file = new File(localPath);
        if ("2".equals(transfer.getExtraP())) {
            String num = transfer.getExtraQ();
            String okNum = transfer.getExtraR();
            int failnum = Integer.parseInt(num) - Integer.parseInt(okNum);
            LogEx.w(TAG, "openFile failnum:" + failnum + " num:" + Integer.parseInt(num) + "ok:" + Integer.parseInt(okNum));
            if (failnum != 0) {
                Intent intent = new Intent();
                intent.putExtra("floder_name", transfer.getFileName());
                intent.putExtra("floder_taskid", transfer.getTaskId());
                intent.putExtra("floder_from", 2);
                intent.setClass(getActivity(), TransferDetailActivity.class);
                startActivity(intent);
            }
        } else {
            //判断文件是否存在
            if (!file.exists()) {
                ToastUtil.showToast(R.string.toast_file_not_exist);
                return;
            }

            // The handler is chosen by MIME type: an audio/ prefix, a video/ prefix, or any type
            // containing image/. Anything else goes to FileTypeUtil.openFile.
            String mime = FileTypeUtil.getMimeType(file);
            LogEx.w(TAG, "mime " + mime);
            if (mime.startsWith("audio/")) {
                ArrayList<Music> items = new ArrayList<>();
                Music music = new Music();
                music.setMusicPath(localPath);
                music.setMusicName(transfer.getFileName());
                String songname = transfer.getLocalPath();
                // MediaStore is searched by exact file path to get the id, title and artist. If no
                // row matches, the music keeps the transfer's file name and has no id. Only
                // columns 0, 2 and 4 are read.
                Cursor cursor = getActivity().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.DURATION,
                                MediaStore.Audio.Media.ARTIST,
                                MediaStore.Audio.Media.ALBUM,
                                MediaStore.Audio.Media.YEAR,
                                MediaStore.Audio.Media.MIME_TYPE,
                                MediaStore.Audio.Media.SIZE,
                                MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA
                                + "=? ", new String[]{songname}, null);
                LogEx.w(TAG, "cursor.getCount=" + (cursor == null ? 0 : cursor.getCount()));
                if (cursor != null && cursor.moveToFirst()) {
                    String id = String.valueOf(cursor.getLong(0));
                    music.setMusicId(id);
                    String name = cursor.getString(2);
                    music.setMusicName(name);
                    String artist = cursor.getString(4);
                    // MediaStore reports a missing artist as "<unknown>"; it is shown with the
                    // app's localized text instead.
                    if (artist.equals("<unknown>")) {
                        Resources resource = getActivity().getResources();
                        String unknownArtist = resource
                                .getString(R.string.text_music_unknown);
                        music.setMusicActor(unknownArtist);
                    } else {
                        music.setMusicActor(artist);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                items.add(music);
                // The player takes its playlist from ShareItemCache, here a single track at index
                // 0.
                ShareItemCache.getInstance().setItems(items);
                Intent intent = new Intent(getActivity(), LocalMusicPlayerActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("source", 1);
                startActivity(intent);
            } else if (mime.startsWith("video/")) {
                ArrayList<Film> datas = new ArrayList<>();
                Film video = new Film();
                video.setFilePath(localPath);
                video.fileName = transfer.getFileName();
                datas.add(video);
                // The video player reads from MediaItemCache in the same way: one film at index 0,
                // source 1.
                MediaItemCache.getInstance().setItems(datas);
                Intent intent = new Intent(getActivity(), LocalVideoPlayerActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("source", 1);
                startActivity(intent);
            } else if (mime.contains("image/")) {
                ArrayList<Photo> photos = new ArrayList<>();
                // Every image in the completed list becomes browsable, starting at the tapped one.
                int position = buildImageList(photos, transfer);

                openImageBrowser(photos, position);
            } else {
                FileTypeUtil.openFile(file, getActivity());
            }
        }

    }

    /**
     * Each Photo is cloned before it goes into the application file cache, so the browser works on
     * copies. If any clone fails, the stack trace is printed and the browser is not started.
     */
    private void openImageBrowser(ArrayList<Photo> photos, int position) {
        try {
            Intent intent = new Intent(getActivity(), LocalAlbumBrowserActivity.class);
            intent.putExtra("current_position", position);
            intent.putExtra("source", 2);
            ArrayList<Photo> lists = new ArrayList<>();
            int size = photos.size();
            for (int i = 0; i < size; i++) {
                lists.add((Photo) photos.get(i).clone());
            }
            MyApplication.getInstance().getCache().getFileCache().setItems(lists);
            startActivity(intent);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the completed list, keeps only images, and returns the tapped image's index among
     * them. For [a.jpg, b.mp3, c.png] with c.png tapped, indexOf gives 2; when the loop reaches i
     * = 2, succesIndex is 1, so the method returns 1. If the task is not in the list, the result
     * stays 0. The lookup relies on TransferTask.equals.
     */
    private int buildImageList(ArrayList<Photo> photos, TransferTask transfer) {
        int position = 0;
        int positionya = completedList.indexOf(transfer);
        int succesIndex = 0;

        LogEx.w(TAG, "0 image getPathName:" + completedList.size());

        for (int i = 0; i < completedList.size(); i++) {
            TransferTask item = completedList.get(i);
            String fileLocalPath = item.getLocalPath();
            File totalfile = new File(fileLocalPath);
            String mime = FileTypeUtil.getMimeType(totalfile);
            if (mime.contains("image/")) {
                if (positionya == i) {
                    position = succesIndex;
                }

                Photo photo = new Photo();
                photo.setPhotoPath(item.getLocalPath());
                photo.setPhotoId(item.getTaskId());
                LogEx.w(TAG, "1 image getPathName:" + transfer.getLocalPath());
                photo.photoName = item.getFileName();
                photos.add(photo);
                succesIndex++;
            }
        }

        LogEx.w(TAG, "2 image getPathName count:" + succesIndex + " position:" + position);
        return position;

    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.trans_titlebar_layout_left:
                if (this.backImage.getVisibility() == View.VISIBLE) {
                    getActivity().finish();
                } else {
                    exitEditMode();
                }
                break;

            // The right title text works as a three-state switch compared by string: "more" opens
            // the popup, "select all" selects every row of the current group, and "select nothing"
            // clears them.
            case R.id.trans_titlebar_layout_right:
                if (this.rightText.getText().equals(getString(R.string.text_more))) {
                    transferMenu.showAtAnchorTopRight();
                    // With no group expanded, all three menu entries are disabled.
                    if (!listView.isGroupExpanded(0) && !listView.isGroupExpanded(1) && !listView.isGroupExpanded(2)) {
                        setEditButton(false);
                        setClearButton(false);
                        setSuspendButton(false, R.string.btn_start_all);
                    } else if (currentGroup == 1) {
                        if (this.transferringList.isEmpty()) {
                            setEditButton(false);
                            setClearButton(false);
                            setSuspendButton(false, R.string.btn_start_all);
                        } else {
                            // Any paused or failed transferring row makes the entry read "start
                            // all"; otherwise it reads "suspend all".
                            if (!pausedList.isEmpty()) {
                                setSuspendButton(true, R.string.btn_start_all);
                            } else {
                                setSuspendButton(true, R.string.btn_suspend_all);
                            }
                            setEditButton(true);
                            setClearButton(true);
                        }
                    } else if (currentGroup == 2) {
                        // Completed rows cannot be paused or resumed, so that entry is always
                        // disabled for group 2.
                        setSuspendButton(false, R.string.btn_start_all);
                        if (this.completedList.isEmpty()) {
                            setEditButton(false);
                            setClearButton(false);
                        } else {
                            setEditButton(true);
                            setClearButton(true);

                        }
                    } else if (currentGroup == 3) {
                        if (this.failedList.isEmpty()) {
                            setEditButton(false);
                            setClearButton(false);
                            setSuspendButton(false, R.string.btn_start_all);
                        } else {
                            setEditButton(true);
                            setClearButton(true);
                            setSuspendButton(true, R.string.btn_start_all);
                        }
                    }

                } else if (this.rightText.getText().equals(
                        getString(R.string.text_local_video_edit_select_all))) {
                    this.rightText.setText(getString(R.string.text_select_nothing));
                    this.adapter.setGroupSelected(true, currentGroup - 1);
                    int selectcount = adapter.countSelected();
                    LogEx.w(TAG, "getSelectAllCount:" + selectcount);
                    if (selectcount > 0) {
                        this.deleteButton.setEnabled(true);
                    } else {
                        this.deleteButton.setEnabled(false);
                    }
                    ((TransferActivity) getActivity()).showTransferring(String.format(
                            getString(R.string.text_select_num_count), String.valueOf(selectcount)));
                    this.adapter.notifyDataSetChanged();
                } else if (this.rightText.getText().equals(getString(R.string.text_select_nothing))) {
                    this.rightText.setText(getString(R.string.text_local_video_edit_select_all));
                    this.adapter.setGroupSelected(false, currentGroup - 1);
                    this.deleteButton.setEnabled(false);
                    ((TransferActivity) getActivity()).showTransferring(String.format(
                            getString(R.string.text_select_num_count), "0"));
                    this.adapter.notifyDataSetChanged();
                }

                break;
            // From normal mode this enters edit mode without selecting anything. If already in
            // edit mode, it acts like the right text's select-all or select-nothing toggle. Either
            // way it shows the bottom bar, pads the list by the y72 dimension so the bar does not
            // cover the last rows, and swaps the back icon for a cancel label.
            case R.id.layout_transfer_edit:
                if (null != this.transferMenu && this.transferMenu.isShowing()) {
                    this.transferMenu.dismiss();
                }

                if (this.rightText.getText().equals(getString(R.string.text_more))) {
                    this.rightText.setText(getString(R.string.text_local_video_edit_select_all));
                    this.adapter.setEditMode(true);
                    int selectcount = adapter.countSelected();

                    LogEx.w(TAG, "getSelectAllCount 0:" + selectcount);
                    if (selectcount > 0) {
                        this.deleteButton.setEnabled(true);
                    } else {
                        this.deleteButton.setEnabled(false);
                    }
                    this.adapter.notifyDataSetChanged();
                } else if (this.rightText.getText().equals(
                        getString(R.string.text_local_video_edit_select_all))) {
                    this.rightText.setText(getString(R.string.text_select_nothing));
                    this.adapter.setGroupSelected(true, currentGroup - 1);
                    int selectcount = adapter.countSelected();
                    LogEx.w(TAG, "getSelectAllCount 0:" + selectcount);
                    if (selectcount > 0) {
                        this.deleteButton.setEnabled(true);
                    } else {
                        this.deleteButton.setEnabled(false);
                    }
                    ((TransferActivity) getActivity()).showTransferring(String.format(
                            getString(R.string.text_select_num_count), String.valueOf(selectcount)));
                    this.adapter.notifyDataSetChanged();
                } else if (this.rightText.getText().equals(getString(R.string.text_select_nothing))) {
                    this.rightText.setText(getString(R.string.text_local_video_edit_select_all));
                    this.adapter.setGroupSelected(false, currentGroup - 1);
                    this.deleteButton.setEnabled(false);
                    ((TransferActivity) getActivity()).showTransferring(String.format(
                            getString(R.string.text_select_num_count), "0"));
                    this.adapter.notifyDataSetChanged();
                }
                this.bottomMenu.setVisibility(View.VISIBLE);
                this.listView.setPadding(0, 0, 0,
                        (int) getResources().getDimension(R.dimen.y72));
                this.backImage.setVisibility(View.GONE);
                this.backText.setVisibility(View.VISIBLE);
                this.backText.setText(R.string.btn_cancel);
                break;

            case R.id.layout_transfer_suspend_all:

                if (null != transferMenu && transferMenu.isShowing()) {
                    transferMenu.dismiss();
                }


                if (transferringList.size() >= 0) {
                    if (this.suspendAllText.getText().equals(
                            getString(R.string.btn_suspend_all))) {
                        // pausedList is emptied right away; the next poll adds rows back by
                        // status.
                        BackupManager.pauseAllDownloadTask();
                        this.pausedList.clear();
                        this.suspendAllText.setText(getString(R.string.btn_start_all));
                    } else if (this.suspendAllText.getText().equals(
                            getString(R.string.btn_start_all))) {
                        // Group 1 resumes type "1" tasks. Group 3 resumes type "2" tasks and
                        // empties the failed list locally. In group 2 no request is sent, but the
                        // label still changes.
                        this.pausedList.clear();
                        SharedPreferences mSP = getActivity().getSharedPreferences("setNetWork", 0);
                        getActivity();
                        Boolean isOnlyWifi = mSP.getBoolean("onlyWifi", true);
                        if (currentGroup == 1) {
                            BackupManager.resumeAllDownloadTask("1");
                        } else if (currentGroup == 3) {
                            BackupManager.resumeAllDownloadTask("2");
                            this.failedList.clear();
                            this.adapter.notifyDataSetChanged();
                        }
                        this.suspendAllText.setText(getString(R.string.btn_suspend_all));
                    }
                }
                break;
            case R.id.layout_transfer_clear_all:
                if (null != this.transferMenu && this.transferMenu.isShowing()) {
                    this.transferMenu.dismiss();
                }

                // Only the message is chosen here; the clearing itself happens in clearDialog's
                // positive button.
                if (currentGroup == 1) {
                    this.clearDialog.setMessage(R.string.text_clear_downloading, 15);
                } else if (currentGroup == 2) {
                    this.clearDialog.setMessage(R.string.text_clear_download_success, 15);
                } else if (currentGroup == 3) {
                    this.clearDialog.setMessage(R.string.text_clear_download_fail, 15);
                }
                this.clearDialog.showAtBottom();
                break;
            case R.id.select_bottom_menu:
                deleteSelected(transferringList, adapter, pausedList, completedList, failedList);
                break;
            case R.id.btn_delete:
                // The dialog opens only if some row is selected. If a selected transferring row
                // has status 1, 2 or 3, the alternative delete message is shown.
                if ((hasSelected(this.transferringList) || hasSelected(this.failedList) || hasSelected(this.completedList))) {
                    if (hasActiveTransfer(this.transferringList)) {
                        this.deleteDialog.setMessage(R.string.text_transfer_delete_content1, 15);
                    } else {
                        this.deleteDialog.setMessage(R.string.text_transfer_delete_content, 15);
                    }
                    this.deleteDialog.showAtBottom();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish() {
        this.rightText.setText(getString(R.string.text_more));
        ((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
        this.backImage.setVisibility(View.VISIBLE);
        this.backText.setVisibility(View.GONE);
        this.bottomMenu.setVisibility(View.GONE);
        this.listView.setPadding(0, 0, 0, 0);
        this.listView.setPullRefreshEnabled(true);
        this.adapter.setEditMode(false);
        this.adapter.clearSelection();
        this.adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only a negative id starts edit mode. The child index is derived from the flat position
        // as position - currentGroup - 1; for example, group 1 and position 5 give child 3.
        // Returning true consumes the press in either case.
        if (id < 0) {
            this.rightText.setText(getString(R.string.text_local_video_edit_select_all));
            this.adapter.setEditMode(true);
            this.adapter.selectChild(currentGroup - 1, position - currentGroup - 1);
            this.selectedPosition = position;
            this.adapter.notifyDataSetChanged();
            // Posting lets the focus and selection calls run after the list has laid out the
            // redraw requested above.
            this.listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(selectedPosition);
                }
            });

            this.bottomMenu.setVisibility(View.VISIBLE);
            this.listView.setPadding(0, 0, 0,
                    (int) getResources().getDimension(R.dimen.y72));
            this.backImage.setVisibility(View.GONE);
            this.backText.setVisibility(View.VISIBLE);
            this.backText.setText(R.string.btn_cancel);
            //编辑模式下禁止上拉加载和下拉刷新
            this.listView.setPullLoadEnabled(false);
            // exitEditMode turns pull refresh back on. Pull-load is set again on the next group
            // expand.
            this.listView.setPullRefreshEnabled(false);
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // StatService page statistics need onResume and onPause in pairs.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    /**
     * 开启定时轮询时钟
     *
     */
    final void startPolling() {

        // The Timer is recreated when stopPolling has discarded it, because a cancelled Timer
        // throws IllegalStateException on schedule. Cancelling the previous task keeps only one
        // task running. The first run happens at once, then every POLL_INTERVAL ms.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }
        pollTask = new BaiduBackupTimerTask(this);
        pollTimer.schedule(this.pollTask, 0, POLL_INTERVAL);
    }

    /**
     * 停止定时轮询时钟
     *
     */
    final void stopPolling() {
        // purge then cancel stops the timer thread. Nulling the Timer makes the next startPolling
        // build a fresh one. The task is cancelled too, so it cannot run again.
        if (pollTimer != null) {
            pollTimer.purge();
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            this.pollTask.cancel();
        }
    }

    @Override
    public void onProgress(int x) {


        LogEx.w(TAG, "queryCurrentIndex index= " + x);
        currentPage = x;
        stopPolling();
        if (currentPage == 2 && SdkConfig.lastNetworkType == 1) {
            startPolling();
        }

    }


    @Override
    public void onRefresh() {
        // With network type -1 there is nothing to query: a toast is shown and the refresh spinner
        // stops.
        if(SdkConfig.lastNetworkType==-1){
            ToastUtil.showToast(R.string.text_stb_not_connect);
            listView.stopRefresh();
        }else {
            // Pull-down goes back one page but never below offset 0. For example, offset 300
            // becomes 200 and page 3 is requested; offset 0 stays 0 and page 1 is requested again.
            // Each request asks for 100 rows; the last argument is "2" for the completed group and
            // "3" for the failed group.
            int listGroup0 = 0;
            if (listView.isGroupExpanded(1)) {
                if ((completedOffset - 100) >= 0) {
                    completedOffset = completedOffset - 100;
                }
                listGroup0 = completedOffset / 100 + 1;
                BackupManager.queryDownloadInfo(String.valueOf(listGroup0), "100", SdkConfig.hc100Primary.hcId, "0", "2");
            }
            if (listView.isGroupExpanded(2)) {
                if ((failedOffset - 100) >= 0) {
                    failedOffset = failedOffset - 100;
                }
                listGroup0 = failedOffset / 100 + 1;
                BackupManager.queryDownloadInfo(String.valueOf(listGroup0), "100", SdkConfig.hc100Primary.hcId, "0", "3");
            }

            this.refreshCounter = 0;
        }
    }

    @Override
    public void onLoadMore() {

        // Pull-up moves forward only while more rows exist past the next page. With completedCount
        // 250, offset 100 becomes 200 and page 3 is requested; at offset 200, 300 is not below
        // 250, so page 3 is requested again.
        int listGroup0 = 0;
        if (listView.isGroupExpanded(1)) {
            if (completedCount > (completedOffset + 100)) {
                completedOffset = completedOffset + 100;

            }
            listGroup0 = completedOffset / 100 + 1;
            BackupManager.queryDownloadInfo(String.valueOf(listGroup0), "100", SdkConfig.hc100Primary.hcId, "0", "2");
        }
        if (listView.isGroupExpanded(2)) {

            if (failedCount > (failedOffset + 100)) {
                failedOffset = failedOffset + 100;
            }
            listGroup0 = failedOffset / 100 + 1;
            BackupManager.queryDownloadInfo(String.valueOf(listGroup0), "100", SdkConfig.hc100Primary.hcId, "0", "3");
        }

        this.refreshCounter = 0;
    }

    /**
     * Caches the popup's entries and registers them with onClick. This must run before
     * setEditButton, setClearButton or setSuspendButton, which use these fields.
     */
    private void setListener(View menuView) {
        this.editLayout = (LinearLayout) menuView.findViewById(R.id.layout_transfer_edit);
        this.editLayout.setOnClickListener(this);
        this.suspendAllLayout = (LinearLayout) menuView.findViewById(
                R.id.layout_transfer_suspend_all);
        this.suspendAllLayout.setOnClickListener(this);
        this.clearAllLayout = (LinearLayout) menuView.findViewById(
                R.id.layout_transfer_clear_all);
        this.clearAllLayout.setOnClickListener(this);
        this.editText = (TextView) menuView.findViewById(
                R.id.layout_transfer_edit_text);
        this.suspendAllText = (TextView) menuView.findViewById(
                R.id.layout_transfer_susbend_all_text);
        this.clearAllText = (TextView) menuView.findViewById(
                R.id.layout_transfer_clear_all_text);
        this.editImage = (ImageView) menuView.findViewById(
                R.id.layout_transfer_img);
        this.suspendAllImage = (ImageView) menuView.findViewById(
                R.id.layout_transfer_suspend_all_img);
        this.clearAllImage = (ImageView) menuView.findViewById(
                R.id.layout_transfer_clear_all_img);
    }

    /**
     * A value of 0 keeps the current text. When enabled, the icon follows the label (continue or
     * pause). When disabled, the grey continue icon is always used.
     */
    private void setSuspendButton(boolean state, int value) {
        if (value != 0) {
            this.suspendAllText.setText(value);
        }
        if (state) {
            this.suspendAllText.setTextColor(getResources().getColor(R.color.text_primary));
            if (value == R.string.btn_start_all) {
                this.suspendAllImage.setImageResource(R.drawable.icon_sort_continue);
            } else if (value == R.string.btn_suspend_all) {
                this.suspendAllImage.setImageResource(R.drawable.icon_sort_pause);
            }
            this.suspendAllLayout.setEnabled(true);
        } else {
            this.suspendAllText.setTextColor(getResources().getColor(R.color.gray));
            this.suspendAllImage.setImageResource(R.drawable.icon_sort_continue_disable);
            this.suspendAllLayout.setEnabled(false);
        }
    }

    private void setEditButton(boolean state) {
        if (state) {
            this.editText.setTextColor(getResources().getColor(R.color.text_primary));
            this.editImage.setImageResource(R.drawable.icon_sort_select_edit);
            this.editLayout.setEnabled(true);
        } else {
            this.editImage.setImageResource(R.drawable.icon_sort_select_edit_disable);
            this.editText.setTextColor(getResources().getColor(R.color.gray));
            this.editLayout.setEnabled(false);
        }
    }

    /**
     * The icon is the same in both states; only the text colour and the enabled flag change.
     */
    private void setClearButton(boolean state) {
        if (state) {
            this.clearAllText.setTextColor(getResources().getColor(R.color.text_primary));
            this.clearAllImage.setImageResource(R.drawable.icon_sort_clear);
            this.clearAllLayout.setEnabled(true);
        } else {
            this.clearAllText.setTextColor(getResources().getColor(R.color.gray));
            this.clearAllImage.setImageResource(R.drawable.icon_sort_clear);
            this.clearAllLayout.setEnabled(false);
        }
    }

    /**
     * Acts only when the right text shows select-all or select-nothing, the two labels edit mode
     * sets. Otherwise it returns without touching anything, so calling it outside edit mode is
     * harmless.
     */
    final void exitEditMode() {
        if (this.rightText.getText().equals(getString(R.string.text_local_video_edit_select_all))
                || this.rightText.getText().equals(getString(R.string.text_select_nothing))) {
            this.rightText.setText(getString(R.string.text_more));
            ((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
            this.backImage.setVisibility(View.VISIBLE);
            this.backText.setVisibility(View.GONE);
            this.bottomMenu.setVisibility(View.GONE);
            this.listView.setPadding(0, 0, 0, 0);
            this.listView.setPullRefreshEnabled(true);
            this.adapter.setEditMode(false);
            this.adapter.clearSelection();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除选择项
     *
     */
    static void deleteSelected(List<TransferTask> list, TransferListAdapter ad, List<TransferTask> paused,
                               List<TransferTask> completed, List<TransferTask> failed) {
        int i;
        int count;
        List<TransferTask> selectedItems = new ArrayList<TransferTask>();
        JSONArray tempBatchCode = new JSONArray();

        count = list.size();
        for (i = 0; i < count; i++) {
            TransferTask app = list.get(i);
            if (app == null) {
                continue;
            }
            if (app.isSelected()) {
                selectedItems.add(app);
                tempBatchCode.put(app.getTaskId());
            }
        }
        count = completed.size();
        for (i = 0; i < count; i++) {
            TransferTask app = completed.get(i);
            if (app == null) {
                continue;
            }
            if (app.isSelected()) {
                selectedItems.add(app);
                tempBatchCode.put(app.getTaskId());
            }
        }
        count = failed.size();
        for (i = 0; i < count; i++) {
            TransferTask app = failed.get(i);
            if (app == null) {
                continue;
            }
            if (app.isSelected()) {
                selectedItems.add(app);
                tempBatchCode.put(app.getTaskId());
            }
        }
        if (tempBatchCode.length() > 0 && selectedItems.size() > 0) {
            // 批量删除
            BackupManager.deleteDownloadTask(tempBatchCode);
            list.removeAll(selectedItems);
            paused.removeAll(selectedItems);
            completed.removeAll(selectedItems);
            failed.removeAll(selectedItems);
            ad.notifyDataSetChanged();

        }
    }

    /**
     * 根据任务状态更新暂停列表
     *
     */
    static void updateListMembership(String status, TransferTask info,
                                              List<TransferTask> paused) {
        if (status.equals("3") || status.equals("4")) {
            if (!paused.contains(info)) {
                paused.add(info);
            }
        } else if (paused.contains(info)) {
            paused.remove(info);
        }
        if (status.equals("0") || status.equals("5")) {

        }
    }

    /**
     * 判断是否有选择项
     */
    private static boolean hasSelected(List<TransferTask> list) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            TransferTask app = list.get(i);
            if (app == null) {
                continue;
            }
            if (app.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前是否有任务在传输中
     *
     */
    private static boolean hasActiveTransfer(List<TransferTask> list) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            TransferTask app = list.get(i);
            if (app == null) {
                continue;
            }
            if (app.isSelected()) {
                String status = app.getStatusCode();
                LogEx.d(TAG, "status:" + status);
                if (status.equals("2") || status.equals("3")
                        || status.equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据偏移量和总数计算分页页码（每页100条）
     */
    static int pageIndex(int offset, int total) {
        int page = offset / 100 + 1;
        int pageCount;
        if (total % 100 > 0) {
            pageCount = total / 100 + 1;
        } else {
            pageCount = total / 100;
        }
        return pageCount <= 0 || page <= pageCount ? page : pageCount;
    }

    /**
     * 处理单个传输中任务的进度和状态
     */
    static void processTransferData(TransferBaiduBackupFragment fragment, TransferTask task,
                                    List<TransferTask> transfer, List<TransferTask> paused) {
        String status = task.getStatus();
        if (!status.equals("0") && !status.equals("5") && !status.equals("4")) {
            if (!transfer.contains(task)) {
                LogEx.d(TAG, "transferring = " + task.toString());
            } else {
                int index = transfer.indexOf(task);
                if (index != -1) {
                    TransferTask data = transfer.get(index);
                    data.setUploadRate(task.getRate());
                    data.setSpeed(task.getSpeed());
                    // Total size and block count are copied only while status is "2"; rate, speed
                    // and status are copied every time.
                    if (status.equals("2")) {
                        data.setTotalSize(task.getFileSize());
                        data.setBlockNum(task.getBlockNum());
                    }
                    data.setStatus(task.getStatus());
                    updateListMembership(status, task, paused);
                    // 通知界面刷新列表
                    fragment.uiHandler.sendEmptyMessage(1118);
                }
            }
        } else {
            if (status.equals("0")) {
                paused.remove(task);
            }
            int index = transfer.indexOf(task);
            if (index == -1) {
                LogEx.w(TAG, "processTransferData index == -1 :" + task);
                if (transfer.size() == 0) {
                    LogEx.w("devtrace", "processTransferData 0000000000");
                }
            } else {
                // The row is read from fragment.transferringList using an index taken from
                // transfer, so callers must pass that same list, as TransferProgressTask does.
                if (status.equals("0") && status.equals("0")) {
                    TransferTask allTask = fragment.transferringList.get(index);
                    if (allTask != null) {
                        String localPath = allTask.getLocalPath();
                        LogEx.d(TAG, "filescan:" + localPath);
                        Uri intentUri = Uri.parse("file://" + localPath);
                        MyApplication.getInstance().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intentUri));
                    }
                }
                // The row is removed by index after the path has been read, and pausedList is then
                // brought in line with the final status.
                transfer.remove(index);
                updateListMembership(status, task, paused);
            }
        }
    }

    static void processTransListAsync(TransferBaiduBackupFragment fragment, List tasks) {
        // Runs on the UI thread, where the adapter reads the lists.
        processTransListData(fragment, tasks, fragment.transferringList, fragment.completedList,
                fragment.pausedList, fragment.failedList);
    }

    /**
     * 按当前展开的分组整理查询到的任务列表
     */
    static void processTransListData(TransferBaiduBackupFragment fragment, List tasks,
                                     List<TransferTask> transfer, List<TransferTask> completed,
                                     List<TransferTask> paused, List<TransferTask> failed) {
        if (!fragment.adapter.editMode) {
            if (currentGroup == 2) {
                completed.clear();
                int count = tasks.size();
                for (int i = 0; i < count; i++) {
                    TransferTask temp = (TransferTask) tasks.get(i);
                    if (temp != null && temp.getStatus().equals("0") && !completed.contains(temp)) {
                        completed.add(temp);
                    }
                }
            }
            if (currentGroup == 3) {
                failed.clear();
                int count = tasks.size();
                for (int i = 0; i < count; i++) {
                    TransferTask temp = (TransferTask) tasks.get(i);
                    if (temp != null && temp.getStatus().equals("4")) {
                        if (failed.size() > 0) {
                            failed.add(0, temp);
                        } else {
                            failed.add(temp);
                        }
                    }
                }
            }
            if (currentGroup == 1) {
                LogEx.w(TAG, "processTransListData ing= " + tasks.size());
                int count = tasks.size();
                for (int i = 0; i < count; i++) {
                    TransferTask temp = (TransferTask) tasks.get(i);
                    if (temp != null) {
                        String status = temp.getStatus();
                        // Within the transferring group, a status of "4" or "0" removes the task;
                        // every other status adds the task or refreshes its rate and status.
                        if (!status.equals("4") && !status.equals("0")) {
                            if (!transfer.contains(temp)) {
                                transfer.add(temp);
                            } else {
                                int index = transfer.indexOf(temp);
                                if (index >= 0) {
                                    transfer.get(index).setUploadRate(temp.getRate());
                                    transfer.get(index).setStatus(temp.getStatus());
                                }
                            }
                            // Same rule as updateListMembership: status 3 joins pausedList and
                            // other statuses leave it. Status 4 never reaches this branch.
                            if (!status.equals("3") && !status.equals("4")) {
                                if (paused.contains(temp)) {
                                    paused.remove(temp);
                                }
                            } else if (!paused.contains(temp)) {
                                paused.add(temp);
                            }
                        } else {
                            transfer.remove(temp);
                        }
                    }
                }
            }
            // Checked again before the redraw is queued.
            if (!fragment.adapter.editMode) {
                fragment.refreshPending = true;
                fragment.uiHandler.sendEmptyMessage(1118);
            }
        }
    }

    /**
     * run() is called directly, so the progress merge runs on the calling thread; no new thread is
     * started.
     */
    static void processProgressAsync(TransferBaiduBackupFragment fragment, List tasks) {
        // Runs on the UI thread, where the adapter reads the lists.
        new TransferProgressTask(fragment, tasks).run();
    }

    /**
     * 获取外部存储剩余空间
     */
    static String getAvailableExternalSize() {
        // Free bytes on external storage. From API 18 the long getters are used; older versions
        // widen the int results before multiplying, then FileUtils.formatSize formats the total.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return FileUtils.formatSize(availableBlocks * blockSize);
    }

    /**
     * Clears the flag set by processTransListData; the return value is always false and carries
     * nothing.
     */
    static boolean clearRefreshPending(TransferBaiduBackupFragment fragment) {
        fragment.refreshPending = false;
        return false;
    }

    static void processUploadGroup(TransferBaiduBackupFragment fragment) {
        // If the transferring total is 0 but rows remain, they are dropped. The adapter is redrawn
        // either way.
        if (transferringCount == 0 && fragment.transferringList.size() > 0) {
            LogEx.w(TAG, "prcessUploadGroup clear all ");
            fragment.transferringList.clear();
        }
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Always returns 0, the value it stores.
     */
    static int resetRefreshCounter(TransferBaiduBackupFragment fragment) {
        fragment.refreshCounter = 0;
        return 0;
    }
}
