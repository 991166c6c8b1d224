/*
 * A timer tick that posts message 1 to queryTask while the fragment is alive and not hidden. Once
 * the fragment is gone or hidden, the task cancels itself permanently, so polling needs a newly
 * scheduled task to resume.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class DownloadTimerTask extends TimerTask {
    private WeakReference<TransferDownFragment> w;

    public DownloadTimerTask(TransferDownFragment fragment) {
        w = new WeakReference<>(fragment);
    }

    @Override
    public final void run() {
        TransferDownFragment fragment = w.get();
        if (null != fragment && !fragment.isHidden()) {
            Message message = new Message();
            message.what = 1;
            fragment.queryTask.sendMessage(message);
        } else {
            //fragment已释放或隐藏时停止定时任务
            this.cancel();
        }

    }
}
