/*
 * A timer tick that posts message 1 to refreshTask while the fragment is alive and not hidden.
 * When the fragment is found gone or hidden, the task cancels itself for good, so polling needs a
 * newly scheduled task to resume.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class UploadTimerTask extends TimerTask {
    private WeakReference<TransferUpFragment> w;

    public UploadTimerTask(TransferUpFragment fragment) {
        w = new WeakReference<TransferUpFragment>(fragment);
    }

    @Override
    public final void run() {
        TransferUpFragment fragment = w.get();
        if (null != fragment && !fragment.isHidden()) {
            Message message = new Message();
            message.what = 1;
            fragment.refreshTask.sendMessage(message);
        } else {
            // fragment已释放或隐藏时停止定时任务
            this.cancel();
        }
    }
}
