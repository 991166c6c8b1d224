/*
 * Dispatches the results of phone album backup requests to PhoneAlbumBackupActivity by setting its
 * fields and views, showing toasts and calling the matching activity method. Branches read or
 * write activity fields such as resumedFromPause, backupStatus, rangeInfo, progressInfo and
 * pendingPath, and a few use SdkConfig globals. Branches that end with break reach
 * super.handleMessage, and those that return do not.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

final class PhoneAlbumMessageHandler extends Handler {
    private WeakReference<PhoneAlbumBackupActivity> activityRef;

    public PhoneAlbumMessageHandler(PhoneAlbumBackupActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Null once the activity has been collected, in which case the whole message is ignored.
        PhoneAlbumBackupActivity activity = this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 102:
                    // Code 102 has no work of its own; it reaches super.handleMessage only when
                    // the activity was not resumed from a pause.
                    if (activity.resumedFromPause) {
                        return;
                    }
                    break;
                case 161:
                    // The folder list is applied only when the activity was not resumed from a
                    // pause.
                    if (!activity.resumedFromPause) {
                        List<HcFile> folderList = (List) msg.obj;
                        // The folder looked for is named with the device name, a dash, then the
                        // session id with its colons removed, so device "Phone" with session
                        // "ab:cd" gives "Phone-abcd".
                        String target = SdkConfig.deviceName + "-" + SdkConfig.sessionId.replaceAll(":", "");
                        int size = folderList.size();
                        for (int i = 0; i < size; i++) {
                            // Each folder with that name enables the backup layout and its range
                            // and path labels, and sets the path text to home cloud
                            // label/photo/name. If none matches, the views stay as they were.
                            if (target.equals(folderList.get(i).getFileName())) {
                                activity.backupAlbumLayout.setClickable(true);
                                activity.findViewById(R.id.setting_backup_album_range_tx).setEnabled(true);
                                activity.findViewById(R.id.setting_backup_album_path_tx).setEnabled(true);
                                activity.backupAlbumPathText.setText(activity.getResources().getString(R.string.home_cloud) + File.separator + "photo" + File.separator + target);
                            }
                        }
                        break;
                    }
                    return;
                case 202:
                    ToastUtil.showToast(R.string.text_ope_error);
                    break;
                case 221:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "添加手机备份任务成功");
                    break;
                case 222:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "添加手机备份任务失败");
                    ToastUtil.showToast(activity.getResources().getString(R.string.toast_add_backupid_fail));
                    LogEx.p(PhoneAlbumBackupActivity.TAG, "add phone album task fail", "P_34001");
                    break;
                case 223:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "设置wifi下手机相册自动备份成功");
                    // When the activity's source is "splashback", the toast is skipped and
                    // super.handleMessage is not reached.
                    if (!TextUtils.isEmpty(activity.source) && activity.source.equals("splashback")) {
                        return;
                    }
                    // The checkbox state at the moment the reply arrives picks the toast, and
                    // turning auto backup off also stops the progress timer.
                    if (activity.autoBackupCheckBox.isChecked()) {
                        ToastUtil.showToast(R.string.text_auto_backup_open_success);
                        break;
                    } else {
                        ToastUtil.showToast(R.string.text_auto_backup_off_success);
                        activity.stopProgressTimer();
                        break;
                    }
                case 224:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "设置wifi下手机相册自动备份失败");
                    LogEx.p(PhoneAlbumBackupActivity.TAG, "set auto backup fail", "P_34003");
                    ToastUtil.showToast(R.string.text_auto_backup_error);
                    break;
                case 225:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "手机相册立即备份成功");
                    ToastUtil.showToast(R.string.text_backup_success);
                    break;
                case 226:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "手机相册立即备份失败");
                    ToastUtil.showToast(R.string.text_backup_error);
                    LogEx.p(PhoneAlbumBackupActivity.TAG, "phone album immedily fail", "P_34002");
                    activity.stopProgressTimer();
                    break;
                case 227:
                    // A null object keeps the previous backupStatus and skips handleBackupStatus.
                    if (msg.obj != null) {
                        activity.backupStatus = (DirectoryPage) msg.obj;
                        activity.handleBackupStatus();
                    }
                    break;
                case 228:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "手机相册立即备份通知失败");
                    if (msg.obj != null) {
                        LogEx.d(PhoneAlbumBackupActivity.TAG, "失败处理");
                        activity.backupStatus = (DirectoryPage) msg.obj;
                        activity.handleBackupFailure();
                    }
                    // The timer is stopped even when no status object came with the failure.
                    activity.stopProgressTimer();
                    break;
                case 231:
                    // A null object skips initProgress, leaving rangeInfo as it was.
                    if (msg.obj != null) {
                        LogEx.w(PhoneAlbumBackupActivity.TAG, "获取自动备份信息成功");
                        activity.rangeInfo = (DirectoryPage) msg.obj;
                        activity.initProgress();
                    }
                    break;
                case 232:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "获取自动备份信息失败");
                    LogEx.p(PhoneAlbumBackupActivity.TAG, "get phone album backup info fail", "P_34000");
                    ToastUtil.showToast(activity.getResources().getString(R.string.toast_query_backupinfo_fail));
                    break;
                case 237:
                    if (msg.obj != null) {
                        LogEx.d(PhoneAlbumBackupActivity.TAG, "获取自动备份进度成功");
                        activity.progressInfo = (DirectoryPage) msg.obj;
                        activity.updateProgress();
                    }
                    break;
                case 238:
                    LogEx.d(PhoneAlbumBackupActivity.TAG, "获取自动备份进度失败");
                    break;
                case 239:
                    activity.diskChangeDialog.showAtBottom();
                    break;
                case 240:
                    if (!activity.resumedFromPause) {
                        LogEx.d(PhoneAlbumBackupActivity.TAG, "MSG_QUERY_DISKMOUNTLIST_SUCCESS");
                        List<DiskSpaceInfo> diskSpaceList = (List) msg.obj;
                        // A null or empty list leaves pendingPath unchanged. Otherwise pendingPath
                        // takes the first disk's app space, and only a non-empty value is applied
                        // with "photo" appended, so "/mnt/a" becomes "/mnt/a/photo".
                        if (diskSpaceList != null && !diskSpaceList.isEmpty()) {
                            activity.pendingPath = diskSpaceList.get(0).getAppSpace();
                            if (!TextUtils.isEmpty(activity.pendingPath)) {
                                activity.applyBackupPath(activity.pendingPath + File.separator + "photo");
                                break;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                // Codes 242 to 245 each only show a toast about the storage state.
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
                case 501:
                    String deviceID = (String) msg.obj;
                    // Only a message naming the primary hc100 device id sets
                    // SdkConfig.pendingState to -1 and stops the progress timer. Other ids, or no
                    // primary device, end without super.handleMessage.
                    if (SdkConfig.hc100Primary != null && deviceID.equals(SdkConfig.hc100Primary.hcId)) {
                        SdkConfig.pendingState = -1;
                        activity.stopProgressTimer();
                        break;
                    }
                    return;
            }
            // Reached by branches ending with break, and also by any unlisted code, since the
            // switch has no default.
            super.handleMessage(msg);
        }
    }
}
