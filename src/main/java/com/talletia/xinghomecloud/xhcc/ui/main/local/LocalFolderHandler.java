/*
 * Takes the results of background folder and disk requests on the handler's thread and applies
 * them to a LocalFolderActivity: its paths, file list, per-path folder cache, adapter, dialogs,
 * progress indicator and toasts. It holds the activity only through a WeakReference and drops each
 * message once the activity is gone or finishing. message.what picks the case. The mount-list
 * reply sets the root paths on its first arrival and labels each disk. Success replies for create,
 * copy, move, delete and rename either patch fileList and folderCache in place or list curPath
 * again. Failure replies mainly log, toast and hide the progress. Several cases read and reset
 * activity flags (responseReceived, hasPendingLoad, resumePending, moveRefresh,
 * folderOpCancelled), so these flags carry state from a request to the replies that follow it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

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
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.CountRegistry;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

final class LocalFolderHandler extends Handler {
    /**
     * Weak so that a queued message does not keep the activity reachable; get() returns null once
     * the activity has been collected.
     */
    private WeakReference<LocalFolderActivity> activityRef;

    /**
     * Uses Handler's no-argument constructor, so the instance binds to the Looper of the thread
     * that creates it, and handleMessage runs on that thread.
     */
    public LocalFolderHandler(LocalFolderActivity paramLocalFolderActivity) {
        this.activityRef = new WeakReference<LocalFolderActivity>(paramLocalFolderActivity);
    }

    @Override
    public final void handleMessage(Message message) {
        LocalFolderActivity localFolderActivity = activityRef.get();
        // Checked before the switch, so no case touches the views or fields of a collected or
        // finishing activity.
        if ((localFolderActivity == null) || (localFolderActivity.isFinishing())) {
            return;
        }

        switch (message.what) {
            // Mount-list reply: obj is a List of DiskSpaceInfo. The first entry's app space
            // becomes the base path, every entry may get a display label, and the activity's disk
            // list is replaced.
            case 240: {
                List localArrayList = (List) message.obj;
                LogEx.e(LocalFolderActivity.TAG, "mountList = " + localArrayList);
                if ((localArrayList == null) || (localArrayList.isEmpty())) {
                    return;
                }

                // Only element 0's app space is used as the base path. If it is empty, the whole
                // message is dropped, so neither the paths nor the disk labels change.
                String str = ((DiskSpaceInfo) localArrayList.get(0))
                        .getAppSpace();
                if (TextUtils.isEmpty(str)) {
                    return;
                }

                // responseReceived makes the path setup run once. Later mount lists only relabel
                // the disks and refresh the disk list, and they keep the current folder.
                if (!localFolderActivity.responseReceived) {
                    localFolderActivity.homePath = str;
                    localFolderActivity.rootPath = str;
                    localFolderActivity.curPath = str;
                    localFolderActivity.curPath = localFolderActivity.rootPath;
                    localFolderActivity.responseReceived = true;
                    // fromType 3 with a non-empty backupRange opens the folder that holds the
                    // first range entry; for example "/mnt/a/photo/x.jpg" gives curPath
                    // "/mnt/a/photo".
                    if (localFolderActivity.fromType == 3
                            && localFolderActivity.backupRange.size() > 0) {
                        String path0 = localFolderActivity.backupRange
                                .get(0);
                        localFolderActivity.curPath = path0.substring(0,
                                path0.lastIndexOf("/"));
                        localFolderActivity.lastPath = localFolderActivity.curPath;
                        localFolderActivity
                                .browseFirstPage(localFolderActivity.curPath);
                    } else if (localFolderActivity.fromType == 1
                            || localFolderActivity.fromType == 6) {
                        // A startPath longer than one character wins, so "" and "/" are not used.
                        // hasPendingLoad is cleared, so message 161 shows an empty start folder as
                        // empty instead of falling back to rootPath.
                        if (!TextUtils.isEmpty(localFolderActivity.startPath)
                                && localFolderActivity.startPath.length() > 1) {
                            localFolderActivity.hasPendingLoad = false;
                            localFolderActivity.curPath = localFolderActivity.startPath;
                            localFolderActivity.lastPath = localFolderActivity.curPath;
                            localFolderActivity
                                    .browseFirstPage(localFolderActivity.curPath);
                        } else if (localFolderActivity.openType == 1) {
                            localFolderActivity.hasPendingLoad = false;
                            localFolderActivity.browseFirstPage(str + "/photo");
                        } else {
                            localFolderActivity.browseFirstPage(str);
                        }
                    } else if (localFolderActivity.fromType == 5) {
                        // fromType 5 follows the same startPath rule as types 1 and 6 but has no
                        // openType branch.
                        if (!TextUtils.isEmpty(localFolderActivity.startPath)
                                && localFolderActivity.startPath.length() > 1) {
                            LogEx.w(LocalFolderActivity.TAG,
                                    "0 FROM_CONTACTBACKUP = "
                                            + localFolderActivity.startPath);
                            localFolderActivity.hasPendingLoad = false;
                            Log.e("handleMessage: ",
                                    localFolderActivity.startPath);
                            localFolderActivity.curPath = localFolderActivity.startPath;
                            Log.e("handleMessage: ",
                                    localFolderActivity.curPath);
                            localFolderActivity.lastPath = localFolderActivity.curPath;
                            localFolderActivity
                                    .browseFirstPage(localFolderActivity.curPath);
                        } else {
                            localFolderActivity.browseFirstPage(str);
                        }
                    } else {
                        // Any other fromType, including 4, lists the base path itself.
                        LogEx.w(LocalFolderActivity.TAG, "1  rootFolder");
                        localFolderActivity.browseFirstPage(str);
                    }
                }

                if ((localArrayList == null) || (localArrayList.isEmpty())) {
                    return;
                }

                // Numbers type "2" entries in list order, so the first USB entry gets the suffix 1
                // and the second gets 2.
                int usbDeviceId = 0;

                // The registry is reset before each labeling pass because its ids and counters go
                // into the labels built below.
                CountRegistry.getInstance().reset();
                for (int i = 0; i < localArrayList.size(); i++) {
                    DiskSpaceInfo localDiskSpaceInfo = new DiskSpaceInfo();
                    localDiskSpaceInfo = (DiskSpaceInfo) localArrayList.get(i);
                    String recordSpace;
                    // An entry with an empty device type keeps the record space it already had.
                    // Type "0" and type "1" get fixed labels, type "2" gets a numbered label, and
                    // types "3" and "9" get labels from the registry.
                    if (!TextUtils.isEmpty(localDiskSpaceInfo.getDeviceType())) {
                        if ((localDiskSpaceInfo.getDeviceType()).equals("0")) {
                            recordSpace = localFolderActivity
                                    .getString(R.string.home_cloud);
                            localDiskSpaceInfo.setRecordSpace(recordSpace);
                        } else if ((localDiskSpaceInfo.getDeviceType()).equals("1")) {
                            recordSpace = localFolderActivity
                                    .getString(R.string.text_sd);
                            localDiskSpaceInfo.setRecordSpace(recordSpace);
                        } else if ((localDiskSpaceInfo.getDeviceType()).equals("2")) {
                            usbDeviceId++;
                            recordSpace = localFolderActivity
                                    .getString(R.string.text_usb_device)
                                    + usbDeviceId;
                            localDiskSpaceInfo.setRecordSpace(recordSpace);
                        } else if ((localDiskSpaceInfo.getDeviceType()).equals("3")) {
                            // Type "3" is labelled only when both extraSpace and backupSpace are
                            // non-empty. extraSpace "0" gives the disk text plus the id for that
                            // backup space. Any other value also appends the part text and the
                            // next part count. For example, id 2 and count 1 give disk text + "2"
                            // + part text + "1".
                            if (!TextUtils.isEmpty(localDiskSpaceInfo.getExtraSpace())
                                    && !TextUtils.isEmpty(localDiskSpaceInfo
                                    .getBackupSpace())) {
                                if ((localDiskSpaceInfo.getExtraSpace())
                                        .equals("0")) {
                                    recordSpace = localFolderActivity
                                            .getString(R.string.text_mobile_disk)
                                            + CountRegistry.getInstance()
                                            .getOrAssignId(localDiskSpaceInfo
                                                    .getBackupSpace());
                                    localDiskSpaceInfo.setRecordSpace(recordSpace);
                                } else {
                                    recordSpace = localFolderActivity
                                            .getString(R.string.text_mobile_disk)
                                            + CountRegistry.getInstance()
                                            .getOrAssignId(localDiskSpaceInfo
                                                    .getBackupSpace())
                                            + localFolderActivity
                                            .getString(R.string.text_mobile_disk_part)
                                            + CountRegistry.getInstance()
                                            .incrementCount(localDiskSpaceInfo
                                                    .getBackupSpace());
                                    localDiskSpaceInfo.setRecordSpace(recordSpace);
                                }
                            }
                        } else if (("9".equals(localDiskSpaceInfo.getDeviceType()))
                                && (!str.equals(localDiskSpaceInfo.getBackupSpace()))) {
                            if ("0".equals(localDiskSpaceInfo.getExtraSpace())) {
                                recordSpace = localFolderActivity
                                        .getString(R.string.text_mobile_device)
                                        + CountRegistry.getInstance()
                                        .getOrAssignId(localDiskSpaceInfo
                                                .getBackupSpace());
                                localDiskSpaceInfo.setRecordSpace(recordSpace);
                            } else if ("1".equals(localDiskSpaceInfo.getExtraSpace())) {
                                recordSpace = localFolderActivity
                                        .getString(R.string.text_mobile_device)
                                        + CountRegistry.getInstance()
                                        .getOrAssignId(localDiskSpaceInfo
                                                .getBackupSpace())
                                        + localFolderActivity
                                        .getString(R.string.text_mobile_disk_part)
                                        + CountRegistry.getInstance()
                                        .incrementCount(localDiskSpaceInfo
                                                .getBackupSpace());
                                localDiskSpaceInfo.setRecordSpace(recordSpace);
                            }
                        }
                    }
                }

                // The activity's list is refilled in place with the same objects, labelled or not,
                // and the adapter is then told to redraw.
                localFolderActivity.diskList.clear();
                localFolderActivity.diskList.addAll(localArrayList);
                localFolderActivity.diskAdapter.notifyDataSetChanged();
                break;
            }

            case 241:
                // Nothing here sets responseReceived, so a later successful mount list can still
                // set up the paths.
                LogEx.p(LocalFolderActivity.TAG, "query diskmountlist error", "P_36000");
                ToastUtil.showToast(R.string.text_ope_error);
                localFolderActivity.hideProgress();
                break;

            case 35: {
                // obj is a path string, which is wrapped in a File for sharing.
                String str = (String) message.obj;
                localFolderActivity.prepareShare(new File(str));
                break;
            }

            // Folder created: instead of listing the folder again, an HcFile built from the name
            // in mkdirEdit is shown at the top of fileList and appended to the cached list for
            // curPath.
            case 103: {
                // The new folder makes the listing non-empty, so the list view replaces the empty
                // view.
                if (localFolderActivity.noContentView.getVisibility() == View.VISIBLE) {
                    localFolderActivity.pullToRefreshList.setVisibility(View.VISIBLE);
                    localFolderActivity.noContentView.setVisibility(View.GONE);
                }

                HcFile localFile = new HcFile();
                // The name is read from mkdirEdit when the reply arrives and goes through
                // makeValidFileName both here and in the path, so the file name and the path
                // agree. For example, curPath "/mnt/a" and the name "docs" give the path
                // "/mnt/a/docs".
                localFile.setFileName(FileUtils.makeValidFileName(localFolderActivity.mkdirEdit.getText().toString(), true));
                localFile.setFolderName(localFolderActivity.curPath);
                localFile.setFolder("4");
                localFile.setIsFile(false);
                localFile.setPathName(localFolderActivity.curPath
                        + File.separator + FileUtils.makeValidFileName(localFolderActivity.mkdirEdit.getText().toString(), true));
                localFile.setModifyTime(DateUtil.currentDateTimeMinute());
                LogEx.d(LocalFolderActivity.TAG, "create file = " + localFile.toString());
                // Index 0 puts the new folder first on screen, while the cached list gets it at
                // its end, so the two orders can differ until the folder is listed again.
                localFolderActivity.fileList.add(0, localFile);
                localFolderActivity.adapter.notifyDataSetChanged();
                localFolderActivity.increaseCurrentDirCount();
                localFolderActivity.enterExitMode();
                localFolderActivity.adapter.getSelectedList().clear();

                // folderCache maps a path to its cached list. If it has no entry for curPath, only
                // the on-screen list is updated.
                List list0 = (List) localFolderActivity
                        .folderCache.get(localFolderActivity.curPath);
                if (list0 != null) {
                    list0.add(localFile);
                }

                localFolderActivity.hideProgress();
                ToastUtil.showToast(R.string.text_new_dir_success);
                break;
            }

            case 104:
                LogEx.p(LocalFolderActivity.TAG, "folder create error", "P_36003");
                // arg1 -1100 selects the already-exists toast. Any other value gives the generic
                // creation failure.
                if (message.arg1 == -1100) {
                    ToastUtil.showToast(R.string.toast_folder_allready_exists);
                } else {
                    ToastUtil.showToast(R.string.text_new_dir_error);
                }
                localFolderActivity.hideProgress();
                break;

            case 108:
                // Delete failed: obj lists the items that stay on screen and remain selected.
                // Every other selected item is treated as deleted and removed from fileList.
                LogEx.p(LocalFolderActivity.TAG, "folder delete error", "P_36002");
                // When folderOpCancelled is set, the failure is ignored entirely, including the
                // toast and the progress.
                if (!localFolderActivity.folderOpCancelled) {
                    localFolderActivity.hideOperationLayout();
                    ToastUtil.showToast(R.string.text_delete_failed);
                    List localList5 = (List) message.obj;

                    // If obj is null, only the operation layout is hidden and the toast is shown.
                    // The progress stays visible and the selection is unchanged.
                    if (localList5 != null) {
                        // For example, with selection {A,B,C} and obj {B}: A and C leave fileList,
                        // the selection becomes {B}, and the title shows a count of 1.
                        localFolderActivity.adapter.getSelectedList().removeAll(localList5);
                        localFolderActivity.fileList.removeAll(localFolderActivity.adapter.getSelectedList());
                        localFolderActivity.adapter.notifyDataSetChanged();
                        localFolderActivity.adapter.getSelectedList().clear();
                        localFolderActivity.adapter.getSelectedList().addAll(localList5);
                        localFolderActivity.setTitle(String.format(
                                localFolderActivity.getResources().getString(
                                        R.string.text_local_album_selected_count),
                                Integer.valueOf(localFolderActivity.adapter
                                        .getSelectedList().size())));
                        localFolderActivity.enterExitMode();
                        localFolderActivity.hideProgress();
                    }
                }
                break;

            case 112: // move
                // Move failed: like the copy failure below, it is ignored while folderOpCancelled
                // is set, and the selection and list are left as they are.
                LogEx.p(LocalFolderActivity.TAG, "folder move error", "P_36005");
                if (!localFolderActivity.folderOpCancelled) {
                    localFolderActivity.hideOperationLayout();
                    localFolderActivity.hideProgress();
                    ToastUtil.showToast(R.string.text_move_failed);
                }
                break;

            case 106: // copy
                LogEx.p(LocalFolderActivity.TAG, "folder copy error", "P_36004");
                if (!localFolderActivity.folderOpCancelled) {
                    localFolderActivity.hideOperationLayout();
                    localFolderActivity.hideProgress();
                    ToastUtil.showToast(R.string.text_copy_failed);
                }
                break;

            // Copy succeeded: the current folder is listed again rather than patched, because
            // copied items can land in curPath.
            case 105: // copy
                if (!localFolderActivity.folderOpCancelled) {
                    localFolderActivity.hideOperationLayout();

                    if (localFolderActivity.noContentView.getVisibility() == View.VISIBLE) {
                        localFolderActivity.pullToRefreshList.setVisibility(View.VISIBLE);
                        localFolderActivity.noContentView.setVisibility(View.GONE);
                    }

                    // Set before the listing is started so that its page reply, message 161, sees
                    // the flag and calls updateCurrentDirCount with that page's first index.
                    localFolderActivity.resumePending = true;
                    localFolderActivity.enterExitMode();
                    localFolderActivity.adapter.getSelectedList().clear();

                    localFolderActivity.hideProgress();

                    localFolderActivity
                            .browseFirstPage(localFolderActivity.curPath);

                    ToastUtil.showToast(R.string.text_copy_success);
                }

                break;

            case 113: {
                // Unlike the other move failure, this one does not check folderOpCancelled and
                // always shows the try-copy toast.
                localFolderActivity.hideOperationLayout();
                localFolderActivity.hideProgress();
                ToastUtil.showToast(R.string.text_move_failed_try_copy);
                break;
            }

            // Move succeeded: for each selected item, the cached list of moveSrcPath loses it, and
            // the cached list of curPath gains it unless contains() already finds it by equals.
            case 111: // move
                if (!localFolderActivity.folderOpCancelled) {
                    localFolderActivity.hideOperationLayout();

                    if (localFolderActivity.noContentView.getVisibility() == View.VISIBLE) {
                        localFolderActivity.pullToRefreshList.setVisibility(View.VISIBLE);
                        localFolderActivity.noContentView.setVisibility(View.GONE);
                    }

                    LogEx.w(LocalFolderActivity.TAG,
                            "MSG_FOLDER_MOVE_SUCCESS mstrMovePath = "
                                    + localFolderActivity.moveSrcPath
                                    + " activity.mstrCurPath:"
                                    + localFolderActivity.curPath
                                    + " size:"
                                    + localFolderActivity.adapter.getSelectedList().size());
                    List localList4 = (List) localFolderActivity
                            .folderCache.get(localFolderActivity.moveSrcPath);
                    List localList1 = (List) localFolderActivity
                            .folderCache.get(localFolderActivity.curPath);
                    // The selection must still hold the moved items here. It is cleared only after
                    // both cached lists have been patched.
                    for (int j = 0; j < localFolderActivity.adapter.getSelectedList().size(); j++) {
                        HcFile localFile3 = (HcFile) localFolderActivity.adapter.getSelectedList()
                                .get(j);
                        if (localList4 != null) {
                            localList4.remove(localFile3);
                        }
                        if ((localList1 != null) && (!localList1.contains(localFile3))) {
                            localList1.add(localFile3);
                        }
                    }

                    // Together with resumePending, this makes message 161 run twice. The first
                    // reply updates curPath's count and starts listing moveSrcPath. The second
                    // reply has only moveRefresh set, so it updates the source folder's count and
                    // clears the flag.
                    localFolderActivity.moveRefresh = true;

                    localFolderActivity.resumePending = true;
                    localFolderActivity.adapter.getSelectedList().clear();
                    localFolderActivity.enterExitMode();
                    localFolderActivity.hideProgress();

                    localFolderActivity
                            .browseFirstPage(localFolderActivity.curPath);

                    ToastUtil.showToast(R.string.text_move_success);
                }
                break;

            case 107: // done
                // Delete succeeded: deletingItems are removed from both the cached list for
                // curPath and fileList, and the current-folder count is reduced. If folderCache is
                // null, this message changes nothing.
                if (!localFolderActivity.folderOpCancelled) {
                    if (localFolderActivity.folderCache != null) {
                        localFolderActivity.hideOperationLayout();
                        ToastUtil.showToast(R.string.text_delete_ok);

                        List localList3 = (List) localFolderActivity.folderCache
                                .get(localFolderActivity.curPath);
                        // An empty or missing cached list is skipped. removeAll matches items by
                        // equals.
                        if ((localList3 != null) && (!localList3.isEmpty()))
                            localList3.removeAll(localFolderActivity.deletingItems);

                        localFolderActivity.fileList.removeAll(localFolderActivity.deletingItems);
                        localFolderActivity.adapter.notifyDataSetChanged();
                        localFolderActivity.reduceDeletedCount();
                        localFolderActivity.adapter.getSelectedList().clear();

                        // Only when nothing is left on screen is the cache entry for curPath
                        // dropped and the folder listed again, so message 161 decides whether the
                        // empty view is shown.
                        if (localFolderActivity.fileList.isEmpty()) {
                            localFolderActivity.folderCache.remove(localFolderActivity.curPath);
                            localFolderActivity.fileList.clear();

                            localFolderActivity
                                    .browseFirstPage(localFolderActivity.curPath);
                        }

                        localFolderActivity.enterExitMode();
                        localFolderActivity.hideProgress();
                    }
                }

                break;

            case 102: {

                // Listing failed: after the move to the parent path, the empty view is shown. The
                // list is not reloaded here.
                LogEx.p(LocalFolderActivity.TAG, "folder query error", "P_36001");
                localFolderActivity.pullToRefreshList.stopRefresh();
                // 直接改为上一级目录
                localFolderActivity.curPath = FileUtils
                        .getParentPath(localFolderActivity.curPath);
                localFolderActivity.pullToRefreshList.setVisibility(View.GONE);
                localFolderActivity.noContentView.setVisibility(View.VISIBLE);

                // arg1 -1001 chooses between two toasts by the last box type: types 1, 3 and 4 get
                // the no-external-storage toast, and any other type gets the not-formatted toast.
                // -1000 asks the user to log in again, and every other value gets the generic
                // error.
                int i = message.arg1;
                if (i == -1001) {
                    if (AppUtils.getLastBoxType() != 1
                            && AppUtils.getLastBoxType() != 3
                            && AppUtils.getLastBoxType() != 4) {
                        ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
                    } else {
                        ToastUtil.showToast(R.string.toast_not_external_storage);
                    }
                } else if (i == -1000) {
                    ToastUtil.showToast(R.string.toast_device_relogin_please);
                } else {
                    ToastUtil.showToast(R.string.text_ope_error);
                }
                localFolderActivity.hideProgress();
                break;
            }

            // Folder page loaded. albumBackupPath is "<home>/photo/<deviceName>-<session id>" with the
            // colons removed, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
            case 161: {
                localFolderActivity.albumBackupPath = localFolderActivity.homePath + File.separator + "photo"
                        + File.separator + SdkConfig.deviceName + "-"
                        + SdkConfig.sessionId.replaceAll(":", "");
                localFolderActivity.adapter.setImageLoadingPaused(false);
                localFolderActivity.pullToRefreshList.stopRefresh();

                LogEx.w(LocalFolderActivity.TAG, "mcurpath:" + localFolderActivity.curPath);
                LogEx.w(LocalFolderActivity.TAG, "mcurpager:" + localFolderActivity.pageNo);
                // Records the page number last loaded for curPath, and each reply overwrites it.
                localFolderActivity.visitedPages.put(localFolderActivity.curPath, localFolderActivity.pageNo);

                // obj is the page of HcFile items, arg1 is the index of the page's first item, and
                // arg2 is the item count the page should have.
                List<HcFile> mlist = (List<HcFile>) message.obj;
                int firstIndex = message.arg1;
                // moveRefresh without resumePending marks the second reply after a move. It only
                // updates the source folder's count, and neither the list nor the progress
                // changes.
                if (localFolderActivity.moveRefresh
                        && !localFolderActivity.resumePending) {
                    localFolderActivity.updateMoveSourceCount(firstIndex);
                    localFolderActivity.moveRefresh = false;
                } else {
                    if (localFolderActivity.resumePending) {
                        localFolderActivity.updateCurrentDirCount(firstIndex);
                        localFolderActivity.resumePending = false;
                        if (localFolderActivity.moveRefresh) {
                            localFolderActivity
                                    .browseFirstPage(localFolderActivity.moveSrcPath);
                        }
                    }

                    // A null page, or one whose size differs from arg2, is treated as a bad reply
                    // and the screen keeps its content. For example, arg2 20 with 19 items adds
                    // nothing. The view switches to empty, and the progress is hidden, only when
                    // fileList is already empty.
                    if ((mlist == null)
                            || (mlist.size() != message.arg2)) {
                        LogEx.w(LocalFolderActivity.TAG, "null:");
                        if ((localFolderActivity.fileList != null)
                                && (localFolderActivity.fileList.isEmpty())) {
                            localFolderActivity.pullToRefreshList.setVisibility(View.GONE);
                            localFolderActivity.noContentView.setVisibility(View.VISIBLE);
                            localFolderActivity.hideProgress();
                        }
                    } else if (mlist.isEmpty()) {
                        LogEx.w(LocalFolderActivity.TAG, "mlist:" + localFolderActivity.fileList.size());
                        if ((localFolderActivity.fileList.isEmpty())
                                || (firstIndex == 0)) {
                            localFolderActivity.pullToRefreshList.setVisibility(View.GONE);
                            localFolderActivity.noContentView.setVisibility(View.VISIBLE);
                        }

                        localFolderActivity.pullToRefreshList.setLoadEndText(localFolderActivity.getResources().getString(
                                R.string.pull_to_refresh_load_end));

                        // While pendingRootLoad is set (except for from type 4), an empty starting
                        // folder sends the view back to the root, which is then listed.
                        if (localFolderActivity.hasPendingLoad && localFolderActivity.fromType != 4) {
                            localFolderActivity.hasPendingLoad = false;
                            localFolderActivity.curPath = localFolderActivity.rootPath;

                            localFolderActivity.browseFirstPage(localFolderActivity.curPath);

                            localFolderActivity.hideProgress();
                        } else {
                            // Without the fallback, the empty result still goes through
                            // setBrowseTitle, cacheBrowseResult and setBrowseResult so that the
                            // title, cache and list match the folder.
                            localFolderActivity.hasPendingLoad = false;
                            localFolderActivity.setBrowseTitle(mlist);
                            localFolderActivity.cacheBrowseResult(mlist);
                            localFolderActivity.setBrowseResult(mlist);

                            localFolderActivity.hideProgress();
                        }
                    } else {
                        // A non-empty page makes the list visible and passes through the same
                        // three calls before autoEnterAlbumBackupPath is tried.
                        localFolderActivity.noContentView.setVisibility(View.GONE);
                        localFolderActivity.pullToRefreshList.setVisibility(View.VISIBLE);

                        localFolderActivity.setBrowseTitle(mlist);
                        localFolderActivity.cacheBrowseResult(mlist);
                        localFolderActivity.setBrowseResult(mlist);

                        localFolderActivity.autoEnterAlbumBackupPath();

                        // keep the progress shown while the photo folder is still loading
                        if (localFolderActivity.fromType == 4 && !localFolderActivity.curPath.equals(localFolderActivity.albumBackupPath) && localFolderActivity.canAutoNavigate
                                && localFolderActivity.foundAlbumPath) {
                            // The progress stays up only while fromType is 4, curPath differs from
                            // albumBackupPath, and both canAutoNavigate and foundAlbumPath are
                            // set. A non-empty reply for albumBackupPath itself reaches
                            // hideProgress.
                            break;
                        }

                        localFolderActivity.hideProgress();
                    }
                }
                break;
            }

            case 202:
                ToastUtil.showToast(R.string.text_ope_error);
                localFolderActivity.hideProgress();
                break;

            // The storage-state toasts from here to 245 leave the progress and the views
            // unchanged.
            case 242:
                ToastUtil.showToast(R.string.toast_storage_no_space);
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

            // Redraws the adapter's current data without changing any list.
            case 2222:
                localFolderActivity.adapter.notifyDataSetChanged();
                break;
            case 239:

                // Shows the disk-change dialog and changes nothing else.
                localFolderActivity.showDiskChangeDialog();
                break;
            case 701: {
                // Upload added: the rename dialog is dismissed and RESULT_OK is set with the
                // "from_exupload" extra. Android delivers that result only when the activity
                // finishes, which this case does not do.
                LogEx.w(LocalFolderActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
                ToastUtil.showToast(R.string.toast_upload_now);
                localFolderActivity.renameDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("from_exupload", "from_exupload");
                localFolderActivity.setResult(Activity.RESULT_OK, intent);
                localFolderActivity.hideProgress();
                break;
            }
            case 702:
                // Upload failed: the dialog is dismissed and the progress hidden in the same way,
                // but no result is set.
                LogEx.w(LocalFolderActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
                ToastUtil.showToast(R.string.text_ope_error);
                localFolderActivity.renameDialog.dismiss();
                localFolderActivity.hideProgress();
                break;
            case 114: {

                FolderopInfo mfolderopInfo = new FolderopInfo();
                mfolderopInfo = (FolderopInfo) message.obj;
                localFolderActivity.folderOpFrom = mfolderopInfo.getTaskId();
                localFolderActivity.folderOpTo = mfolderopInfo.getType();
                localFolderActivity.updateOperationProgress(mfolderopInfo);
                break;
            }
            case 118: {

                FolderopInfo deleteTaskInfo = new FolderopInfo();
                deleteTaskInfo = (FolderopInfo) message.obj;
                localFolderActivity.folderOpFrom = deleteTaskInfo.getTaskId();
                localFolderActivity.folderOpTo = deleteTaskInfo.getType();

                if (localFolderActivity.folderOpFrom != null) {
                    if ("-1".equals(localFolderActivity.folderOpTo)) {
                        return;
                    } else {
                        localFolderActivity.operating = true;
                        localFolderActivity.operationLayout.setVisibility(View.VISIBLE);
                        localFolderActivity.updateOperationProgress(deleteTaskInfo);
                    }
                }

                break;
            }

            case 110:
                LogEx.p(LocalFolderActivity.TAG, "folder rename error", "P_36006");
                localFolderActivity.hideProgress();

                // The same -1100 rule as folder creation selects the already-exists toast.
                if (message.arg1 == -1100) {
                    ToastUtil.showToast(R.string.toast_folder_allready_exists);
                } else {
                    ToastUtil.showToast(R.string.text_rename_failed);
                }
                break;

            case 109: {

                HcFile hcFile;
                hcFile = (HcFile) localFolderActivity.adapter.getSelectedList().get(0);
                if (hcFile != null) {
                    if (!TextUtils.isEmpty(hcFile.getUrlWgetPath())) {
                        int pos = hcFile.getUrlWgetPath().lastIndexOf(
                                File.separator);
                        hcFile.setUrlWgetPath(hcFile.getUrlWgetPath()
                                .substring(0, pos)
                                + File.separator
                                + localFolderActivity.renameEdit.getText().toString());
                    }
                    hcFile.setFileName(localFolderActivity.renameEdit.getText().toString());
                    hcFile.setPathName(localFolderActivity.curPath
                            + File.separator + localFolderActivity.renameEdit.getText().toString());

                    localFolderActivity.adapter.notifyDataSetChanged();
                }

                localFolderActivity.hideProgress();

                localFolderActivity.renameDialog.dismiss();

                ToastUtil.showToast(R.string.text_rename_success);
                break;
            }

            case 116:

                localFolderActivity.hideOperationLayout();
                break;
            // Any other what value is ignored.
            default:
                return;
        }
    }
}
