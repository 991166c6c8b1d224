/*
 * Applies results delivered to OperationActivity: code 298 writes a MAC string into its
 * stbMacTextView, and code 604 only logs a timeout warning. Other codes, and any message arriving
 * after the weakly held activity has been collected, are dropped.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;

final class OperationHandler extends Handler {
    private WeakReference<OperationActivity> activityRef;

    public OperationHandler(OperationActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        OperationActivity activity = this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 298:
                    String stbmac = (String) msg.obj;
                    // A null or empty string leaves the text already shown untouched.
                    if (!TextUtils.isEmpty(stbmac)) {
                        activity.stbMacTextView.setText(stbmac);
                        return;
                    }
                    return;
                case 604:
                    LogEx.w("OperationActivity", "MSG_UPLOAD_LOG_TIME_OUT");
                    return;
                default:
                    return;
            }
        }
    }
}
