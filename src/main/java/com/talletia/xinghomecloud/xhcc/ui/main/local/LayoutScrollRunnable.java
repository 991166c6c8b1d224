/*
 * Scrolls the path bar sideways when the path row is wider than its scroll view, so the end of the
 * path comes into view.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

final class LayoutScrollRunnable implements Runnable{
    final LocalFolderActivity activity;
    LayoutScrollRunnable(LocalFolderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        LogEx.i(LocalFolderActivity.TAG, "mLayoutPath.getWidth:" + activity.pathLayout.getWidth()
                + "mPathHorizontalScrollView.getWidth:" + activity.pathScroll.getWidth());
        // Widths are read when the task runs, and before layout both are 0, so nothing scrolls.
        // Example: a 900 px row in a 600 px view scrolls 300 px from the current offset.
        if (activity.pathLayout.getWidth() > activity.pathScroll.getWidth()) {
            LogEx.i(LocalFolderActivity.TAG, "offset:" + (activity.pathLayout.getWidth() - activity.pathScroll.getWidth()));
            activity.pathScroll.smoothScrollBy(activity.pathLayout.getWidth() - activity.pathScroll.getWidth(), 0);
        }
    }
}
