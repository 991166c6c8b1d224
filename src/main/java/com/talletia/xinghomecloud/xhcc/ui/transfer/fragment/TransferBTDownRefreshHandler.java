/*
 * On message 1, restarts paging for TransferBTDownFragment's current group. It asks the controller
 * for the page that calcPageStart derives from the group's offset and total count. Messages are
 * dropped while the fragment is gone or hidden, or while dataChanged is set.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;

/**
 * 	定时刷新handler
     *
 */
 final class TransferBTDownRefreshHandler extends Handler {
    private WeakReference<TransferBTDownFragment> fragmentRef;

    public TransferBTDownRefreshHandler(TransferBTDownFragment fragment) {
        fragmentRef = new WeakReference<TransferBTDownFragment>(fragment);
    }
    @Override
    public final void handleMessage(Message msg) {
        final TransferBTDownFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.isHidden()) {
            return;
        }

        if (fragment.dataChanged) {
            return;
        }

        if (msg.what != 1) {
            return;
        }

        // The page index and tempList are reset before querying, so the reply starts a new page
        // series.
        fragment.pageRequestIndex = 0;
        fragment.tempList.clear();

        // Group 1 uses query type "0" with pageOffset0 and transferringCount. Every other group
        // uses "1" with pageOffset1 and transferredCount.
        if (TransferBTDownFragment.currentGroup == 1) {
            int countPos = TransferBTDownFragment.calcPageStart(
                    TransferBTDownFragment.pageOffset0,
                    fragment.transferringCount);
            LogEx.w(TransferBTDownFragment.TAG, "countPos:" + countPos);
            fragment.controller.queryJDDownloadTask("0", countPos);
            return;
        }

        int countPos = TransferBTDownFragment.calcPageStart(
                TransferBTDownFragment.pageOffset1,
                fragment.transferredCount);
        fragment.controller.queryJDDownloadTask("1", countPos);
    }
}
