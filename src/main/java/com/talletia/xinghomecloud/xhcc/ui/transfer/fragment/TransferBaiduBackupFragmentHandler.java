/*
 * On message 1, resets the fragment's refresh counter and asks backupManager for the currently
 * shown group, passing the primary device id. Nothing is queried while the fragment is collected
 * or hidden, or when backupManager or hc100Primary is missing. Group 1 tops the in-progress list
 * up toward baseMessage entries, starting after its last task. Groups 2 and 3 request 100 entries
 * at the position that pageIndex derives from the group's static offset and count. Group values
 * other than 1, 2 and 3 send no query.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;

import java.lang.ref.WeakReference;

/**
 * 主线程消息处理handler
 */
final class TransferBaiduBackupFragmentHandler extends Handler {

    private WeakReference<TransferBaiduBackupFragment> fragmentRef;

    public TransferBaiduBackupFragmentHandler(TransferBaiduBackupFragment fragment) {
        fragmentRef = new WeakReference<TransferBaiduBackupFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        final TransferBaiduBackupFragment fragment = fragmentRef.get();

        if (fragment == null || fragment.isHidden()) {
            return;
        }

        switch (msg.what) {

            case 1:

                // The counter is reset before the null checks, so it is reset even when no query
                // is sent.
                TransferBaiduBackupFragment.resetRefreshCounter(fragment);

                if (fragment.backupManager == null || null == SdkConfig.hc100Primary) {
                    return;
                }

                if (TransferBaiduBackupFragment.currentGroup == 1) {
                    int downLoadingCount = fragment.transferringList.size();
                    // If baseMessage were 100 and 30 tasks were listed, this would ask for 70 more
                    // after the 30th task's id. With no tasks it asks for 1000 from the start, and
                    // with baseMessage or more tasks it sends nothing.
                    if (downLoadingCount > 0 && downLoadingCount < TransferBaiduBackupFragment.baseMessage) {
                        TransferTask transferTask = fragment.transferringList.get(downLoadingCount - 1);
                        // A null last task means no query is sent for this tick.
                        if (transferTask != null) {
                            fragment.backupManager.queryDownloadInfo("1", String.valueOf(TransferBaiduBackupFragment.baseMessage - downLoadingCount), SdkConfig.hc100Primary.hcId, transferTask.getTaskId(), "1");
                        }
                    } else if (downLoadingCount == 0) {
                        LogEx.w(TransferBaiduBackupFragment.TAG, "handleMessage down 1");
                        fragment.backupManager.queryDownloadInfo("1", "1000", SdkConfig.hc100Primary.hcId, "", "1");
                    }
                } else if (TransferBaiduBackupFragment.currentGroup == 2) {
                    // Groups 2 and 3 differ only in their offset and count fields and the final
                    // type argument, "2" or "3".
                    int countPos2 = TransferBaiduBackupFragment.pageIndex(TransferBaiduBackupFragment.completedOffset, TransferBaiduBackupFragment.completedCount);
                    fragment.backupManager.queryDownloadInfo(String.valueOf(countPos2), "100", SdkConfig.hc100Primary.hcId, "", "2");
                } else if (TransferBaiduBackupFragment.currentGroup == 3) {
                    int countPos3 = TransferBaiduBackupFragment.pageIndex(TransferBaiduBackupFragment.failedOffset, TransferBaiduBackupFragment.failedCount);
                    fragment.backupManager.queryDownloadInfo(String.valueOf(countPos3), "100", SdkConfig.hc100Primary.hcId, "", "3");
                }
                break;
        }
    }
}
