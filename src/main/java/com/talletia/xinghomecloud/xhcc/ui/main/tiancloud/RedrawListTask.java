/*
 * When run, sends the empty message 2222 to the activity's handler, which handles that code on its
 * own looper.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

final class RedrawListTask implements Runnable {
    final TianFileActivity activity;

    RedrawListTask(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(2222);
    }
}
