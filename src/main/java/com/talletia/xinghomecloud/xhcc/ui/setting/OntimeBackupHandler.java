/*
 * Turns the results of switching scheduled backup on or off into log lines and toasts for
 * OntimeBackupActivity, on the thread whose looper this handler is bound to. The activity is held
 * only weakly, and each message is dropped once it has been collected.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class OntimeBackupHandler extends Handler {
    /**
     * Weak so that messages still queued do not keep the activity reachable after it is gone.
     */
    private WeakReference<OntimeBackupActivity> activityRef;

    public OntimeBackupHandler(OntimeBackupActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        OntimeBackupActivity activity = this.activityRef.get();
        if (activity != null) {
            // Only codes 215, 216, 229 and 230 have an effect; any other code falls to default and
            // is ignored.
            switch (msg.what) {
                case 215:
                    LogEx.d(OntimeBackupActivity.TAG, "定时备份成功");
                    ToastUtil.showToast(R.string.text_turn_on_ontime_backup_success);
                    return;
                case 216:
                    LogEx.d(OntimeBackupActivity.TAG, "定时备份失败");
                    ToastUtil.showToast(R.string.text_turn_on_ontime_backup_fail);
                    // For a failed turn-on, the message object carries an error code as a string,
                    // and a second toast follows the generic failure toast for three of the listed
                    // codes.
                    String errCode = (String) msg.obj;
                    if (errCode.equals("-1")) {
                        ToastUtil.showToast(R.string.text_backup_error);
                        return;
                    } else if (errCode.equals("-1021")) {
                        ToastUtil.showToast(R.string.toast_storage_no_space);
                        return;
                    } else if (errCode.equals("-1202")) {
                        ToastUtil.showToast(R.string.toast_no_disk);
                        return;
                    } else if (errCode.equals("-1700")) {
                        // Code -1700 only logs, so the user sees just the generic failure toast.
                        LogEx.d(OntimeBackupActivity.TAG, "backup task exsit");
                        return;
                    } else {
                        // Unlisted error codes add nothing beyond the generic failure toast.
                        return;
                    }
                case 229:
                    LogEx.d(OntimeBackupActivity.TAG, "停止备份成功");
                    ToastUtil.showToast(R.string.text_turn_off_ontime_backup_success);
                    return;
                case 230:
                    LogEx.d(OntimeBackupActivity.TAG, "停止备份失败");
                    ToastUtil.showToast(R.string.text_turn_off_ontime_backup_fail);
                    return;
                default:
                    return;
            }
        }
    }
}
