package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

/**
 * Inner class implementing Runnable interface for scrolling the file list to a saved position
 */
final class BaiduFileActivity$16 implements Runnable {

    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity this$0;

    /**
     * Constructor for the anonymous inner class
     * @param outerInstance The BaiduFileActivity instance this inner class belongs to
     */
    BaiduFileActivity$16(BaiduFileActivity outerInstance) {
        // Holds the activity so that run() reads scrollPosition at run time, not when the runnable
        // is created.
        this.this$0 = outerInstance;
    }

    /**
     * Sets the selection of the file list to the saved scroll position
     */
    public void run() {
        // Jumps to the item at scrollPosition without animation.
        this$0.fileListView.setSelection(this$0.scrollPosition);
    }
}
