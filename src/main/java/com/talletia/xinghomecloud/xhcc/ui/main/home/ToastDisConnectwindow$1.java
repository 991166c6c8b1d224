package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.content.Intent;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.TimerTask;

/**
 * Runs 3000 ms after onCreate on the type-0 path, on the finish timer's thread.
 */
final class ToastDisConnectwindow$1 extends TimerTask {
        final ToastDisConnectwindow activity;

        @Override
        public final void run() {
            LogEx.w("ToastDisConnectwindow", "finish 0");
            Intent startIntent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(startIntent);
            // When retryCount is 1, as the type-2 path sets it, MainActivity is started a second
            // time and message 628 is dispatched again.
            if (SdkConfig.retryCount == 1) {
                Message msg = Message.obtain();
                LogEx.w("ToastDisConnectwindow", "MSG_LOGIN_PLAT_START");
                msg.what = 628;
                Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
                activity.startActivity(i);
                AppUtils.dispatchMessage(msg, new String[]{MainActivity.class.getSimpleName()});
            }
            activity.finish();
            // The window may be gone by now; this was the timer's only task, so its thread ends.
            activity.finishTimer.cancel();
        }

        ToastDisConnectwindow$1(ToastDisConnectwindow activity)
		{
			super();
			this.activity = activity;
		}
}
