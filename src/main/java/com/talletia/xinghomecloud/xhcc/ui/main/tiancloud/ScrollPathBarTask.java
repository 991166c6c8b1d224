/*
 * Runnable that measures the path layout against its horizontal scroll view and scrolls by the
 * amount it overflows.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * 路径栏过长时滚动到末尾
 */
final class ScrollPathBarTask implements Runnable {
    final TianFileActivity activity;

    ScrollPathBarTask(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LogEx.i(TianFileActivity.TAG, "mLayoutPath.getWidth:" + activity.pathLayout.getWidth()
                + "mPathHorizontalScrollView.getWidth:" + activity.pathScrollView.getWidth());
        // Example: content 900 px wide in a 600 px view scrolls by 300, bringing the last segment
        // into sight. Before layout both widths are 0, so nothing moves.
        if (activity.pathLayout.getWidth() > activity.pathScrollView.getWidth()) {
            LogEx.i(TianFileActivity.TAG, "offset:" + (activity.pathLayout.getWidth()
                    - activity.pathScrollView.getWidth()));
            activity.pathScrollView.smoothScrollBy(
                    activity.pathLayout.getWidth() - activity.pathScrollView.getWidth(), 0);
        }
    }
}
