/*
 * Shows the login-disconnect toast and closes the ToastDisConnectwindow when message 1 arrives
 * from DisconnectToastTask. The window is held weakly, so a pending message cannot keep it alive.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class DisconnectToastHandler extends Handler {
    private WeakReference<ToastDisConnectwindow> connectwindowRef;

    public DisconnectToastHandler(ToastDisConnectwindow connectwindow) {
        this.connectwindowRef = new WeakReference<>(connectwindow);
    }

    @Override
    public final void handleMessage(Message msg) {
        ToastDisConnectwindow window = connectwindowRef.get();
        // If the window has already been collected, the message is dropped.
        if (window == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                ToastUtil.showToast(window.getString(R.string.login_disconnect_info));
                window.finishWindow();
                break;
            default:
                break;
        }
    }
}
