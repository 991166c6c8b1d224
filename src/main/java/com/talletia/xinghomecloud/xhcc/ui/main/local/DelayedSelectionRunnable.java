package com.talletia.xinghomecloud.xhcc.ui.main.local;

/**
 * Posted task that moves the file list to the activity.s scrollPosition when it runs.
 */
final class DelayedSelectionRunnable implements Runnable {
    final LocalFolderActivity activity;

    DelayedSelectionRunnable(LocalFolderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.folderListView.setSelection(activity.scrollPosition);
    }
}
