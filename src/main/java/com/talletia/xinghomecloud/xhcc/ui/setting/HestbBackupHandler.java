/*
 * Applies backup results to HESTBBackupActivity by message.what. A query result (272) is stored as
 * backupInfo and processed, progress reports (275) update the progress display, and immediate
 * backup success (279) shows the last backup time. Stop results either reset the state or only
 * log. Case 282 turns the disk sizes in the message bundle into a used/total label. Most cases end
 * in super.handleMessage, but the null-result returns in 272 and 275 skip it.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ShareInfo;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class HestbBackupHandler extends Handler {
    private WeakReference<HESTBBackupActivity> activityRef;

    public HestbBackupHandler(HESTBBackupActivity activity) {
        activityRef = new WeakReference<HESTBBackupActivity>(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        HESTBBackupActivity activity = activityRef.get();
        if (null == activity) {
            return;
        }

        switch (message.what) {
            case 272:
                // A null result logs an error and returns, leaving the previous backupInfo in
                // place.
                if (message.obj == null) {
                    LogEx.e(HESTBBackupActivity.logTag, "query cloud info fail");
                    return;
                }
                LogEx.w(HESTBBackupActivity.logTag, "query stb backup to disk success");
                activity.backupInfo = (ShareInfo) message.obj;
                HESTBBackupActivity.processBackupData(activity);
                break;
            case 279:
                LogEx.w(HESTBBackupActivity.logTag, "立即备份成功");
                String lastBackupTime = (String) message.obj;
                // An empty time string is shown as the no-backup-time text instead of a timestamp.
                if (!TextUtils.isEmpty(lastBackupTime)) {
                    activity.showLastBackupTime(lastBackupTime, "");
                } else {
                    activity.progressText.setText(activity.getResources().getString(R.string.text_no_backup_time));
                }
                break;
            case 278:
                LogEx.w(HESTBBackupActivity.logTag, "立即备份失败");
                LogEx.p(HESTBBackupActivity.logTag, "stb backup fail", "P_34004");
                String errorcode = (String) message.obj;
                // Only "-1" is treated as a failure: it toasts, shows the error state and stops
                // the timer. "-1700" only logs, and any other code is ignored. obj must be a
                // non-null String here.
                if (errorcode.equals("-1")) {
                    ToastUtil.showToast(R.string.text_backup_error);
                    HESTBBackupActivity.showBackupError(activity);
                    activity.stopTimer();
                } else if (errorcode.equals("-1700")) {
                    LogEx.w(HESTBBackupActivity.logTag, "backup task exsit");
                }
                break;
            case 276:
                LogEx.w(HESTBBackupActivity.logTag, "停止备份失败");
                LogEx.p(HESTBBackupActivity.logTag, "stop backup fail", "P_34005");
                break;
            case 275:
                LogEx.w(HESTBBackupActivity.logTag, "上报进度");
                ShareInfo info = (ShareInfo) message.obj;
                if (info == null) {
                    return;
                }
                HESTBBackupActivity.updateBackupProgress(activity, info);
                break;
            case 277:
                LogEx.w(HESTBBackupActivity.logTag, "停止备份成功");
                activity.resetBackupState();
                break;
            case 282:
                Bundle diskInfo = message.getData();
                String diskSizeS = diskInfo.getString("disksize");
                String diskFreeSize = diskInfo.getString("diskfreesize");
                // Sizes arrive as decimal strings and are scaled by 1024*1024 before formatting.
                // For example, disksize "2048" and diskfreesize "512" give used 1536*1048576 =
                // 1610612736 and total 2147483648. A missing or non-numeric value makes
                // Long.valueOf throw NumberFormatException.
                String left = FileUtils.formatSize((Long.valueOf(diskSizeS).longValue() - Long
                        .valueOf(diskFreeSize).longValue()) * 1024 * 1024);
                String right = FileUtils.formatSize(Long.valueOf(diskSizeS).longValue() * 1024 * 1024);
                String spaceInfo = left + "/" + right;
                // The label is set only when a backup account with a non-empty name is bound. The
                // log line is written either way.
                if (activity.backupAccount != null && !TextUtils.isEmpty(activity.backupAccount.getAccount())) {
                    activity.spaceSizeText.setText(spaceInfo);
                }
                LogEx.w(HESTBBackupActivity.logTag, "query  disk:" + diskSizeS + " diskfreesize:" + diskFreeSize + " space:" + spaceInfo);
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
