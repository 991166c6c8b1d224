package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Inner class implementing Runnable interface for handling path bar scrolling
 */
final class ScrollPathBarTask implements Runnable {

    // Outer class instance for accessing parent UI components
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     */
    ScrollPathBarTask(BaiduFileActivity activity) {
        // run() scrolls by the overflow width. A 900 px path bar in a 600 px view gives
        // smoothScrollBy(300, 0). If the bar fits, nothing moves. The scroll is relative but is
        // clamped at the end, so the last segment ends up visible.
        this.activity = activity;
    }

    /**
     * Scrolls the path navigation bar so that its end is visible
     */
    public final void run() {
        // Log the widths of the path layout and scroll view for debugging
        LogEx.i(activity.TAG, "mLayoutPath.getWidth:" + activity.pathBarLayout.getWidth()
                + "mPathHorizontalScrollView.getWidth:" + activity.pathScrollView.getWidth());

        // If the path content width is greater than the visible area, scroll to show the end
        if (activity.pathBarLayout.getWidth() > activity.pathScrollView.getWidth()) {
            // Calculate the scroll offset needed to show the end of the path
            int scrollOffset = activity.pathBarLayout.getWidth() - activity.pathScrollView.getWidth();

            // Log the calculated offset for debugging
            LogEx.i(activity.TAG, "offset:" + scrollOffset);

            // Smoothly scroll the path view horizontally to show the current location
            activity.pathScrollView.smoothScrollBy(scrollOffset, 0);
        }
    }
}
