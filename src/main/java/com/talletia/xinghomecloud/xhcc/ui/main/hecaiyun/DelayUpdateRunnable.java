package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

/**
 * Sends message 2222 with no payload to mHandler. The handler processes it on its own looper.
 */
final class DelayUpdateRunnable implements Runnable {
    final McloudFileActivity activity;

    DelayUpdateRunnable(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void run() {
        this.activity.mHandler.sendEmptyMessage(2222);
    }
}
