package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

/**
 * Sends MSG_DELAY_UPDATE with no payload to mHandler. The handler processes it on its own looper.
 */
final class DelayUpdateRunnable implements Runnable {
    final McloudFileActivity activity;

    DelayUpdateRunnable(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void run() {
        this.activity.mHandler.sendEmptyMessage(McloudFileActivity.MSG_DELAY_UPDATE);
    }
}
