/*
 * Applies the results of the cloud file screen's background work to that screen on the handler's
 * thread: browsing, folder create, copy, move, rename, delete, disk mount listing, upload and
 * account changes. Each case updates the screen's lists, adapter, progress views and toasts. The
 * screen is held weakly, and a message is dropped when the screen is gone or finishing. Cases read
 * and write the screen's fields directly, such as the current path, the per-path listing cache
 * mVisitedPath and the adapter's selected list, so each result relies on those fields still
 * matching the request that produced it. Most success cases clear the selection, call
 * enterExitMode and reload the current path.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.CountRegistry;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

final class McloudFileHandler extends Handler {

    /**
     * Weak so that a queued message cannot keep a closed screen reachable; handleMessage reads it
     * again for every message.
     */
    private WeakReference<McloudFileActivity> activityRef;


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * handler, so every case runs on that thread.
     */
    public McloudFileHandler(McloudFileActivity activity) {
        this.activityRef = new WeakReference<McloudFileActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        McloudFileActivity activity = activityRef.get();
        if (ifRefNull(activity)) {
            return;
        }
        switch (msg.what) {
            case 35: {
                // obj must be a path string; a null obj makes the File constructor throw before
                // the share action runs.
                String cropPath = (String) msg.obj;
                File cropFile = new File(cropPath);
                activity.shareActionApi(cropFile);
                break;
            }
            case 108:
                LogEx.p(McloudFileActivity.TAG, "folder delete error", "P_36002");
                // After the user cancels the folder operation, this error is ignored entirely and
                // nothing below runs.
                if (activity.mbIsCancelFolderop) {
                    return;
                }

                activity.hideFolderopProgress();
                ToastUtil.showToast(R.string.text_delete_failed);
                // obj holds the files the service failed to delete. The steps keep only those
                // files selected: drop them from the selection, remove what is left (the deleted
                // files) from the list, then rebuild the selection from the failures alone.
                // Example: with A, B and C selected and B failing, A and C leave the list and the
                // title shows a count of 1.
                List<HcFile> serviceFailList = (List<HcFile>) msg.obj;
                // With a null failure list only the toast and the hidden operation progress take
                // effect; enterExitMode and hideProgress are not called.
                if (serviceFailList != null) {
                    activity.mAdapter.getSelectedList().removeAll(serviceFailList);
                    activity.mList.removeAll(activity.mAdapter.getSelectedList());
                    activity.mAdapter.notifyDataSetChanged();
                    activity.mAdapter.getSelectedList().clear();
                    activity.mAdapter.getSelectedList().addAll(serviceFailList);
                    String title = String.format(
                            activity.getResources().getString(R.string.text_local_album_selected_count),
                            activity.mAdapter.getSelectedList().size());
                    activity.setTitle(title);
                    activity.enterExitMode();
                    activity.hideProgress();
                }
                break;
            case 107:
                if (activity.mbIsCancelFolderop) {
                    return;
                }
                // Without the listing cache the message is dropped before the operation progress
                // is even hidden.
                if (activity.mVisitedPath == null) {
                    return;
                }
                activity.hideFolderopProgress();
                ToastUtil.showToast(R.string.text_delete_ok);
                // Deleted entries leave both the cached listing for the current path and the shown
                // list. The selection is cleared, and the path is then reloaded so the view
                // follows the server's state.
                List<HcFile> list = activity.mVisitedPath.get(activity.mstrCurPath);
                if (list != null && !list.isEmpty()) {
                    list.removeAll(activity.mtempDelList);
                }
                activity.mList.removeAll(activity.mtempDelList);
                activity.mAdapter.notifyDataSetChanged();
                activity.mAdapter.getSelectedList().clear();
                activity.loadData(activity.mstrCurPath, 1);
                activity.enterExitMode();
                activity.hideProgress();
                break;

            case 103:
                // When the folder was empty, the no-content text replaced the list; the list is
                // shown again so the new folder appears once the reload completes.
                if (activity.mtxtNoContent.getVisibility() == View.VISIBLE) {
                    activity.mPullListView.setVisibility(View.VISIBLE);
                    activity.mtxtNoContent.setVisibility(View.GONE);
                }
                activity.enterExitCreate();
                activity.enterExitMode();
                activity.mAdapter.getSelectedList().clear();
                activity.hideProgress();
                activity.loadData(activity.mstrCurPath, 1);// 创建文件夹后，刷新列表
                ToastUtil.showToast(R.string.text_new_dir_success);
                break;
            case 104:
                LogEx.p(McloudFileActivity.TAG, "folder create error", "P_36003");
                // arg1 carries the error code: -1100 shows the already-exists toast, and any other
                // value shows the generic failure toast.
                if (msg.arg1 == -1100) {
                    ToastUtil.showToast(R.string.toast_folder_allready_exists);
                } else {
                    ToastUtil.showToast(R.string.text_new_dir_error);
                }

                activity.hideProgress();
                break;
            case 105:
                if (activity.mbIsCancelFolderop) {
                    return;
                }
                activity.hideFolderopProgress();
                if (activity.mtxtNoContent.getVisibility() == View.VISIBLE) {
                    activity.mPullListView.setVisibility(View.VISIBLE);
                    activity.mtxtNoContent.setVisibility(View.GONE);
                }
                // Makes the next successful browse (629) call uploadDataAfterCopy with that
                // browse's arg1, after which 629 clears the flag.
                activity.bIsReflashFileCount = true;
                activity.enterExitMode();
                activity.mAdapter.getSelectedList().clear();
                activity.hideProgress();
                activity.loadData(activity.mstrCurPath, 1);// 复制成功后，刷新列表
                ToastUtil.showToast(R.string.text_copy_success);
                break;
            case 106:
                LogEx.p(McloudFileActivity.TAG, "folder copy error", "P_36004");
                if (activity.mbIsCancelFolderop) {
                    return;
                }
                activity.hideFolderopProgress();
                activity.hideProgress();
                ToastUtil.showToast(R.string.text_copy_failed);
                break;
            case 111:
                if (activity.mbIsCancelFolderop) {
                    return;
                }
                activity.hideFolderopProgress();
                if (activity.mtxtNoContent.getVisibility() == View.VISIBLE) {
                    activity.mPullListView.setVisibility(View.VISIBLE);
                    activity.mtxtNoContent.setVisibility(View.GONE);
                }
                LogEx.w(McloudFileActivity.TAG, "MSG_FOLDER_MOVE_SUCCESS mstrMovePath = " + activity.mstrMovePath
                        + " activity.mstrCurPath:" + activity.mstrCurPath + " size:"
                        + activity.mAdapter.getSelectedList().size());

                // The source listing is cached under mstrMovePath and the destination listing
                // under the current path. Each selected file is removed from the source cache and
                // added to the destination cache unless it is already there, so a repeated result
                // does not duplicate entries. A missing cache skips that side only.
                List<HcFile> listMove = activity.mVisitedPath.get(activity.mstrMovePath);
                List<HcFile> listMoveTo = activity.mVisitedPath.get(activity.mstrCurPath);

                for (int i = 0; i < activity.mAdapter.getSelectedList().size(); i++) {
                    HcFile f = activity.mAdapter.getSelectedList().get(i);

                    if (listMove != null) {
                        listMove.remove(f);
                    }
                    if (listMoveTo != null && !listMoveTo.contains(f)) {
                        listMoveTo.add(f);
                    }
                }
                activity.bIsReflashFileCount = true;
                activity.mAdapter.getSelectedList().clear();
                activity.enterExitMode();
                activity.hideProgress();
                activity.loadData(activity.mstrCurPath, 1);
                ToastUtil.showToast(R.string.text_move_success);
                break;
            case 112:
                LogEx.p(McloudFileActivity.TAG, "folder move error", "P_36005");
                if (activity.mbIsCancelFolderop) {
                    return;
                }
                activity.hideFolderopProgress();
                activity.hideProgress();
                ToastUtil.showToast(R.string.text_move_failed);
                break;
            // Unlike the other failure cases, this one does not check the cancel flag.
            case 113:
                activity.hideFolderopProgress();
                activity.hideProgress();
                ToastUtil.showToast(R.string.text_move_failed_try_copy);
                break;
            // A null node array is ignored here, while 642 passes null to dealFloderResult on
            // purpose.
            case 641: {
                McloudFileNode[] floderNodes = (McloudFileNode[]) msg.obj;
                if (floderNodes != null) {
                    activity.dealFloderResult(floderNodes);
                }
            }
            break;
            case 642: {
                activity.dealFloderResult(null);
            }
            break;
            case 118: {
                FolderopInfo info = new FolderopInfo();
                info = (FolderopInfo) msg.obj;
                // The task id and type are stored even when no progress is shown. The bar appears,
                // and mbIsHasTask is set, only when an id exists and the type is not "-1".
                activity.mstrFolderopTaskId = info.getTaskId();
                activity.mstrFolderopType = info.getType();
                /**
                 * 进入界面后，当查询到后台有任务进行时，显示进度条
                 */
                if (activity.mstrFolderopTaskId != null && !("-1").equals(activity.mstrFolderopType)) {
                    activity.mbIsHasTask = true;
                    activity.mllayFileOperation.setVisibility(View.VISIBLE);
                    activity.updateFolderopProgress(info);
                }

            }
            break;
            // Unlike 118, this updates progress on every message without checking the id or type
            // and without making the operation bar visible.
            case 114: {
                FolderopInfo info1 = new FolderopInfo();
                info1 = (FolderopInfo) msg.obj;
                activity.mstrFolderopTaskId = info1.getTaskId();
                activity.mstrFolderopType = info1.getType();
                activity.updateFolderopProgress(info1);
            }
            break;
            case 116:
                activity.hideFolderopProgress();
                break;
            case 109: {
                // The rename applies to the first selected entry, using mstrModifiedName set
                // before the request. The new path is the current path, a separator and the name;
                // for example, "/a" and "b.txt" give "/a/b.txt".
                HcFile modifiedFile = activity.mAdapter.getSelectedList().get(0);
                if (modifiedFile != null) {
                    modifiedFile.setFileName(activity.mstrModifiedName);
                    modifiedFile.setPathName(activity.mstrCurPath + File.separator + activity.mstrModifiedName);
                    activity.mAdapter.notifyDataSetChanged();
                }
                activity.hideProgress();
                ToastUtil.showToast(R.string.text_rename_success);
            }
            break;
            case 110:
                LogEx.p(McloudFileActivity.TAG, "folder rename error", "P_36006");
                activity.hideProgress();
                // Same -1100 check as the folder create failure, but the progress is hidden before
                // the toast.
                if (msg.arg1 == -1100) {
                    ToastUtil.showToast(R.string.toast_folder_allready_exists);
                } else {
                    ToastUtil.showToast(R.string.text_rename_failed);
                }
                break;
            // Messages 242 to 245 only show a storage-state toast and change no screen state.
            case 242: {
                ToastUtil.showToast(R.string.toast_storage_no_space);
            }
            break;
            case 243:
                ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                break;
            case 244:
                ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                break;
            case 245:
                ToastUtil.showToast(R.string.toast_masterdisk_format);
                break;
            case 239: {
                activity.initMasterDiskChangeDialog();
            }
            break;
            case 240: {
                // obj is the mounted disk list. The first entry's app space becomes the root
                // folder, and an empty one drops the whole message, so the disk selector is not
                // refreshed either.
                final List<DiskSpaceInfo> mountList = (List<DiskSpaceInfo>) msg.obj;
                LogEx.e(McloudFileActivity.TAG, "mountList = " + mountList);
                if (mountList != null && !mountList.isEmpty()) {
                    DiskSpaceInfo rootSpace = mountList.get(0);
                    String rootFolder = rootSpace.getAppSpace();
                    if (TextUtils.isEmpty(rootFolder)) {
                        return;
                    }
                    // Root, home and current path are chosen and a first load starts only while
                    // mbIsShowDisk is false. Later mount results only rename and refresh the
                    // disks, until 1001 clears the flag.
                    if (!activity.mbIsShowDisk) {
                        activity.mstrRootPath = rootFolder;// 首次访问到根路径，记录下来
                        activity.mstrHomePath = rootFolder;
                        activity.mstrCurPath = rootFolder;
                        activity.mstrCurPath = activity.mstrHomePath;
                        activity.mbIsShowDisk = true;
                        // mFromOther picks the starting folder. 3 opens the parent of the first
                        // source path ("/r/a/b.jpg" gives "/r/a"). 1 and 5 open srcpath when it is
                        // longer than one character and otherwise the root, with 1 loading root
                        // plus "/photo" when srctype is 1. Any other value opens the root.
                        if (activity.mFromOther == 3 && activity.srcpathList.size() > 0) {
                            activity.mstrCurPath = activity.srcpathList.get(0).substring(0,
                                    activity.srcpathList.get(0).lastIndexOf("/"));
                            activity.mPreviousPath = activity.mstrCurPath;
                            activity.loadData(activity.mstrCurPath, 1);
                        } else if (activity.mFromOther == 1) {

                            if (!TextUtils.isEmpty(activity.srcpath) && activity.srcpath.length() > 1) {
                                // Clearing bIsRootConentEmpty makes an empty browse result (629)
                                // show this folder instead of falling back to the home path.
                                activity.bIsRootConentEmpty = false;
                                activity.mstrCurPath = activity.srcpath;
                                activity.mPreviousPath = activity.mstrCurPath;
                                activity.loadData(activity.mstrCurPath, 1);
                            } else {
                                if (activity.srctype == 1) {
                                    activity.bIsRootConentEmpty = false;
                                    activity.loadData(rootFolder + "/photo", 1);
                                } else {
                                    activity.loadData(rootFolder, 1);
                                }
                            }
                        } else if (activity.mFromOther == 5) {
                            if (!TextUtils.isEmpty(activity.srcpath) && activity.srcpath.length() > 1) {
                                LogEx.w(McloudFileActivity.TAG, "0 FROM_CONTACTBACKUP = " + activity.srcpath);
                                activity.bIsRootConentEmpty = false;
                                Log.e("handleMessage: ", activity.srcpath);
                                activity.mstrCurPath = activity.srcpath;
                                Log.e("handleMessage: ", activity.mstrCurPath);
                                activity.mPreviousPath = activity.mstrCurPath;
                                activity.loadData(activity.mstrCurPath, 1);
                            } else {
                                activity.loadData(rootFolder, 1);
                            }
                        } else {
                            LogEx.w(McloudFileActivity.TAG, "1  rootFolder");
                            activity.loadData(rootFolder, 1);
                        }
                    }
                    if (mountList == null || mountList.isEmpty()) {
                        return;
                    }
                    // The registry is reset before each naming pass; its getOrAssignId and
                    // incrementCount results, keyed by backup space, supply the numbers in the
                    // mobile disk and partition names.
                    CountRegistry.getInstance().reset();
                    // Type "2" entries are numbered in list order, so the first gets the USB label
                    // plus 1 and the second the label plus 2.
                    int usbCount = 0;
                    for (int i = 0; i < mountList.size(); i++) {
                        DiskSpaceInfo info = mountList.get(i);
                        // Entries with an empty device type keep whatever record space they
                        // already had.
                        if (!TextUtils.isEmpty(info.getDeviceType())) {
                            if (info.getDeviceType().equals("0")) {
                                info.setRecordSpace(activity.getString(R.string.home_cloud)); // 家庭云盘
                            } else if (info.getDeviceType().equals("1")) {
                                info.setRecordSpace(activity.getString(R.string.text_sd));// SD卡
                            } else if (info.getDeviceType().equals("2")) {
                                usbCount++;
                                info.setRecordSpace(activity.getString(R.string.text_usb_device) + usbCount);// 外挂硬盘
                            } else if (info.getDeviceType().equals("3")) {
                                // Type "3" entries missing extra or backup space are skipped.
                                // Extra space "0" gives a name without a partition part; any other
                                // value appends the partition label and a count.
                                if (TextUtils.isEmpty(info.getExtraSpace())
                                        || TextUtils.isEmpty(info.getBackupSpace())) {
                                    continue;
                                }
                                if (info.getExtraSpace().equals("0")) {
                                    info.setRecordSpace(activity.getString(R.string.text_mobile_disk)
                                            + CountRegistry.getInstance().getOrAssignId(info.getBackupSpace()));
                                    // 移动硬盘+数字
                                } else {
                                    info.setRecordSpace(
                                            activity.getString(R.string.text_mobile_disk)
                                                    + CountRegistry.getInstance()
                                                    .getOrAssignId(info.getBackupSpace())
                                                    + activity.getString(R.string.text_mobile_disk_part)
                                                    + CountRegistry
                                                    .getInstance()
                                                    .incrementCount(
                                                            info.getBackupSpace()));
                                    // 移动硬盘+数字+第+数字+分区
                                }
                            } else if ("9".equals(info.getDeviceType())
                                    && !(rootFolder.equals(info.getBackupSpace()))) {
                                // Type "9" entries whose backup space equals the root folder get
                                // no name. Otherwise extra space "0" or "1" picks the name form,
                                // and any other value leaves the name unset.
                                if ("0".equals(info.getExtraSpace())) {
                                    info.setRecordSpace(activity.getString(R.string.text_mobile_device)
                                            + CountRegistry.getInstance().getOrAssignId(info.getBackupSpace()));
                                    // 移动设备+数字
                                } else if ("1".equals(info.getExtraSpace())) {
                                    info.setRecordSpace(
                                            activity.getString(R.string.text_mobile_device)
                                                    + CountRegistry.getInstance()
                                                    .getOrAssignId(info.getBackupSpace())
                                                    + activity.getString(R.string.text_mobile_disk_part)
                                                    + CountRegistry
                                                    .getInstance()
                                                    .incrementCount(
                                                            info.getBackupSpace()));
                                    // 移动设备+数字+第+数字+分区
                                }
                            }
                        }
                    }
                    // The whole mount list replaces the selector's list, including entries left
                    // unnamed above.
                    activity.mDiskList.clear();
                    activity.mDiskList.addAll(mountList);
                    activity.mSelectDiskAdapter.notifyDataSetChanged();
                }
            }
            break;
            case 241:
                LogEx.p(McloudFileActivity.TAG, "query diskmountlist error", "P_36000");
                ToastUtil.showToast(R.string.text_ope_error);
                activity.hideProgress();
                break;
            case 629: {
                // The backup record path is root, "photo", and the device name plus "-" plus the
                // session id without colons. For example, root "/r", device "box" and session
                // "a:b" give "/r/photo/box-ab". It is compared with the current path below to
                // decide whether progress is hidden.
                activity.strBackuprecord = (activity.mstrRootPath + File.separator + "photo"
                        + File.separator + SdkConfig.deviceName + "-"
                        + SdkConfig.sessionId.replaceAll(":", ""));
                LogEx.w(McloudFileActivity.TAG, "MSG_TIANYI_LIST_BROWSER_SUCESS");
                activity.setPasteState();
                activity.mPullListView.onRefreshComplete();
                activity.mVisitedPagerNo.put(activity.mstrCurPath, activity.mCurPager);
                List<HcFile> mlist = (List<HcFile>) msg.obj;
                LogEx.w(McloudFileActivity.TAG, "MSG_BAIDUN_QUEAY_SUCCESS size:" + (mlist == null ? 0 : mlist.size()));
                // arg1 is a count flag, passed to uploadDataAfterCopy and tested against 0 for the
                // empty view; arg2 is the size the list in obj is expected to have.
                int isFullCount = msg.arg1;
                if (activity.bIsReflashFileCount) {
                    activity.uploadDataAfterCopy(isFullCount);
                    activity.bIsReflashFileCount = false;
                }
                // A missing list, or one whose size differs from arg2, is dropped. The no-content
                // view and hideProgress apply only when the shown list is already empty, so
                // otherwise the progress is not hidden here.
                if (mlist == null || mlist.size() != msg.arg2) {
                    if (activity.mList != null && activity.mList.isEmpty()) {
                        activity.mPullListView.setVisibility(View.GONE);
                        activity.mtxtNoContent.setVisibility(View.VISIBLE);
                        activity.hideProgress();
                    }
                    return;
                }
                // An empty page marks the end of the listing in the footer. The no-content view
                // appears only when nothing is shown yet and arg1 is 0.
                if (mlist.isEmpty()) {
                    LogEx.w(McloudFileActivity.TAG, "mlist:" + activity.mList.size());
                    if (activity.mList.isEmpty() && isFullCount == 0) {
                        activity.mPullListView.setVisibility(View.GONE);
                        activity.mtxtNoContent.setVisibility(View.VISIBLE);
                    }
                    activity.mPullListView.setFooterText(
                            activity.getResources().getString(R.string.pull_to_refresh_load_end));
                    // When bIsRootConentEmpty is set and mFromOther is not 4, an empty result
                    // returns to the home path and rebuilds the path bar instead of showing the
                    // empty folder.
                    if (activity.bIsRootConentEmpty && activity.mFromOther != 4) {
                        activity.mstrCurPath = activity.mstrHomePath;
                        activity.dynamicAddPathView(activity.mTitles);
                        activity.hideProgress();
                    } else {
                        activity.bIsRootConentEmpty = false;
                        activity.setBrowseTitle(mlist); // 刷新头标
                        activity.setBrowseResult(mlist);
                        activity.setBrowseCache(mlist);
                        activity.hideProgress();
                    }
                } else {
                    activity.mtxtNoContent.setVisibility(View.GONE);
                    activity.mPullListView.setVisibility(View.VISIBLE);
                    activity.setBrowseTitle(mlist); // 刷新头标
                    activity.setBrowseResult(mlist);
                    activity.setBrowseCache(mlist);
                    activity.loadDataFromBackup();
                    // Progress stays visible only when mFromOther is 4, the current path is not
                    // strBackuprecord, and both mbIsFrombackup and mbIsHasBackupFolder are set.
                    if (activity.mFromOther != 4 || activity.mstrCurPath
                            .equals(activity.strBackuprecord) || !activity.mbIsFrombackup
                            || !activity.mbIsHasBackupFolder) {
                        activity.hideProgress();
                    }
                }
            }
            break;
            case 102: {
                LogEx.p(McloudFileActivity.TAG, "folder query error", "P_36001");
                activity.mPullListView.onRefreshComplete();
                // A failed browse steps the current path back to the parent from
                // FileUtils.getParentPath and swaps the list for the no-content text.
                activity.mstrCurPath = FileUtils.getParentPath(activity.mstrCurPath);
                activity.mPullListView.setVisibility(View.GONE);
                activity.mtxtNoContent.setVisibility(View.VISIBLE);
                int errCode = msg.arg1;
                // arg1 selects the toast. -1001 shows the no-external-storage text for last box
                // types 1, 3 and 4 and the disk-not-formatted text otherwise. -1000 asks the user
                // to log in again, and any other code shows a generic error.
                if (errCode == -1001) {

                    if (AppUtils.getLastBoxType() == 1
                            || AppUtils.getLastBoxType() == 3
                            || AppUtils.getLastBoxType() == 4) {
                        ToastUtil.showToast(R.string.toast_not_external_storage);
                    } else {
                        ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
                    }
                } else if (errCode == -1000) {

                    ToastUtil.showToast(R.string.toast_device_relogin_please);
                } else {
                    ToastUtil.showToast(R.string.text_ope_error);
                }
                activity.hideProgress();
            }
            break;
            case 161: {
                // The download-to label with the upload image directory is set only when isMbStb
                // is true; otherwise this message does nothing.
                if (activity.isMbStb) {
                    LogEx.w(McloudFileActivity.TAG, "0 MSG_FOLDER_QUEAY_SUCCESS:" + AppUtils.getUploadImageDirPath());
                    activity.mBoxpath.setText(activity.getResources().getString(R.string.badiu_file_download_to)
                            + AppUtils.getUploadImageDirPath());
                }
            }
            break;
            case 700: {
                LogEx.w(McloudFileActivity.TAG, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
                FileQuery query = (FileQuery) msg.obj;
                // Only token "2" (mCloud) is handled. An empty user name clears mCloud's stored token
                // and account and finishes the screen. A user name whose user id is not the token the
                // screen was opened with stores them as mCloud's token and account and finishes.
                if (query != null && !TextUtils.isEmpty(query.getToken()) && query.getToken().equals("2")) {
                    String userName = query.getName();
                    String uk = query.getUserId();
                    // finish only schedules closing, so the token and account are still cleared
                    // later in this same call.
                    if (TextUtils.isEmpty(userName)) {
                        activity.finish();
                        AppUtils.setBackupToken("");
                        AppUtils.setBackupHeAccount("");
                    }
                    if (!TextUtils.isEmpty(userName) && !TextUtils.equals(uk, activity.mstrAccesstoken)) {
                        AppUtils.setBackupToken(uk);
                        AppUtils.setBackupHeAccount(userName);
                        activity.finish();
                    }
                }
            }
            break;
            case 688: {

                LogEx.w(McloudFileActivity.TAG, "MSG_BAIDUN_DOWNLOAD_SUCESS ");

                ToastUtil.showToast(R.string.toast_upload_now);
                // Sets an OK result with a "from_upload" extra for the caller; the screen is not
                // finished here.
                Intent it = new Intent();
                it.putExtra("from_upload", "from_upload");
                activity.setResult(Activity.RESULT_OK, it);

                activity.enterExitMode();
                activity.hideProgress();
            }
            break;
            case 689: {
                LogEx.w(McloudFileActivity.TAG, "MSG_BAIDUN_DOWNLOAD_ERROR ");
                ToastUtil.showToast(R.string.text_ope_error);
                activity.enterExitMode();
                activity.hideProgress();
            }
            break;
            // Resets to the fixed "/apps/hinas" root, empties the disk list and clears
            // mbIsShowDisk, so the next mount result (240) chooses root, home and current path
            // again.
            case 1001: {
                activity.mAdapter.notifyDataSetChanged();
                activity.mDiskList.clear();
                activity.mstrRootPath = "/apps/hinas";
                activity.mstrHomePath = "/apps/hinas";
                activity.mstrCurPath = "/apps/hinas";
                activity.mstrCurPath = activity.mstrHomePath;
                activity.mbIsShowDisk = false;
                activity.dynamicAddPathView(activity.mTitles);
            }
            break;
            case 202: {
                ToastUtil.showToast(R.string.text_ope_error);
                activity.hideProgress();
            }
            break;
            // Only redraws the file list from the adapter's current data.
            case 2222: {
                activity.mAdapter.notifyDataSetChanged();
            }
            break;
            default:
                break;
        }
    }

    /**
     * A finishing screen counts the same as a collected one, so no case touches views that are
     * being torn down.
     */
    private boolean ifRefNull(McloudFileActivity activity) {
        return activity == null || activity.isFinishing();
    }

}
