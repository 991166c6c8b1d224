/*
 * A timer tick for the backup screen that posts a what-1 message to the activity's dataHandler on
 * each run. When the activity has been collected or is finishing, it cancels itself instead, which
 * ends the repeats.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class HestbBackupDotTask extends TimerTask {

    private WeakReference<HESTBBackupActivity> activityRef;

    public HestbBackupDotTask(HESTBBackupActivity activity) {
        activityRef = new WeakReference<HESTBBackupActivity>(activity);
    }

    @Override
    public final void run() {
        HESTBBackupActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            cancel();
        } else {
            Message message = new Message();
            message.what = 1;
            activity.dataHandler.sendMessage(message);
        }
        
    }

}
