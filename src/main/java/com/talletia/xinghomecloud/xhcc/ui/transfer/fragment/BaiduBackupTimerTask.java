/*
 * A timer tick that posts message 0x01 to the fragment's fragmentHandler while the fragment is
 * alive and not hidden. When it finds the fragment gone or hidden, the task cancels itself for
 * good, so polling resumes only if a new task is scheduled.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class BaiduBackupTimerTask extends TimerTask {
    private WeakReference<TransferBaiduBackupFragment> w;

    public BaiduBackupTimerTask(TransferBaiduBackupFragment fragment) {
        w = new WeakReference<>(fragment);
    }

    @Override
    public final void run() {
        TransferBaiduBackupFragment fragment = w.get();
        if (null != fragment && !fragment.isHidden()) {
            Message message = new Message();
            message.what = 0x01;
            fragment.fragmentHandler.sendMessage(message);
        } else {
            this.cancel();//fragment已释放或隐藏时停止定时任务
        }
    }
}
