/*
 * Runnable that, each time it runs, sends an empty message with code 2222 to the activity's
 * handler.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

final class DelayedMessageRunnable implements Runnable {
    final LocalFolderActivity activity;

    DelayedMessageRunnable(LocalFolderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(2222);
    }
}
