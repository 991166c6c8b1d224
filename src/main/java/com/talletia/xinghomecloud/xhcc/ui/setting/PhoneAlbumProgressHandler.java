package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Steps a row of dots on PhoneAlbumBackupActivity by one position per message with code 1, which
 * is the code PhoneAlbumTimerTask sends. Messages are ignored once the activity is collected or
 * finishing.
 */
final class PhoneAlbumProgressHandler extends Handler {
    private WeakReference<PhoneAlbumBackupActivity> activityRef;

    public PhoneAlbumProgressHandler(PhoneAlbumBackupActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        PhoneAlbumBackupActivity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing() && msg.what == 1) {
            // Once retryCount equals the number of dots, resetRetryCount runs before a dot is
            // selected, so with four dots the value 4 is reset first.
            if (activity.retryCount == activity.dotViews.length) {
                activity.resetRetryCount();
            }
            activity.selectDot(activity.retryCount);
            activity.retryCount++;
        }
    }
}
