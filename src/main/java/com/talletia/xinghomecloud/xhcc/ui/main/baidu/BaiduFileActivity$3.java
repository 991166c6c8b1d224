package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

/**
 * Inner class implementing Runnable interface for posting message 2222 to the activity's handler
 */
final class BaiduFileActivity$3 implements Runnable {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity this$0;

    /**
     * Constructor for the anonymous inner class
     * @param outerInstance The BaiduFileActivity instance this inner class belongs to
     */
    BaiduFileActivity$3(BaiduFileActivity outerInstance) {
        this.this$0 = outerInstance;
    }

    /**
     * Sends the empty message 2222 to the activity's handler
     */
    public final void run() {
        // The work happens on the handler's thread rather than here. This runnable only sends
        // 2222.
        this$0.handler.sendEmptyMessage(2222);
    }
}
