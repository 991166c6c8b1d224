package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Inner class implementing Runnable interface for handling path bar scrolling
 */
final class BaiduFileActivity$2 implements Runnable {

    // Outer class instance for accessing parent UI components
    private final BaiduFileActivity this$0;

    /**
     * Constructor for the anonymous inner class
     * @param outerInstance The BaiduFileActivity instance this inner class belongs to
     */
    BaiduFileActivity$2(BaiduFileActivity outerInstance) {
        // run() scrolls by the overflow width. A 900 px path bar in a 600 px view gives
        // smoothScrollBy(300, 0). If the bar fits, nothing moves. The scroll is relative but is
        // clamped at the end, so the last segment ends up visible.
        this.this$0 = outerInstance;
    }

    /**
     * Scrolls the path navigation bar so that its end is visible
     */
    public final void run() {
        // Log the widths of the path layout and scroll view for debugging
        LogEx.i(this$0.TAG, "mLayoutPath.getWidth:" + this$0.pathBarLayout.getWidth()
                + "mPathHorizontalScrollView.getWidth:" + this$0.pathScrollView.getWidth());

        // If the path content width is greater than the visible area, scroll to show the end
        if (this$0.pathBarLayout.getWidth() > this$0.pathScrollView.getWidth()) {
            // Calculate the scroll offset needed to show the end of the path
            int scrollOffset = this$0.pathBarLayout.getWidth() - this$0.pathScrollView.getWidth();

            // Log the calculated offset for debugging
            LogEx.i(this$0.TAG, "offset:" + scrollOffset);

            // Smoothly scroll the path view horizontally to show the current location
            this$0.pathScrollView.smoothScrollBy(scrollOffset, 0);
        }
    }
}
