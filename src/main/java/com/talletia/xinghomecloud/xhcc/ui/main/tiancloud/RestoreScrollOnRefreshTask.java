/*
 * Like the after-load task, selects row activity.scrollPosition of the file list, using the value
 * current when it runs.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

final class RestoreScrollOnRefreshTask implements Runnable {
    final TianFileActivity activity;

    RestoreScrollOnRefreshTask(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.fileListView.setSelection(activity.scrollPosition);
    }
}
