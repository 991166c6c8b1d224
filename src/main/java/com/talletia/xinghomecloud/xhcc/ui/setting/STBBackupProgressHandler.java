package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Steps a row of dots on STBBackupActivity by one position per message with code 1, which is the
 * code STBBackupTimerTask sends. Messages are ignored once the activity is collected or finishing.
 */
final class STBBackupProgressHandler extends Handler {
    private WeakReference<STBBackupActivity> activityRef;

    public STBBackupProgressHandler(STBBackupActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        STBBackupActivity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing() && msg.what == 1) {
            // Once pollCount equals the number of dots, resetPollCount runs before a dot is
            // selected, so with five dots the value 5 is reset first.
            if (activity.pollCount == activity.dotViews.length) {
                STBBackupActivity.resetPollCount(activity);
            }
            STBBackupActivity.selectDot(activity, activity.pollCount);
            activity.pollCount++;
        }
    }
}
