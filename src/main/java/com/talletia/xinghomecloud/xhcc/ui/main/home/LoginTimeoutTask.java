/*
 * Timer task that forwards each tick to MainActivity.myHandler as message 1, so the countdown runs
 * on that handler's thread. It cancels itself once the activity is collected.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class LoginTimeoutTask extends TimerTask {
    private WeakReference<MainActivity> activityRef;

    public LoginTimeoutTask(MainActivity activity) {
        super();
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void run() {
        MainActivity act = activityRef.get();
        if (act == null) {
            cancel();
            return;
        }
        Message msg = new Message();
        msg.what = 1;
        act.myHandler.sendMessage(msg);

    }
}
