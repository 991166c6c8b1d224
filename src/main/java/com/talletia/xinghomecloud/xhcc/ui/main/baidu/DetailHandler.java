/*
 * Weakly holds the file detail activity so that queued messages cannot keep it alive; a message
 * that reaches a live, unfinished activity still falls to the default branch, so every message is
 * ignored.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DetailHandler extends Handler {
    private WeakReference<BaiduFloderDetailActivity> activityRef;

    public DetailHandler(BaiduFloderDetailActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg) {
        BaiduFloderDetailActivity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    }
}
