package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

/**
 * Inner class implementing Runnable interface for scrolling the file list to a saved position
 */
final class RestoreScrollAfterLoadTask implements Runnable {

    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     */
    RestoreScrollAfterLoadTask(BaiduFileActivity activity) {
        // Holds the activity so that run() reads scrollPosition at run time, not when the runnable
        // is created.
        this.activity = activity;
    }

    /**
     * Sets the selection of the file list to the saved scroll position
     */
    public void run() {
        // Jumps to the item at scrollPosition without animation.
        activity.fileListView.setSelection(activity.scrollPosition);
    }
}
