package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

/**
 * Posted from the disk-list click. It scrolls to mPos as read when it runs.
 */
final class McloudFileActivity$11$1 implements Runnable {
    final McloudFileActivity$11 listener;

    McloudFileActivity$11$1(McloudFileActivity$11 itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public final void run() {
        this.listener.activity.mLvView.setSelection(this.listener.activity.mPos);
    }
}
