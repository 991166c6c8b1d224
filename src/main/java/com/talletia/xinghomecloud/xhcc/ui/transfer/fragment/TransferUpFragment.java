/*
 * Drives the upload list screen: it builds six expandable groups over shared task lists, keeps
 * those lists in step with server results through four updater classes, and turns taps, long
 * presses and menu choices into BackupManager calls. Results reach the updaters through the
 * process methods, which run them in place; each updater mutates the lists and posts message 1111
 * to uiHandler. The static uploadType, set when a group expands, selects the group that menus,
 * clearing and row controls act on. The title bar's right-hand text doubles as the edit-mode
 * state, cycling through the more, select-all and select-nothing labels.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferBatch;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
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
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.OnSelectListener;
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
 * Upload list screen with six expandable groups in a fixed order: 0 phone uploading, 1 phone done,
 * 2 phone failed, 3 cloud uploading, 4 cloud done, 5 cloud failed. Each group's TransferBatch is
 * given one of the list fields below. The updaters change what the adapter shows by mutating
 * those same fields on the UI thread and then posting message 1111 to uiHandler.
 */
public class TransferUpFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, OnDataChangeListener, OnSelectListener, ProgressListener, ListViewListener
{
    /**
     * Used as the log tag, by the updaters too, and through AppUtils.prefixWithId as the caller
     * tag on cloud-drive requests.
     */
    static final String TAG = TransferUpFragment.class.getSimpleName();
    
    /**
     * Created in onCreateView and handed to BackupManager; the updaters post message 1111 to it
     * after changing the lists.
     */
    TransferUpHandler uiHandler;
    
    /**
     * Built with uiHandler in onCreateView and released in onDestroy.
     */
    BackupManager transferService;
    
    private ImageView titleBackImage;
    
    private TextView titleBackText;
    
    private TextView titleRightText;
    
    private RelativeLayout titleBarLayout;
    
    private LinearLayout bottomMenu;
    
    private TextView deleteButton;
    
    /**
     * Shown in place of the list when all six static totals are zero, see refreshListView.
     */
    TextView noContentView;
    
    private LinearLayout editLayout;
    
    private LinearLayout suspendLayout;
    
    private LinearLayout clearLayout;
    
    private TextView EditText;
    
    private TextView suspendText;
    
    private TextView clearText;
    
    private ImageView editImage;
    
    private ImageView suspendImage;
    
    private ImageView clearImage;
    
    /**
     * Drop-down opened from the title bar; its popup view holds the edit, suspend-all and
     * clear-all rows wired in onCreateView.
     */
    private LocalTransferMenu popupMenu;
    
    /**
     * List with pull-to-refresh and pull-to-load; this fragment is its ListViewListener and gets
     * onRefresh and onLoadMore from it.
     */
    MyExpandableListView expandableList;
    
    /**
     * Its editMode flag gates both list updaters, the child-click behaviour and onDataChanged.
     */
    TransferListAdapter adapter;
    
    /**
     * Its single button leaves for MainActivity; it cannot be dismissed by touching outside.
     */
    CommonDialog masterDiskDialog;
    
    /**
     * Confirms deleting the selected tasks of both the phone and the cloud groups in one go.
     */
    CommonDialog deleteDialog;
    
    /**
     * Confirms clearing the whole group chosen by uploadType.
     */
    CommonDialog clearDialog;
    
    UploadReportHandler refreshTask;
    
    /**
     * Set to null by stopRefreshTimer because a cancelled Timer cannot schedule again;
     * startRefreshTimer creates a fresh one when it finds null.
     */
    private Timer timer;
    
    /* 查询间隔 */
    private int refreshInterval = 5000;
    
    // selectedPosition，用来记录长按后选中的子条目
    int selectedPosition;
    
    static int DEFAULT_PAGE_SIZE = 1000;
    
    private List<TransferTask> groups = new ArrayList<TransferTask>() == null ? null : null;
    
    /**
     * Holds the six TransferBatch groups in index order; filled once in onCreateView and cleared
     * in onDestroy.
     */
    private List<TransferBatch> groupList = new ArrayList<TransferBatch>();
    
    // group0 手机上传中的任务
    List<TransferTask> phoneUploadingList = new ArrayList<TransferTask>();
    
    /**
     * Not a visible group; it holds phone tasks with status "3" or "4", drives the
     * suspend/start-all label and is compared with phoneUploadingList in updateSelectAll.
     */
    List<TransferTask> phonePausedList = new ArrayList<TransferTask>();
    
    // group1
    List<TransferTask> phoneDoneList = new ArrayList<TransferTask>();
    
    // group2
    List<TransferTask> phoneFailedList = new ArrayList<TransferTask>();
    
    /**
     * The paged-group offsets are static, so they outlive this fragment instance; onLoadMore and
     * onRefresh move them in steps of 100 and request page offset / 100 + 1.
     */
    static int phoneDoneOffset = 0;
    
    private static int reservedOffset = 0;
    
    static int phoneFailedOffset = 0;
    
    static int cloudDoneOffset = 0;
    
    private static int cloudUploadingOffset = 0;
    
    static int cloudFailedOffset = 0;
    
    // group3
    List<TransferTask> cloudUploadingList = new ArrayList<TransferTask>();
    
    List<TransferTask> cloudPausedList = new ArrayList<TransferTask>();
    
    // group4
    List<TransferTask> cloudDoneList = new ArrayList<TransferTask>();
    
    // group5
    List<TransferTask> cloudFailedList = new ArrayList<TransferTask>();
    
    // 当前展开的分组，取值1-6（分组下标+1），初始为1
    static int uploadType = 1;
    
    private static String cachedFlag = "1";
    
    /**
     * Static group totals read by refreshListView and the expand listener to decide on pull-load
     * and the empty view; the clear dialog resets the matching one to zero.
     */
    static int phoneUploadingTotal = 0;
    
    static int phoneDoneTotal = 0;
    
    static int phoneFailedTotal = 0;
    
    static int cloudUploadingTotal = 0;
    
    static int cloudDoneTotal = 0;
    
    static int cloudFailedTotal = 0;
    
    private ProgressDialog2 loadingDialog;
    
    /**
     * Set to true by updateTaskStatus and PhoneListUpdater on status "2"; updateSelectAll
     * overwrites it from the phone list sizes.
     */
    boolean hasFailed = false;
    
    /**
     * Reset to 0 right after each onRefresh and onLoadMore request is sent.
     */
    int loadPending = 0;
    
    /**
     * Set to true by the two list updaters after an update made outside edit mode.
     */
    boolean dataChanged = false;
    
    /**
     * Separate from the six batches in groupList; only updateDiskSpace writes its code.
     */
    TransferBatch uploadGroup = new TransferBatch();
    
    /**
     * Page index within TransferActivity; the refresh timer only runs, and expanding a group only
     * takes effect, while it is 0 and SdkConfig.lastNetworkType is 1.
     */
    int currentPage = 0;
    
    // 根据偏移量和总数计算要请求的页码，不超过总页数
    static int getPageIndex(int offset, int total)
    {
        // Pages hold 100 entries and are one-based. Example: offset 250 and total 230 give page 3
        // of 3 pages, so 3; offset 300 gives page 4, capped to 3. A total of 0 gives 0 pages, and
        // the uncapped page is returned.
        int page = offset / 100 + 1;
        int pageCount;
        // A partial last page counts as a page: 230 yields 3 pages, 200 yields 2.
        if (total % 100 > 0)
        {
            pageCount = total / 100 + 1;
        }
        else
        {
            pageCount = total / 100;
        }
        return pageCount <= 0 || page <= pageCount ? page : pageCount;
    }
    
    /**
     * Each of these four calls runs its updater on the UI thread, where the adapter reads the
     * shared lists, so the updates happen one after another in the order the results arrive.
     */
    void processCloudProgress(List list)
    {
        new CloudProgressUpdater(this, list).run();
    }
    
    void processCloudList(List list)
    {
        new CloudListUpdater(this, list).run();
    }
    
    void processPhoneProgress(List list)
    {
        new PhoneProgressUpdater(this, list).run();
    }
    
    void processPhoneList(List list)
    {
        new PhoneListUpdater(this, list).run();
    }
    
    /**
     * Recomputes pull-load for the expanded paged group, toggles the empty view, redraws the
     * adapter and ends whichever refresh or load-more animation applies.
     */
    void refreshListView()
    {
        // Only the first expanded group among 1, 2, 4 and 5 is checked. Pull-load stays on while
        // more than 100 entries remain past the offset: total 250 with offset 100 leaves 150, on;
        // offset 200 leaves 50, off.
        if (expandableList.isGroupExpanded(1))
        {
            if (phoneDoneTotal - phoneDoneOffset <= 100)
            {
                expandableList.setPullLoadEnabled(false);
            }
            else
            {
                expandableList.setPullLoadEnabled(true);
            }
        }
        else if (expandableList.isGroupExpanded(2))
        {
            if (phoneFailedTotal - phoneFailedOffset <= 100)
            {
                expandableList.setPullLoadEnabled(false);
            }
            else
            {
                expandableList.setPullLoadEnabled(true);
            }
        }
        else if (expandableList.isGroupExpanded(4))
        {
            if (cloudDoneTotal - cloudDoneOffset <= 100)
            {
                expandableList.setPullLoadEnabled(false);
            }
            else
            {
                expandableList.setPullLoadEnabled(true);
            }
        }
        else if (expandableList.isGroupExpanded(5))
        {
            if (cloudFailedTotal - cloudFailedOffset <= 100)
            {
                expandableList.setPullLoadEnabled(false);
            }
            else
            {
                expandableList.setPullLoadEnabled(true);
            }
        }
        
        // 所有分组都没有数据时显示空白提示
        if (phoneDoneTotal == 0 && phoneFailedTotal == 0 && phoneUploadingTotal == 0 && cloudDoneTotal == 0 && cloudFailedTotal == 0
            && cloudUploadingTotal == 0)
        {
            expandableList.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
        }
        else
        {
            expandableList.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        // For the uploading groups (uploadType 1 and 4) both animations always stop; for a paged
        // group they stop here only when that group's total is zero.
        if (uploadType != 1 && uploadType != 4)
        {
            if (phoneFailedTotal == 0 && uploadType == 3)
            {
                expandableList.stopRefresh();
                expandableList.stopLoadMore();
            }
            else if (phoneDoneTotal == 0 && uploadType == 2)
            {
                expandableList.stopRefresh();
                expandableList.stopLoadMore();
            }
            else if (cloudFailedTotal == 0 && uploadType == 6)
            {
                expandableList.stopRefresh();
                expandableList.stopLoadMore();
            }
            else if (cloudDoneTotal == 0 && uploadType == 5)
            {
                expandableList.stopRefresh();
                expandableList.stopLoadMore();
            }
        }
        else
        {
            expandableList.stopRefresh();
            expandableList.stopLoadMore();
        }
    }
    
    /**
     * Logs the cloud done-list size and redraws; no list is changed.
     */
    void processUploadGroup()
    {
        LogEx.w(TAG, "prcessUploadGroup mCListUpSuccessed= " + cloudDoneList.size());
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.view_transferring, container, false);
        
        // The timer exists from the start, but nothing is scheduled until a group expands on page
        // 0 or onProgress reports page 0.
        timer = new Timer();
        refreshTask = new UploadReportHandler(this);
        
        uiHandler = new TransferUpHandler(this);
        // The first argument is the class's simple name, the same value as TAG.
        transferService = new BackupManager(TransferUpFragment.class.getSimpleName(), uiHandler);
        masterDiskDialog = new CommonDialog(getActivity());
        // Requests the first page, 1000 entries, of cloud uploads before any view is looked up.
        BackupManager.queryUploadingToCloudDrive("1", "1000", "", AppUtils.prefixWithId(TAG));
        
        loadingDialog = AppUtils.createLoadingDialog(getActivity());
        bottomMenu = (LinearLayout) view.findViewById(R.id.select_bottom_menu);
        bottomMenu.setOnClickListener(this);
        expandableList = (MyExpandableListView) view.findViewById(R.id.listview_upload);
        // Title bar widgets belong to the activity's layout, not this fragment's, so the activity
        // must have inflated them before this runs.
        titleBackImage = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);
        deleteButton = (TextView) view.findViewById(R.id.btn_delete);
        titleBackText = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        titleRightText = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);
        titleBarLayout = (RelativeLayout) getActivity().findViewById(R.id.transfer_titlebar_layout);
        // The popup is anchored to the title bar and is 200 dp wide, converted to pixels for the
        // current screen.
        popupMenu = new LocalTransferMenu(getActivity(), titleBarLayout,
                                          new ViewGroup.LayoutParams(AppUtils.dpToPx(MyApplication.getInstance(), 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        final View editMenuRootView = popupMenu.getPopupView();
        
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                View iconUncheck = v.findViewById(R.id.img_slect_unselect);
                TransferTask task = (TransferTask) adapter.getChild(groupPosition, childPosition);
                // A null child is still reported as handled, so the list does nothing more with
                // the click.
                if (task ==  null)
                {
                    return true;
                }
                // In edit mode any row, uploading ones included, just flips its selection and
                // redraws.
                if (adapter.editMode)
                {
                    
                    if (task.isSelected())
                    {
                        task.setSelected(false);
                    }
                    else
                    {
                        task.setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                else if (groupPosition != 0 && groupPosition != 3)
                {
                    // Outside edit mode the uploading groups 0 and 3 ignore taps; phone groups 1
                    // and 2 open the local copy and cloud groups 4 and 5 the cloud copy.
                    LogEx.w(TAG, "down local file path = " + task.getLocalPath());
                    if (groupPosition == 1 || groupPosition == 2)
                    {
                        openLocalFile(task);
                    }
                    else
                    {
                        openRemoteFile(task);
                    }
                }
                    
                return true;
            }
            
        });
        expandableList.setOnItemLongClickListener(this);
        expandableList.setListViewListener(this);
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            
            @Override
            public void onGroupExpand(int groupPosition)
            {
                LogEx.w(TAG, "setOnGroupExpandListener currentPage : " + currentPage);
                // Re-read from the activity on each expand rather than relying on the last
                // onProgress value.
                currentPage = ((TransferActivity) getActivity()).getCurrentPage();
                // On any other page or network type the expand is not handled at all: uploadType,
                // the other groups and the timer are left as they were.
                if (currentPage == 0 && SdkConfig.lastNetworkType == 1)
                {
                    LogEx.w(TAG, "changeGroupList groupPosition :" + groupPosition);
                    // Switching to a different group leaves edit mode so selections do not carry
                    // across groups; re-expanding the same group keeps it.
                    if (groupPosition != uploadType - 1)
                    {
                        exitEditMode();
                    }
                    // From here on uploadType names this group, e.g. expanding group 4 sets 5.
                    uploadType = groupPosition + 1;
                    // collapse Other Groups
                    for (int otherGroup = 0; otherGroup < 6; otherGroup++)
                    {
                        // Finding any other expanded group empties every list except
                        // phonePausedList before collapsing it, so the groups are refilled by the
                        // next server results.
                        if (expandableList.isGroupExpanded(otherGroup) && otherGroup != groupPosition)
                        {
                            phoneUploadingList.clear();
                            phoneDoneList.clear();
                            phoneFailedList.clear();
                            
                            cloudUploadingList.clear();
                            cloudPausedList.clear();
                            cloudDoneList.clear();
                            cloudFailedList.clear();
                            
                            adapter.notifyDataSetChanged();
                            expandableList.collapseGroup(otherGroup);
                            
                        }
                        
                    }
                    
                    // Scrolls back to the top after the collapse.
                    expandableList.requestFocusFromTouch();
                    expandableList.setSelection(0);
                    // Stopping first keeps a single refresh task, since each startRefreshTimer
                    // call schedules another one.
                    stopRefreshTimer();
                    startRefreshTimer();
                    // Pull-load here uses a strict test: total 200 with offset 100 leaves exactly
                    // 100, so it stays on, while refreshListView switches it off at 100.
                    if (groupPosition == 1)
                    {
                        {
                            if (phoneDoneTotal - phoneDoneOffset < 100)
                            {
                                expandableList.setPullLoadEnabled(false);
                            }
                            else
                            {
                                expandableList.setPullLoadEnabled(true);
                            }
                        }
                    }
                    else if (groupPosition == 2)
                    {
                        {
                            if (phoneFailedTotal - phoneFailedOffset < 100)
                            {
                                expandableList.setPullLoadEnabled(false);
                            }
                            else
                            {
                                expandableList.setPullLoadEnabled(true);
                            }
                        }
                    }
                    else if (groupPosition == 4)
                    {
                        if (cloudDoneTotal - cloudDoneOffset < 100)
                        {
                            expandableList.setPullLoadEnabled(false);
                        }
                        else
                        {
                            expandableList.setPullLoadEnabled(true);
                        }
                    }
                    else if (groupPosition == 5)
                    {
                        if (cloudFailedTotal - cloudFailedOffset < 100)
                        {
                            expandableList.setPullLoadEnabled(false);
                        }
                        else
                        {
                            expandableList.setPullLoadEnabled(true);
                        }
                    }
                    
                }
                
            }
            
        });
        // 收起分页加载的分组时关闭上拉加载
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
        {
            
            @Override
            public void onGroupCollapse(int groupPosition)
            {
                LogEx.w(TAG, "onGroupCollapse: groupPosition：" + groupPosition);
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 1：" + expandableList.isGroupExpanded(1));
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 2：" + expandableList.isGroupExpanded(2));
                LogEx.w(TAG, "onGroupCollapse: isGroupExpanded 0：" + expandableList.isGroupExpanded(0));
                // Collapsing a paged group switches pull-load off; collapsing an uploading group
                // leaves it as it was.
                if (groupPosition == 1 || groupPosition == 2 || groupPosition == 4 || groupPosition == 5)
                {
                    LogEx.w(TAG, "isGroupExpanded: 1");
                    expandableList.setPullLoadEnabled(false);
                }
            }
        });
        
        // The delete bar stays hidden until edit mode starts.
        bottomMenu.setVisibility(View.GONE);
        
        titleRightText = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);
        titleBackImage = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);
        titleBackText = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);
        titleBarLayout = (RelativeLayout) getActivity().findViewById(R.id.transfer_titlebar_layout);
        
        // groupList is still empty here; the six batches are added further down, before
        // notifyDataSetChanged.
        adapter = new TransferListAdapter(getActivity(), 1, groupList);
        adapter.setOnDataChangeListener(this);
        adapter.setSelectListener(this);
        expandableList.setAdapter(adapter);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        
        editLayout = (LinearLayout) editMenuRootView.findViewById(R.id.layout_transfer_edit);
        editLayout.setOnClickListener(this);
        suspendLayout = (LinearLayout) editMenuRootView.findViewById(R.id.layout_transfer_suspend_all);
        suspendLayout.setOnClickListener(this);
        clearLayout = (LinearLayout) editMenuRootView.findViewById(R.id.layout_transfer_clear_all);
        clearLayout.setOnClickListener(this);
        
        EditText = (TextView) editMenuRootView.findViewById(R.id.layout_transfer_edit_text);
        suspendText = (TextView) editMenuRootView.findViewById(R.id.layout_transfer_susbend_all_text);
        clearText = (TextView) editMenuRootView.findViewById(R.id.layout_transfer_clear_all_text);
        
        editImage = (ImageView) editMenuRootView.findViewById(R.id.layout_transfer_img);
        suspendImage = (ImageView) editMenuRootView.findViewById(R.id.layout_transfer_suspend_all_img);
        clearImage = (ImageView) editMenuRootView.findViewById(R.id.layout_transfer_clear_all_img);
        
        noContentView = (TextView) view.findViewById(R.id.transfer_up_no_content_img);
        
        // Each batch's count holds its group index 0 to 5, and only group 0 gets a code, taken
        // from SdkConfig.cloudPort at this moment; a later updateDiskSpace writes to uploadGroup
        // instead.
        TransferBatch uploadingTransferBatch = new TransferBatch();
        uploadingTransferBatch.setName(getString(R.string.text_transferring_from_phone));
        uploadingTransferBatch.setItems(phoneUploadingList);
        uploadingTransferBatch.setCount(0);
        uploadingTransferBatch.setCode(SdkConfig.cloudPort);
        groupList.add(uploadingTransferBatch);
        TransferBatch transferedTransferBatch = new TransferBatch();
        transferedTransferBatch.setName(getString(R.string.text_transfed_from_phone));
        transferedTransferBatch.setItems(phoneDoneList);
        transferedTransferBatch.setCount(1);
        groupList.add(transferedTransferBatch);
        TransferBatch failedTransferBatch = new TransferBatch();
        failedTransferBatch.setName(getString(R.string.text_transfer_fail_phone));
        failedTransferBatch.setItems(phoneFailedList);
        failedTransferBatch.setCount(2);
        groupList.add(failedTransferBatch);
        
        TransferBatch uploadingCloudTransferBatch = new TransferBatch();
        uploadingCloudTransferBatch.setName(getString(R.string.text_transferring_from_cloud));
        uploadingCloudTransferBatch.setItems(cloudUploadingList);
        uploadingCloudTransferBatch.setCount(3);
        groupList.add(uploadingCloudTransferBatch);
        TransferBatch transferedCloudTransferBatch = new TransferBatch();
        transferedCloudTransferBatch.setName(getString(R.string.text_transfed_from_cloud));
        transferedCloudTransferBatch.setItems(cloudDoneList);
        transferedCloudTransferBatch.setCount(4);
        groupList.add(transferedCloudTransferBatch);
        
        TransferBatch failedCloudTransferBatch = new TransferBatch();
        failedCloudTransferBatch.setName(getString(R.string.text_transfer_fail_cloud));
        failedCloudTransferBatch.setItems(cloudFailedList);
        failedCloudTransferBatch.setCount(5);
        groupList.add(failedCloudTransferBatch);
        
        // Group 0 is expanded first, matching the initial uploadType of 1.
        expandableList.expandGroup(0, true);
        adapter.notifyDataSetChanged();
        
        masterDiskDialog.setTitle(R.string.text_masterdisk_change_remind);
        masterDiskDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, 40, 0, 40);
        masterDiskDialog.getContentView().setLayoutParams(linearParams);
        masterDiskDialog.setCanceledOnTouchOutside(false);
        masterDiskDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        // Leaves for MainActivity and finishes the hosting activity.
        masterDiskDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
            
        });
        
        deleteDialog = new CommonDialog(getActivity());
        deleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams1.setMargins(0, 40, 0, 40);
        deleteDialog.getContentView().setLayoutParams(linearParams1);
        deleteDialog.setCanceledOnTouchOutside(true);
        // Deletes in two passes, phone then cloud. Each pass collects the selected tasks from its
        // uploading, done and failed lists, sends their ids in one JSONArray and then removes the
        // same tasks from all four lists of that side, paused included.
        deleteDialog.setPositiveButtonClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // 开始执行删除
                {
                    List<TransferTask> deleteList = phoneUploadingList;
                    TransferListAdapter deleteAdapter = adapter;
                    List<TransferTask> pausedList = phonePausedList;
                    List<TransferTask> transferedTransferBatch1 = phoneDoneList;
                    List<TransferTask> failedTransferBatch1 = phoneFailedList;
                    
                    // deleted holds the objects for local removal and tasksToDel their ids for the
                    // server, so both grow together.
                    List<TransferTask> deleted = new ArrayList<TransferTask>();
                    JSONArray tasksToDel = new JSONArray();
                    // The two counters only feed the log line; failed selections raise neither.
                    int ingDelCount = 0;
                    int edDelCount = 0;
                    LogEx.w(TAG, "delete ing:  0");
                    for (int i = 0, size = deleteList.size(); i < size; i++)
                    {
                        TransferTask task = deleteList.get(i);
                        if (null != task && task.isSelected())
                        {
                            deleted.add(task);
                            tasksToDel.put(task.getTaskId());
                            ingDelCount++;
                        }
                    }
                    
                    if (transferedTransferBatch1.size() > 0)
                    {
                        for (int i = 0, size = transferedTransferBatch1.size(); i < size; i++)
                        {
                            TransferTask task = transferedTransferBatch1.get(i);
                            if (task != null && task.isSelected())
                            {
                                deleted.add(task);
                                tasksToDel.put(task.getTaskId());
                                edDelCount++;
                                
                            }
                        }
                    }
                    
                    if (failedTransferBatch1.size() > 0)
                    {
                        for (int i = 0, size = failedTransferBatch1.size(); i < size; i++)
                        {
                            TransferTask task = failedTransferBatch1.get(i);
                            if (null != task && task.isSelected())
                            {
                                deleted.add(task);
                                tasksToDel.put(task.getTaskId());
                            }
                        }
                    }
                    
                    LogEx.w(TAG, "delete ing:" + ingDelCount + " ed:" + edDelCount + " total:" + deleted.size());
                    // A pass with no selection makes no request and leaves its lists unchanged.
                    if (tasksToDel.length() > 0 && deleted.size() > 0)
                    {
                        // The local lists are pruned right after the request, without reading any
                        // reply from it.
                        BackupManager.deleteUploadTask(tasksToDel);
                        // removeAll matches by equals, so every entry equal to a deleted task
                        // goes, wherever it sits in these lists.
                        deleteList.removeAll(deleted);
                        pausedList.removeAll(deleted);
                        transferedTransferBatch1.removeAll(deleted);
                        failedTransferBatch1.removeAll(deleted);
                        deleteAdapter.notifyDataSetChanged();
                    }
                    
                }
                {
                    List<TransferTask> deleteList = cloudUploadingList;
                    TransferListAdapter deleteAdapter = adapter;
                    List<TransferTask> pausedList = cloudPausedList;
                    List<TransferTask> transferedTransferBatch1 = cloudDoneList;
                    List<TransferTask> failedTransferBatch1 = cloudFailedList;
                    
                    List<TransferTask> deleted = new ArrayList<TransferTask>();
                    JSONArray tasksToDel = new JSONArray();
                    int ingDelCount = 0;
                    int edDelCount = 0;
                    LogEx.w(TAG, "delete ing:  0");
                    for (int i = 0, size = deleteList.size(); i < size; i++)
                    {
                        TransferTask task = deleteList.get(i);
                        if (null != task && task.isSelected())
                        {
                            deleted.add(task);
                            tasksToDel.put(task.getTaskId());
                            ingDelCount++;
                        }
                    }
                    
                    if (transferedTransferBatch1.size() > 0)
                    {
                        for (int i = 0, size = transferedTransferBatch1.size(); i < size; i++)
                        {
                            TransferTask task = transferedTransferBatch1.get(i);
                            if (task != null && task.isSelected())
                            {
                                deleted.add(task);
                                tasksToDel.put(task.getTaskId());
                                edDelCount++;
                                
                            }
                        }
                    }
                    
                    if (failedTransferBatch1.size() > 0)
                    {
                        for (int i = 0, size = failedTransferBatch1.size(); i < size; i++)
                        {
                            TransferTask task = failedTransferBatch1.get(i);
                            if (null != task && task.isSelected())
                            {
                                deleted.add(task);
                                tasksToDel.put(task.getTaskId());
                            }
                        }
                    }
                    
                    LogEx.w(TAG, "delete ing:" + ingDelCount + " ed:" + edDelCount + " total:" + deleted.size());
                    if (tasksToDel.length() > 0 && deleted.size() > 0)
                    {
                        // Cloud deletion passes "0" with the id list, where clearing a whole cloud
                        // group passes "1", "3" or "2" with null.
                        BackupManager.deleteUploadToCloudDrive("0", tasksToDel, AppUtils.prefixWithId(TAG));
                        deleteList.removeAll(deleted);
                        pausedList.removeAll(deleted);
                        transferedTransferBatch1.removeAll(deleted);
                        failedTransferBatch1.removeAll(deleted);
                        deleteAdapter.notifyDataSetChanged();
                    }
                    
                }
                
                // exitEditMode runs after dismissal and only acts if the title still shows a
                // selection label.
                deleteDialog.dismiss();
                exitEditMode();
                
            }
            
        });
        
        clearDialog = new CommonDialog(getActivity());
        clearDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams2.setMargins(0, 40, 0, 40);
        clearDialog.getContentView().setLayoutParams(linearParams2);
        clearDialog.setCanceledOnTouchOutside(true);
        // Clears one group chosen by uploadType: a server request, then the local list, the static
        // total and the adapter's count for that group. Phone groups use clearUploadTask with "1",
        // "3" and "2" for uploading, done and failed; cloud groups use deleteUploadToCloudDrive
        // with the same codes and no id list.
        clearDialog.setPositiveButtonClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                // Clearing an uploading group also empties its paused list, which has no group of
                // its own.
                if (uploadType == 1)
                {
                    BackupManager.clearUploadTask("1");
                    phoneUploadingList.clear();
                    phonePausedList.clear();
                    phoneUploadingTotal = 0;
                    adapter.setType0Count(phoneUploadingTotal);
                }
                else if (uploadType == 2)
                {
                    BackupManager.clearUploadTask("3");
                    phoneDoneList.clear();
                    phoneDoneTotal = 0;
                    adapter.setType1Count(phoneDoneTotal);
                }
                else if (uploadType == 3)
                {
                    BackupManager.clearUploadTask("2");
                    phoneFailedList.clear();
                    phoneFailedTotal = 0;
                    adapter.setType2Count(phoneFailedTotal);
                }
                
                // The phone and cloud branches are separate if chains, but uploadType holds one
                // value, so at most one branch runs.
                if (uploadType == 4)
                {
                    // clear Upling all
                    BackupManager.deleteUploadToCloudDrive("1", (JSONArray) null, AppUtils.prefixWithId(TAG));
                    cloudUploadingList.clear();
                    cloudPausedList.clear();
                    cloudUploadingTotal = 0;
                    adapter.setType3Count(cloudUploadingTotal);
                }
                else if (uploadType == 5)
                {
                    // clear Upld all
                    BackupManager.deleteUploadToCloudDrive("3", (JSONArray) null, AppUtils.prefixWithId(TAG));
                    cloudDoneList.clear();
                    cloudDoneTotal = 0;
                    adapter.setType4Count(cloudDoneTotal);
                }
                else if (uploadType == 6)
                {
                    // clear Up failed all
                    BackupManager.deleteUploadToCloudDrive("2", (JSONArray) null, AppUtils.prefixWithId(TAG));
                    cloudFailedList.clear();
                    cloudFailedTotal = 0;
                    adapter.setType5Count(cloudFailedTotal);
                }
                // The redraw happens after dismissal even if uploadType matched no branch.
                clearDialog.dismiss();
                adapter.notifyDataSetChanged();
                
            }
            
        });
        
        return view;
    }
    
    /**
     * Does nothing when the dialog is missing or already hidden.
     */
    private void dismissLoading()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            
            loadingDialog.dismiss();
            
        }
        
    }
    
    /**
     * Opens a task from the phone done or failed group. Folder tasks go to TransferDetailActivity;
     * files are played or viewed by MIME type, and anything else goes to FileTypeUtil.openFile.
     */
    protected final void openLocalFile(TransferTask tran)
    {
        String path = tran.getLocalPath();
        File file = new File(path);
        // An extraP of "2" marks a folder task here; extraQ and extraR are parsed with
        // Integer.parseInt, so a null or non-numeric value throws NumberFormatException.
        if ("2".equals(tran.getExtraP()))
        {
            // 文件夹，传输详情
            String num = tran.getExtraQ();
            String oknum = tran.getExtraR();
            
            // The detail screen opens only when the two counts differ: "5" and "3" give 2 and open
            // it, "5" and "5" give 0 and nothing opens.
            int resultNum = Integer.parseInt(num) - Integer.parseInt(oknum);
            LogEx.w(TAG, "openFile failnum:" + resultNum + " num:" + Integer.parseInt(num) + "ok:" + Integer.parseInt(oknum));
            if (resultNum != 0)
            {
                Intent IntentPost = new Intent();
                IntentPost.putExtra("floder_name", tran.getFileName());
                IntentPost.putExtra("floder_taskid", tran.getTaskId());
                IntentPost.putExtra("floder_from", 1);
                IntentPost.setClass(getActivity(), TransferDetailActivity.class);
                startActivity(IntentPost);
            }
            dismissLoading();
            
        }
        else
        {
            // A file task whose local copy is gone only shows a toast.
            if (!file.exists())
            {
                dismissLoading();
                ToastUtil.showToast(R.string.toast_file_not_exist);
            }
            else
            {
                dismissLoading();
                String mime = FileTypeUtil.getMimeType(file);
                LogEx.w(TAG, "mime " + mime);
                if (mime.startsWith("audio/"))
                {
                    ArrayList<Music> musics = new ArrayList<Music>();
                    Music item = new Music();
                    item.setMusicPath(path);
                    item.setMusicName(tran.getFileName());
                    
                    String dataPath = tran.getLocalPath();
                    
                    // Looks up the exact DATA path in the external audio table; on a hit the row
                    // id, title and artist replace the defaults set above.
                    Cursor cursor = getActivity().getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR,
                                MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID},
                            MediaStore.Audio.Media.DATA + "=? ", new String[] {dataPath}, null);
                    
                    LogEx.w(TAG, "cursor.getCount=" + cursor.getCount());
                    // Only the first matching row is used; with no match the path and task file
                    // name stay as set.
                    if (cursor.moveToFirst())
                    {
                        item.setMusicId(String.valueOf(cursor.getLong(0)));
                        item.setMusicName(cursor.getString(2));
                        // The MediaStore "<unknown>" artist is shown as the app's own
                        // unknown-artist string.
                        if (cursor.getString(4).equals("<unknown>"))
                        {
                            item.setMusicActor(getActivity().getResources().getString(R.string.text_music_unknown));
                        }
                        else
                        {
                            item.setMusicActor(cursor.getString(4));
                        }
                    }
                    cursor.close();
                    
                    musics.add(item);
                    // The player gets a one-item list through ShareItemCache and starts at index 0
                    // with source 1.
                    ShareItemCache.getInstance().setItems(musics);
                    Intent intent = new Intent(getActivity(), LocalMusicPlayerActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("source", 1);
                    startActivity(intent);
                }
                else if (mime.startsWith("video/"))
                {
                    ArrayList<Film> videos = new ArrayList<Film>();
                    Film v = new Film();
                    v.setFilePath(path);
                    v.fileName = tran.getFileName();
                    videos.add(v);
                    MediaItemCache.getInstance().setItems(videos);
                    Intent intent = new Intent(getActivity(), LocalVideoPlayerActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("source", 1);
                    startActivity(intent);
                }
                else if (mime.contains("image/"))
                {
                    ArrayList<Photo> downImgs = new ArrayList<Photo>();
                    // The album gets every image from phoneDoneList, opening at the tapped one.
                    int position = collectRemoteImagePosition(downImgs, tran);
                    
                    openAlbum(downImgs, position);
                }
                else
                {
                    FileTypeUtil.openFile(file, getActivity());
                }
                
            }
            
        }
        
    }
    
    /**
     * Opens a task from the cloud done or failed group. Folder tasks go to the detail screen as in
     * openLocalFile but with floder_from 2; files play from getFileDir rather than the local path.
     */
    protected final void openRemoteFile(TransferTask tran)
    {
        String path = tran.getLocalPath();
        File file = new File(path);
        LogEx.w(TAG, "openFile" + tran);
        // The folder test here is isFile(), not extraP as in openLocalFile; the same parseInt
        // rules apply to extraQ and extraR.
        if (!tran.isFile())
        {
            // 文件夹，传输详情
            String num = tran.getExtraQ();
            String oknum = tran.getExtraR();
            
            int resultNum = Integer.parseInt(num) - Integer.parseInt(oknum);
            LogEx.w(TAG, "openFile failnum:" + resultNum + " num:" + Integer.parseInt(num) + "ok:" + Integer.parseInt(oknum));
            if (resultNum != 0)
            {
                Intent IntentPost = new Intent();
                IntentPost.putExtra("floder_name", tran.getFileName());
                IntentPost.putExtra("floder_taskid", tran.getTaskId());
                IntentPost.putExtra("floder_from", 2);
                IntentPost.setClass(getActivity(), TransferDetailActivity.class);
                startActivity(IntentPost);
            }
            return;
        }
        // With no cloud directory there is nothing to open, so only a toast is shown.
        if (TextUtils.isEmpty(tran.getFileDir()))
        {
            ToastUtil.showToast(R.string.toast_file_not_exist);
            
        }
        else
        {
            // The MIME type is taken from the local path even though playback uses getFileDir.
            String mime = FileTypeUtil.getMimeType(file);
            LogEx.w(TAG, "mime " + mime);
            // When the primary device's link type is "2", audio, video and image files are refused
            // with a toast and only other types open.
            if ("2".equals(SdkConfig.hc100Primary.linktype)
                    && (mime.contains("audio/") || mime.contains("video/") || mime.contains("image/")))
            {
                ToastUtil.showToast(getString(R.string.remote_no_operation));
                
            }
            else if (mime.startsWith("audio/"))
            {
                ArrayList<Music> musics = new ArrayList<Music>();
                Music item = new Music();
                item.setMusicPath(tran.getFileDir());
                item.setMusicName(tran.getFileName());
                musics.add(item);
                ShareItemCache.getInstance().setItems(musics);
                Intent intent = new Intent(getActivity(), LocalMusicPlayerActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("source", 1);
                startActivity(intent);
            }
            else if (mime.startsWith("video/"))
            {
                ArrayList<Film> videos = new ArrayList<Film>();
                Film v = new Film();
                v.setFilePath(tran.getFileDir());
                v.fileName = tran.getFileName();
                videos.add(v);
                MediaItemCache.getInstance().setItems(videos);
                Intent intent = new Intent(getActivity(), LocalVideoPlayerActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("source", 1);
                startActivity(intent);
                
            }
            else if (mime.contains("image/"))
            {
                ArrayList<Photo> downImgs = new ArrayList<Photo>();
                int position = collectImagePosition(downImgs, tran);
                openAlbum(downImgs, position);
                
            }
            else
            {
                FileTypeUtil.openFile(file, getActivity());
            }
        }
    }
    
    /**
     * Fills imgs with the images in cloudDoneList and returns the tapped task's position among
     * them. Example: [doc, img, img*, img] with img* at index 2 gives fileindex 2 and returns 1,
     * with three photos added. If the task is not in the list, fileindex is -1 and 0 is returned.
     */
    private int collectImagePosition(ArrayList<Photo> imgs, TransferTask file)
    {
        int position = 0;
        int count = 0;
        
        // Matching uses TransferTask.equals via indexOf; the image test uses each local path,
        // while the photos point at the cloud directory.
        int fileindex = cloudDoneList.indexOf(file);
        LogEx.w(TAG, "0 image getPathName:" + cloudDoneList.size());
        for (int i = 0; i < cloudDoneList.size(); i++)
        {
            TransferTask condition = null;
            
            condition = cloudDoneList.get(i);
            String path = condition.getLocalPath();
            String mime = FileTypeUtil.getMimeType(new File(path));
            if (!mime.contains("image/"))
            {
                continue;
            }
            else
            {
                if (fileindex == i)
                {
                    position = count;
                }
                Photo photo = new Photo();
                photo.setBigThumbnailUrl(condition.getFileDir());
                photo.setThumbNailPath(condition.getFileDir());
                LogEx.w(TAG, "1 image getPathName:" + file.getFileDir());
                photo.photoName = condition.getFileName();
                imgs.add(photo);
                count++;
            }
        }
        
        LogEx.w(TAG, "2 image getPathName count:" + count + " position:" + position);
        return position;
    }
    
    /**
     * Clones each photo before handing the list to the app-wide file cache, then opens the browser
     * at position with source 2.
     */
    private void openAlbum(ArrayList<Photo> photos, int position)
    {
        Intent intent;
        try
        {
            intent = new Intent(getActivity(), LocalAlbumBrowserActivity.class);
            
            intent.putExtra("current_position", position);
            intent.putExtra("source", 2);
            ArrayList<Photo> cloned = new ArrayList<Photo>();
            for (int i = 0, size = photos.size(); i < size; i++)
            {
                cloned.add((Photo) photos.get(i).clone());
            }
            
            MyApplication.getInstance().getCache().getFileCache().setItems(cloned);
            startActivity(intent);
        }
        catch (CloneNotSupportedException e)
        {
            // If a clone fails, the browser is not started and the cache keeps its earlier items.
            e.printStackTrace();
        }
    }
    
    /**
     * The same walk as collectImagePosition but over phoneDoneList, and each photo carries the
     * local path and the task id instead of cloud URLs.
     */
    private int collectRemoteImagePosition(ArrayList<Photo> imgs, TransferTask file)
    {
        int position = 0;
        int count = 0;
        
        int fileindex = phoneDoneList.indexOf(file);
        LogEx.w(TAG, "0 image getPathName:" + phoneDoneList.size());
        for (int i = 0; i < phoneDoneList.size(); i++)
        {
            TransferTask condition = null;
            
            condition = phoneDoneList.get(i);
            String path = condition.getLocalPath();
            String mime = FileTypeUtil.getMimeType(new File(path));
            if (!mime.contains("image/"))
            {
                continue;
            }
            else
            {
                if (fileindex == i)
                {
                    position = count;
                }
                Photo photo = new Photo();
                photo.setPhotoPath(condition.getLocalPath());
                photo.setPhotoId(condition.getTaskId());
                
                LogEx.w(TAG, "1 image getPathName:" + file.getLocalPath());
                photo.photoName = condition.getFileName();
                imgs.add(photo);
                count++;
            }
        }
        
        LogEx.w(TAG, "2 image getPathName count:" + count + " position:" + position);
        return position;
    }
    
    /**
     * Long press enters edit mode and selects the pressed row. Only an id below zero is acted on;
     * the press is consumed either way.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
    {
        
        LogEx.w(TAG, "onItemLongClick parent:" + arg0 + " view:" + arg1 + "position:" + pos + " id:" + arg3);
        
        if (arg3 < 0L)
        {
            titleRightText.setText(getString(R.string.text_local_video_edit_select_all));
            adapter.setEditMode(true);
            // The child index passed is pos minus uploadType minus 1, e.g. pos 5 with uploadType 1
            // gives child 3 of group 0.
            adapter.selectChild(uploadType - 1, pos - uploadType - 1);
            
            selectedPosition = pos;
            adapter.notifyDataSetChanged();
            // Posting defers the scroll until after the current click handling, so setSelection
            // applies to the list as redrawn by notifyDataSetChanged.
            expandableList.post(new Runnable()
            {
                
                @Override
                public void run()
                {
                    expandableList.requestFocusFromTouch();
                    expandableList.setSelection(selectedPosition);
                    
                }
            });
            // 设置为显示单选框
            bottomMenu.setVisibility(View.VISIBLE);
            // The back arrow becomes a cancel label; the left-button case in onClick reads the
            // arrow's visibility to tell the two states apart.
            titleBackImage.setVisibility(View.GONE);
            titleBackText.setVisibility(View.VISIBLE);
            titleBackText.setText(R.string.btn_cancel);
            expandableList.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
            // Both pulls are off while selecting; exitEditMode and onFinish turn refresh back on,
            // and pull-load waits for the next expand or refreshListView.
            expandableList.setPullLoadEnabled(false);
            expandableList.setPullRefreshEnabled(false);
        }
        return true;
    }
    
    @Override
    public void onClick(View v)
    {
        LogEx.d(TransferUpFragment.TAG, "up onclick");
        switch (v.getId())
        {
            /** 标题栏 */
            case R.id.trans_titlebar_layout_left:
            {
                // A visible back arrow means edit mode is off, so the press closes the activity;
                // otherwise it leaves edit mode.
                if (titleBackImage != null && titleBackImage.getVisibility() == View.VISIBLE)
                {
                    LogEx.d(TransferUpFragment.TAG, "up finish");
                    getActivity().finish();
                }
                else
                {
                    exitEditMode();
                }
                
            }
                break;
            
            // The right-hand title text is the state: the more label opens the menu, the
            // select-all label selects the current group and the select-nothing label clears it,
            // each switching the label to the other one.
            case R.id.trans_titlebar_layout_right:
            {
                // 此处是通过右上角控制菜单的显示和消失
                if (titleRightText != null && titleRightText.getText().equals(getString(R.string.text_more)))
                {
                    popupMenu.showAtAnchorTopRight();
                    // Menu rows are set for the first expanded group found in the order 0, 3, 1,
                    // 4, 2, 5; with none expanded, all three are off.
                    if (expandableList.isGroupExpanded(0))
                    {
                        LogEx.w(TAG, "mListFromPhone.size():" + phoneUploadingList.size() + " mPListPausedUp.size():" + phonePausedList.size());
                        // An empty uploading group disables all three rows; any paused task makes
                        // the suspend row read start-all, otherwise suspend-all.
                        if (phoneUploadingList.isEmpty())
                        {
                            setEditButton(false);
                            setClearButton(false);
                            setSuspendButton(false, R.string.btn_start_all);
                        }
                        else if (!phonePausedList.isEmpty())
                        {
                            setSuspendButton(true, R.string.btn_start_all);
                            setEditButton(true);
                            setClearButton(true);
                        }
                        else
                        {
                            setSuspendButton(true, R.string.btn_suspend_all);
                            setEditButton(true);
                            setClearButton(true);
                        }
                    }
                    else if (expandableList.isGroupExpanded(3))
                    {
                        if (cloudUploadingList.isEmpty())
                        {
                            setEditButton(false);
                            setClearButton(false);
                            setSuspendButton(false, R.string.btn_start_all);
                        }
                        else if (cloudPausedList.isEmpty())
                        {
                            setEditButton(true);
                            setClearButton(true);
                            setSuspendButton(true, R.string.btn_suspend_all);
                        }
                        else
                        {
                            setSuspendButton(true, R.string.btn_start_all);
                            setEditButton(true);
                            setClearButton(true);
                        }
                    }
                    else if (expandableList.isGroupExpanded(1))
                    {
                        // Done groups never offer suspend or start.
                        setSuspendButton(false, R.string.btn_start_all);
                        if (phoneDoneList.isEmpty())
                        {
                            setEditButton(false);
                            setClearButton(false);
                        }
                        else
                        {
                            setEditButton(true);
                            setClearButton(true);
                        }
                    }
                    else if (expandableList.isGroupExpanded(4))
                    {
                        setSuspendButton(false, R.string.btn_start_all);
                        if (cloudDoneList.isEmpty())
                        {
                            setEditButton(false);
                            setClearButton(false);
                        }
                        else
                        {
                            setEditButton(true);
                            setClearButton(true);
                        }
                    }
                    else if (expandableList.isGroupExpanded(2))
                    {
                        // Failed groups offer start-all, which resumes them through the suspend
                        // row's case below.
                        if (phoneFailedList.isEmpty())
                        {
                            setEditButton(false);
                            setClearButton(false);
                            setSuspendButton(false, R.string.btn_start_all);
                        }
                        else
                        {
                            setEditButton(true);
                            setClearButton(true);
                            setSuspendButton(true, R.string.btn_start_all);
                        }
                        
                    }
                    // 失败——》失败cloud
                    else if (expandableList.isGroupExpanded(5))
                    {
                        if (cloudFailedList.isEmpty())
                        {
                            setEditButton(false);
                            setClearButton(false);
                            setSuspendButton(false, R.string.btn_start_all);
                        }
                        else
                        {
                            setEditButton(true);
                            setClearButton(true);
                            setSuspendButton(true, R.string.btn_start_all);
                        }
                        
                    }
                    else
                    {
                        setEditButton(false);
                        setSuspendButton(false, R.string.btn_suspend_all);
                        setClearButton(false);
                    }
                }
                else if (titleRightText != null && titleRightText.getText().equals(getString(R.string.text_local_video_edit_select_all)))
                {
                    titleRightText.setText(getString(R.string.text_select_nothing));
                    // 点击全选按钮时，使复选按钮为选中状态
                    adapter.setGroupSelected(true, uploadType - 1);
                    // The delete button follows the real count after selecting, so a group with no
                    // rows leaves it off.
                    int selectedCount = adapter.countSelected();
                    if (selectedCount > 0)
                    {
                        deleteButton.setEnabled(true);
                    }
                    else
                    {
                        deleteButton.setEnabled(false);
                    }
                    ((TransferActivity) getActivity())
                            .showTransferring(String.format(getString(R.string.text_select_num_count),
                                                            String.valueOf(selectedCount)));
                    adapter.notifyDataSetChanged();
                }
                // 点击清空全部选择复选框
                else if (titleRightText != null && titleRightText.getText().equals(getString(R.string.text_select_nothing)))
                {
                    titleRightText.setText(getString(R.string.text_local_video_edit_select_all));
                    // 取消全选时，使复选按钮为未选中状态
                    adapter.setGroupSelected(false, uploadType - 1);
                    deleteButton.setEnabled(false);
                    ((TransferActivity) getActivity()).showTransferring(String.format(getString(R.string.text_select_num_count), "0"));
                    adapter.notifyDataSetChanged();
                }
                
            }
                break;
            // The edit row repeats the title-bar cycle: from the more label it enters edit mode,
            // otherwise it selects or clears the current group. The bottom bar is shown whichever
            // branch ran.
            case R.id.layout_transfer_edit:
            {
                if (popupMenu != null && popupMenu.isShowing())
                {
                    popupMenu.dismiss();
                }
                
                // 更多按钮的下拉菜单中的“编辑”按钮，点击进入编辑模式
                if (titleRightText.getText().equals(getString(R.string.text_more)))
                {
                    // Entering edit mode turns both pulls off and lets any selection left from
                    // before decide the delete button.
                    titleRightText.setText(getString(R.string.text_local_video_edit_select_all));
                    expandableList.setPullLoadEnabled(false);
                    expandableList.setPullRefreshEnabled(false);
                    int selectedNum = adapter.countSelected();
                    if (selectedNum > 0)
                    {
                        deleteButton.setEnabled(true);
                    }
                    else
                    {
                        deleteButton.setEnabled(false);
                    }
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }
                // 编辑状态点击全选按钮时，菜单文字显示为取消全选
                else if (titleRightText.getText().equals(getString(R.string.text_local_video_edit_select_all)))
                {
                    titleRightText.setText(getString(R.string.text_select_nothing));
                    // 点击全选按钮时，使复选按钮为选中状态
                    adapter.setGroupSelected(true, uploadType - 1);
                    int selectedCount = adapter.countSelected();
                    // Unlike the title-bar path, delete is enabled here whatever the count.
                    deleteButton.setEnabled(true);
                    ((TransferActivity) getActivity())
                            .showTransferring(String.format(getString(R.string.text_select_num_count),
                                                            String.valueOf(selectedCount)));
                    adapter.notifyDataSetChanged();
                }
                // 编辑状态点击取消全选按钮时
                else if (titleRightText.getText().equals(getString(R.string.text_select_nothing)))
                {
                    titleRightText.setText(getString(R.string.text_local_video_edit_select_all));
                    // 取消全选时，使复选按钮为未选中状态
                    adapter.setGroupSelected(false, uploadType - 1);
                    deleteButton.setEnabled(false);
                    ((TransferActivity) getActivity()).showTransferring(String.format(getString(R.string.text_select_num_count), "0"));
                    adapter.notifyDataSetChanged();
                }
                // 设置为显示单选框
                bottomMenu.setVisibility(View.VISIBLE);
                titleBackImage.setVisibility(View.GONE);
                titleBackText.setVisibility(View.VISIBLE);
                titleBackText.setText(R.string.btn_cancel);
                expandableList.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
            }
                break;
            
            // The suspend row's own text decides the action. Suspend-all pauses uploadType 1 or 4
            // and then reads start-all; start-all clears both paused lists, resumes uploadType 1,
            // 3, 4 or 6 and reads suspend-all. Other groups only flip the label.
            case R.id.layout_transfer_suspend_all:
            {
                if (popupMenu != null && popupMenu.isShowing())
                {
                    popupMenu.dismiss();
                }
                
                LogEx.w(TAG, "mListFromPhone.size():" + phoneUploadingList.size() + " mListFromeCloudDrive.size():" + cloudUploadingList.size());
                if (phoneUploadingList.size() >= 0 || cloudUploadingList.size() >= 0)
                {
                    
                    if (suspendText.getText().equals(getString(R.string.btn_suspend_all)))
                    {
                        if (uploadType == 1)
                        {
                            BackupManager.pauseAllUploadTask();
                        }
                        if (uploadType == 4)
                        {
                            // Cloud uploading uses "1" and failed uses "2".
                            BackupManager.pauseUploadToCloudDrive("1", (JSONArray) null, AppUtils.prefixWithId(TAG));
                        }
                        // cloudPausedList is emptied on suspend-all whichever group is open, while
                        // phonePausedList is left for the updaters to fill.
                        cloudPausedList.clear();
                        
                        suspendText.setText(getString(R.string.btn_start_all));
                    }
                    else if (suspendText.getText().equals(getString(R.string.btn_start_all)))
                    {
                        // reset
                        phonePausedList.clear();
                        cloudPausedList.clear();
                        
                        getActivity().getSharedPreferences("setNetWork", Context.MODE_PRIVATE).getBoolean("onlyWifi", true);
                        
                        if (uploadType == 1)
                        {
                            BackupManager.resumeAllUploadTask("1");
                        }
                        else if (uploadType == 3)
                        {
                            // Resuming the phone failed group also empties its local list at once,
                            // so the rows vanish before any server result arrives.
                            BackupManager.resumeAllUploadTask("2");
                            phoneFailedList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        else if (uploadType == 4)
                        {
                            BackupManager.resumeUploadToCloudDrive("1", (JSONArray) null, AppUtils.prefixWithId(TAG));
                        }
                        else if (uploadType == 6)
                        {
                            BackupManager.resumeUploadToCloudDrive("2", (JSONArray) null, AppUtils.prefixWithId(TAG));
                        }
                        LogEx.w(TAG, "mListFromPhone.size():" + phoneUploadingList.size() + " mListFromeCloudDrive.size():"
                                   + cloudUploadingList.size());
                        suspendText.setText(getString(R.string.btn_suspend_all));
                    }
                }
                
            }
                break;
            
            // Picks the confirmation text for the current group and shows the dialog; the clearing
            // itself happens in the dialog's positive button.
            case R.id.layout_transfer_clear_all:
            {
                if (popupMenu != null && popupMenu.isShowing())
                {
                    popupMenu.dismiss();
                }
                if (uploadType == 1)
                {
                    clearDialog.setMessage(R.string.text_clear_uploading, 15);
                }
                else if (uploadType == 2)
                {
                    clearDialog.setMessage(R.string.text_clear_upload_success, 15);
                }
                else if (uploadType == 3)
                {
                    clearDialog.setMessage(R.string.text_clear_upload_fail, 15);
                }
                else if (uploadType == 4)
                {
                    clearDialog.setMessage(R.string.text_clear_clouddrive_uploading, 15);
                }
                else if (uploadType == 5)
                {
                    clearDialog.setMessage(R.string.text_clear_clouddrive_upload_success, 15);
                }
                else if (uploadType == 6)
                {
                    clearDialog.setMessage(R.string.text_clear_clouddrive_upload_fail, 15);
                }
                
                clearDialog.showAtBottom();
                
            }
                break;
            
            case R.id.btn_delete:
            {
                // The dialog only opens if some task in any of the six groups is selected.
                if (hasSelected(phoneUploadingList) || hasSelected(phoneFailedList) || hasSelected(phoneDoneList) || hasSelected(cloudUploadingList)
                    || hasSelected(cloudDoneList) || hasSelected(cloudFailedList))
                {
                    // The alternative message is chosen when a selected phone uploading task has
                    // status code "1", "2" or "3", or when any cloud uploading task is selected.
                    if (hasFailedSelected(phoneUploadingList) || hasSelected(cloudUploadingList))
                    {
                        deleteDialog.setMessage(R.string.text_transfer_delete_content1, 15);
                    }
                    else
                    {
                        deleteDialog.setMessage(R.string.text_transfer_delete_content, 15);
                    }
                    
                    deleteDialog.showAtBottom();
                    
                }
            }
                break;
            
            default:
                break;
        }
        
    }
    
    /**
     * Stops at the first selected task; null entries are skipped and an empty list gives false.
     */
    private static boolean hasSelected(List<TransferTask> data)
    {
        for (int i = 0, size = data.size(); i < size; i++)
        {
            TransferTask task = data.get(i);
            if (null != task && task.isSelected())
            {
                return true;
            }
        }
        return false;
        
    }
    
    /**
     * Reads getStatusCode, not the getStatus used by the updaters, and only for selected tasks.
     */
    private static boolean hasFailedSelected(List<TransferTask> data)
    {
        for (int i = 0, size = data.size(); i < size; i++)
        {
            TransferTask task = data.get(i);
            if (null != task && task.isSelected())
            {
                String status = task.getStatusCode();
                LogEx.d(TAG, "status:" + status);
                if (status.equals("2") || status.equals("3") || status.equals("1"))
                {
                    return true;
                }
            }
        }
        return false;
        
    }
    
    /**
     * Handles the pause/resume control on one row: position indexes the list named by uploadType,
     * and isChecked decides pause or resume. Only uploadType 1, 3, 4 and 6 pick a task; for the
     * done groups modify stays null and nothing is sent.
     */
    @Override
    public final void onSelect(int position, boolean isChecked)
    {
        LogEx.w(TAG, "onUploadCheckBoxClicked:" + position + " mUploadType:" + uploadType);
        // When all four lists are empty the call does nothing.
        if (phoneUploadingList.size() != 0 || phoneFailedList.size() != 0 || cloudUploadingList.size() != 0 || this.cloudFailedList.size() != 0)
        {
            TransferTask modify = null;
            if (uploadType == 1)
            {
                modify = phoneUploadingList.get(position);
            }
            else if (uploadType == 4)
            {
                modify = cloudUploadingList.get(position);
            }
            else if (uploadType == 3)
            {
                modify = phoneFailedList.get(position);
                // A failed row is removed locally before the request, so it leaves the failed
                // group whether it is paused or resumed.
                phoneFailedList.remove(modify);
            }
            else if (uploadType == 6)
            {
                modify = this.cloudFailedList.get(position);
                this.cloudFailedList.remove(modify);
            }
            if (modify != null)
            {
                JSONArray array = new JSONArray();
                array.put(modify.getTaskId());
                // Phone groups use the task-id calls; a resume from the phone failed group also
                // shows a toast.
                if (uploadType == 3 || uploadType == 1)
                {
                    if (isChecked)
                    {
                        BackupManager.pauseUploadTask(array);
                    }
                    else
                    {
                        if (uploadType == 3)
                        {
                            ToastUtil.showToast(R.string.toast_upload_now);
                        }
                        BackupManager.resumeUploadTask(array);
                    }
                    
                }
                else
                {
                    if (isChecked)
                    {
                        
                        // A running row (isChecked) is paused and any other row resumed,
                        // both with "0".
                        BackupManager.pauseUploadToCloudDrive("0", array, AppUtils.prefixWithId(TAG));
                    }
                    else
                    {
                        // A resume from the cloud failed group also shows a toast.
                        if (uploadType == 6)
                        {
                            ToastUtil.showToast(R.string.toast_tranfer_now);
                        }
                        BackupManager.resumeUploadToCloudDrive("0", array, AppUtils.prefixWithId(TAG));
                    }
                    
                }
                
            }
            
        }
        
    }
    
    /**
     * Keeps pausedList and hasFailed in line with one status. Example: "4" adds the task to
     * pausedList once and runs updateSelectAll; "5" removes it and runs updateSelectAll; "1" only
     * removes it.
     */
    final void updateTaskStatus(String status, TransferTask task, List<TransferTask> pausedList)
    {
        // Status "2" triggers no updateSelectAll below, so hasFailed stays true.
        if (status.equals("2"))
        { // 任务失败,需要更新hasFailed
            hasFailed = true;
        }
        
        if (status.equals("3") || status.equals("4"))
        { // 添加到暂停列表中去
            if (!pausedList.contains(task))
            {
                pausedList.add(task);
                
            }
            // Runs after the paused list has changed, so it sees the new size.
            updateSelectAll();
        }
        else
        { // 从暂停列表中删除
            if (pausedList.contains(task))
            {
                pausedList.remove(task);
            }
            
        }
        
        if (status.equals("0") || status.equals("5"))
        {
            updateSelectAll();
        }
        
    }
    
    /**
     * Compares the phone lists whichever side called it: 3 paused of 3 uploading gives false, 1 of
     * 3 gives true, and two empty lists also give false.
     */
    private void updateSelectAll()
    {
        if (phonePausedList.size() == phoneUploadingList.size())
        {
            hasFailed = false;
        }
        else
        {
            hasFailed = true;
        }
        
    }
    
    /**
     * Leaves edit mode unconditionally. Unlike exitEditMode, it does not check the title text.
     */
    @Override
    public final void onFinish()
    {// 点击完成
        // 设置为未编辑状态
        titleRightText.setText(getString(R.string.text_more));
        ((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
        // Restores the title bar, hides the delete bar and turns pull-to-refresh back on;
        // pull-load stays as it was.
        titleBackImage.setVisibility(View.VISIBLE);
        titleBackText.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
        expandableList.setPadding(0, 0, 0, 0);
        expandableList.setPullRefreshEnabled(true);
        adapter.setEditMode(false);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public final void onDataChanged()
    {
        // Outside edit mode a selection change is ignored; inside, the delete button and the count
        // in the activity title follow the adapter's count.
        if (adapter.editMode)
        {
            int selected = adapter.countSelected();
            if (selected == 0)
            {
                deleteButton.setEnabled(false);
            }
            else
            {
                deleteButton.setEnabled(true);
            }
            ((TransferActivity) getActivity()).showTransferring(String.format(getString(R.string.text_select_num_count), String.valueOf(selected)));
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public final void onProgress(int currentPage)
    {
        LogEx.w(TAG, "queryCurrentIndex = " + currentPage);
        this.currentPage = currentPage;
        stopRefreshTimer();
        // The timer is always stopped first and restarted only for page 0 on network type 1, so
        // moving to another page halts polling.
        if (this.currentPage == 0 && SdkConfig.lastNetworkType == 1)
        {
            startRefreshTimer();
        }
        
    }
    
    /**
     * Only instance lists are cleared; the static offsets, totals and uploadType keep their values
     * for the next instance.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling the timer before release keeps further UploadTimerTask runs from starting
        // afterwards.
        stopRefreshTimer();
        transferService.release();
        
        groupList.clear();
        phoneUploadingList.clear();
        phoneDoneList.clear();
        phoneFailedList.clear();
        phonePausedList.clear();
        
        cloudUploadingList.clear();
        cloudDoneList.clear();
        cloudFailedList.clear();
        cloudPausedList.clear();
        
        if (masterDiskDialog != null)
        {
            masterDiskDialog.dismiss();
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Page visits are reported to StatService; onPause makes the matching call.
        StatService.onResume(this);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
    
    /**
     * Each call schedules a new UploadTimerTask that runs at once and then every refreshInterval,
     * 5000 ms; callers stop the timer first so only one task polls.
     */
    final void startRefreshTimer()
    {
        if (null == timer)
        {
            timer = new Timer();
        }
        UploadTimerTask task = new UploadTimerTask(this);
        timer.schedule(task, 0L, refreshInterval);
    }
    
    final void stopRefreshTimer()
    {
        if (null != timer)
        {
            // purge drops cancelled tasks and cancel discards the rest and ends the timer; nulling
            // the field lets startRefreshTimer build a new one.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }
    
    @Override
    public final void onRefresh()
    {
        // With lastNetworkType -1 no query is sent; a toast is shown and the refresh animation
        // stops.
        if (SdkConfig.lastNetworkType == -1)
        {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            expandableList.stopRefresh();
        }
        else
        {
            
            // Pull-to-refresh steps each expanded paged group back one page, never below 0, and
            // requests it. Example: offset 200 becomes 100 and asks for page 2; offset 0 stays 0
            // and asks for page 1.
            if (expandableList.isGroupExpanded(1))
            {
                if (phoneDoneOffset - 100 >= 0)
                {
                    phoneDoneOffset -= 100;
                }
                int index = (phoneDoneOffset / 100) + 1;
                // Phone done and failed share queryUploadInfo, told apart by the last argument,
                // "2" and "3".
                BackupManager.queryUploadInfo(String.valueOf(index), "100", SdkConfig.hc100Primary.hcId, "0", "2");
            }
            if (expandableList.isGroupExpanded(2))
            {
                if (phoneFailedOffset - 100 >= 0)
                {
                    phoneFailedOffset -= 100;
                }
                int index = (phoneFailedOffset / 100) + 1;
                BackupManager.queryUploadInfo(String.valueOf(index), "100", SdkConfig.hc100Primary.hcId, "0", "3");
                
            }
            if (expandableList.isGroupExpanded(4))
            {
                if (cloudDoneOffset - 100 >= 0)
                {
                    cloudDoneOffset -= 100;
                }
                int index = (cloudDoneOffset / 100) + 1;
                BackupManager.queryUploadedToCloudDrive(String.valueOf(index), "100", "", AppUtils.prefixWithId(TAG));
                
            }
            if (expandableList.isGroupExpanded(5))
            {
                if (cloudFailedOffset - 100 >= 0)
                {
                    cloudFailedOffset -= 100;
                }
                int index = (cloudFailedOffset / 100) + 1;
                BackupManager.queryUploadFailedToCloudDrive(String.valueOf(index), "100", "", AppUtils.prefixWithId(TAG));
                
            }
            // Reset as soon as the requests are sent, without waiting for their results.
            loadPending = 0;
            
        }
    }
    
    @Override
    public final void onLoadMore()
    {
        if (expandableList.isGroupExpanded(1))
        {
            // Load-more steps forward only if entries lie beyond the next page: total 250 with
            // offset 100 moves to 200 and asks for page 3; total 200 with offset 100 stays and
            // page 2 is asked for again.
            if (phoneDoneTotal > phoneDoneOffset + 100)
            {
                phoneDoneOffset += 100;
            }
            int index = (phoneDoneOffset / 100) + 1;
            BackupManager.queryUploadInfo(String.valueOf(index), "100", SdkConfig.hc100Primary.hcId, "0", "2");
        }
        if (expandableList.isGroupExpanded(2))
        {
            if (phoneFailedTotal > phoneFailedOffset + 100)
            {
                phoneFailedOffset += 100;
            }
            int index = (phoneFailedOffset / 100) + 1;
            BackupManager.queryUploadInfo(String.valueOf(index), "100", SdkConfig.hc100Primary.hcId, "0", "3");
            
        }
        if (expandableList.isGroupExpanded(4))
        {
            if (cloudDoneTotal > cloudDoneOffset + 100)
            {
                cloudDoneOffset += 100;
            }
            int index = (cloudDoneOffset / 100) + 1;
            BackupManager.queryUploadedToCloudDrive(String.valueOf(index), "100", "", AppUtils.prefixWithId(TAG));
            
        }
        if (expandableList.isGroupExpanded(5))
        {
            if (cloudFailedTotal > cloudFailedOffset + 100)
            {
                cloudFailedOffset += 100;
            }
            int index = (cloudFailedOffset / 100) + 1;
            BackupManager.queryUploadFailedToCloudDrive(String.valueOf(index), "100", "", AppUtils.prefixWithId(TAG));
            
        }
        loadPending = 0;
        
    }
    
    /**
     * 退出编辑模式，恢复标题栏和列表状态
     */
    final void exitEditMode()
    {
        // Only acts while the title shows a selection label, so calling it outside edit mode does
        // nothing.
        if (titleRightText != null && !TextUtils.isEmpty(titleRightText.getText())
            && (titleRightText.getText().equals(getString(R.string.text_select_nothing))
            || titleRightText.getText().equals(getString(R.string.text_local_video_edit_select_all))))
        {
            expandableList.setPullRefreshEnabled(true);
            
            titleRightText.setText(getString(R.string.text_more));
            ((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
            if (titleBackImage != null)
            {
                titleBackImage.setVisibility(View.VISIBLE);
            }
            
            titleBackText.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.GONE);
            expandableList.setPadding(0, 0, 0, 0);
            adapter.setEditMode(false);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 设置菜单中全部暂停/全部开始按钮的文字和可用状态
     * 
     * @param canUse
     */
    private void setSuspendButton(boolean canUse, int stringId)
    {
        // A stringId of 0 keeps the current text. The icon follows the label only when enabled;
        // disabled always shows the greyed continue icon.
        if (stringId != 0)
        {
            suspendText.setText(stringId);
        }
        if (canUse)
        {
            suspendText.setTextColor(getResources().getColor(R.color.text_primary));
            if (stringId == R.string.btn_start_all)
            {
                suspendImage.setImageResource(R.drawable.icon_sort_continue);
            }
            else if (stringId == R.string.btn_suspend_all)
            {
                suspendImage.setImageResource(R.drawable.icon_sort_pause);
            }
            suspendLayout.setEnabled(true);
        }
        else
        {
            suspendText.setTextColor(getResources().getColor(R.color.gray));
            suspendImage.setImageResource(R.drawable.icon_sort_continue_disable);
            suspendLayout.setEnabled(false);
        }
    }
    
    /**
     * 设置菜单中编辑按钮的可用状态
     * 
     * @param canUse
     */
    private void setEditButton(boolean canUse)
    {
        // Enabled and disabled differ in icon, text colour and whether the row takes clicks.
        if (canUse)
        {
            EditText.setTextColor(getResources().getColor(R.color.text_primary));
            editImage.setImageResource(R.drawable.icon_sort_select_edit);
            editLayout.setEnabled(true);
        }
        else
        {
            editImage.setImageResource(R.drawable.icon_sort_select_edit_disable);
            EditText.setTextColor(getResources().getColor(R.color.gray));
            editLayout.setEnabled(false);
        }
    }
    
    /**
     * 设置菜单中清空按钮的可用状态
     * 
     * @param canUse
     */
    private void setClearButton(boolean canUse)
    {
        if (canUse)
        {
            clearText.setTextColor(getResources().getColor(R.color.text_primary));
            clearImage.setImageResource(R.drawable.icon_sort_clear);
            clearLayout.setEnabled(true);
        }
        else
        {
            // The clear icon is the same in both states; only the text colour and the enabled flag
            // change.
            clearText.setTextColor(getResources().getColor(R.color.gray));
            clearImage.setImageResource(R.drawable.icon_sort_clear);
            clearLayout.setEnabled(false);
        }
        
    }
    
    /**
     * Parses the free space as a long, formats it, and stores it both in SdkConfig.cloudPort and
     * as uploadGroup's code.
     */
    void updateDiskSpace(DiskSpaceInfo info)
    {
        try
        {
            SdkConfig.cloudPort = FileUtils.formatSize(Long.parseLong(info.getDiskFreeSpace()));
            uploadGroup.setCode(SdkConfig.cloudPort);
        }
        catch (NumberFormatException e)
        {
            // A value that is not a plain number is only logged; both stored values keep their
            // previous contents.
            e.printStackTrace();
        }
    }
    
}
