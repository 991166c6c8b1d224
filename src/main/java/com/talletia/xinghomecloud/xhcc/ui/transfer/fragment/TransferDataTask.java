/*
 * Runnable that lowers its thread to background priority and hands a polled task list, with the
 * fragment's four group lists, to processTransListData.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Process;

import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;

import java.util.List;

/* 后台线程中处理查询到的任务列表 */
final class TransferDataTask implements Runnable {
    final TransferBaiduBackupFragment fragment;
    final List tasks;

    TransferDataTask(TransferBaiduBackupFragment fragment, List nextPageTransferTasks) {
        this.fragment = fragment;
        tasks = nextPageTransferTasks;
    }

    @Override
    public final void run() {
        // setThreadPriority applies to whichever thread calls run(), so run() should be called on
        // a worker thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        List<TransferTask> transfer = fragment.transferringList;
        List<TransferTask> completed = fragment.completedList;
        List<TransferTask> paused = fragment.pausedList;
        List<TransferTask> failed = fragment.failedList;
        TransferBaiduBackupFragment.processTransListData(fragment, tasks, transfer, completed, paused, failed);
    }
}
