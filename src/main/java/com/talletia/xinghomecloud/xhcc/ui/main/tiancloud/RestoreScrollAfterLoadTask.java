/*
 * Scrolls the file list to activity.scrollPosition, read when the task runs, so posting it after a
 * load restores the recorded row.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

final class RestoreScrollAfterLoadTask implements Runnable {
    final TianFileActivity activity;

    RestoreScrollAfterLoadTask(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.fileListView.setSelection(activity.scrollPosition);
    }
}
