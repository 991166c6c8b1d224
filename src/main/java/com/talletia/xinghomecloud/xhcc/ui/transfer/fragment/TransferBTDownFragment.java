/*
 * Lists download tasks fetched through a BackupManager in an expandable list with two groups, the
 * first for tasks not yet in the finished state and the second for finished ones, and lets the
 * user pause, resume, open and delete them. onCreateView must run first, because it builds the
 * controller, dialogs, adapter and both groups that every other method relies on. A
 * java.util.Timer runs a TransferBTDownTimerTask every refreshInterval between startRefresh and
 * stopRefresh. processTransListData takes a list of tasks and sorts it into transferringList,
 * transferredList and pausedList. Paging moves in steps of 100 through the static pageOffset0 and
 * pageOffset1, and the title bar's right text doubles as the edit-mode state: more, select all or
 * select nothing.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferBatch;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalTransferMenu;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.OnDataChangeListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.OnSelectCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.ProgressListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.view.ListViewListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.view.MyExpandableListView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;

public class TransferBTDownFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, OnDataChangeListener, OnSelectCallback, ProgressListener, ListViewListener {

    static final String TAG = TransferBTDownFragment.class.getSimpleName();
    /**
     * 刷新的间隔，默认为5s
     */
    private int refreshInterval = 5 * 1000;
    /**
     * Start index of the page requested for the first group. It is static, so every instance
     * shares it and it outlives fragment recreation. onRefresh moves it back by 100 and onLoadMore
     * moves it forward by 100.
     */
    static int pageOffset0 = 0;
    /**
     * Page start for the second group, moved in the same 100-task steps as pageOffset0.
     */
    static int pageOffset1 = 0;
    private List<TransferBatch> groups = new ArrayList<TransferBatch>();
    /**
     * 1-based number of the group last expanded: 1 for the first group, 2 for the second. Adapter
     * calls pass currentGroup - 1 as the group index. It is static like the page offsets.
     */
    static int currentGroup = 1;

    /**
     * Last value passed to onProgress. A value of 3 on Wi-Fi starts the refresh timer.
     */
    int currentIndex;
    /**
     * First entry in groups. Its code carries the free-space text that updateDiskSpace keeps
     * current.
     */
    TransferBatch transferringGroup;

    /**
     * List position of the long-pressed row, read later by the delayed runnable in onItemLongClick
     * to scroll back to that row.
     */
    int selectedPosition;

    /**
     * 删除按钮
     */
    private TextView deleteButton;
    /**
     * 暂停全部文字
     */
    private TextView suspendAllText;
    /**
     * 编辑按钮
     */
    private TextView editText;
    /**
     * 编辑按钮Img
     */
    private ImageView editImage;
    /**
     * 暂停全部图标
     */
    private ImageView suspendAllImage;
    /**
     * 编辑按钮layout
     */
    private LinearLayout editLayout;
    /**
     * 暂停所有 layout
     */
    private LinearLayout suspendAllLayout;
    /**
     * 控制器
     */
    BackupManager controller;
    /**
     * 接收服务器返回数据的处理器
     */
    private TransferBTDownMessageHandler callback;
    /**
     * 更换主盘Dialog
     */
    CommonDialog masterDiskDialog;
    /**
     * 删除Dialog
     */
    CommonDialog deleteDialog;
    /**
     * 加载对话框
     */
    ProgressDialog2 loadingDialog;
    /**
     * 底部菜单view
     */
    View bottomMenu;
    /**
     * 标题栏中的返回图标文字
     */
    TextView titleBarBackText;
    /**
     * 标题栏右侧文字
     */
    TextView titleBarRightText;
    /**
     * 标题栏中的返回图标
     */
    ImageView titleBarBack;
    /**
     * 标题布局
     */
    private RelativeLayout titleBarLayout;
    /**
     * 暂停全部按钮标签
     */
    private TextView suspendAllLabel;
    /**
     * 编辑和一键清空弹框子菜单
     */
    private LocalTransferMenu popupMenu;

    // 传输列表
    /**
     * 任务列表
     */
    MyExpandableListView listView;
    /**
     * Renders groups. Its editMode flag gates both processTransListData and onDataChanged.
     */
    TransferListAdapter adapter;
    /**
     * 显示当前列表无内容
     */
    TextView emptyText;
    /**
     * 正在传输任务列表
     */
    List<TransferTask> transferringList = new ArrayList<TransferTask>();
    /**
     * 已传输任务列表
     */
    List<TransferTask> transferredList = new ArrayList<TransferTask>();
    /**
     * 暂停状态任务列表
     */
    List<TransferTask> pausedList = new ArrayList<TransferTask>();
    /**
     * 缓存所有的数据
     */
    List<TransferTask> tempList = new ArrayList<TransferTask>();
    /**
     * 刷新的计时器
     */
    private Timer refreshTimer;
    /**
     * 刷新的任务
     */
    private TransferBTDownTimerTask refreshTask;
    TransferBTDownRefreshHandler messageHandler;
    int pageRequestIndex = 0;
    /**
     * 跳过刷新
     */
    boolean skipRefresh = false;
    /**
     * 正在加载任务列表
     */
    boolean loading = false;
    int pendingPage = 0;
    /**
     * 正在传输任务数量
     */
    int transferringCount = 0;
    /**
     * 已传输任务数量
     */
    int transferredCount = 0;
    /**
     * Set once the delete dialog has removed tasks from the local lists.
     */
    boolean dataChanged = false;

    /**
     * 计算分页的起始位置
     */
    static int calcPageStart(int offset, int total) {
        // 1-based page that contains offset, at 100 tasks per page. For example, offset 250 gives
        // page 3.
        int page = offset / 100 + 1;
        int pageCount;
        // Number of pages needed for total tasks, rounded up. A total of 180 gives 2, 300 gives 3
        // and 0 gives 0.
        if (total % 100 > 0) {
            pageCount = total / 100 + 1;
        } else {
            pageCount = total / 100;
        }
        // Keeps the offset's own page unless total is positive and the page lies past the last
        // one, in which case the last page is used. Offset 250 with total 180 keeps page 2 and
        // returns 100. Offset 250 with total 0 returns 200.
        if (pageCount <= 0 || page <= pageCount) {
            pageCount = page;
        }
        pageCount--;
        // Turns the 1-based page back into a 0-based start index.
        return pageCount * 100;
    }

    /**
     * 处理查询返回的传输任务列表
     */
    void processTransListData(List<?> list) {
        if (skipRefresh) {
            skipRefresh = false;
        }
        // Incoming data is dropped while the delete dialog is open or the adapter is in edit mode,
        // so a refresh cannot reshuffle rows the user is selecting. In that case the lists keep
        // their previous contents.
        if (!deleteDialog.isShowing() && !adapter.editMode) {
            LogEx.w(TAG, "processTransListData");
            // All three lists are rebuilt from scratch, so the contains checks below only find
            // tasks added earlier from this same incoming list.
            transferringList.clear();
            transferredList.clear();
            pausedList.clear();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Each element is cast to TransferTask, so the list must hold only that type. Null
                // entries are skipped.
                TransferTask task = (TransferTask) list.get(i);
                if (task != null) {
                    // Sorting uses the collapsed status from convertStatus. "0" goes to
                    // transferredList and any other value to transferringList; "3" or "4" also go
                    // to pausedList.
                    String status = convertStatus(task.getStatus());
                    if (status.equals("0") && !transferredList.contains(task)) {
                        transferredList.add(task);
                    } else if (transferredList.contains(task)) {
                        transferringList.remove(task);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (!transferringList.contains(task)) {
                            transferringList.add(task);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A repeat of a task already in transferringList overwrites the
                            // existing entry's name, block count, size, speed and rate instead of
                            // adding a second row.
                            int index = transferringList.indexOf(task);
                            if (index != -1) {
                                transferringList.get(index).setFileName(task.getFileName());
                                transferringList.get(index).setBlockNum(task.getBlockNum());
                                transferringList.get(index).setTotalSize(task.getFileSize());
                                transferringList.get(index).setSpeed(task.getSpeed());
                                transferringList.get(index).setUploadRate(task.getRate());
                            }
                        }
                        // pausedList follows the status: a task outside "3"/"4" is removed from
                        // it, and a task in "3"/"4" is added once.
                        if (!status.equals("3") && !status.equals("4")) {
                            if (pausedList.contains(task)) {
                                pausedList.remove(task);
                            }
                        } else if (!pausedList.contains(task)) {
                            pausedList.add(task);
                        }
                    }
                }
            }
            // Pull-to-load is enabled only when more than one page of 100 lies beyond the current
            // offset. For example, transferringCount 250 with pageOffset0 100 leaves 150 and
            // enables it, while 180 with 100 leaves 80 and disables it. If both groups were
            // expanded, the second check would decide.
            if (listView.isGroupExpanded(0)) {
                if (transferringCount - pageOffset0 <= 100) {
                    listView.setPullLoadEnabled(false);
                } else {
                    listView.setPullLoadEnabled(true);
                }
            }
            if (listView.isGroupExpanded(1)) {
                if (transferredCount - pageOffset1 <= 100) {
                    listView.setPullLoadEnabled(false);
                } else {
                    listView.setPullLoadEnabled(true);
                }
            }
            // Ends the pull-to-refresh and load-more indicators, then redraws the list from the
            // rebuilt lists.
            if (!skipRefresh && !deleteDialog.isShowing() && !adapter.editMode) {
                listView.stopRefresh();
                listView.stopLoadMore();
                adapter.notifyDataSetChanged();
            } else {
                skipRefresh = false;
            }
        } else {
            skipRefresh = false;
        }
    }

    /**
     * 关闭加载对话框
     */
    void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_transferring_bt, container, false);
        LogEx.w(TAG, "TransferredFragment onCreateView");
        // The timer, both handlers and the controller are created here, before any refresh can be
        // scheduled. callback is handed to the BackupManager together with this class's simple
        // name.
        refreshTimer = new Timer();
        messageHandler = new TransferBTDownRefreshHandler(this);
        callback = new TransferBTDownMessageHandler(this);
        controller = new BackupManager(TransferBTDownFragment.class.getSimpleName(), callback);
        loadingDialog = AppUtils.createLoadingDialog(getActivity());
        bottomMenu = view.findViewById(R.id.select_bottom_menu);
        bottomMenu.setOnClickListener(this);
        listView = (MyExpandableListView) view.findViewById(R.id.listview_upload);
        // These title bar views come from the hosting activity's layout, so that layout must
        // already contain these ids when this runs, or findViewById returns null.
        titleBarBack = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);
        titleBarBackText = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);
        deleteButton = (TextView) view.findViewById(R.id.btn_delete);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        titleBarRightText = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);
        titleBarLayout = (RelativeLayout) getActivity().findViewById(R.id.transfer_titlebar_layout);
        // Popup menu anchored to the title bar and 200 dp wide. Its clear-all entry is hidden
        // further down, leaving only the edit and suspend-all entries active.
        popupMenu = new LocalTransferMenu(getActivity(), titleBarLayout, new ViewGroup.LayoutParams(AppUtils.dpToPx(MyApplication.getInstance(), 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        View contentView = popupMenu.getPopupView();
        suspendAllLayout = (LinearLayout) contentView.findViewById(R.id.layout_transfer_suspend_all);
        editLayout = (LinearLayout) contentView.findViewById(R.id.layout_transfer_edit);
        suspendAllText = (TextView) suspendAllLayout.findViewById(R.id.layout_transfer_susbend_all_text);
        editText = (TextView) contentView.findViewById(R.id.layout_transfer_edit_text);
        editImage = (ImageView) contentView.findViewById(R.id.layout_transfer_img);
        suspendAllImage = (ImageView) contentView.findViewById(R.id.layout_transfer_suspend_all_img);
        contentView.findViewById(R.id.layout_transfer_edit).setOnClickListener(this);
        contentView.findViewById(R.id.layout_transfer_suspend_all).setOnClickListener(this);
        contentView.findViewById(R.id.layout_transfer_clear_all).setVisibility(View.GONE);
        suspendAllLabel = (TextView) contentView.findViewById(R.id.layout_transfer_susbend_all_text);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                v.findViewById(R.id.img_slect_unselect);
                TransferTask task = (TransferTask) adapter.getChild(groupPosition, childPosition);
                // A tap on a second-group row with a non-null task shows the loading dialog and
                // passes the task's file name to searchBTFilmURL with an empty second argument.
                if (task != null && groupPosition != 0) {
                    LogEx.d(TAG, "down local file name = " + task.getFileName());
                    // When SdkConfig.hc100Primary.linktype is "2", opening a file is refused with
                    // a toast. Taps in group 0 are consumed without action.
                    if ("2".equals(SdkConfig.hc100Primary.linktype)) {
                        ToastUtil.showToast(TransferBTDownFragment.this.getString(R.string.remote_no_operation));
                        return true;
                    }
                    showLoading();
                    controller.searchBTFilmURL(task.getFileName(), "");
                    return true;
                }
                return true;
            }
        });
        listView.setOnItemLongClickListener(this);
        listView.setListViewListener(this);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding the first group makes it current, leaves edit mode if that was open
                // for the other group, collapses the second group so only one is open, and
                // restarts the timer.
                if (groupPosition == 0) {
                    if (currentGroup != 1) {
                        // The right title text reads select all or select nothing only in edit
                        // mode. Switching groups then restores the normal title, hides the bottom
                        // menu, removes the padding and clears the adapter's selection.
                        if (titleBarRightText.getText().equals(getString(R.string.text_local_video_edit_select_all)) || titleBarRightText.getText().equals(getString(R.string.text_select_nothing))) {
                            listView.setPullRefreshEnabled(true);
                            titleBarRightText.setText(getString(R.string.text_more));
                            ((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
                            titleBarBack.setVisibility(View.VISIBLE);
                            titleBarBackText.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.GONE);
                            listView.setPadding(0, 0, 0, 0);
                            adapter.setEditMode(false);
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    currentGroup = 1;
                    // Same 100-per-page rule as in processTransListData: pull-to-load is on only
                    // when more than a page remains past pageOffset0.
                    if (transferringCount - pageOffset0 <= 100) {
                        listView.setPullLoadEnabled(false);
                    } else {
                        listView.setPullLoadEnabled(true);
                    }
                    if (listView.isGroupExpanded(1)) {
                        listView.collapseGroup(1);
                    }

                    // stopRefresh discards the Timer, so startRefresh builds a new one and runs a
                    // fresh timer task at once for the newly opened group.
                    stopRefresh();
                    LogEx.w(TAG, "setOnGroupExpandListener 0");
                    startRefresh();

                }
                // Same sequence for the second group: it becomes current as group 2, leaves edit
                // mode and collapses the first group.
                if (groupPosition == 1) {
                    if (currentGroup != 2) {
                        if (titleBarRightText.getText().equals(getString(R.string.text_local_video_edit_select_all)) || titleBarRightText.getText().equals(getString(R.string.text_select_nothing))) {
                            listView.setPullRefreshEnabled(true);
                            titleBarRightText.setText(getString(R.string.text_more));
                            ((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
                            titleBarBack.setVisibility(View.VISIBLE);
                            titleBarBackText.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.GONE);
                            listView.setPadding(0, 0, 0, 0);
                            adapter.setEditMode(false);
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    currentGroup = 2;
                    // Here exactly 100 remaining tasks still enable pull-to-load, because 100 <
                    // 100 is false. With 99 remaining, it is disabled.
                    if (transferredCount - pageOffset1 < 100) {
                        listView.setPullLoadEnabled(false);
                    } else {
                        listView.setPullLoadEnabled(true);
                    }
                    if (listView.isGroupExpanded(0)) {
                        // After the first group collapses, the list waits 200 ms and then scrolls
                        // up by the y72 dimension times transferringCount, animated over 200 ms.
                        final int offset = (int) getResources().getDimension(R.dimen.y72);
                        listView.collapseGroup(0);
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollBy(-(offset * transferringCount), 200);
                            }
                        }, 200l);
                    }
                    stopRefresh();
                    LogEx.w(TAG, "setOnGroupExpandListener 1");
                    startRefresh();
                }

            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                LogEx.w(TAG, "onGroupCollapse: groupPosition：" + groupPosition);
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 1：" + listView.isGroupExpanded(1));
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 2：" + listView.isGroupExpanded(2));
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 0：" + listView.isGroupExpanded(0));
                // Collapsing either group turns pull-to-load off. The expand listener turns it
                // back on based on the remaining count.
                if (groupPosition == 0) {
                    LogEx.w(TAG, "isGroupExpanded: 1");
                    listView.setPullLoadEnabled(false);
                }
                if (groupPosition == 1) {
                    LogEx.w(TAG, "isGroupExpanded: 2");
                    listView.setPullLoadEnabled(false);
                }
            }
        });
        // The adapter reads groups, so the two batches added below show up once
        // notifyDataSetChanged runs. This fragment receives the adapter's data-change and select
        // callbacks.
        adapter = new TransferListAdapter(getActivity(), 3, groups);
        adapter.setOnDataChangeListener((OnDataChangeListener) this);
        adapter.setSelectCallback((OnSelectCallback) this);
        listView.setAdapter(adapter);
        emptyText = (TextView) view.findViewById(R.id.transfer_up_no_content_img);
        // Group order matters: index 0 is the transferring batch and index 1 the finished batch.
        // This matches currentGroup - 1 and the "0"/"1" query keys used in paging.
        transferringGroup = new TransferBatch();
        transferringGroup.setName(getString(R.string.text_downlaod_transferring));
        transferringGroup.setItems(transferringList);
        transferringGroup.setCode(SdkConfig.cloudPort);
        groups.add(transferringGroup);
        TransferBatch batch1 = new TransferBatch();
        batch1.setName(getString(R.string.text_download_transferred));
        batch1.setItems(transferredList);
        batch1.setCount(1);
        groups.add(batch1);
        // groups holds two batches at this point, so the first group is expanded when the view is
        // created. The expand listener is already registered.
        if (groups.size() > 0) {
            listView.expandGroup(0);
        }
        adapter.notifyDataSetChanged();

        // Dialog that leads back to MainActivity. Touching outside does not close it, and its
        // button starts MainActivity and then finishes this activity.
        masterDiskDialog = new CommonDialog(getActivity());
        masterDiskDialog.setTitle(R.string.text_masterdisk_change_remind);
        masterDiskDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(0, 40, 0, 40);
        masterDiskDialog.getContentView().setLayoutParams(contentParams);
        masterDiskDialog.setCanceledOnTouchOutside(false);
        masterDiskDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        masterDiskDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Confirmation dialog for deleting the selected tasks. Its message is chosen in onClick
        // for btn_delete, just before it is shown.
        deleteDialog = new CommonDialog(getActivity());
        deleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams contentParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams1.setMargins(0, 40, 0, 40);
        deleteDialog.getContentView().setLayoutParams(contentParams1);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 选中的任务
                 */
                List<TransferTask> selectedTasks = new ArrayList<TransferTask>();
                JSONArray selectedTaskIds = new JSONArray();
                JSONArray selectedFileNames = new JSONArray();
                JSONArray localPaths = new JSONArray();

                JSONArray selectedFileIds2 = new JSONArray();
                JSONArray selectedFileNames2 = new JSONArray();
                JSONArray localPaths2 = new JSONArray();

                TransferTask task = null;
                int size = transferringList.size();
                // Each selected task is sent as taskId_status using the raw status, not the
                // converted one. For example, task 17 with raw status 8 becomes "17_8".
                for (int i = 0; i < size; i++) {
                    task = transferringList.get(i);
                    if (task != null && task.isSelected()) {
                        selectedTasks.add(task);
                        selectedTaskIds.put(task.getTaskId() + "_" + task.getStatus());
                        selectedFileNames.put(task.getFileName());
                        // For transferring tasks, a missing local path is sent as an empty string
                        // so the three arrays stay the same length.
                        if (task.getLocalPath() == null) {
                            localPaths.put("");
                        } else {
                            localPaths.put(task.getLocalPath());
                        }

                    }
                }
                int size2 = transferredList.size();
                for (int i = 0; i < size2; i++) {
                    task = transferredList.get(i);
                    if (task != null && task.isSelected()) {
                        selectedTasks.add(task);
                        selectedFileIds2.put(task.getTaskId() + "_" + task.getStatus());
                        selectedFileNames2.put(task.getFileName());
                        localPaths2.put(task.getLocalPath());
                    }
                }
                // Transferring and finished selections go out in two separate deleteJDDownloadTask
                // calls, with "true" and "false" as the last argument. Each call is skipped when
                // its arrays are empty.
                if (selectedTasks.size() > 0) {
                    if (localPaths.length() > 0) {
                        controller.deleteJDDownloadTask(selectedTaskIds, selectedFileNames, localPaths, "true");
                    }
                    if (localPaths2.length() > 0) {
                        controller.deleteJDDownloadTask(selectedFileIds2, selectedFileNames2, localPaths2, "false");
                    }
                    // The tasks are removed from all three local lists straight away, without
                    // waiting for a reply. Both counts are then reset to the new list sizes.
                    transferringList.removeAll(selectedTasks);
                    pausedList.removeAll(selectedTasks);
                    transferredList.removeAll(selectedTasks);
                    transferringCount = transferringList.size();
                    transferredCount = transferredList.size();
                    dataChanged = true;
                    adapter.notifyDataSetChanged();
                }
                deleteDialog.dismiss();
                // Starts the shared response timer with a 20000 ms limit once the delete dialog is
                // closed.
                ListenerHolder.getListener().startResponseTimer(20000L);
                // If the title still shows a selection label, this leaves edit mode with the same
                // steps as onFinish.
                if (titleBarRightText.getText().equals(getString(R.string.text_select_nothing)) || titleBarRightText.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                    listView.setPullRefreshEnabled(true);
                    titleBarRightText.setText(TransferBTDownFragment.this.getString(R.string.text_more));
                    ((TransferActivity) getActivity()).showTransferring(TransferBTDownFragment.this.getString(R.string.text_transfer));
                    titleBarBack.setVisibility(View.VISIBLE);
                    titleBarBackText.setVisibility(View.GONE);
                    bottomMenu.setVisibility(View.GONE);
                    listView.setPadding(0, 0, 0, 0);
                    adapter.setEditMode(false);
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    final void showLoading() {
        // A call while the dialog is already showing does nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    final void startRefresh() {
        // stopRefresh cancels and nulls the Timer, and a cancelled java.util.Timer cannot accept
        // new tasks, so a new one is created here when needed.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        // A java.util.TimerTask cannot be scheduled twice, so the old task is cancelled and a new
        // TransferBTDownTimerTask is built on every call.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = new TransferBTDownTimerTask(this);
        // The first run starts with no delay, then repeats every refreshInterval (5000 ms) on the
        // Timer's own background thread.
        refreshTimer.schedule(refreshTask, 0, refreshInterval);
    }

    final void stopRefresh() {
        // A second call finds refreshTimer null and only cancels the already cancelled task again,
        // which has no further effect.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogEx.w(TAG, "TransferBTDownFragment onDestroy");
        super.onDestroy();
        // Releases the controller and stops the timer so no timer task keeps running for a
        // destroyed fragment. The master-disk dialog is dismissed so it does not stay on screen.
        controller.release();
        stopRefresh();
        if (masterDiskDialog != null) {
            masterDiskDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogEx.w(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // The timer stops when state is saved, and onResume does not restart it. In this class,
        // startRefresh is called from the group expand listener and from onProgress.
        stopRefresh();
        if (masterDiskDialog != null) {
            masterDiskDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        LogEx.w(TAG, "onResume");
        super.onResume();
        // Paired with StatService.onPause in onPause so the page's visible time is reported.
        StatService.onResume(this);

    }

    @Override
    public final void onSelect(int index, boolean selected) {
        // index refers to transferringList. With an empty list, the call is ignored.
        if (transferringList == null || transferringList.size() <= 0) {
            return;
        }
        TransferTask task = transferringList.get(index);
        if (task != null) {
            JSONArray taskIds = new JSONArray();
            // Builds a single taskId_status id. selected pauses the task and unselected resumes
            // it, both while the loading dialog is shown.
            taskIds.put(task.getTaskId() + "_" + task.getStatus());
            showLoading();
            if (selected) {
                controller.pauseJDDownloadTask(taskIds);
            } else {
                controller.resumeJDDownloadTask(taskIds);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogEx.w(TAG, "BT onItemLongClick parent:" + parent + " view:" + view + "position:" + position + " id:" + id);
        // Only a long press with a negative id enters edit mode. Every long press returns true, so
        // the event is consumed either way.
        if (id < 0) {
            titleBarRightText.setText(getString(R.string.text_local_video_edit_select_all));
            adapter.setEditMode(true);
            // The adapter group is currentGroup - 1 and the child index is position - currentGroup
            // - 1. With currentGroup 1 and position 3, this selects child 1 of group 0.
            adapter.selectChild(currentGroup - 1, position - currentGroup - 1);
            selectedPosition = position;
            adapter.notifyDataSetChanged();
            // 500 ms later, after the adapter has redrawn in edit mode, the list takes focus and
            // scrolls back to the pressed row.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(selectedPosition);
                }
            }, 500l);
            bottomMenu.setVisibility(View.VISIBLE);
            titleBarBack.setVisibility(View.GONE);
            titleBarBackText.setVisibility(View.VISIBLE);
            titleBarBackText.setText(R.string.btn_cancel);
            // Bottom padding of the y72 dimension leaves room for the delete menu. Pulling in
            // either direction stays disabled while editing.
            listView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
            listView.setPullLoadEnabled(false);
            listView.setPullRefreshEnabled(false);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trans_titlebar_layout_left:
                // The left title area finishes the activity when the back icon is visible.
                // Otherwise, if the right text shows a selection label, it acts as cancel and
                // restores the normal title and list.
                if (titleBarBack != null && titleBarBack.getVisibility() == View.VISIBLE) {
                    getActivity().finish();
                } else if (titleBarRightText.getText().equals(getString(R.string.text_local_video_edit_select_all)) || titleBarRightText.getText().equals(getString(R.string.text_select_nothing))) {
                    listView.setPullRefreshEnabled(true);
                    titleBarRightText.setText(getString(R.string.text_more));
                    ((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
                    if (titleBarBack != null) {
                        titleBarBack.setVisibility(View.VISIBLE);
                    }
                    titleBarBackText.setVisibility(View.GONE);
                    bottomMenu.setVisibility(View.GONE);
                    listView.setPadding(0, 0, 0, 0);
                    adapter.setEditMode(false);
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.trans_titlebar_layout_right:
                // The right title text holds the edit state: more opens the popup, select all
                // selects every task in the current group, and select nothing clears that group.
                if (titleBarRightText.getText().equals(getString(R.string.text_more))) {
                    popupMenu.showAtAnchorTopRight();
                    // Popup entries depend on the open group. With none open, both entries are
                    // disabled. In the first group, any paused task offers start all; otherwise a
                    // non-empty transferring list offers suspend all; otherwise both are disabled.
                    // In the second group, suspend all stays disabled and edit is enabled only
                    // when finished tasks exist.
                    if (!listView.isGroupExpanded(0) && !listView.isGroupExpanded(1)) {
                        updateSuspendAllButton(false, R.string.btn_start_all);
                        updateEditButton(false);
                    } else {
                        if (currentGroup == 1) {
                            if (!pausedList.isEmpty()) {
                                updateSuspendAllButton(true, R.string.btn_start_all);
                                updateEditButton(true);
                            } else if (!transferringList.isEmpty()) {
                                updateSuspendAllButton(true, R.string.btn_suspend_all);
                                updateEditButton(true);
                            } else {
                                updateSuspendAllButton(false, R.string.btn_start_all);
                                updateEditButton(false);
                            }
                        } else if (currentGroup == 2) {
                            if (transferredList.isEmpty()) {
                                updateSuspendAllButton(false, R.string.btn_start_all);
                                updateEditButton(false);
                            } else {
                                updateSuspendAllButton(false, R.string.btn_start_all);
                                updateEditButton(true);
                            }
                        }
                    }
                } else if (titleBarRightText.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                    titleBarRightText.setText(getString(R.string.text_select_nothing));
                    // setGroupSelected acts only on the current group. The activity title then
                    // shows the adapter's selected count through text_select_num_count.
                    adapter.setGroupSelected(true, currentGroup - 1);
                    int length = adapter.countSelected();
                    if (length > 0) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                    ((TransferActivity) getActivity()).showTransferring(String.format(getString(R.string.text_select_num_count), String.valueOf(length)));
                    adapter.notifyDataSetChanged();
                } else if (titleBarRightText.getText().equals(getString(R.string.text_select_nothing))) {
                    titleBarRightText.setText(getString(R.string.text_local_video_edit_select_all));
                    adapter.setGroupSelected(false, currentGroup - 1);
                    adapter.countSelected();
                    deleteButton.setEnabled(false);
                    ((TransferActivity) getActivity()).showTransferring(String.format(getString(R.string.text_select_num_count), "0"));
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.layout_transfer_edit:
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }

                // From the normal state, the edit entry switches to edit mode and the delete
                // button follows any selection the adapter already holds. From a selection state,
                // it toggles select all and select nothing just like the right title text.
                if (titleBarRightText.getText().equals(getString(R.string.text_more))) {
                    titleBarRightText.setText(getString(R.string.text_local_video_edit_select_all));
                    int selectedLength = adapter.countSelected();
                    if (selectedLength > 0) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                    adapter.setEditMode(true);
                    listView.setPullLoadEnabled(false);
                    listView.setPullRefreshEnabled(false);
                    adapter.notifyDataSetChanged();
                } else if (titleBarRightText.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                    titleBarRightText.setText(getString(R.string.text_select_nothing));
                    adapter.setGroupSelected(true, currentGroup - 1);
                    int length = adapter.countSelected();
                    deleteButton.setEnabled(true);
                    ((TransferActivity) getActivity()).showTransferring(String.format(getString(R.string.text_select_num_count), String.valueOf(length)));
                    adapter.notifyDataSetChanged();
                } else if (titleBarRightText.getText().equals(getString(R.string.text_select_nothing))) {
                    titleBarRightText.setText(getString(R.string.text_local_video_edit_select_all));
                    adapter.setGroupSelected(false, currentGroup - 1);
                    adapter.countSelected();
                    deleteButton.setEnabled(false);
                    ((TransferActivity) getActivity()).showTransferring(String.format(getString(R.string.text_select_num_count), "0"));
                    adapter.notifyDataSetChanged();
                }
                // Whatever the previous state, the bottom delete menu is shown, the list gets
                // bottom padding, and the back icon is replaced by a cancel label.
                bottomMenu.setVisibility(View.VISIBLE);
                listView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
                titleBarBack.setVisibility(View.GONE);
                titleBarBackText.setVisibility(View.VISIBLE);
                titleBarBackText.setText(R.string.btn_cancel);
                break;
            case R.id.layout_transfer_suspend_all:
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
                if (transferringList.size() >= 0) {
                    // The action is read from the label text that updateSuspendAllButton set when
                    // the popup opened.
                    if (suspendAllLabel.getText().equals(getString(R.string.btn_suspend_all))) {
                        /**
                         * 选中的任务id
                         */
                        JSONArray taskIds = new JSONArray();
                        int size = transferringList.size();
                        for (int i = 0; i < size; i++) {
                            TransferTask task = transferringList.get(i);
                            String status = convertStatus(task.getStatus());
                            LogEx.d(TAG, "suspend all status:" + status);
                            // Pause targets transferring tasks whose converted status is "1" or
                            // "2". The label flips to start all right after the request is sent,
                            // before any reply arrives.
                            if (task != null && (status.equals("2") || status.equals("1"))) {
                                taskIds.put(task.getTaskId() + "_" + task.getStatus());
                            }
                        }
                        LogEx.d(TAG, "suspend all jsonarray:" + taskIds.toString());
                        showLoading();
                        controller.pauseJDDownloadTask(taskIds);
                        suspendAllLabel.setText(getString(R.string.btn_start_all));
                    } else if (suspendAllLabel.getText().equals(getString(R.string.btn_start_all))) {
                        resumeAll();
                        suspendAllLabel.setText(getString(R.string.btn_suspend_all));
                    }
                }
                break;
            case R.id.btn_delete:
                // Delete does nothing when no task is selected in either list.
                if (!hasSelected(transferringList) && !hasSelected(transferredList)) {
                    return;
                }
                // The warning text depends only on selected tasks in transferringList that
                // hasRunningTask finds in converted status "1", "2" or "3". Otherwise the plain
                // message is used.
                if (hasRunningTask(transferringList)) {
                    deleteDialog.setMessage(R.string.text_transfer_delete_content1, 15);
                } else {
                    deleteDialog.setMessage(R.string.text_transfer_delete_content, 15);
                }
                deleteDialog.showAtBottom();
                break;
        }
    }

    private void resumeAll() {
        /**
         * 选中的任务id
         */
        JSONArray taskIds = new JSONArray();
        int size = transferringList.size();
        for (int i = 0; i < size; i++) {
            TransferTask transferTask = transferringList.get(i);
            String status = convertStatus(transferTask.getStatus());
            LogEx.d(TAG, "restart all status:" + status);
            // Collects converted statuses "3" and "4", the same ones processTransListData files
            // into pausedList. They are sent in one resumeJDDownloadTask request, which goes out
            // even when the array is empty.
            if (transferTask != null && (status.equals("3") || status.equals("4"))) {
                taskIds.put(transferTask.getTaskId() + "_" + transferTask.getStatus());
            }
        }
        showLoading();
        controller.resumeJDDownloadTask(taskIds);
    }


    /**
     * 是否存在被选择的任务
     */
    private static boolean hasSelected(List<TransferTask> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TransferTask task = list.get(i);
            // Returns at the first non-null selected task. An empty list yields false.
            if (task != null && task.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否存在正在运行的任务
     */
    private static boolean hasRunningTask(List<TransferTask> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TransferTask task = list.get(i);
            if (task != null && task.isSelected()) {
                String status = convertStatus(task.getStatus());
                LogEx.d(TAG, "status:" + status);
                // Converted statuses "1", "2" and "3" count as running. "0", "4", "5" and any
                // unmapped code do not.
                if (status.equals("2") || status.equals("3")
                        || status.equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onFinish() {
        // Restores the non-edit state: more label, default title, back icon, hidden bottom menu,
        // no padding and an empty selection. These are the same steps as the cancel branch in
        // onClick.
        listView.setPullRefreshEnabled(true);
        titleBarRightText.setText(getString(R.string.text_more));
        ((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
        titleBarBack.setVisibility(View.VISIBLE);
        titleBarBackText.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
        listView.setPadding(0, 0, 0, 0);
        adapter.setEditMode(false);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onProgress(int current) {
        currentIndex = current;
        LogEx.w(TAG, "queryCurrentIndex");
        // Refreshing starts only when the reported value is 3 and the last network type was
        // ConnectivityManager.TYPE_WIFI. Any other value is only stored in currentIndex.
        if (currentIndex == 3 && SdkConfig.lastNetworkType == ConnectivityManager.TYPE_WIFI) {
            startRefresh();
        }
    }

    /**
     * 服务器通过查询后，返回的任务状态为字符串
     */
    private static String convertStatus(String status) {
        // Maps raw codes onto the smaller set used throughout this class. Codes not listed pass
        // through unchanged, so "37" becomes "4" but "7" stays "7". A raw "0" becomes "2", so raw
        // and converted values must not be compared with each other. status must not be null,
        // since equals is called on it.
        if (status.equals("11")) {
            status = "0";
        } else if (status.equals("0")) {
            status = "2";
        } else if (status.equals("8")) {
            status = "1";
        } else if (status.equals("9") || status.equals("10")) {
            status = "3";
        } else if (status.equals("12") || status.equals("37") || status.equals("38")) {
            status = "4";
        } else if (status.equals("15")) {
            status = "5";
        }
        return status;
    }

    @Override
    public final void onDataChanged() {
        // Changes outside edit mode are ignored. In edit mode, the delete button is enabled only
        // when at least one task is selected, and the activity title shows the count.
        if (adapter.editMode) {
            int length = adapter.countSelected();
            if (length == 0) {
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
            ((TransferActivity) getActivity()).showTransferring(String.format(getString(R.string.text_select_num_count), String.valueOf(length)));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public final void onRefresh() {
        // A last network type of -1 is treated as no connection: a toast is shown and the refresh
        // indicator is stopped without sending any query.
        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            listView.stopRefresh();
        } else {
            LogEx.w(TAG, "MSG_MODIFY_JD_DOWNLOAD_TASK_SUCCESS");
            // Resets the paging bookkeeping, then re-queries each expanded group one page back.
            // For example, pageOffset0 200 becomes 100, while 50 stays 50 because it cannot go
            // below 0.
            pageRequestIndex = 0;
            tempList.clear();
            if (listView.isGroupExpanded(0)) {
                if (pageOffset0 - 100 >= 0) {
                    pageOffset0 -= 100;
                }
                // "0" queries the first group and "1" the second, each from its own offset.
                controller.queryJDDownloadTask("0", pageOffset0);
            }
            if (listView.isGroupExpanded(1)) {
                if (pageOffset1 - 100 >= 0) {
                    pageOffset1 -= 100;
                }
                controller.queryJDDownloadTask("1", pageOffset1);
            }
        }
    }

    @Override
    public final void onLoadMore() {
        // Advances an expanded group by one page only if its count exceeds offset + 100.
        // transferringCount 250 moves pageOffset0 from 100 to 200, but at 200 the check 250 > 300
        // fails and the same page is requested again.
        pageRequestIndex = 0;
        tempList.clear();
        if (listView.isGroupExpanded(0)) {
            if (transferringCount > (pageOffset0 + 100)) {
                pageOffset0 += 100;
            }
            controller.queryJDDownloadTask("0", pageOffset0);
        }
        if (listView.isGroupExpanded(1)) {
            if (transferredCount > (pageOffset1 + 100)) {
                pageOffset1 += 100;
            }
            controller.queryJDDownloadTask("1", pageOffset1);
        }
    }

    /**
     * 更新暂停全部，重新开始全部按钮状态
     *
     * @param enable  是否可用
     * @param content 显示的内容（0且不输出）
     */
    private void updateSuspendAllButton(boolean enable, int content) {
        // A content of 0 keeps the current label. The icon is chosen from content only in the
        // enabled state; the disabled state uses the gray text and disabled icon whatever content
        // is.
        if (content != 0) {
            suspendAllLabel.setText(content);
        }
        if (enable) {
            suspendAllText.setTextColor(getResources().getColor(R.color.text_primary));
            if (content == R.string.btn_start_all) {
                suspendAllImage.setImageResource(R.drawable.icon_sort_continue);
            } else if (content == R.string.btn_suspend_all) {
                suspendAllImage.setImageResource(R.drawable.icon_sort_pause);
            }
            suspendAllLayout.setEnabled(true);
        } else {
            suspendAllText.setTextColor(getResources().getColor(R.color.gray));
            suspendAllImage.setImageResource(R.drawable.icon_sort_continue_disable);
            suspendAllLayout.setEnabled(false);
        }
    }

    /**
     * 更新编辑按钮可用状态
     */
    private void updateEditButton(boolean enable) {
        // The enabled and disabled states switch the text color, the icon and the layout's enabled
        // flag together.
        if (enable) {
            editText.setTextColor(getResources().getColor(R.color.text_primary));
            editImage.setImageResource(R.drawable.icon_sort_select_edit);
            editLayout.setEnabled(true);
        } else {
            editImage.setImageResource(R.drawable.icon_sort_select_edit_disable);
            editText.setTextColor(getResources().getColor(R.color.gray));
            editLayout.setEnabled(false);
        }
    }

    /**
     * 更新正在传输分组显示的磁盘空间
     */
    void updateDiskSpace(DiskSpaceInfo info) {
        try {
            // The free-space string is parsed with Long.parseLong and formatted by
            // FileUtils.formatSize, then stored both in SdkConfig.cloudPort and as the
            // transferring group's code. A non-numeric or null value throws NumberFormatException,
            // which is printed, and both keep their previous text.
            SdkConfig.cloudPort = FileUtils.formatSize(Long.parseLong(info.getDiskFreeSpace()));
            transferringGroup.setCode(SdkConfig.cloudPort);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
