/*
 * Applies one polled progress batch to the fragment's downloadingList, changing only tasks already
 * listed: active ones get their rate, block count and status, plus size and speed when the status
 * is "2". Tasks with status "0", "5" or "4" are removed, a finished ("0") file is handed to the
 * media scanner, and pausedList is kept in step through updateTransferList. Message 1118 goes to
 * uiHandler for each updated task and once more at the end.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.content.Intent;
import android.net.Uri;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;

import java.util.List;

final class TransferProgressRunnable implements Runnable {
    private final TransferDownFragment fragment;
    private final List items;

    TransferProgressRunnable(final TransferDownFragment fragment, final List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void run() {
        LogEx.w(TransferDownFragment.logTag, "prcessDownloadProgress ing ==:" + this.fragment.downloadingList.size());

        List<TransferTask> currentUploading = this.fragment.downloadingList;
        List<TransferTask> currentUploadPause = this.fragment.pausedList;
        int count = this.items.size();

        int index = 0;
        // The outer loop runs only once: after the inner loop finishes, the method returns.
        while (true) {
            while (index < count) {
                TransferTask task = (TransferTask) this.items.get(index);
                if (task != null) {
                    List<TransferTask> currentDownloading = currentUploading;
                    List<TransferTask> currentDownloadPause = currentUploadPause;
                    String status = task.getStatus();
                    // Any status other than "0", "5" or "4" counts as still transferring. A task
                    // not already listed is only logged, since adding tasks is left to
                    // TransferListRunnable.
                    if (!status.equals("0") && !status.equals("5") && !status.equals("4")) {
                        if (!currentDownloading.contains(task)) {
                            LogEx.d(TransferDownFragment.logTag, "transferring = " + task.toString());
                        } else {
                            int indexExisting = currentDownloading.indexOf(task);
                            if (indexExisting != -1) {
                                currentDownloading.get(indexExisting).setUploadRate(task.getRate());
                                currentDownloading.get(indexExisting).setBlockNum(task.getBlockNum());
                                // Only status "2" also carries the total size and speed.
                                if (status.equals("2")) {
                                    (currentDownloading.get(indexExisting)).setTotalSize(task.getFileSize());
                                    (currentDownloading.get(indexExisting)).setSpeed(task.getSpeed());
                                }

                                (currentDownloading.get(indexExisting)).setStatus(task.getStatus());
                                // Keeps pausedList in step with the new status: "3" adds the task,
                                // and other active statuses remove it.
                                TransferDownFragment.updateTransferList(status, task, currentDownloadPause);
                                this.fragment.uiHandler.sendEmptyMessage(1118);
                            }
                        }
                    } else {
                        // A completed task leaves the paused list whether or not it is in
                        // downloadingList.
                        if (status.equals("0")) {
                            currentDownloadPause.remove(task);
                        }

                        int indexExisting = currentDownloading.indexOf(task);
                        if (indexExisting == -1) {
                            LogEx.w(TransferDownFragment.logTag, "processTransferData index == -1 :" + task);
                            if (currentDownloading.size() == 0) {
                                LogEx.w("devtag", "processTransferData 0000000000");
                            }
                        } else {
                            // On completion, the media scanner is asked to scan the local file so
                            // it appears in media apps.
                            if (status.equals("0") && status.equals("0")) {
                                TransferTask localTransferTask = this.fragment.downloadingList
                                        .get(indexExisting);
                                if (localTransferTask != null) {
                                    String path = localTransferTask.getLocalPath();
                                    LogEx.d(TransferDownFragment.logTag, "filescan:" + path);
                                    Uri uri = Uri.parse("file://" + path);
                                    MyApplication.getInstance().sendBroadcast(
                                            new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                    uri));
                                }
                            }
                            // Removed by index, then passed to updateTransferList: a task with
                            // status "4" leaves downloadingList but is added to pausedList.
                            currentDownloading.remove(indexExisting);
                            TransferDownFragment.updateTransferList(status, task, currentDownloadPause);
                        }
                    }
                }

                ++index;
            }

            // Sent even for an empty batch, so the adapter refreshes after every progress poll.
            this.fragment.uiHandler.sendEmptyMessage(1118);
            return;
        }
    }
}
