/*
 * Moves fileListView to the activity's selectionPosition, read when the task runs; the activity is
 * reached through the listener that posted it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

final class StorageSelectionRunnable implements Runnable{
    final StorageItemClickListener listener;

    StorageSelectionRunnable(StorageItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.fileListView.setSelection(listener.activity.selectionPosition);
    }
}
