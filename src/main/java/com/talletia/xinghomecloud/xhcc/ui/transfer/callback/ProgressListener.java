/*
 * Callback for reporting an integer progress value and for signalling that the work has finished.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.callback;

public interface ProgressListener {
    public void onProgress(int progress);

    void onFinish();
}
