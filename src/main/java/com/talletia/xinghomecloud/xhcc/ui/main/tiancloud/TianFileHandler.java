/*
 * Turns each message sent to this Handler into an update of a TianFileActivity, picking the branch
 * by msg.what and reading payloads from obj, arg1 and arg2. Every branch reads and writes the
 * activity's fields directly: paths, the current item list, the per-path folder cache, the
 * adapter's selection and the visible views. So the handler and the activity share all list and
 * path state. The mount-list message sets the root once and starts the first load. That load's
 * page result then fills the list, and follow-up loads come from create, copy, delete and move
 * results. A failed folder query moves the current path back to its parent.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.app.Activity;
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

/**
 * The activity is held through a WeakReference, so a queued message does not keep a closed
 * activity in memory.
 */
final class TianFileHandler extends Handler {
    private WeakReference<TianFileActivity> activityRef;

    public TianFileHandler(TianFileActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // A message that arrives after the activity has been collected or has begun finishing is
        // dropped, so no branch below touches a dead UI.
        TianFileActivity act = activityRef.get();
        if (act == null || act.isFinishing()) {
            return;
        }
        FolderopInfo folderopInfo;
        // Each branch matches one message code, and any code not listed falls to default and is
        // ignored.
        switch (msg.what) {
            case 35:
                // obj must be a String path here, or the cast throws.
                String filePath = (String) msg.obj;
                act.openFile(new File(filePath));
                break;
            case 161:
                // The label is rewritten only while the download path view is shown.
                if (act.downloadPathVisible) {
                    LogEx.w(TianFileActivity.TAG, "0 MSG_FOLDER_QUEAY_SUCCESS:" + AppUtils.getUploadImageDirPath());
                    act.downloadPathView.setText(act.getResources().getString(R.string.badiu_file_download_to) + AppUtils.getUploadImageDirPath());
                }
                break;
            case 629:
                // The backup path is rootPath, then "photo", then deviceName and sessionId joined
                // by "-", with colons removed from the session id; for example, a session id
                // "ab:cd" becomes "abcd".
                act.albumBackupPath = act.rootPath + File.separator + "photo" + File.separator + SdkConfig.deviceName + "-" + SdkConfig.sessionId.replaceAll(":", "");
                LogEx.w(TianFileActivity.TAG, "MSG_TIANYI_LIST_BROWSER_SUCESS");
                act.refreshPasteButton();
                act.pullRefreshList.onRefreshComplete();
                // The scroll position of the current path is cached before the new page changes
                // the list.
                act.pathCache.put(act.currentPath, act.scrollPosition);
                List<HcFile> mlist = (List<HcFile>) msg.obj;
                LogEx.w(TianFileActivity.TAG, "MSG_BAIDUN_QUEAY_SUCCESS size:" + (mlist == null ? 0 : mlist.size()));
                // arg1 carries the page offset and arg2 the page size the sender expected.
                int offset = msg.arg1;
                // needsRefresh is set by the copy and move success branches, so the scroll
                // position is restored once after those reloads and then cleared.
                if (act.needsRefresh) {
                    act.restoreScrollPosition(offset);
                    act.needsRefresh = false;
                }
                int mPageSIze = msg.arg2;
                // A null page, or one whose length differs from arg2, ends handling here; the
                // empty view is shown only when the current list exists and is empty.
                if (mlist == null || mlist.size() != mPageSIze) {
                    if (act.currentItems != null && act.currentItems.isEmpty()) {
                        act.pullRefreshList.setVisibility(View.GONE);
                        act.noContentView.setVisibility(View.VISIBLE);
                        act.hideProgress();
                    }
                    return;
                }

                // This point is reached only when the list length equals arg2, so an empty list
                // gets here only when arg2 is 0.
                if (mlist.isEmpty()) {
                    LogEx.w(TianFileActivity.TAG, "mlist:" + act.currentItems.size());
                    // Either an empty current list or a first page (offset 0) switches to the
                    // empty view.
                    if (act.currentItems.isEmpty()
                            || offset == 0) {
                        act.pullRefreshList.setVisibility(View.GONE);
                        act.noContentView.setVisibility(View.VISIBLE);
                    }

                    // The pull list's end text is set so it shows that nothing more can load.
                    act.pullRefreshList.setLoadEndText(act.getResources().getString(R.string.pull_to_refresh_load_end));
                    // On the first load outside source type 4, an empty result sends the view back
                    // to home and queries again. initialLoad is cleared first so this happens once.
                    if (act.initialLoad && act.sourceType != 4) {
                        act.initialLoad = false;
                        act.currentPath = act.homePath;
                        act.queryFolderPage(act.pageToken);
                        act.hideProgress();
                    } else {
                        act.initialLoad = false;
                        act.populateFileList(mlist);
                        act.updateTaskList(mlist);
                        act.updateSearchList(mlist);
                        act.hideProgress();
                    }
                    return;
                } else {
                    // A non-empty page always brings the list back from the empty view.
                    act.noContentView.setVisibility(View.GONE);
                    act.pullRefreshList.setVisibility(View.VISIBLE);
                }
                act.populateFileList(mlist);
                act.updateTaskList(mlist);
                act.updateSearchList(mlist);
                act.finishFileLoad();
                // For source type 4, outside the album backup path, with more pages pending and a
                // refresh running, this returns early, so the progress indicator stays up until a
                // later page.
                if (act.sourceType == 4
                        && !act.currentPath.equals(act.albumBackupPath)
                        && act.hasNextPage
                        && act.isRefreshing) {
                    return;
                }
                act.hideProgress();
                break;
            case 102:
                LogEx.p(TianFileActivity.TAG, "folder query error", "P_36001");
                act.pullRefreshList.onRefreshComplete();
                // currentPath steps back to its parent, so the next load targets the folder that
                // was open before the failed query.
                act.currentPath = FileUtils.getParentPath(act.currentPath);
                act.pullRefreshList.setVisibility(View.GONE);
                act.noContentView.setVisibility(View.VISIBLE);
                // arg1 holds the error code; -1001 picks one of two storage toasts by the last box
                // type, and -1000 asks for a new login.
                if (msg.arg1 == -1001) {
                    if (AppUtils.getLastBoxType() == 1 || AppUtils.getLastBoxType() == 3 || AppUtils.getLastBoxType() == 4) {
                        ToastUtil.showToast(R.string.toast_not_external_storage);
                    } else {
                        ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
                    }
                } else if (msg.arg1 == -1000) {
                    ToastUtil.showToast(R.string.toast_device_relogin_please);
                } else {
                    ToastUtil.showToast(R.string.text_ope_error);
                }
                act.hideProgress();
                break;
            case 103:
                if (act.noContentView.getVisibility() == View.VISIBLE) {
                    act.pullRefreshList.setVisibility(View.VISIBLE);
                    act.noContentView.setVisibility(View.GONE);
                }
                // List state and selection are reset before loadPath, so the reload starts from a
                // clean list and empty selection.
                act.resetListState();
                act.enterExitMode();
                act.fileAdapter.getSelectedList().clear();
                act.hideProgress();
                act.loadPath(act.currentPath);
                ToastUtil.showToast(R.string.text_new_dir_success);
                break;
            case 104:
                LogEx.p(TianFileActivity.TAG, "folder create error", "P_36003");
                // An arg1 of -1100 gets the "already exists" toast, and any other code gets the
                // generic create-failed toast.
                if (msg.arg1 == -1100) {
                    ToastUtil.showToast(R.string.toast_folder_allready_exists);

                } else {
                    ToastUtil.showToast(R.string.text_new_dir_error);
                }

                act.hideProgress();
                break;
            case 105:
                // After a cancel, a late result is ignored and leaves the operation state
                // untouched.
                if (act.operationCancelled) {
                    return;
                }
                act.clearOperationState();
                if (act.noContentView.getVisibility() == View.VISIBLE) {
                    act.pullRefreshList.setVisibility(View.VISIBLE);
                    act.noContentView.setVisibility(View.GONE);
                }
                // Setting needsRefresh makes the next page result restore the saved scroll
                // position.
                act.needsRefresh = true;
                act.enterExitMode();
                act.fileAdapter.getSelectedList().clear();
                act.hideProgress();
                act.loadPath(act.currentPath);
                ToastUtil.showToast(R.string.text_copy_success);
                break;
            case 106:
                LogEx.p(TianFileActivity.TAG, "folder copy error", "P_36004");
                if (act.operationCancelled) {
                    return;
                }
                act.clearOperationState();
                act.hideProgress();
                ToastUtil.showToast(R.string.text_copy_failed);
                break;
            case 107:
                // The delete result is skipped both after a cancel and while there is no folder
                // cache to update.
                if (act.operationCancelled || act.folderCache == null) {
                    return;
                }
                List<HcFile> cacheList;
                act.clearOperationState();
                ToastUtil.showToast(R.string.text_delete_ok);
                // Deleted items are removed from the cached list for this path and from the shown
                // list before the reload, so the view updates at once.
                cacheList = act.folderCache.get(act.currentPath);
                if (cacheList != null && !cacheList.isEmpty()) {
                    cacheList.removeAll(act.deletedItems);
                }
                act.currentItems.removeAll(act.deletedItems);
                act.fileAdapter.notifyDataSetChanged();
                act.fileAdapter.getSelectedList().clear();
                act.loadPath(act.currentPath);
                act.enterExitMode();
                act.hideProgress();
                break;
            case 108:
                LogEx.p(TianFileActivity.TAG, "folder delete error", "P_36002");
                if (act.operationCancelled) {
                    return;
                }
                act.clearOperationState();
                ToastUtil.showToast(R.string.text_delete_failed);
                // obj lists the items that failed. Example: selected A, B and C with B failed; the
                // selection becomes A and C, those two leave the list, the selection is reset to
                // B, and the title shows a count of 1.
                List<HcFile> failed = (List<HcFile>) msg.obj;
                if (failed != null) {
                    act.fileAdapter.getSelectedList().removeAll(failed);
                    act.currentItems.removeAll(act.fileAdapter.getSelectedList());
                    act.fileAdapter.notifyDataSetChanged();
                    act.fileAdapter.getSelectedList().clear();
                    act.fileAdapter.getSelectedList().addAll(failed);
                    act.setTitle(String.format(act.getResources().getString(R.string.text_local_album_selected_count), act.fileAdapter.getSelectedList().size()));
                    act.enterExitMode();
                    act.hideProgress();
                }
                break;
            case 109:
                // The first selected item takes the new name, and its path is rebuilt as
                // currentPath plus separator plus newName, so "/a" with "x" gives "/a/x".
                HcFile hcFile = act.fileAdapter.getSelectedList().get(0);
                if (hcFile != null) {
                    hcFile.setFileName(act.newName);
                    hcFile.setPathName(act.currentPath
                            + File.separator + act.newName);
                    act.fileAdapter.notifyDataSetChanged();
                }
                act.hideProgress();
                ToastUtil.showToast(R.string.text_rename_success);
                break;
            case 110:
                LogEx.p(TianFileActivity.TAG, "folder rename error", "P_36006");
                act.hideProgress();
                // An arg1 of -1100 here also means the name is already taken.
                if (msg.arg1 == -1100) {
                    ToastUtil.showToast(R.string.toast_folder_allready_exists);

                } else {
                    ToastUtil.showToast(R.string.text_rename_failed);
                }
                break;
            case 111:
                // The same cancel rule applies as for copy and delete.
                if (act.operationCancelled) {
                    return;
                }
                act.clearOperationState();
                if (act.noContentView.getVisibility() == View.VISIBLE) {
                    act.pullRefreshList.setVisibility(View.VISIBLE);
                    act.noContentView.setVisibility(View.GONE);
                }
                List<HcFile> curList, mvSrcList;
                LogEx.w(TianFileActivity.TAG, "MSG_FOLDER_MOVE_SUCCESS mstrMovePath = " + act.moveSourcePath + " activity.mstrCurPath:" + act.currentPath + " size:" + act.fileAdapter.getSelectedList().size());
                // Each selected item is removed from the cached list of the source folder and
                // appended to the cached list of the current folder, skipping duplicates.
                mvSrcList = act.folderCache.get(act.moveSourcePath);
                curList = act.folderCache.get(act.currentPath);
                for (int i = 0; i < act.fileAdapter.getSelectedList().size(); i++) {
                    hcFile = act.fileAdapter.getSelectedList().get(i);
                    if (mvSrcList != null) {
                        mvSrcList.remove(hcFile);
                    }
                    // The contains check keeps a retried move from adding the same entry twice.
                    if (curList != null && !curList.contains(hcFile)) {
                        curList.add(hcFile);
                    }

                }
                act.needsRefresh = true;
                act.fileAdapter.getSelectedList().clear();
                act.enterExitMode();
                act.hideProgress();
                act.loadPath(act.currentPath);
                ToastUtil.showToast(R.string.text_move_success);
                break;
            case 112:
                LogEx.p(TianFileActivity.TAG, "folder move error", "P_36005");
                if (act.operationCancelled) {
                    return;
                }
                act.clearOperationState();
                act.hideProgress();
                ToastUtil.showToast(R.string.text_move_failed);
                break;
            case 113:
                // This branch has no cancel check, so it always clears the operation state.
                act.clearOperationState();
                act.hideProgress();
                ToastUtil.showToast(R.string.text_move_failed_try_copy);
                break;
            case 114:
                folderopInfo = new FolderopInfo();
                folderopInfo = (FolderopInfo) msg.obj;
                // The task id is stored as downloadPath and the type as downloadUrl before
                // applyFolderOpInfo reads the info.
                act.downloadPath = folderopInfo.getTaskId();
                act.downloadUrl = folderopInfo.getType();

                act.applyFolderOpInfo(folderopInfo);
                break;
            case 118:
                folderopInfo = new FolderopInfo();
                folderopInfo = (FolderopInfo) msg.obj;
                act.downloadPath = folderopInfo.getTaskId();
                act.downloadUrl = folderopInfo.getType();
                // The operation layout is shown only when a task id exists and the type is not
                // "-1".
                if (act.downloadPath != null
                        && !"-1".equals(act.downloadUrl)) {
                    act.showOperationLayout();
                    act.operationLayout.setVisibility(View.VISIBLE);
                    act.applyFolderOpInfo(folderopInfo);
                }
                break;
            case 116:
                act.clearOperationState();
                break;
            case 202:
                ToastUtil.showToast(R.string.text_ope_error);
                act.hideProgress();
                break;

            case 2222:
                act.fileAdapter.notifyDataSetChanged();
                break;

            case 613:
                LogEx.w(TianFileActivity.TAG, "MSG_BAIDUN_DOWNLOAD_SUCESS ");
                ToastUtil.showToast(R.string.toast_download_now);
                Intent intentpic = new Intent();
                // This extra is returned to the caller through setResult along with RESULT_OK.
                intentpic.putExtra("from_baidu", "from_baidu");
                act.setResult(Activity.RESULT_OK, intentpic);
                act.enterExitMode();
                act.hideProgress();
                break;
            case 614:
                LogEx.w(TianFileActivity.TAG, "MSG_BAIDUN_DOWNLOAD_ERROR ");
                ToastUtil.showToast(R.string.text_ope_error);
                act.enterExitMode();
                act.hideProgress();
                break;
            case 627:
                LogEx.w(TianFileActivity.TAG, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
                // obj carries the account; getName is used as the user and getUserId as the token.
                FileQuery changeUserInfo = (FileQuery) msg.obj;
                if (changeUserInfo != null) {
                    String user = changeUserInfo.getName();
                    String token = changeUserInfo.getUserId();
                    // A missing user or a null payload closes the activity and resets the stored
                    // token and account.
                    if (TextUtils.isEmpty(user)) {
                        act.finish();
                        AppUtils.setAccessToken("");
                        AppUtils.setBaiduAccount("");
                    }
                    if (!TextUtils.isEmpty(user)) {
                        // A new non-empty user replaces the stored token and account and closes
                        // the activity; the same user leaves everything unchanged.
                        if (!user.equals(AppUtils.getBaiduAccount())) {
                            AppUtils.setAccessToken(token);
                            AppUtils.setBaiduAccount(user);
                            act.finish();
                        }
                    }
                } else {
                    act.finish();
                    AppUtils.setAccessToken("");
                    AppUtils.setBaiduAccount("");
                }
                break;

            case 240:
                // obj is the mount list; a null or empty list, or an empty first mount path,
                // leaves all state unchanged.
                List<DiskSpaceInfo> list1 = (List<DiskSpaceInfo>) msg.obj;
                LogEx.e(TianFileActivity.TAG, "mountList = " + list1);
                if (list1 == null || list1.isEmpty()) {
                    return;
                }
                // Only the first mount's path becomes the root.
                DiskSpaceInfo diskspceInfo = list1.get(0);
                String newRootPath = diskspceInfo.getMountPath();
                if (TextUtils.isEmpty(newRootPath)) {
                    return;
                }
                // The root is set only once per rootInitialized cycle; the fallback branch clears
                // the flag so that the next mount list sets it again.
                if (!act.rootInitialized) {
                    act.rootPath = newRootPath;
                    act.homePath = newRootPath;
                    act.currentPath = newRootPath;
                    act.currentPath = act.homePath;
                    act.rootInitialized = true;
                    if (act.sourceType == 3
                            && act.selectedPaths.size() > 0) {
                        String tmpPathName = act.selectedPaths.get(0);
                        // Source type 3 opens the folder of the first selected path, cut at its
                        // last "/", so "/a/b/c.jpg" opens "/a/b".
                        act.currentPath = tmpPathName.substring(0, tmpPathName.lastIndexOf("/"));
                        act.lastScrollPath = act.currentPath;
                        act.loadPath(act.currentPath);
                    } else if (act.sourceType == 1) {
                        // The length check makes a one-character initial path such as "/" fall
                        // back to the root load.
                        if (!TextUtils.isEmpty(act.initialPath) && act.initialPath.length() > 1) {
                            act.initialLoad = false;
                            act.currentPath = act.initialPath;
                            act.lastScrollPath = act.currentPath;
                            act.loadPath(act.currentPath);
                        } else {
                            // With fromType 1, the first load goes to the root's "photo" folder,
                            // and initialLoad is cleared so an empty result does not send the view
                            // home.
                            if (act.fromType == 1) {
                                act.initialLoad = false;
                                act.loadPath(newRootPath + "/photo");
                            } else {
                                act.loadPath(newRootPath);
                            }
                        }
                    } else if (act.sourceType == 5) {
                        // Source type 5 uses the same initial-path rule as source type 1, without
                        // the photo fallback.
                        if (!TextUtils.isEmpty(act.initialPath) && act.initialPath.length() > 1) {
                            LogEx.w(TianFileActivity.TAG, "0 FROM_CONTACTBACKUP = " + act.initialPath);
                            act.initialLoad = false;
                            Log.e("handleMessage: ", act.initialPath);
                            act.currentPath = act.initialPath;
                            Log.e("handleMessage: ", act.currentPath);
                            act.lastScrollPath = act.currentPath;
                            act.loadPath(act.currentPath);
                        } else {
                            act.loadPath(newRootPath);
                        }
                    } else {
                        LogEx.w(TianFileActivity.TAG, "1  rootFolder");
                        act.loadPath(newRootPath);
                    }
                }
                if (list1 == null || list1.isEmpty()) {
                    return;
                }
                // The registry is reset before labelling, so ids and part counts restart for each
                // mount list; usbcount numbers the USB mounts 1, 2 and so on in list order.
                int usbcount = 0;
                CountRegistry.getInstance().reset();
                for (int i = 0; i < list1.size(); i++) {
                    DiskSpaceInfo disk = new DiskSpaceInfo();
                    disk = list1.get(i);
                    // A mount with an empty or unmatched device type keeps no label but stays in
                    // the list.
                    if (!TextUtils.isEmpty(disk.getDeviceType())) {
                        if (disk.getDeviceType().equals("0")) {
                            disk.setRecordSpace(act.getString(R.string.home_cloud));
                        } else if (disk.getDeviceType().equals("1")) {
                            disk.setRecordSpace(act.getString(R.string.text_sd));
                        } else if (disk.getDeviceType().equals("2")) {
                            usbcount++;
                            disk.setRecordSpace(act.getString(R.string.text_usb_device) + usbcount);
                        } else if (disk.getDeviceType().equals("3")) {
                            // Type "3" is labelled only when both extra and backup space are set;
                            // extra space "0" adds only the registry id for the backup space, and
                            // any other value also adds a part label and count.
                            if (!TextUtils.isEmpty(disk.getExtraSpace()) && !TextUtils.isEmpty(disk.getBackupSpace())) {

                                if (disk.getExtraSpace().equals("0")) {
                                    disk.setRecordSpace(act.getString(R.string.text_mobile_disk) + CountRegistry.getInstance().getOrAssignId(disk.getBackupSpace()));
                                } else {
                                    disk.setRecordSpace(act.getString(R.string.text_mobile_disk) + CountRegistry.getInstance().getOrAssignId(disk.getBackupSpace()) +
                                            act.getString(R.string.text_mobile_disk_part) + CountRegistry.getInstance().incrementCount(disk.getBackupSpace()));
                                }
                            }
                        } else if ("9".equals(disk.getDeviceType())) {
                            // The continue skips only the label; the mount still goes into the
                            // shown list through addAll below.
                            if (newRootPath.equals(disk.getBackupSpace())) {
                                continue;
                            }
                            // For type "9", an extra space other than "0" or "1" leaves the mount
                            // unlabelled.
                            if ("0".equals(disk.getExtraSpace())) {
                                disk.setRecordSpace(act.getString(R.string.text_mobile_device)
                                        + CountRegistry.getInstance().getOrAssignId(disk.getBackupSpace()));
                            } else if ("1".equals(disk.getExtraSpace())) {
                                disk.setRecordSpace(act.getString(R.string.text_mobile_device)
                                        + CountRegistry.getInstance().getOrAssignId(disk.getBackupSpace())
                                        + act.getString(R.string.text_mobile_disk_part) + CountRegistry.getInstance().incrementCount(disk.getBackupSpace()));
                            }
                        }
                    }
                }
                // The shown mount list is replaced as a whole, not merged, before the adapter is
                // told to redraw.
                act.diskMountList.clear();
                act.diskMountList.addAll(list1);
                act.diskAdapter.notifyDataSetChanged();
                break;
            case 241:
                LogEx.p(TianFileActivity.TAG, "query diskmountlist error", "P_36000");
                ToastUtil.showToast(R.string.text_ope_error);
                act.hideProgress();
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
            case 239:
                act.refreshDiskList();
                break;
            case 242:
                ToastUtil.showToast(R.string.toast_storage_no_space);
                break;
            case 1001:
                // Fall back to the default cloud app folder and query it again
                act.fileAdapter.notifyDataSetChanged();
                act.diskMountList.clear();
                act.rootPath = "/apps/hinas";
                act.homePath = "/apps/hinas";
                act.currentPath = "/apps/hinas";
                act.currentPath = act.homePath;
                // Clearing rootInitialized lets the next mount-list message set the root and start
                // the first load again.
                act.rootInitialized = false;
                act.queryFolderPage(act.pageToken);
                break;
            default:
                break;
        }

    }


}
