/*
 * Drives MainActivity's login countdown from message 1, which LoginTimeoutTask posts on each timer
 * tick. When the count reaches zero, it stops the timer task, shows the timeout text and clears
 * mstatus.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;

import java.lang.ref.WeakReference;

final class LoginTimeoutHandler extends Handler {

    private WeakReference<MainActivity> activityRef;

    public LoginTimeoutHandler(MainActivity activity) {
        super();
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        MainActivity act = activityRef.get();
        if (act == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                // The count is shown before it is decremented, so time = 3 displays 3s, 2s and 1s,
                // and the fourth tick takes the timeout branch.
                if (act.time > 0) {
                    act.mTvHcName.setText(R.string.login_plat_toast);
                    act.mFreeSpace.setText(act.time + "s");
                    act.time--;
                } else {
                    act.cancelTimeTask();
                    act.mTvHcName.setText(R.string.login_plat_timeout_toast);
                    act.mFreeSpace.setText("");
                    act.mstatus = false;
                }
            default:
                break;
        }
    }
}
