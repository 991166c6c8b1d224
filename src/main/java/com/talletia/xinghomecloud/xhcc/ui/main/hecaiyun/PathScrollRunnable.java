/*
 * Scrolls the breadcrumb path bar to its end when the path layout is wider than its scroll view,
 * so the last segment is visible.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

final class PathScrollRunnable implements Runnable {
    final McloudFileActivity activity;

    PathScrollRunnable(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void run() {
        LogEx.i(McloudFileActivity.TAG, "mLayoutPath.getWidth:" + this.activity.mllayPath.getWidth() + "mPathHorizontalScrollView.getWidth:" + this.activity.mPathHorizontalScrollView.getWidth());
        // For example, a layout 900 px wide in a 600 px scroll view scrolls by 300 px. If the
        // layout is the same width or narrower, nothing moves.
        if (this.activity.mllayPath.getWidth() > this.activity.mPathHorizontalScrollView.getWidth()) {
            LogEx.i(McloudFileActivity.TAG, "offset:" + (this.activity.mllayPath.getWidth() - this.activity.mPathHorizontalScrollView.getWidth()));
            this.activity.mPathHorizontalScrollView.smoothScrollBy(this.activity.mllayPath.getWidth() - this.activity.mPathHorizontalScrollView.getWidth(), 0);
        }
    }
}
