package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;

import java.util.List;

/* 更新传输中任务的进度 */
final class TransferProgressTask implements Runnable {
    final TransferBaiduBackupFragment fragment;
    final List tasks;

    TransferProgressTask(TransferBaiduBackupFragment fragment, List nextPageTransferTasks) {
        this.fragment = fragment;
        tasks = nextPageTransferTasks;
    }

    @Override
    public final void run() {
        // Each non-null task is merged into the transferring and paused lists. One more redraw
        // message goes out after the loop, even when the list is empty.
        LogEx.w(TransferBaiduBackupFragment.TAG, "prcessDownloadProgress ing ==:" + fragment.transferringList.size());
        int count = tasks.size();
        for (int k = 0; k < count; k++) {
            TransferTask temp = (TransferTask) tasks.get(k);
            if (temp != null) {
                TransferBaiduBackupFragment.processTransferData(fragment, temp,
                        fragment.transferringList, fragment.pausedList);
            }
        }
        fragment.uiHandler.sendEmptyMessage(1118);
    }
}
