/*
 * Reports the result of setting the download speed limit. Message 289 stores arg1 as limitSpeed
 * and shows it, 290 only toasts success, and 288 toasts a failure whose reason is carried as a
 * String in obj.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class DownloadSpeedLimitHandler extends Handler {

    private WeakReference<DownloadSpeedLimitActivity> activityRef;

    public DownloadSpeedLimitHandler(DownloadSpeedLimitActivity activity) {
        activityRef = new WeakReference<DownloadSpeedLimitActivity>(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        DownloadSpeedLimitActivity activity = activityRef.get();
        if (null == activity) {
            return;
        }
        switch (message.what) {
            case 289:
                // limitSpeed is kept on the activity, so later code reads the value last confirmed
                // here.
                activity.limitSpeed = message.arg1;
                activity.showSpeedLimit(activity.limitSpeed);
                // falls through to the success toast
            case 290:
                ToastUtil.showToast(R.string.toast_set_speed_limit_sucess);
                break;
            case 288:
                LogEx.e(DownloadSpeedLimitActivity.TAG, "MSG_JD_DOWNLOAD_QUERY_SPEED_LIMIT_ERROR");
                String errorReason = (String) message.obj;
                ToastUtil.showToast(String.format(activity.getResources().getString(
                        R.string.toast_set_speed_limit_fail), errorReason));
                break;
        }
        // Every message, whether handled or not, also reaches Handler's own handleMessage, which
        // does nothing by default.
        super.handleMessage(message);
    }

}
