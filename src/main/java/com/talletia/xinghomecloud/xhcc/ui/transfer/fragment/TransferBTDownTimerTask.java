/*
 * Each timer tick posts message 1 to the fragment's messageHandler while the fragment exists and
 * is not hidden. Once it is collected or hidden, the task cancels itself, so ticks do not resume
 * if the fragment is shown again.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * 定时更新
     *
 */
 final class TransferBTDownTimerTask extends TimerTask {
    private WeakReference<TransferBTDownFragment> fragmentRef;

    public TransferBTDownTimerTask(TransferBTDownFragment fragment) {
        fragmentRef = new WeakReference<TransferBTDownFragment>(fragment);
    }
    @Override
    public final void run() {
        final TransferBTDownFragment fragment = fragmentRef.get();
        if (fragment != null && !fragment.isHidden()) {
            Message msg = new Message();
            msg.what = 1;
            fragment.messageHandler.sendMessage(msg);
        } else {
            cancel();
        }
    }
}
