/*
 * Shows cloud-drive download tasks in an expandable list with three groups in fixed order: in
 * progress (paused tasks included), completed and failed. A Timer schedules DownloadTimerTask
 * every five seconds while a group is open, and batches of tasks come back through
 * startTransListUpdate and startProgressUpdate, which rewrite the shared task lists and send
 * message 1118 to uiHandler. The static transferType records which group is open; it picks the
 * list that TransferListRunnable rebuilds and the category code sent to BackupManager. Edit mode
 * is entered by a long press or the popup menu, tracked through the title's right-hand text, and
 * ended by exitSelectMode or onFinish.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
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
 * 传输中
 */
public class TransferDownFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, OnDataChangeListener, OnSelectCallback, ProgressListener,
		ListViewListener {
	/**
	 * Also used, through AppUtils.prefixWithId, as the tag on every BackupManager call here and as
	 * the log tag in both runnables.
	 */
	static final String logTag = TransferDownFragment.class.getSimpleName();
	private LocalTransferMenu popupMenu;
	private View bottomMenu;
	private RelativeLayout titleBarLayout;
	private ImageView titleBackIcon;
	private TextView titleBackText;
	private TextView titleRightText;

	private LinearLayout suspendAllLayout;
	private TextView suspendAllText;
	private ImageView suspendAllIcon;
	private LinearLayout clearAllLayout;
	private TextView clearAllText;
	private ImageView clearAllIcon;
	private LinearLayout editLayout;
	private TextView editText;
	private ImageView editIcon;
	private TextView deleteButton;
	/**
	 * Holds exactly three groups in the order downloading, completed, failed; group positions in
	 * the listeners and the expression transferType - 1 depend on that order.
	 */
	private List<TransferBatch> groupList = new ArrayList<TransferBatch>();

	MyExpandableListView listView;
	TransferListAdapter adapter;

	/**
	 * Set to true by TransferListRunnable just before it sends message 1118.
	 */
	boolean dataChanged = false;

	CommonDialog masterDiskDialog;
	CommonDialog deleteDialog;
	CommonDialog clearDialog;

	/**
	 * Both are replaced rather than reused: stopPolling cancels the Timer and sets it to null, and
	 * startPolling makes a new task each time.
	 */
	private DownloadTimerTask refreshTask;
	private Timer timer;
	/**
	 * Flat list position of the last long press, kept so the posted runnable can scroll back to it
	 * after the adapter changes.
	 */
	int selectedPosition;

	static int refreshDelay = 1000;
	/**
	 * Poll interval in milliseconds; the first poll runs at once, with no delay.
	 */
	private static int timerPeriod = 5 * 1000;

	/**
	 * Item offset, a multiple of 100, used to page the completed group: onRefresh and onLoadMore
	 * move it only while group 1 is expanded, and it is compared against successCount.
	 */
	static int downloadingOffset = 0;
	private static int successOffset = 0;
	/**
	 * Item offset, a multiple of 100, for paging the failed group; it is compared against
	 * failCount.
	 */
	static int failedOffset = 0;

	/**
	 * 1 means the downloading group is open, 2 completed, 3 failed. It is static, so the runnables
	 * and every instance of this fragment share one value.
	 */
	static int transferType = 1;

	private static String defaultTransferType = "1";

	/**
	 * 正在传输项列表
	 */
	List<TransferTask> downloadingList = new ArrayList<TransferTask>();
	/**
	 * 已暂定项条目
	 */
	List<TransferTask> pausedList = new ArrayList<TransferTask>();
	/**
	 * 已完成传输项列表
	 */
	List<TransferTask> successList = new ArrayList<TransferTask>();
	/**
	 * 传输失败列表
	 */
	List<TransferTask> failedList = new ArrayList<TransferTask>();

	/**
	 * Built with this fragment in onCreateView, next to uiHandler and transferRequest.
	 */
	DownloadReportHandler queryTask;


	private List<TransferTask> reserveList1 = new ArrayList<TransferTask>();
	private List<TransferTask> reserveList2 = new ArrayList<TransferTask>();
	private List<TransferTask> reserveList3 = new ArrayList<TransferTask>();
	private List<TransferTask> reserveList4 = new ArrayList<TransferTask>();


	/**
	 * These totals are static and so outlive a single fragment instance.
	 * clearDownloadingGroupIfEmpty reads downloadingCount, the pull-to-load checks read
	 * successCount and failCount, and the clear dialog resets each of them to 0.
	 */
	static int downloadingCount = 0;
	static int successCount = 0;
	static int failCount = 0;
	private static int pendingCount = 0;
	/**
	 * Handed to BackupManager in onCreateView; both runnables post message 1118 to it.
	 */
	DownloadHandler uiHandler;

	BackupManager transferRequest;

	TextView noContentText;

	/**
	 * Tab index read from TransferActivity; polling runs only when it is 1 and
	 * SdkConfig.lastNetworkType is 1.
	 */
	int currentPage;

	/**
	 * Reset to 0 whenever a refresh or load-more request is sent.
	 */
	int pendingRequestCount = 0;
	TransferBatch placeholderGroup = new TransferBatch();

	/**
	 * Page number (1-based, 100 items per page) for the given offset, capped at the last page of the total.
	 */
	static int computePageIndex(int offset, int total) {
		// Example: offset 250 with total 230 gives page 3 and lastPage 3, so the result is 3;
		// offset 300 gives page 4, which is capped to 3.
		int page = offset / 100 + 1;
		int lastPage;
		if (total % 100 > 0) {
			lastPage = total / 100 + 1;
		} else {
			lastPage = total / 100;
		}
		// A total of 0 makes lastPage 0, so the uncapped page is returned; for offset 0 that is
		// page 1.
		return lastPage <= 0 || page <= lastPage ? page : lastPage;
	}

	/**
	 * Each call runs its runnable on the UI thread, where the adapter reads the lists. The
	 * runnable changes this fragment's lists and signals uiHandler with message 1118.
	 */
	void startTransListUpdate(List<TransferTask> items) {
		// run() is called directly, not posted, so the lists change on whichever thread calls this
		// method.
		new TransferListRunnable(this, items).run();
	}

	void startProgressUpdate(List<TransferTask> items) {
		// Updates rate, status and size on tasks already in downloadingList; removes finished
		// ones.
		new TransferProgressRunnable(this, items).run();
	}

	/**
	 * Covers the case where the server's count has dropped to zero but stale entries are still
	 * listed; the adapter is refreshed either way.
	 */
	void clearDownloadingGroupIfEmpty() {
		if (downloadingCount == 0 && downloadingList.size() > 0) {
			LogEx.w(logTag, "prcessUploadGroup clear all ");
			downloadingList.clear();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.view_transferring, container, false);
		LogEx.w(logTag, "TransferredFragment onCreateView");
		// Cancels any timer left from an earlier view before a new one is made, so two timers
		// never poll at the same time.
		stopPolling();
		timer = new Timer();
		queryTask = new DownloadReportHandler(this);
		uiHandler = new DownloadHandler(this);
		// Bound to uiHandler so replies reach this fragment; onDestroy releases it.
		transferRequest = new BackupManager(TransferDownFragment.class.getSimpleName(), uiHandler);
		masterDiskDialog = new CommonDialog(getActivity());

		bottomMenu = view.findViewById(R.id.select_bottom_menu);
		bottomMenu.setOnClickListener(this);

		// 获得标题栏控件
		titleBackIcon = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);
		// These views live in the hosting activity's title bar, not in this fragment's layout, so
		// the activity must have set its content view before onCreateView runs, or findViewById
		// returns null.
		titleBackText = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);

		deleteButton = (TextView) view.findViewById(R.id.btn_delete);
		view.findViewById(R.id.btn_delete).setOnClickListener(this);

		titleRightText = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);

		titleBarLayout = (RelativeLayout) getActivity().findViewById(R.id.transfer_titlebar_layout);
		// The popup's width is 200dp converted to pixels; its height wraps its content.
		popupMenu = new LocalTransferMenu(getActivity(), titleBarLayout,
				new ViewGroup.LayoutParams((AppUtils.dpToPx(MyApplication.getInstance(), 200.0F)),
						ViewGroup.LayoutParams.WRAP_CONTENT));
		View menuView = popupMenu.getPopupView();

		listView = (MyExpandableListView) view.findViewById(R.id.listview_upload);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int gp, int cp, long id) {

				v.findViewById(R.id.img_slect_unselect);

				// The adapter can return null here, and a null child makes the click a no-op.
				TransferTask f = (TransferTask) adapter.getChild(gp, cp);
				if (f != null) {

					// In edit mode a tap only flips the selection. Outside it, children of group 0
					// (tasks still downloading) are not opened; only completed or failed children
					// are.
					if (adapter.editMode) {
						if (f.isSelected()) {
							f.setSelected(false);

						} else {
							f.setSelected(true);

						}
						adapter.notifyDataSetChanged();

					} else {
						// open file
						if (gp != 0) {

							LogEx.d(logTag, "down local file path = " + f.getLocalPath());
							openFile(f);
						}

					}
				}
				// Returning true consumes the click, so the list view does no default handling of
				// its own.
				return true;
			}
		});



		listView.setOnItemLongClickListener(this);
		listView.setListViewListener(this);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {

				LogEx.w(logTag, "setOnGroupExpandListener currentPage : " + currentPage);
				// The page is read again on every expand. When it is not 1, or the network type is
				// not 1, expanding a group changes neither transferType nor polling.
				currentPage = ((TransferActivity) getActivity()).getCurrentPage();
				if (currentPage == 1) {
					if (SdkConfig.lastNetworkType == 1) {
						LogEx.w(logTag, "setOnGroupExpandListener groupPosition ");
						if (groupPosition == 0) {// item0正在传输分组展开
							LogEx.w(logTag, "setOnGroupExpandListener groupPosition 0 ");
							// Leaving select mode when the group changes stops selections made in
							// one group from carrying into another.
							if (transferType != 1) {
								exitSelectMode();
							}
							transferType = 1;

							LogEx.w(logTag, "onGroupExpand 0  0");
							// Only one group is kept open. Expanding group 0 collapses an open
							// group 1 or 2 and empties downloadingList so the next poll rebuilds
							// it.
							if (listView.isGroupExpanded(1)) {// item收起已完成，已经展开
								listView.collapseGroup(1);
								LogEx.w(logTag, "onGroupExpand 0  1");
								downloadingList.clear();
							}else if (listView.isGroupExpanded(2)) {// item收起失败条目,已经展开
								listView.collapseGroup(2);
								LogEx.w(logTag, "onGroupExpand 0  2");
								downloadingList.clear();
							}

						    // Restarting polling makes the first poll run at once for the new
						    // transferType instead of waiting up to five seconds.
						    stopPolling();
							startPolling();
						}
						if (groupPosition == 1) {//已完成
							LogEx.w(logTag, "setOnGroupExpandListener groupPosition 1 ");
							if (transferType != 2) {
								exitSelectMode();
							}
							transferType = 2;

							LogEx.w(logTag, "onGroupExpand 1  0");
							// Pull-to-load stays on only while at least 100 items lie past the
							// offset. Example: successCount 250 and offset 100 leave 150, so it is
							// on; 180 and 100 leave 80, so it is off.
							if ((successCount - downloadingOffset) < 100) {
								listView.setPullLoadEnabled(false);
							} else {
								listView.setPullLoadEnabled(true);
							}
							if (listView.isGroupExpanded(0)) {
								downloadingList.clear();
								listView.collapseGroup(0);
								LogEx.w(logTag, "onGroupExpand 1  1");
							}else if (listView.isGroupExpanded(2)) {
								listView.collapseGroup(2);
								LogEx.w(logTag, "onGroupExpand 1  2");
							}

						    stopPolling();
							startPolling();
						}
						if (groupPosition == 2) {//失败条目
							LogEx.w(logTag, "setOnGroupExpandListener groupPosition 2 ");
							if (transferType != 3) {
								exitSelectMode();
							}
							transferType = 3;

							LogEx.w(logTag, "onGroupExpand 2  0");
							if ((failCount - failedOffset) < 100) {
								listView.setPullLoadEnabled(false);
							} else {
								listView.setPullLoadEnabled(true);
							}
							if (listView.isGroupExpanded(0)) {
								listView.collapseGroup(0);
								LogEx.w(logTag, "onGroupExpand 2  1");
							}else if (listView.isGroupExpanded(1)) {
								listView.collapseGroup(1);
								LogEx.w(logTag, "onGroupExpand 2  2");
							}

						    stopPolling();
							startPolling();
						}

						// Scrolls back to the top after each group switch.
						listView.requestFocusFromTouch();
						listView.setSelection(0);
					}
				}
			}
		});
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				LogEx.w(logTag, "onGroupCollapse: groupPosition：" + groupPosition);
				LogEx.w(logTag, "onGroupCollapse: isGroupExpanded 1：" + listView.isGroupExpanded(1));
				LogEx.w(logTag, "onGroupCollapse: isGroupExpanded 2：" + listView.isGroupExpanded(2));
				LogEx.w(logTag, "onGroupCollapse: isGroupExpanded 0：" + listView.isGroupExpanded(0));

				// Collapsing the completed or failed group turns pull-to-load off; the expand
				// listener turns it back on if there are enough items.
				if (groupPosition == 1) {
					LogEx.w(logTag, "isGroupExpanded: 1");
					listView.setPullLoadEnabled(false);

				}
				if (groupPosition == 2 ) {
					LogEx.w(logTag, "isGroupExpanded: 2");
					listView.setPullLoadEnabled(false);

				}

			}
		});
		// The adapter keeps groupList itself, and each group points at the fragment's own lists,
		// so list changes show up after notifyDataSetChanged without handing anything over.
		adapter = new TransferListAdapter(getActivity(), 5, groupList);
		adapter.setSelectCallback(this);
		adapter.setOnDataChangeListener(this);
		listView.setAdapter(adapter);

		editLayout = (LinearLayout) (menuView.findViewById(R.id.layout_transfer_edit));
		editLayout.setOnClickListener(this);
		suspendAllLayout = (LinearLayout) (menuView.findViewById(R.id.layout_transfer_suspend_all));
		suspendAllLayout.setOnClickListener(this);
		clearAllLayout = (LinearLayout) (menuView.findViewById(R.id.layout_transfer_clear_all));
		clearAllLayout.setOnClickListener(this);

		editText = (TextView) (menuView.findViewById(R.id.layout_transfer_edit_text));
		suspendAllText = (TextView) (menuView.findViewById(R.id.layout_transfer_susbend_all_text));
		clearAllText = (TextView) (menuView.findViewById(R.id.layout_transfer_clear_all_text));
		editIcon = (ImageView) (menuView.findViewById(R.id.layout_transfer_img));
		suspendAllIcon = (ImageView) (menuView.findViewById(R.id.layout_transfer_suspend_all_img));
		clearAllIcon = (ImageView) (menuView.findViewById(R.id.layout_transfer_clear_all_img));

		noContentText = (TextView) view.findViewById(R.id.transfer_up_no_content_img);

		// Cleared first so a recreated view does not add a second set of three groups.
		groupList.clear();
		TransferBatch downloadingGroup1 = new TransferBatch();
		downloadingGroup1.setName(getString(R.string.text_transferring_from_box));
		downloadingGroup1.setItems(downloadingList);
		downloadingGroup1.setCount(9);
		// The downloading group's code holds the formatted free space on external storage, read
		// once when the view is built.
		String str = getAvailableStorageSize();
		downloadingGroup1.setCode(str);
		groupList.add(downloadingGroup1);

		TransferBatch completedGroup = new TransferBatch();
		completedGroup.setName(getString(R.string.text_transfed_from_box));
		completedGroup.setItems(successList);
		completedGroup.setCount(10);
		groupList.add(completedGroup);

		TransferBatch failedGroup = new TransferBatch();
		failedGroup.setName(getString(R.string.text_transfer_fail_box));
		failedGroup.setItems(failedList);
		failedGroup.setCount(11);
		groupList.add(failedGroup);

		// Expanding group 0 runs the expand listener, which sets transferType to 1 and can start
		// polling at once.
		listView.expandGroup(0, true);
		adapter.notifyDataSetChanged();

		masterDiskDialog.setTitle(R.string.text_masterdisk_change_remind);
		masterDiskDialog.setMessage(R.string.text_masterdisk_change, 15);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 40, 0, 40);
		masterDiskDialog.getContentView().setLayoutParams(param);
		masterDiskDialog.setCanceledOnTouchOutside(false);
		masterDiskDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		// The master-disk button opens MainActivity and finishes the transfer activity, so the
		// user cannot return to it.
		masterDiskDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		deleteDialog = new CommonDialog(getActivity());
		deleteDialog.setTitle(R.string.text_masterdisk_change_remind);
		LinearLayout.LayoutParams deleteParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		deleteParam.setMargins(0, 40, 0, 40);
		deleteDialog.getContentView().setLayoutParams(deleteParam);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the selected tasks across all lists, then leaves select mode, which also
				// clears what remains of the selection.
				deleteSelected(downloadingList, adapter, pausedList, successList, failedList);

				deleteDialog.dismiss();
				exitSelectMode();
			}
		});

		clearDialog = new CommonDialog(getActivity());
		clearDialog.setTitle(R.string.text_masterdisk_change_remind);
		LinearLayout.LayoutParams clearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		clearParam.setMargins(0, 40, 0, 40);
		clearDialog.getContentView().setLayoutParams(clearParam);
		clearDialog.setCanceledOnTouchOutside(true);
		clearDialog.setPositiveButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The category codes differ from the group order: "1" clears downloading, "3"
				// completed and "2" failed, each sent with a null task array. Clearing downloading
				// also empties pausedList, because paused tasks are listed there as well.
				if (transferType == 1) {
					BackupManager.deleteCloudDriveDownload(null, "1", AppUtils.prefixWithId(logTag));
					downloadingList.clear();
					pausedList.clear();
					downloadingCount = 0;
					adapter.setType6Count(downloadingCount);

				} else if (transferType == 2) {
					BackupManager.deleteCloudDriveDownload(null, "3", AppUtils.prefixWithId(logTag));
					successList.clear();
					successCount = 0;
					adapter.setType7Count(successCount);
				} else if (transferType == 3) {
					BackupManager.deleteCloudDriveDownload(null, "2", AppUtils.prefixWithId(logTag));
					failedList.clear();
					failCount = 0;
					adapter.setType8Count(failCount);
				}
				clearDialog.dismiss();
				adapter.notifyDataSetChanged();
			}
		});
		return view;
	}

	@Override
	public void onDataChanged() {
		// Outside edit mode nothing changes. In edit mode the delete button is enabled only when
		// at least one item is selected, and the title shows the count.
		if (adapter.editMode) {
			int selectAllCount = adapter.countSelected();
			if (0 == selectAllCount) {

				deleteButton.setTextColor(getResources().getColor(R.color.gray));
				deleteButton.setEnabled(false);

			} else {

				deleteButton.setTextColor(getResources().getColor(R.color.text_primary));
				deleteButton.setEnabled(true);

			}
			((TransferActivity) getActivity()).showTransferring(
					String.format(getString(R.string.text_select_num_count), String.valueOf(selectAllCount)));

			adapter.notifyDataSetChanged();
		}
	}

	protected final void openFile(TransferTask f) {
		// The local path decides the MIME type, but playback and display use the URL kept in
		// getExtraS.
		String path = f.getLocalPath();
		File file = new File(path);
		boolean isFile = f.isFile();
		LogEx.w(logTag, "openFile" + f);
		// For a folder task, extraQ holds the item count and extraR the successes. Example: "5"
		// and "3" give 2 failures, so the detail page opens; "5" and "5" do nothing. A non-numeric
		// value throws NumberFormatException.
		if (!isFile) {
			int num = Integer.parseInt(f.getExtraQ());
			int success = Integer.parseInt(f.getExtraR());
			int failnum = num - success;
			LogEx.w(logTag, "openFile failnum:" + failnum + " num:" + num + "ok:" + success);
			if (failnum != 0) {
				Intent intent = new Intent();
				intent.putExtra("floder_name", f.getFileName());
				intent.putExtra("floder_taskid", f.getTaskId());
				intent.putExtra("floder_from", 2);
				intent.setClass(getActivity(), TransferDetailActivity.class);
				startActivity(intent);
			}
			return;
		}
		// Without a URL in extraS there is nothing to open, so only a toast is shown.
		if (TextUtils.isEmpty(f.getExtraS())) {
			ToastUtil.showToast(R.string.toast_file_not_exist);
			return;
		}
		String mime = FileTypeUtil.getMimeType(file);
		LogEx.w(logTag, "mime " + mime);
		LogEx.w(logTag, "urlpath: " + f.getExtraS());
		// With linktype "2", audio, video and images are refused with a toast; other file types
		// still open.
		if ("2".equals(SdkConfig.hc100Primary.linktype)
				&& (mime.contains("audio/") || mime.contains("video/") || mime.contains("image/"))) {
			ToastUtil.showToast(getString(R.string.remote_no_operation));
			return;
		}

		// Each media branch passes a one-item list through a cache singleton, not through the
		// intent, and starts the player at index 0.
		if (mime.startsWith("audio/")) {
			ArrayList<Music> items = new ArrayList<Music>();
			Music music = new Music();
			music.setMusicPath(f.getExtraS());
			music.setMusicName(f.getFileName());
			items.add(music);
			ShareItemCache.getInstance().setItems(items);
			Intent playIntent = new Intent(getActivity(), LocalMusicPlayerActivity.class);
			playIntent.putExtra("index", 0);
			playIntent.putExtra("source", 1);
			startActivity(playIntent);
		} else if (mime.startsWith("video/")) {
			ArrayList<Film> items = new ArrayList<Film>();
			Film item = new Film();
			item.setFilePath(f.getExtraS());
			item.fileName = f.getFileName();
			items.add(item);
			MediaItemCache.getInstance().setItems(items);
			Intent playIntent = new Intent(getActivity(), LocalVideoPlayerActivity.class);
			playIntent.putExtra("index", 0);
			playIntent.putExtra("source", 1);
			startActivity(playIntent);
		} else if (mime.contains("image/")) {
			ArrayList<Photo> tempItems = new ArrayList<Photo>();
			// Every completed image is passed on so the browser can swipe between them, starting
			// at the tapped one.
			int postion = collectImages(tempItems, f);
			openAlbumBrowser(tempItems, postion);
		} else {
			FileTypeUtil.openFile(file, getActivity());
		}
	}

	/**
	 * 收集图片信息，转换为PhotoItem
	 */
	private int collectImages(ArrayList<Photo> infoList, TransferTask f) {
		// Found through TransferTask equality; if f is not in successList, the position is -1 and
		// the browser starts at the first image.
		int position = successList.indexOf(f);
		int selected = 0;
		int count = 0;

		LogEx.w(logTag, "0 image getPathName:" + successList.size());
		for (int i = 0; i < successList.size(); i++) {
			TransferTask file = successList.get(i);
			String path = file.getLocalPath();
			File tmp = new File(path);
			String contentType = FileTypeUtil.getMimeType(tmp);
			if (contentType.contains("image/")) {
				// Example: successList holding an image, a document, then the tapped image gives
				// position 2; at i = 2 count is 1, so the result is 1.
				if (position == i) {
					selected = count;
				}

				Photo photo = new Photo();
				photo.setBigThumbnailUrl(file.getExtraS());
				photo.setThumbNailPath(file.getExtraS());
				LogEx.w(logTag, "1 image getPathName:" + f.getExtraS());
				photo.photoName = file.getFileName();
				infoList.add(photo);
				count++;
			}

		}
		LogEx.w(logTag, "2 image getPathName count:" + count + " position:" + selected);
		return selected;
	}

	private void openAlbumBrowser(ArrayList<Photo> items, int position) {
		try {
			Intent browserIntent = new Intent(getActivity(), LocalAlbumBrowserActivity.class);
			browserIntent.putExtra("current_position", position);
			browserIntent.putExtra("source", 2);
			ArrayList<Photo> clonedItems = new ArrayList<Photo>();
			for (int i = 0, len = items.size(); i < len; i++) {
				// Each Photo is cloned before it goes into the file cache. A
				// CloneNotSupportedException is only printed, and the browser does not open.
				Photo info = (Photo) items.get(i).clone();
				clonedItems.add(info);
			}
			MyApplication.getInstance().getCache().getFileCache().setItems(clonedItems);
			startActivity(browserIntent);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Polling stops before the BackupManager is released and before the lists it feeds are
		// emptied.
		stopPolling();
		transferRequest.release();
		groupList.clear();
		downloadingList.clear();
		successList.clear();
		failedList.clear();
		pausedList.clear();
		if (masterDiskDialog != null) {
			masterDiskDialog.dismiss();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only long presses with a negative id enter edit mode; any other long press is still
		// consumed and does nothing.
		if (id < 0) {
			titleRightText.setText(getString(R.string.text_local_video_edit_select_all));

			adapter.setEditMode(true);
			// The child index is derived from the flat position. Example: transferType 2 and
			// position 3 give group 1, child 0.
			adapter.selectChild(transferType - 1, position - transferType - 1);
			selectedPosition = position;
			adapter.notifyDataSetChanged();
			// Posted so setSelection runs after the list has laid out the adapter change.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.requestFocusFromTouch();
					listView.setSelection(selectedPosition);
				}
			});
			bottomMenu.setVisibility(View.VISIBLE);
			// Bottom padding the height of the bottom menu keeps the last rows visible above it.
			listView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
			titleBackIcon.setVisibility(View.GONE);
			titleBackText.setVisibility(View.VISIBLE);
			titleBackText.setText(R.string.btn_cancel);
			listView.setPullLoadEnabled(false);
			listView.setPullRefreshEnabled(false);
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.trans_titlebar_layout_left:
			// A visible back icon means the fragment is not in select mode, so the activity
			// finishes; otherwise the same button cancels select mode.
			if (titleBackIcon.getVisibility() == View.VISIBLE) {
				getActivity().finish();
			} else {
				exitSelectMode();
			}
			break;
		case R.id.select_bottom_menu:
			deleteSelected(downloadingList, adapter, pausedList, successList, failedList);
			break;
		case R.id.trans_titlebar_layout_right:
			// The title's right-hand text is the edit-mode state: "more" opens the menu,
			// select-all selects the open group, and select-nothing clears it.
			if (titleRightText.getText().equals(getString(R.string.text_more))) {
				popupMenu.showAtAnchorTopRight();
				// With no group expanded every menu item is disabled; otherwise the open group's
				// list decides which items are enabled.
				if (!(listView.isGroupExpanded(0)) && !(listView.isGroupExpanded(1))
						&& !(listView.isGroupExpanded(2))) {
					updateEditButton(false);
					updateClearButton(false);
					updateSuspendButton(false, R.string.btn_start_all);
				} else if (transferType == 1) {
					if (downloadingList.isEmpty()) {
						updateEditButton(false);
						updateClearButton(false);
						updateSuspendButton(false, R.string.btn_start_all);
					} else {
						// Any paused task makes the suspend item offer "start all" rather than
						// "suspend all".
						if (!pausedList.isEmpty()) {
							updateSuspendButton(true, R.string.btn_start_all);
						} else {
							updateSuspendButton(true, R.string.btn_suspend_all);
						}
						updateEditButton(true);
						updateClearButton(true);
					}
				} else if (transferType == 2) {
					updateSuspendButton(false, R.string.btn_start_all);
					if (successList.isEmpty()) {
						updateEditButton(false);
						updateClearButton(false);
					} else {
						updateEditButton(true);
						updateClearButton(true);
					}
				} else if (transferType == 3) {
					if (failedList.isEmpty()) {
						updateEditButton(false);
						updateClearButton(false);
						updateSuspendButton(false, R.string.btn_start_all);
					} else {
						updateEditButton(true);
						updateClearButton(true);
						updateSuspendButton(true, R.string.btn_start_all);
					}
				}
			} else if (titleRightText.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
				titleRightText.setText(getString(R.string.text_select_nothing));
				// Selects only the open group, whose index is transferType - 1.
				adapter.setGroupSelected(true, transferType - 1);
				int selectAllCount = adapter.countSelected();
				LogEx.w(logTag, "getSelectAllCount:" + selectAllCount);
				if (selectAllCount > 0) {
					deleteButton.setEnabled(true);
				} else {
					deleteButton.setEnabled(false);
				}

				((TransferActivity) getActivity()).showTransferring(
						String.format(getString(R.string.text_select_num_count), String.valueOf(selectAllCount)));
				adapter.notifyDataSetChanged();
			} else if (titleRightText.getText().equals(getString(R.string.text_select_nothing))) {
				titleRightText.setText(getString(R.string.text_local_video_edit_select_all));
				adapter.setGroupSelected(false, transferType - 1);
				deleteButton.setEnabled(false);
				((TransferActivity) getActivity())
						.showTransferring(String.format(getString(R.string.text_select_num_count), "0"));
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.layout_transfer_edit:
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}

			// From the menu, edit mode starts with the text "more" and then follows the same
			// select-all and select-nothing cycle as the title button.
			if (titleRightText.getText().equals(getString(R.string.text_more))) {
				titleRightText.setText(getString(R.string.text_local_video_edit_select_all));

				adapter.setEditMode(true);
				int selectAllCount = adapter.countSelected();
				LogEx.w(logTag, "getSelectAllCount 0:" + selectAllCount);

				if (selectAllCount > 0) {
					deleteButton.setEnabled(true);
				} else {
					deleteButton.setEnabled(false);
				}
				adapter.notifyDataSetChanged();

			} else if (titleRightText.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
				titleRightText.setText(getString(R.string.text_select_nothing));
				adapter.setGroupSelected(true, transferType - 1);
				int selectAllCount = adapter.countSelected();
				LogEx.w(logTag, "getSelectAllCount 0:" + selectAllCount);
				if (selectAllCount > 0) {
					deleteButton.setEnabled(true);
				} else {
					deleteButton.setEnabled(false);
				}
				((TransferActivity) getActivity()).showTransferring(
						String.format(getString(R.string.text_select_num_count), String.valueOf(selectAllCount)));
				adapter.notifyDataSetChanged();
			} else if (titleRightText.getText().equals(getString(R.string.text_select_nothing))) {
				titleRightText.setText(getString(R.string.text_local_video_edit_select_all));
				adapter.setGroupSelected(false, transferType - 1);
				deleteButton.setEnabled(false);
				((TransferActivity) getActivity())
						.showTransferring(String.format(getString(R.string.text_select_num_count), "0"));
				adapter.notifyDataSetChanged();
			}
			bottomMenu.setVisibility(View.VISIBLE);
			listView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
			titleBackIcon.setVisibility(View.GONE);
			titleBackText.setVisibility(View.VISIBLE);
			titleBackText.setText(R.string.btn_cancel);
			break;
		case R.id.layout_transfer_suspend_all:
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}

			if (downloadingList.size() >= 0) {

				// The menu text decides the action. Pause always uses category "1". Start uses "1"
				// for downloading and "2" for failed, and for failed also empties the local failed
				// list.
				if (suspendAllText.getText().equals(getString(R.string.btn_suspend_all))) {
					BackupManager.pauseCloudDriveDownload(null, "1", AppUtils.prefixWithId(logTag));
					pausedList.clear();
					suspendAllText.setText(getString(R.string.btn_start_all));
				} else if (suspendAllText.getText().equals(getString(R.string.btn_start_all))) {
					pausedList.clear();
					SharedPreferences networkTypePreference = getActivity().getSharedPreferences("setNetWork", 0);
					Boolean currentState = networkTypePreference.getBoolean("onlyWifi", true);
					if (transferType == 1) {
						BackupManager.resumeCloudDriveDownload(null, "1", AppUtils.prefixWithId(logTag));
					} else if (transferType == 3) {
						BackupManager.resumeCloudDriveDownload(null, "2", AppUtils.prefixWithId(logTag));
						failedList.clear();
						adapter.notifyDataSetChanged();
					}
					suspendAllText.setText(getString(R.string.btn_suspend_all));

				}

			}
			break;
		case R.id.layout_transfer_clear_all:
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}

			// Only the message is chosen here; the clearing itself happens in clearDialog's
			// positive button.
			if (transferType == 1) {
				clearDialog.setMessage(R.string.text_clear_downloading, 15);
			} else if (transferType == 2) {
				clearDialog.setMessage(R.string.text_clear_download_success, 15);
			} else if (transferType == 3) {
				clearDialog.setMessage(R.string.text_clear_download_fail, 15);
			}
			clearDialog.showAtBottom();
			break;

		case R.id.btn_delete:
			// The dialog opens only when something is selected. The stronger message is used when
			// a selected downloading task is in an active state.
			if (hasSelected(downloadingList) || hasSelected(failedList) || hasSelected(successList)) {
				if (hasActiveTransfer(downloadingList)) {
					deleteDialog.setMessage(R.string.text_transfer_delete_content1, 15);
				} else {
					deleteDialog.setMessage(R.string.text_transfer_delete_content, 15);
				}
				deleteDialog.showAtBottom();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Null entries are skipped; true on the first selected task found.
	 */
	private static boolean hasSelected(final List<TransferTask> source) {
		for (int index = 0, len = source.size(); index < len; index++) {
			TransferTask f = source.get(index);
			if (f != null) {
				if (f.isSelected()) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean hasActiveTransfer(final List<TransferTask> source) {
		for (int index = 0, len = source.size(); index < len; index++) {
			TransferTask f = source.get(index);
			if (f != null) {
				if (f.isSelected()) {
					String status = f.getStatusCode();
					LogEx.d(logTag, "status:" + status);
					// Status codes 1, 2 and 3 count as active. A null status code would throw a
					// NullPointerException.
					if (status.equals("2") || status.equals("3") || status.equals("1")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Scans the downloading, completed and failed lists for selected tasks; pausedList is not
	 * scanned. Paused tasks also sit in the downloading list, because TransferListRunnable adds
	 * them to both, so the removeAll on pausedList still drops them.
	 */
	static void deleteSelected(List<TransferTask> sourceDownloading, TransferListAdapter adapter,
			List<TransferTask> destPausedList, List<TransferTask> destuploadedList, List<TransferTask> destFalidList) {
		List<TransferTask> deleteItems = new ArrayList<TransferTask>();
		JSONArray array = new JSONArray();
		int uploadingCount = sourceDownloading.size();
		for (int index = 0; index < uploadingCount; index++) {
			TransferTask f = sourceDownloading.get(index);
			if (f != null && f.isSelected()) {
				deleteItems.add(f);
				array.put(f.getTaskId());
			}
		}

		int uploadedCount = destuploadedList.size();
		for (int index = 0; index < uploadedCount; index++) {
			TransferTask f = destuploadedList.get(index);
			if (f != null && f.isSelected()) {
				deleteItems.add(f);
				array.put(f.getTaskId());
			}

		}

		int failCount = destFalidList.size();
		for (int index = 0; index < failCount; index++) {
			TransferTask f = destFalidList.get(index);
			if (f != null && f.isSelected()) {
				deleteItems.add(f);
				array.put(f.getTaskId());
			}

		}

		// Each selected task adds both an item and an id, so the two counts are always equal; the
		// server call and the local removal happen only when at least one task is selected.
		if (array.length() > 0 && deleteItems.size() > 0) {
			BackupManager.deleteCloudDriveDownload(array, "0", AppUtils.prefixWithId(logTag));
			sourceDownloading.removeAll(deleteItems);
			destPausedList.removeAll(deleteItems);
			destuploadedList.removeAll(deleteItems);
			destFalidList.removeAll(deleteItems);
			adapter.notifyDataSetChanged();
		}
	}

	static void updateTransferList(String status, TransferTask f, List<TransferTask> dest) {
		// Statuses "3" and "4" ensure the task is in dest, and every other status takes it out.
		// Example: "3" adds a missing task, while "2" removes it.
		if (status.equals("3") || status.equals("4")) {
			if (!dest.contains(f)) {
				dest.add(f);
			}
		} else {
			if (dest.contains(f)) {
				dest.remove(f);
			}
		}
		if (status.equals("0") || status.equals("5")) {
			if (dest.contains(f)) {

				dest.remove(f);
			}

		}
	}

	@Override
	public void onSelect(int position, boolean op) {

		LogEx.w(logTag, "onDownLoadCheckBoxClicked position= " + position + " suspend:" + op);

		TransferTask f = null;
		if (transferType == 1) {
			if (downloadingList == null || downloadingList.isEmpty()) {
				return;
			}
			f = downloadingList.get(position);
		} else if (transferType == 3) {
			if (failedList == null || failedList.isEmpty()) {
				return;
			}
			f = failedList.get(position);
		}
		if (f != null) {

			// A failed task that is resumed is dropped from the failed list at once, without
			// waiting for the next poll.
			if (transferType == 3 && !op) {
				failedList.remove(f);
				adapter.notifyDataSetChanged();
			}

			JSONArray array = new JSONArray();
			array.put(f.getTaskId());
			if (op) {
				BackupManager.pauseCloudDriveDownload(array, "0", AppUtils.prefixWithId(logTag));
			} else {
				SharedPreferences networkTypePreference = getActivity().getSharedPreferences("setNetWork", 0);
				Boolean currentState = networkTypePreference.getBoolean("onlyWifi", true);
				if (transferType == 3) {
					ToastUtil.showToast(R.string.toast_tranfer_now);
				}
				BackupManager.resumeCloudDriveDownload(array, "0", AppUtils.prefixWithId(logTag));

			}

		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	static String getAvailableStorageSize() {
		// Free space is available blocks times block size, using the long getters from API 18.
		// Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes before formatting.
		File path = Environment.getExternalStorageDirectory();

		StatFs stat = new StatFs(path.getPath());

		long blockSize = 0;
		long availableBlocks = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		return FileUtils.formatSize(availableBlocks * blockSize);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause so the analytics page time is counted.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	final void startPolling() {
		// A Timer that was cancelled cannot schedule again, so stopPolling nulls it and a new one
		// is made here.
		if (null == timer) {
			timer = new Timer();
		}

		if (null != refreshTask) {
			// A cancelled TimerTask cannot be scheduled again, so a fresh DownloadTimerTask
			// replaces the old one.
			refreshTask.cancel();
		}

		refreshTask = new DownloadTimerTask(this);
		timer.schedule(refreshTask, 0, timerPeriod);

	}

	final void stopPolling() {

		// purge, then cancel, then null: the Timer is dropped for good and startPolling must make
		// a new one.
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
		}


	}

	@Override
	public void onRefresh() {
		// With no box connection (network type -1), no request is sent and only the refresh
		// indicator stops.
		if (SdkConfig.lastNetworkType == -1) {
			ToastUtil.showToast(R.string.text_stb_not_connect);
			listView.stopRefresh();
		} else {
			if (listView.isGroupExpanded(1)) {
				// Pull-down refresh goes back one page. Example: offset 200 becomes 100 and page
				// "2" is requested; at offset 0 page 1 is requested again.
				if (downloadingOffset - 100 >= 0) {

					downloadingOffset -= 100;
				}
				BackupManager.queryCloudDriveDownloadingTask(String.valueOf(downloadingOffset / 100 + 1), "100", "", AppUtils.prefixWithId(logTag));

			}
			if (listView.isGroupExpanded(2)) {
				if (failedOffset - 100 >= 0) {

					failedOffset -= 100;
				}

				BackupManager.queryCloudDriveDownloadErrorTask(String.valueOf(failedOffset / 100 + 1), "100", "", AppUtils.prefixWithId(logTag));
			}
			pendingRequestCount = 0;
		}
	}

	@Override
	public void onLoadMore() {
		if (listView.isGroupExpanded(1)) {
			// Load more moves to the next page only if items exist past it. Example: successCount
			// 250 and offset 100 give offset 200 and page "3"; with 180, the offset stays 100 and
			// page "2" is requested again.
			if (successCount > downloadingOffset + 100) {
				downloadingOffset += 100;
			}
			BackupManager.queryCloudDriveDownloadingTask(String.valueOf(downloadingOffset / 100 + 1), "100", "", AppUtils.prefixWithId(logTag));

		}
		if (listView.isGroupExpanded(2)) {
			if (failCount > failedOffset + 100) {
				failedOffset += 100;
			}

			BackupManager.queryCloudDriveDownloadErrorTask(String.valueOf(failedOffset / 100 + 1), "100", "", AppUtils.prefixWithId(logTag));
		}
		pendingRequestCount = 0;

	}

	@Override
	public void onFinish() {
		// Same reset as exitSelectMode, but without checking the title text first.
		titleRightText.setText(getString(R.string.text_more));

		((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
		titleBackIcon.setVisibility(View.VISIBLE);
		titleBackText.setVisibility(View.GONE);
		bottomMenu.setVisibility(View.GONE);
		listView.setPadding(0, 0, 0, 0);
		listView.setPullRefreshEnabled(true);
		adapter.setEditMode(false);
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
	}

	final void exitSelectMode() {
		// Acts only when the title shows select-all or select-nothing, so calling it outside edit
		// mode does nothing.
		if (titleRightText.getText().equals(getString(R.string.text_local_video_edit_select_all))
				|| titleRightText.getText().equals(getString(R.string.text_select_nothing))) {
			titleRightText.setText(getString(R.string.text_more));

			((TransferActivity) getActivity()).showTransferring(getString(R.string.text_transfer));
			titleBackIcon.setVisibility(View.VISIBLE);
			titleBackText.setVisibility(View.GONE);
			bottomMenu.setVisibility(View.GONE);
			listView.setPadding(0, 0, 0, 0);
			listView.setPullRefreshEnabled(true);
			adapter.setEditMode(false);
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProgress(int index) {
		LogEx.w(logTag, "queryCurrentIndex index= " + index);
		// Polling always stops and starts again only when page 1 is shown and the network type is
		// 1, so other tabs never poll.
		this.currentPage = index;
		stopPolling();
		if (currentPage == 1) {
			if (SdkConfig.lastNetworkType == 1) {
				startPolling();
			}
		}
	}
	private void updateSuspendButton(boolean suspendButtonStatus, int buttonTextResId) {
		// Passing 0 keeps the current text. When the item is enabled, the icon changes only for
		// the two known texts; when it is disabled, the disabled icon is always used.
		if (buttonTextResId != 0) {
			suspendAllText.setText(buttonTextResId);
		}
		if (suspendButtonStatus) {
			suspendAllText.setTextColor(getResources().getColor(R.color.text_primary));
			if (buttonTextResId == R.string.btn_start_all) {
				suspendAllIcon.setImageResource(R.drawable.icon_sort_continue);
			} else if (buttonTextResId == R.string.btn_suspend_all) {
				suspendAllIcon.setImageResource(R.drawable.icon_sort_pause);
			}

			suspendAllLayout.setEnabled(true);
		} else {
			suspendAllText.setTextColor(getResources().getColor(R.color.gray));
			suspendAllIcon.setImageResource(R.drawable.icon_sort_continue_disable);
			suspendAllLayout.setEnabled(false);
		}

	}

	private void updateEditButton(boolean editButtonStatus) {
		// Enabling sets the normal colour and icon; disabling greys both and ignores taps.
		if (editButtonStatus) {
			editText.setTextColor(getResources().getColor(R.color.text_primary));
			editIcon.setImageResource(R.drawable.icon_sort_select_edit);

			editLayout.setEnabled(true);
		} else {
			editIcon.setImageResource(R.drawable.icon_sort_select_edit_disable);

			editText.setTextColor(getResources().getColor(R.color.gray));
			editLayout.setEnabled(false);

		}
	}

	private void updateClearButton(boolean clearButtonStatus) {
		// Only the colour and the enabled state change; the icon is the same in both states.
		if (clearButtonStatus) {
			clearAllText.setTextColor(getResources().getColor(R.color.text_primary));
			clearAllIcon.setImageResource(R.drawable.icon_sort_clear);
			clearAllLayout.setEnabled(true);
		} else {
			clearAllText.setTextColor(getResources().getColor(R.color.gray));
			clearAllIcon.setImageResource(R.drawable.icon_sort_clear);
			clearAllLayout.setEnabled(false);
		}

	}
}
