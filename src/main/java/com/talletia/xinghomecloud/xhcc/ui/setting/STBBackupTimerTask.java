/*
 * On each run from its Timer, posts a code 1 message to the activity's resultListener; code 1 is
 * the code STBBackupProgressHandler acts on.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class STBBackupTimerTask extends TimerTask {
    private WeakReference<STBBackupActivity> activityRef;

    public STBBackupTimerTask(STBBackupActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void run() {
        STBBackupActivity activity = this.activityRef.get();
        // Cancelling stops this task's later runs once the activity is gone or finishing, so
        // nothing more is posted.
        if (activity == null || activity.isFinishing()) {
            cancel();
            return;
        }
        Message msg = new Message();
        msg.what = 1;
        activity.resultListener.sendMessage(msg);
    }
}
