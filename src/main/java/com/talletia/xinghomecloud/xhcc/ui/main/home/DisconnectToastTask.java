/*
 * Timer callback that posts message 1 to the window's disconnectHelper. This moves the
 * toast-and-close work off the timer thread and onto that handler's thread.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class DisconnectToastTask extends TimerTask {
    private WeakReference<ToastDisConnectwindow> connectwindowRef;

    public DisconnectToastTask(ToastDisConnectwindow connectwindow) {
        super();
        this.connectwindowRef = new WeakReference<>(connectwindow);
    }

    @Override
    public final void run() {
        ToastDisConnectwindow window = connectwindowRef.get();
        // Once the window is gone, the task cancels itself so the timer stops running it.
        if (window == null) {
            cancel();
            return;
        }
        Message msg = new Message();
        msg.what = 1;
        window.disconnectHelper.sendMessage(msg);
    }
}
