package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

/**
 * Inner class implementing Runnable to set the selection of the file list view
 */
final class RestoreScrollOnBackTask implements Runnable {
    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity activity;

    RestoreScrollOnBackTask(BaiduFileActivity activity) {
        // Identical to RestoreScrollAfterLoadTask. run() moves the list to scrollPosition.
        this.activity = activity;
    }

    /**
     * Sets the selection of the file list to the saved scroll position
     */
    public void run() {
        activity.fileListView.setSelection(activity.scrollPosition);
    }
}
