package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

/**
 * Inner class implementing Runnable to set the selection of the file list view
 */
final class BaiduFileActivity$17 implements Runnable {
    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity this$0;

    BaiduFileActivity$17(BaiduFileActivity outerInstance) {
        // Identical to BaiduFileActivity$16. run() moves the list to scrollPosition.
        this.this$0 = outerInstance;
    }

    /**
     * Sets the selection of the file list to the saved scroll position
     */
    public void run() {
        this$0.fileListView.setSelection(this$0.scrollPosition);
    }
}
