/*
 * Handles poll tick 1 for a TransferDownFragment and issues at most one list query for the current
 * tab, but only while the fragment is alive and not hidden and both transferRequest and
 * SdkConfig.hc100Primary exist. The tick always resets pendingRequestCount first. Tab 1 tops up
 * the running list from its last task id, or fetches up to 1000 when the list is empty. Tabs 2 and
 * 3 ask for a page of 100 whose number computePageIndex derives from the tab's offset and total.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.ref.WeakReference;

final class DownloadReportHandler extends Handler {
    private WeakReference<TransferDownFragment> w;

    public DownloadReportHandler(TransferDownFragment fragment) {

        w = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        TransferDownFragment fragment = w.get();

        if (null != fragment && !fragment.isHidden()) {
            switch (msg.what) {
                case 1:
                    // The pending count is reset even when the query below is skipped.
                    fragment.pendingRequestCount = 0;
                    if ((null != fragment.transferRequest) && (null != SdkConfig.hc100Primary)) {
                        if (TransferDownFragment.transferType == 1) {
                            int listCount = fragment.downloadingList.size();
                            // refreshDelay acts as the page size, so a partly filled list asks
                            // only for the missing entries after its last task. If refreshDelay
                            // were 100 and 40 tasks were loaded, the query would ask for 60
                            // entries anchored at the id of item 39. A full list sends no query.
                            if ((listCount > 0) && (listCount < TransferDownFragment.refreshDelay)) {
                                TransferTask task = fragment.downloadingList.get(listCount - 1);
                                if (task != null) {
                                    fragment.transferRequest.queryCloudDriveDownloadingTask("1", String.valueOf(TransferDownFragment.refreshDelay - listCount), task.getTaskId(), AppUtils.prefixWithId(TransferDownFragment.logTag));
                                }
                            } else {
                                // An empty list asks page 1 for up to 1000 entries with no anchor
                                // id.
                                if (listCount == 0) {
                                    LogEx.w("chenlan", "handleMessage 1");
                                    fragment.transferRequest.queryCloudDriveDownloadingTask("1", "1000", "", AppUtils.prefixWithId(TransferDownFragment.logTag));
                                }
                            }
                        } else if (TransferDownFragment.transferType == 2) {
                            // Completed tasks are paged from downloadingOffset and the completed
                            // total, in pages of 100.
                            int page = TransferDownFragment.computePageIndex(TransferDownFragment.downloadingOffset, TransferDownFragment.successCount);
                            LogEx.w(TransferDownFragment.logTag, "mUploadType 2 page:" + page);
                            fragment.transferRequest.queryCloudDriveDownloadedTask(String.valueOf(page), "100", "", AppUtils.prefixWithId(TransferDownFragment.logTag));
                        } else if (TransferDownFragment.transferType == 3) {

                            int page = TransferDownFragment.computePageIndex(TransferDownFragment.failedOffset, TransferDownFragment.failCount);
                            LogEx.w(TransferDownFragment.logTag, "mUploadType 3 page:" + page);
                            fragment.transferRequest.queryCloudDriveDownloadErrorTask(String.valueOf(page), "100", "", AppUtils.prefixWithId(TransferDownFragment.logTag));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
