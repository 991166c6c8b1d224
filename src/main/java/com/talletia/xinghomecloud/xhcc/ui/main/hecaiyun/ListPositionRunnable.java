/*
 * Sets the list view selection to the activity's mPos, reading the value at run time.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

final class ListPositionRunnable implements Runnable {
    final McloudFileActivity activity;

    ListPositionRunnable(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void run() {
        this.activity.mLvView.setSelection(this.activity.mPos);
    }
}
