/*
 * Handles poll tick 1 for a TransferUpFragment. When the fragment is alive and not hidden and both
 * transferService and SdkConfig.hc100Primary exist, it sends at most one query for the tab held in
 * the static uploadType. Tabs 1 to 3 cover phone uploads and use queryUploadInfo with the primary
 * hcId and the tab number as a string. Tabs 4 to 6 cover cloud-drive uploads and use their own
 * query calls. Running tabs top up the loaded list from an anchor task id, while the completed and
 * failed tabs request a page of 100 computed by getPageIndex from the tab's offset and total.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.ref.WeakReference;

final class UploadReportHandler extends Handler {
    private WeakReference<TransferUpFragment> w;

    public UploadReportHandler(TransferUpFragment fragment) {
        w = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        TransferUpFragment f = w.get();

        if (null != f && !f.isHidden()) {
            switch (msg.what) {
                case 1: {
                    // loadPending is reset on every visible tick, before the service and device
                    // checks decide whether a query is sent.
                    f.loadPending = 0;
                    LogEx.w(TransferUpFragment.TAG, "handleMessage 0 = " + f.loadPending + " mUploadType:" + TransferUpFragment.uploadType);
                    if (null != f.transferService && null != SdkConfig.hc100Primary) {
                        if (TransferUpFragment.uploadType == 1) {
                            int listCount = f.phoneUploadingList.size();
                            // A partly filled list requests only the remaining DEFAULT_PAGE_SIZE
                            // minus listCount entries. For phone uploads the anchor is the
                            // second-to-last task when at least two exist, and the last task
                            // otherwise; for example, 5 loaded tasks anchor on index 3. A list
                            // that already holds DEFAULT_PAGE_SIZE or more tasks sends nothing.
                            if ((listCount > 0) && (listCount < TransferUpFragment.DEFAULT_PAGE_SIZE)) {
                                TransferTask task;
                                if (listCount - 2 >= 0) {
                                    task = f.phoneUploadingList.get(listCount - 2);
                                } else {
                                    task =
                                            f.phoneUploadingList.get(listCount - 1);
                                }
                                if (task != null) {
                                    f.transferService.queryUploadInfo("1", String.valueOf(TransferUpFragment.DEFAULT_PAGE_SIZE - listCount), SdkConfig.hc100Primary.hcId, task.getTaskId(),
                                            "1");
                                }
                            } else if (listCount == 0) {
                                LogEx.w("chenlan", "handleMessage 1");
                                f.transferService.queryUploadInfo("1", "1000", SdkConfig.hc100Primary.hcId, "",
                                        "1");
                            }
                        } else if (TransferUpFragment.uploadType == 2) {
                            // The page number comes from the tab's offset and total, and the
                            // trailing "2" or "3" tells queryUploadInfo which list to return.
                            int page = TransferUpFragment.getPageIndex(TransferUpFragment.phoneDoneOffset, TransferUpFragment.phoneDoneTotal);
                            LogEx.w(TransferUpFragment.TAG, "mUploadType 2 page:" + page);
                            f.transferService.queryUploadInfo(String.valueOf(page), "100", SdkConfig.hc100Primary.hcId, "",
                                    "2");
                        } else if (TransferUpFragment.uploadType == 3) {
                            int page = TransferUpFragment.getPageIndex(TransferUpFragment.phoneFailedOffset, TransferUpFragment.phoneFailedTotal);
                            LogEx.w(TransferUpFragment.TAG, "mUploadType 3 page:" + page);
                            f.transferService.queryUploadInfo(String.valueOf(page), "100", SdkConfig.hc100Primary.hcId, "",
                                    "3");
                        }
                        // The cloud-drive tabs use a separate if chain. Because uploadType holds a
                        // single value, at most one branch across both chains sends a query per
                        // tick.
                        if (TransferUpFragment.uploadType == 4) {
                            int listCount = f.cloudUploadingList.size();
                            // Unlike the phone branch, the cloud running list always anchors on
                            // its last task, for example index 39 when 40 tasks are loaded.
                            if ((listCount > 0) && (listCount < TransferUpFragment.DEFAULT_PAGE_SIZE)) {
                                TransferTask task = f.cloudUploadingList.get(listCount - 1);
                                if (task != null) {
                                    f.transferService.queryUploadingToCloudDrive("1", String.valueOf(TransferUpFragment.DEFAULT_PAGE_SIZE - listCount), task.getTaskId(), AppUtils.prefixWithId(TransferUpFragment.TAG));
                                }
                            } else if (listCount == 0) {
                                LogEx.w("chenlan", "handleMessage 1");
                                f.transferService.queryUploadingToCloudDrive("1", "1000", "", AppUtils.prefixWithId(TransferUpFragment.TAG));
                            }
                        } else if (TransferUpFragment.uploadType == 5) {
                            // Completed and failed cloud uploads are paged from their own offset
                            // and total fields, in pages of 100.
                            int page = TransferUpFragment.getPageIndex(TransferUpFragment.cloudDoneOffset, TransferUpFragment.cloudDoneTotal);
                            LogEx.w(TransferUpFragment.TAG, "mUploadType 2 page:" + page);

                            f.transferService.queryUploadedToCloudDrive(String.valueOf(page), "100", "", AppUtils.prefixWithId(TransferUpFragment.TAG));
                        } else if (TransferUpFragment.uploadType == 6) {

                            int page = TransferUpFragment.getPageIndex(TransferUpFragment.cloudFailedOffset, TransferUpFragment.cloudFailedTotal);
                            LogEx.w(TransferUpFragment.TAG, "mUploadType 3 page:" + page);

                            f.transferService.queryUploadFailedToCloudDrive(String.valueOf(page), "100", "", AppUtils.prefixWithId(TransferUpFragment.TAG));
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    }
}
