/*
 * Merges one polled batch of download tasks into the fragment's list for the open group, chosen by
 * the static transferType: the completed list is rebuilt from tasks with status "0", the failed
 * list is rebuilt from status "4", and the downloading list is merged in place, with pausedList
 * kept in step. Nothing happens in edit mode, so selections stay intact; otherwise dataChanged is
 * set and message 1118 is sent to uiHandler.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;

import java.util.List;

final class TransferListRunnable implements Runnable {
    private final TransferDownFragment fragment;
    private final List items;

    TransferListRunnable(final TransferDownFragment fragment, final List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void run() {
        List<TransferTask> currentDownloading = this.fragment.downloadingList;
        List<TransferTask> currentDownloadSuccess = this.fragment.successList;
        List<TransferTask> currentDownloadPause = this.fragment.pausedList;
        List<TransferTask> failedUploadTasks = this.fragment.failedList;

        int failCount;
        int index;
        TransferTask task;
        // Skipping every change in edit mode keeps the user's selections and item positions stable
        // while they pick items.
        if (!this.fragment.adapter.editMode) {
            if (TransferDownFragment.transferType == 2) {
                // Rebuilt from scratch each poll; the contains check stops a duplicate task in the
                // batch from appearing twice.
                currentDownloadSuccess.clear();
                failCount = this.items.size();

                for (index = 0; index < failCount; ++index) {
                    task = (TransferTask) this.items.get(index);
                    if (task != null && task.getStatus().equals("0")) {
                        if (!currentDownloadSuccess.contains(task)) {
                            currentDownloadSuccess.add(task);
                        }
                    }
                }
            }

            if (TransferDownFragment.transferType == 3) {
                failedUploadTasks.clear();
                failCount = this.items.size();

                for (index = 0; index < failCount; ++index) {
                    task = (TransferTask) this.items.get(index);
                    if (task != null && task.getStatus().equals("4")) {
                        // Each failed task is inserted at the front, so the batch order is
                        // reversed: A, B, C ends up as C, B, A.
                        if (failedUploadTasks.size() > 0) {
                            failedUploadTasks.add(0, task);
                        } else {
                            failedUploadTasks.add(task);
                        }
                    }
                }
            }

            if (TransferDownFragment.transferType == 1) {
                LogEx.w(TransferDownFragment.logTag, "processTransListData ing= " + this.items.size());
                failCount = this.items.size();

                for (index = 0; index < failCount; ++index) {
                    task = (TransferTask) this.items.get(index);
                    if (task != null) {
                        String status = task.getStatus();
                        // The downloading list is merged, not cleared. New tasks are added, known
                        // ones get their rate and status updated, and tasks with status "4" or "0"
                        // leave it.
                        if (!status.equals("4") && !status.equals("0")) {
                            if (!currentDownloading.contains(task)) {
                                currentDownloading.add(task);
                            } else {
                                int indexExisting = currentDownloading.indexOf(task);
                                if (indexExisting >= 0) {
                                    currentDownloading.get(indexExisting).setUploadRate(task.getRate());
                                    currentDownloading.get(indexExisting).setStatus(task.getStatus());
                                }
                            }

                            // Status "3" puts the task into pausedList too, and any other active
                            // status takes it out.
                            if (status.equals("3") || status.equals("4")) {
                                if (!currentDownloadPause.contains(task)) {
                                    currentDownloadPause.add(task);
                                }
                            } else if (currentDownloadPause.contains(task)) {
                                currentDownloadPause.remove(task);
                            }
                        } else {
                            currentDownloading.remove(task);
                        }
                    }
                }
            }

            // Edit mode is checked again before the refresh is queued.
            if (!this.fragment.adapter.editMode) {
                this.fragment.dataChanged = true;
                this.fragment.uiHandler.sendEmptyMessage(1118);
            }

        }
    }
}
