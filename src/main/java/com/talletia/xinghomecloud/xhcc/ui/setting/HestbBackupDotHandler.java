/*
 * Advances the backup screen's progress dot on each message 1. dotIndex is reset once it equals
 * the number of dotViews, then the dot at dotIndex is selected and the index moves on. Messages
 * are ignored once the activity is collected or finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class HestbBackupDotHandler extends Handler {

    private WeakReference<HESTBBackupActivity> activityRef;

    public HestbBackupDotHandler(HESTBBackupActivity activity) {
        activityRef = new WeakReference<HESTBBackupActivity>(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        HESTBBackupActivity activity = activityRef.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (message.what == 1) {
            if (activity.dotIndex == activity.dotViews.length) {
                HESTBBackupActivity.resetDotIndex(activity);
            }
            HESTBBackupActivity.selectDot(activity, activity.dotIndex);
            activity.dotIndex++;
        }
    }
}
