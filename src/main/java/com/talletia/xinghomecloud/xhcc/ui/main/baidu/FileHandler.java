/*
 * Applies the results of file-browser operations to the activity on the handler's thread. Each
 * message code selects a case that reads msg.obj, arg1 and arg2 and then changes the activity's
 * fields and views directly. The disk-list result sets the root, home and current paths and
 * requests a folder listing, and the listing-success case fills the list. Results for copy, move,
 * delete, create and rename update the selection and the per-path page cache and usually reload
 * the current folder. Several of these cases do nothing while cancelRequested is set.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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

final class FileHandler extends Handler {
    /**
     * Held weakly so that a message still queued after the activity is destroyed does not keep it
     * in memory.
     */
    private WeakReference<BaiduFileActivity> activityRef;

    public FileHandler(BaiduFileActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg) {
        // Messages for a missing or finishing activity are dropped, so the cases below never touch
        // the views of a finished screen.
        BaiduFileActivity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            switch (msg.what) {
                // Folder listing success: obj is the page of items, arg1 is a count that is passed
                // to resetLoadingState and tested for zero, and arg2 is the number of items the
                // list must contain.
                case 625:
                    // Rebuilt on every listing from rootPath, with the colons stripped from the
                    // session id; e.g. root "/r", device "tv" and session "a:b" give
                    // "/r/photo/tv-ab". The fromType 4 check below compares currentPath against
                    // this value.
                    activity.albumBackupPath = activity.rootPath + File.separator + "photo"
                            + File.separator + SdkConfig.deviceName + "-"
                            + SdkConfig.sessionId.replaceAll(":", "");
                    LogEx.w(BaiduFileActivity.TAG, "MSG_BAIDUN_QUEAY_SUCCESS");
                    activity.refreshPasteState();
                    activity.pullRefreshList.onRefreshComplete();
                    // Records which page was shown for this folder before the items are applied.
                    activity.visitedPageNo.put(activity.currentPath, activity.pageIndex);
                    List<HcFile> items = (List) msg.obj;
                    LogEx.w(BaiduFileActivity.TAG, "MSG_BAIDUN_QUEAY_SUCCESS size:"
                            + (items == null ? 0 : items.size()));
                    int count = msg.arg1;
                    // The copy and move success cases raise isLoading before they reload, so the
                    // next listing resets the loading state once and then clears the flag.
                    if (activity.isLoading) {
                        BaiduFileActivity.resetLoadingState(activity, count);
                        activity.isLoading = false;
                    }
                    // Continues only when obj is a list whose size equals arg2; e.g. with arg2 of
                    // 3, three items enter this branch and two items fall through to the else-if
                    // below.
                    if (!(items == null || items.size() != msg.arg2 || items == null)) {
                        if (!items.isEmpty()) {
                            activity.emptyContentView.setVisibility(View.GONE);
                            activity.pullRefreshList.setVisibility(View.VISIBLE);
                            // Adds the items, updates them and re-marks the selection, in that
                            // order, then finishLoading closes the page load.
                            BaiduFileActivity.addFileItems(activity, items);
                            BaiduFileActivity.updateFileItems(activity, items);
                            BaiduFileActivity.updateSelectionState(activity, items);
                            BaiduFileActivity.finishLoading(activity);
                            // Progress stays up only for fromType 4 when the user is at home, an
                            // album was found and the current folder is not the album backup path;
                            // every other case hides it.
                            if (activity.fromType != 4) {
                                activity.hideProgress();
                                return;
                            } else if (!activity.currentPath.equals(activity.albumBackupPath)
                                    && activity.isAtHome && activity.albumFound) {
                                return;
                            } else {
                                activity.hideProgress();
                                return;
                            }
                        }
                        // Reached with an empty list whose size matched arg2; the empty view is
                        // shown when nothing is listed or when the count in arg1 is zero.
                        LogEx.w(BaiduFileActivity.TAG, "mlist:" + activity.fileList.size());
                        if (activity.fileList.isEmpty() || count == 0) {
                            activity.pullRefreshList.setVisibility(View.GONE);
                            activity.emptyContentView.setVisibility(View.VISIBLE);
                        }
                        activity.pullRefreshList.setFooterText(activity.getResources().getString(
                                R.string.pull_to_refresh_load_end));
                        // On a first empty result outside fromType 4, the activity jumps to its
                        // home folder by opening the split home alias. firstClick stays set on
                        // this branch, so only a later empty result or one of the disk-list
                        // branches clears it.
                        if (activity.firstClick && activity.fromType != 4) {
                            activity.currentPath = activity.homePath;
                            BaiduFileActivity.openPath(activity,
                                    FileUtils.splitPath(activity.homeAlias));
                            activity.hideProgress();
                            return;
                        }
                        activity.firstClick = false;
                        BaiduFileActivity.addFileItems(activity, items);
                        BaiduFileActivity.updateFileItems(activity, items);
                        BaiduFileActivity.updateSelectionState(activity, items);
                        activity.hideProgress();
                        return;
                    } else if (activity.fileList != null && activity.fileList.isEmpty()) {
                        activity.pullRefreshList.setVisibility(View.GONE);
                        activity.emptyContentView.setVisibility(View.VISIBLE);
                        activity.hideProgress();
                        return;
                    } else {
                        return;
                    }
                // Saved-file notice: obj must be a String path or the cast throws; the activity
                // then runs onFileSaved.
                case 35:
                    String path = (String) msg.obj;
                    new File(path);
                    activity.onFileSaved();
                    return;
                // Folder listing failure: currentPath is moved to its parent and the empty view is
                // shown, and arg1 selects the toast.
                case 102:
                    LogEx.p(BaiduFileActivity.TAG, "folder query error", "P_36001");
                    activity.pullRefreshList.onRefreshComplete();
                    activity.currentPath = FileUtils.getParentPath(activity.currentPath);
                    activity.pullRefreshList.setVisibility(View.GONE);
                    activity.emptyContentView.setVisibility(View.VISIBLE);
                    int errorCode = msg.arg1;
                    // -1001 shows the no-external-storage toast for box types 1, 3 and 4 and the
                    // unformatted-disk toast for any other box type; -1000 asks the user to log in
                    // again.
                    if (errorCode == -1001) {
                        if (AppUtils.getLastBoxType() != 1 && AppUtils.getLastBoxType() != 3
                                && AppUtils.getLastBoxType() != 4) {
                            ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
                        } else {
                            ToastUtil.showToast(R.string.toast_not_external_storage);
                        }
                    } else if (errorCode == -1000) {
                        ToastUtil.showToast(R.string.toast_device_relogin_please);
                    } else {
                        ToastUtil.showToast(R.string.text_ope_error);
                    }
                    activity.hideProgress();
                    return;
                // Folder created: the list view comes back if the empty view was showing,
                // selection mode is left and the selection cleared, and the current folder is
                // reloaded.
                case 103:
                    if (activity.emptyContentView.getVisibility() == View.VISIBLE) {
                        activity.pullRefreshList.setVisibility(View.VISIBLE);
                        activity.emptyContentView.setVisibility(View.GONE);
                    }
                    BaiduFileActivity.afterFolderCreated(activity);
                    activity.enterExitMode();
                    activity.fileAdapter.getSelectedList().clear();
                    activity.hideProgress();
                    activity.loadFileList(activity.currentPath);
                    ToastUtil.showToast(R.string.text_new_dir_success);
                    return;
                // Copy success, ignored once a cancel has been requested; isLoading is set before
                // the reload so that resetLoadingState runs on the next listing.
                case 105:
                    if (!activity.cancelRequested) {
                        BaiduFileActivity.closeDialogs(activity);
                        if (activity.emptyContentView.getVisibility() == View.VISIBLE) {
                            activity.pullRefreshList.setVisibility(View.VISIBLE);
                            activity.emptyContentView.setVisibility(View.GONE);
                        }
                        activity.isLoading = true;
                        activity.enterExitMode();
                        activity.fileAdapter.getSelectedList().clear();
                        activity.hideProgress();
                        activity.loadFileList(activity.currentPath);
                        ToastUtil.showToast(R.string.text_copy_success);
                        return;
                    }
                    return;
                // Copy failure closes the dialogs and hides progress, unless a cancel was
                // requested, in which case nothing changes.
                case 106:
                    LogEx.p(BaiduFileActivity.TAG, "folder copy error", "P_36004");
                    if (!activity.cancelRequested) {
                        BaiduFileActivity.closeDialogs(activity);
                        activity.hideProgress();
                        ToastUtil.showToast(R.string.text_copy_failed);
                        return;
                    }
                    return;
                // Delete success needs both no pending cancel and a non-null pageCache; otherwise
                // the message changes nothing.
                case 107:
                    if (!activity.cancelRequested) {
                        if (activity.pageCache != null) {
                            BaiduFileActivity.closeDialogs(activity);
                            ToastUtil.showToast(R.string.text_delete_ok);
                            // Before the reload, the deleted items are removed from the cached
                            // page for the current path and from the list on screen.
                            List<HcFile> fileList = (List) activity.pageCache
                                    .get(activity.currentPath);
                            if (!(fileList == null || fileList.isEmpty())) {
                                fileList.removeAll(activity.deleteList);
                            }
                            activity.fileList.removeAll(activity.deleteList);
                            activity.fileAdapter.notifyDataSetChanged();
                            activity.fileAdapter.getSelectedList().clear();
                            activity.loadFileList(activity.currentPath);
                            activity.enterExitMode();
                            activity.hideProgress();
                            return;
                        }
                        return;
                    }
                    return;
                // Partial delete failure: obj lists the items that were not deleted.
                case 108:
                    LogEx.p(BaiduFileActivity.TAG, "folder delete error", "P_36002");
                    if (!activity.cancelRequested) {
                        BaiduFileActivity.closeDialogs(activity);
                        ToastUtil.showToast(R.string.text_delete_failed);
                        List<HcFile> remainList = (List) msg.obj;
                        // Selected items that are not in obj count as deleted and are removed from
                        // the list, and the selection then becomes exactly the remaining items.
                        // E.g. with A, B and C selected and a remainder of [C], A and B are
                        // removed and the title shows a selection of one. A null obj changes
                        // nothing beyond the toast.
                        if (remainList != null) {
                            activity.fileAdapter.getSelectedList().removeAll(remainList);
                            activity.fileList.removeAll(activity.fileAdapter.getSelectedList());
                            activity.fileAdapter.notifyDataSetChanged();
                            activity.fileAdapter.getSelectedList().clear();
                            activity.fileAdapter.getSelectedList().addAll(remainList);
                            activity.setTitle(String.format(activity.getResources().getString(
                                    R.string.text_local_album_selected_count), new Object[] {Integer
                                    .valueOf(activity.fileAdapter.getSelectedList().size())}));
                            activity.enterExitMode();
                            activity.hideProgress();
                            return;
                        }
                        return;
                    }
                    return;
                // Rename success: the new name in lastDirPath is applied to the first selected
                // item and its path is rebuilt under currentPath; the selection must not be empty
                // or get(0) throws.
                case 109:
                    HcFile file = activity.fileAdapter.getSelectedList().get(0);
                    if (file != null) {
                        file.setFileName(activity.lastDirPath);
                        file.setPathName(activity.currentPath + File.separator
                                + activity.lastDirPath);
                        activity.fileAdapter.notifyDataSetChanged();
                    }
                    activity.hideProgress();
                    ToastUtil.showToast(R.string.text_rename_success);
                    return;
                // Rename failure; arg1 of -1100 means the name is already taken.
                case 110:
                    LogEx.p(BaiduFileActivity.TAG, "folder rename error", "P_36006");
                    activity.hideProgress();
                    if (msg.arg1 == -1100) {
                        ToastUtil.showToast(R.string.toast_folder_allready_exists);
                        return;
                    } else {
                        ToastUtil.showToast(R.string.text_rename_failed);
                        return;
                    }
                // Move success, skipped while a cancel is pending.
                case 111:
                    if (!activity.cancelRequested) {
                        BaiduFileActivity.closeDialogs(activity);
                        if (activity.emptyContentView.getVisibility() == View.VISIBLE) {
                            activity.pullRefreshList.setVisibility(View.VISIBLE);
                            activity.emptyContentView.setVisibility(View.GONE);
                        }
                        LogEx.w(BaiduFileActivity.TAG, "MSG_FOLDER_MOVE_SUCCESS mstrMovePath = "
                                + activity.moveSourcePath + " activity.mstrCurPath:"
                                + activity.currentPath + " size:"
                                + activity.fileAdapter.getSelectedList().size());
                        List<HcFile> fromItems = (List) activity.pageCache
                                .get(activity.moveSourcePath);
                        List<HcFile> destItems = (List) activity.pageCache
                                .get(activity.currentPath);
                        // Each selected item is taken out of the cached page for moveSourcePath.
                        // It is added to the cached page for currentPath only when that page is
                        // cached and does not already hold it, so an item is never added twice. A
                        // side with no cached page is left alone.
                        for (int i = 0; i < activity.fileAdapter.getSelectedList().size(); i++) {
                            HcFile hcFile = activity.fileAdapter.getSelectedList().get(i);
                            if (fromItems != null) {
                                fromItems.remove(hcFile);
                            }
                            if (!(destItems == null || destItems.contains(hcFile))) {
                                destItems.add(hcFile);
                            }
                        }
                        // isLoading makes the next listing reset the loading state; the selection
                        // is cleared only after the cache loop above has read it.
                        activity.isLoading = true;
                        activity.fileAdapter.getSelectedList().clear();
                        activity.enterExitMode();
                        activity.hideProgress();
                        activity.loadFileList(activity.currentPath);
                        ToastUtil.showToast(R.string.text_move_success);
                        return;
                    }
                    return;
                // Move failure, skipped while a cancel is pending.
                case 112:
                    LogEx.p(BaiduFileActivity.TAG, "folder move error", "P_36005");
                    if (!activity.cancelRequested) {
                        BaiduFileActivity.closeDialogs(activity);
                        activity.hideProgress();
                        ToastUtil.showToast(R.string.text_move_failed);
                        return;
                    }
                    return;
                // The move was refused and the toast suggests copying instead; unlike the other
                // failure cases, this one ignores cancelRequested.
                case 113:
                    BaiduFileActivity.closeDialogs(activity);
                    activity.hideProgress();
                    ToastUtil.showToast(R.string.text_move_failed_try_copy);
                    return;
                // Folder operation progress: obj must be a FolderopInfo, whose task id and type
                // are stored as the cancel target before handleFolderopInfo uses it.
                case 114:
                    new FolderopInfo();
                    FolderopInfo info = (FolderopInfo) msg.obj;
                    activity.cancelTaskId = info.getTaskId();
                    activity.cancelTaskTag = info.getType();
                    BaiduFileActivity.handleFolderopInfo(activity, info);
                    return;
                case 116:
                    BaiduFileActivity.closeDialogs(activity);
                    return;
                // Download accepted: sets result code -1 (Activity.RESULT_OK) with the extras
                // from_upload and type 2 for the caller, without finishing the activity here.
                case 688:
                    LogEx.w(BaiduFileActivity.TAG, "MSG_BAIDUN_DOWNLOAD_SUCESS ");
                    ToastUtil.showToast(R.string.toast_download_now);
                    Intent intent = new Intent();
                    intent.putExtra("from_upload", "from_upload");
                    intent.putExtra("type", 2);
                    activity.setResult(-1, intent);
                    activity.enterExitMode();
                    activity.hideProgress();
                    return;
                case 689:
                    LogEx.w(BaiduFileActivity.TAG, "MSG_BAIDUN_DOWNLOAD_ERROR ");
                    ToastUtil.showToast(R.string.text_ope_error);
                    activity.enterExitMode();
                    activity.hideProgress();
                    return;
                // Account change notice: acts only when obj is a FileQuery whose token is exactly
                // "0".
                case 700:
                    LogEx.w(BaiduFileActivity.TAG, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
                    FileQuery fquery = (FileQuery) msg.obj;
                    if (!(fquery == null || TextUtils.isEmpty(fquery.getToken())
                            || !fquery.getToken().equals("0"))) {
                        String name = fquery.getName();
                        String token = fquery.getUserId();
                        // An empty name clears the stored access token and account and finishes
                        // the activity.
                        if (TextUtils.isEmpty(name)) {
                            activity.finish();
                            AppUtils.setAccessToken("");
                            AppUtils.setBaiduAccount("");
                        }
                        // A name that differs from the stored account is saved along with the user
                        // id as the new access token, and the activity finishes; the same name
                        // changes nothing.
                        if (!TextUtils.isEmpty(name) && !name.equals(AppUtils.getBaiduAccount())) {
                            AppUtils.setAccessToken(token);
                            AppUtils.setBaiduAccount(name);
                            activity.finish();
                            return;
                        }
                        return;
                    }
                    return;
                // Works like code 114, except that the operation bar is shown and the info handled
                // only when a task id exists and the type is not "-1"; the cancel fields are
                // stored in every case.
                case 118:
                    new FolderopInfo();
                    FolderopInfo info1 = (FolderopInfo) msg.obj;
                    activity.cancelTaskId = info1.getTaskId();
                    activity.cancelTaskTag = info1.getType();
                    if (activity.cancelTaskId != null && !"-1".equals(activity.cancelTaskTag)) {
                        BaiduFileActivity.showOperationBar(activity);
                        activity.operationLayout.setVisibility(View.VISIBLE);
                        BaiduFileActivity.handleFolderopInfo(activity, info1);
                        return;
                    }
                    return;
                // The download folder label is updated only when showDownloadPath is set.
                case 161:
                    if (activity.showDownloadPath) {
                        LogEx.w(BaiduFileActivity.TAG, "0 MSG_FOLDER_QUEAY_SUCCESS:"
                                + AppUtils.getDownFilePath());
                        activity.downloadPathView.setText(activity.getResources().getString(
                                R.string.badiu_file_download_to) + AppUtils.getDownFilePath());
                    }
                    return;
                case 202:
                    ToastUtil.showToast(R.string.text_ope_error);
                    activity.hideProgress();
                    return;
                // Folder create failure; arg1 of -1100 means a folder with that name already
                // exists.
                case 104:
                    LogEx.p(BaiduFileActivity.TAG, "folder create error", "P_36003");
                    if (msg.arg1 == -1100) {
                        ToastUtil.showToast(R.string.toast_folder_allready_exists);
                    } else {
                        ToastUtil.showToast(R.string.text_new_dir_error);
                    }
                    activity.hideProgress();
                    return;
                case 239:
                    BaiduFileActivity.reloadDiskList(activity);
                    return;
                // Disk list. obj holds the mounts, and the first entry's app space becomes the
                // root; an empty list changes nothing. Root, home and current path are set only
                // once per rootInitialized, so later refreshes do not move the user.
                case 240:
                    List<DiskSpaceInfo> mountList = (List) msg.obj;
                    LogEx.e(BaiduFileActivity.TAG, "mountList = " + mountList);
                    if (mountList != null && !mountList.isEmpty()) {
                        String rootFolder = mountList.get(0).getAppSpace();
                        if (!TextUtils.isEmpty(rootFolder)) {
                            if (!activity.rootInitialized) {
                                activity.rootPath = rootFolder;
                                activity.homePath = rootFolder;
                                activity.currentPath = rootFolder;
                                activity.currentPath = activity.homePath;
                                activity.rootInitialized = true;
                                // fromType 3 with a non-empty backup range opens the folder that
                                // holds the first entry, e.g. "/a/b/c.jpg" gives "/a/b", which
                                // also becomes the scroll path.
                                if (activity.fromType == 3 && activity.backupRange.size() > 0) {
                                    String backupPath = activity.backupRange.get(0);
                                    activity.currentPath = backupPath.substring(0,
                                            backupPath.lastIndexOf("/"));
                                    activity.lastScrollPath = activity.currentPath;
                                    activity.loadFileList(activity.currentPath);
                                } else if (activity.fromType == 1) {
                                    // An initialPath that is empty or one character long, such as
                                    // "/", counts as unset. For fromType 1 the activity then opens
                                    // root + "/photo" when initialType is 1 and the root
                                    // otherwise; a real initialPath becomes both the current path
                                    // and the scroll path.
                                    if (TextUtils.isEmpty(activity.initialPath)
                                            || activity.initialPath.length() <= 1) {
                                        if (activity.initialType == 1) {
                                            activity.firstClick = false;
                                            activity.loadFileList(rootFolder + "/photo");
                                        } else {
                                            activity.loadFileList(rootFolder);
                                        }
                                    } else {
                                        activity.firstClick = false;
                                        activity.currentPath = activity.initialPath;
                                        activity.lastScrollPath = activity.currentPath;
                                        activity.loadFileList(activity.currentPath);
                                    }
                                } else if (activity.fromType == 5) {
                                    if (TextUtils.isEmpty(activity.initialPath)
                                            || activity.initialPath.length() <= 1) {
                                        activity.loadFileList(rootFolder);
                                    } else {
                                        LogEx.w(BaiduFileActivity.TAG, "0 FROM_CONTACTBACKUP = "
                                                + activity.initialPath);
                                        activity.firstClick = false;
                                        Log.e("handleMessage: ", activity.initialPath);
                                        activity.currentPath = activity.initialPath;
                                        Log.e("handleMessage: ", activity.currentPath);
                                        activity.lastScrollPath = activity.currentPath;
                                        activity.loadFileList(activity.currentPath);
                                    }
                                } else {
                                    LogEx.w(BaiduFileActivity.TAG, "1  rootFolder");
                                    activity.loadFileList(rootFolder);
                                }
                            }
                            // Labels the mounts on every 240 message, even when the paths were
                            // already set; the registry is reset first so the numbering restarts
                            // with each refresh.
                            if (!(mountList == null || mountList.isEmpty())) {
                                CountRegistry.getInstance().reset();
                                int sum = 0;
                                for (int j = 0; j < mountList.size(); j++) {
                                    DiskSpaceInfo diskInfo = new DiskSpaceInfo();
                                    diskInfo = mountList.get(j);
                                    // Entries with an empty device type keep their existing label.
                                    if (!TextUtils.isEmpty(diskInfo.getDeviceType())) {
                                        if (diskInfo.getDeviceType().equals("0")) {
                                            diskInfo.setRecordSpace(activity
                                                    .getString(R.string.home_cloud));
                                        } else if (diskInfo.getDeviceType().equals("1")) {
                                            diskInfo.setRecordSpace(activity
                                                    .getString(R.string.text_sd));
                                        } else if (diskInfo.getDeviceType().equals("2")) {
                                            // USB mounts are numbered in their order among the USB
                                            // entries of this list, e.g. the second USB entry gets
                                            // the suffix 2.
                                            sum++;
                                            diskInfo.setRecordSpace(activity
                                                    .getString(R.string.text_usb_device) + sum);
                                        } else if (diskInfo.getDeviceType().equals("3")) {
                                            // Type "3" is labelled only when both the extra and
                                            // backup spaces are set. Extra "0" appends the
                                            // registry id for the backup space; any other value
                                            // also appends the part label and the registry's
                                            // incremented count for that space.
                                            if (!(TextUtils.isEmpty(diskInfo.getExtraSpace())
                                                    || TextUtils.isEmpty(diskInfo
                                                            .getBackupSpace()))) {
                                                if (diskInfo.getExtraSpace().equals("0")) {
                                                    diskInfo.setRecordSpace(activity
                                                            .getString(R.string.text_mobile_disk)
                                                            + CountRegistry.getInstance()
                                                                    .getOrAssignId(
                                                                            diskInfo
                                                                                    .getBackupSpace()));
                                                } else {
                                                    diskInfo.setRecordSpace(activity
                                                            .getString(R.string.text_mobile_disk)
                                                            + CountRegistry.getInstance()
                                                                    .getOrAssignId(
                                                                            diskInfo
                                                                                    .getBackupSpace())
                                                            + activity
                                                                    .getString(R.string.text_mobile_disk_part)
                                                            + CountRegistry.getInstance()
                                                                    .incrementCount(
                                                                            diskInfo
                                                                                    .getBackupSpace()));
                                                }
                                            }
                                        } else if ("9".equals(diskInfo.getDeviceType())
                                                && !rootFolder.equals(diskInfo.getBackupSpace())) {
                                            // Type "9" mounts other than the root follow the same
                                            // pattern with the mobile device label, but only for
                                            // extra "0" or "1"; any other extra value leaves the
                                            // label unset.
                                            if ("0".equals(diskInfo.getExtraSpace())) {
                                                diskInfo.setRecordSpace(activity
                                                        .getString(R.string.text_mobile_device)
                                                        + CountRegistry.getInstance()
                                                                .getOrAssignId(
                                                                        diskInfo.getBackupSpace()));
                                            } else if ("1".equals(diskInfo.getExtraSpace())) {
                                                diskInfo.setRecordSpace(activity
                                                        .getString(R.string.text_mobile_device)
                                                        + CountRegistry.getInstance()
                                                                .getOrAssignId(
                                                                        diskInfo.getBackupSpace())
                                                        + activity
                                                                .getString(R.string.text_mobile_disk_part)
                                                        + CountRegistry.getInstance()
                                                                .incrementCount(
                                                                        diskInfo.getBackupSpace()));
                                            }
                                        }
                                    }
                                }
                                // The disk list is replaced by all mounts, labelled or not, and
                                // the adapter is refreshed.
                                activity.diskList.clear();
                                activity.diskList.addAll(mountList);
                                activity.diskAdapter.notifyDataSetChanged();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                // Disk list failure: shows a generic error toast and hides progress.
                case 241:
                    LogEx.p(BaiduFileActivity.TAG, "query diskmountlist error", "P_36000");
                    ToastUtil.showToast(R.string.text_ope_error);
                    activity.hideProgress();
                    return;
                // Storage state notices; each one only shows a toast.
                case 242:
                    ToastUtil.showToast(R.string.toast_storage_no_space);
                    return;
                case 243:
                    ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                    return;
                case 244:
                    ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                    return;
                case 245:
                    ToastUtil.showToast(R.string.toast_masterdisk_format);
                    return;
                // Resets to the fixed "/apps/hinas" root, empties the disk list and clears
                // rootInitialized, so the next 240 message sets the root, home and current paths
                // again; then it opens the hinas path.
                case 1001:
                    activity.fileAdapter.notifyDataSetChanged();
                    activity.diskList.clear();
                    activity.diskAdapter.notifyDataSetChanged();
                    activity.rootPath = "/apps/hinas";
                    activity.homePath = "/apps/hinas";
                    activity.currentPath = "/apps/hinas";
                    activity.currentPath = activity.homePath;
                    activity.rootInitialized = false;
                    BaiduFileActivity.openPath(activity, FileUtils.splitPath("hinas"));
                    return;
                // Only redraws the file list.
                case 2222:
                    activity.fileAdapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        }
    }
}
