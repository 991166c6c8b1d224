package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

final class TianFileActivity$3 implements Runnable {
    final TianFileActivity activity;

    TianFileActivity$3(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only posts message 2222. The handler decides what follows.
        activity.handler.sendEmptyMessage(2222);
    }
}
