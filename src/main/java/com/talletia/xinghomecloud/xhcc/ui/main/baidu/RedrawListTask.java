package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

/**
 * Inner class implementing Runnable interface for posting message 2222 to the activity's handler
 */
final class RedrawListTask implements Runnable {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     */
    RedrawListTask(BaiduFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends the empty message 2222 to the activity's handler
     */
    public final void run() {
        // The work happens on the handler's thread rather than here. This runnable only sends
        // 2222.
        activity.handler.sendEmptyMessage(2222);
    }
}
