/*
 * Applies transfer messages to a TransferDownFragment that is held through a weak reference, and
 * drops each message once the fragment is gone or its activity is finishing. Every handled message
 * first dismisses the loading indicator. A count update stores the running, completed and failed
 * totals in static fields, then sets the adapter counts, the pull-to-load state, the end of the
 * refresh animation and the empty view from them. List replies with codes 704, 709 and 707 are
 * passed to startTransListUpdate only when their tab is the current transferType. Progress lists
 * are passed to startProgressUpdate, and the remaining codes show a toast or the master-disk
 * dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

final class DownloadHandler extends Handler {
    /**
     * The reference is weak so that messages still queued after the fragment is destroyed do not
     * keep it in memory.
     */
    private WeakReference<TransferDownFragment> w;

    public DownloadHandler(TransferDownFragment fragment) {
        w = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        TransferDownFragment fragment = w.get();

        // Every check must pass before any view is touched; if one fails, even the loading
        // dismissal is skipped.
        if (null != fragment && null != fragment.getActivity() &&
                !fragment.getActivity().isFinishing()) {
            ((TransferActivity) fragment.getActivity()).dismissLoading();
            switch (msg.what) {
                case 705:
                    // The three totals arrive as strings in the Bundle, and parseInt throws if any
                    // key is missing or is not a number.
                    String count = msg.getData().getString("totalrunningcount");
                    String sucess = msg.getData().getString("totalsuccesscount");
                    String failCount = msg.getData().getString("totalfailcount");
                    TransferDownFragment.downloadingCount = Integer.parseInt(count);
                    TransferDownFragment.successCount = Integer.parseInt(sucess);
                    TransferDownFragment.failCount = Integer.parseInt(failCount);
                    // The placeholder group's code is overwritten with the available storage size
                    // on every count update.
                    fragment.placeholderGroup.setCode(TransferDownFragment.getAvailableStorageSize());
                    LogEx.w(TransferDownFragment.logTag, "MSG_CLOUDDRIVE_UPLOAD_TASK_COUNT count:" + TransferDownFragment.downloadingCount + " sucess:" + TransferDownFragment.successCount + " fail:" + TransferDownFragment.failCount);
                    // Only the running count is clamped, and only after it has been logged; the
                    // completed and failed counts pass through unchanged.
                    if (TransferDownFragment.downloadingCount < 0) {
                        TransferDownFragment.downloadingCount = 0;
                    }
                    // The completed total goes to setCloudUpCompleteNum, which sits between the
                    // type 9 and type 11 setters.
                    fragment.adapter.setType9Count(TransferDownFragment.downloadingCount);
                    fragment.adapter.setCloudUpCompleteNum(TransferDownFragment.successCount);
                    fragment.adapter.setType11Count(TransferDownFragment.failCount);

                    // The completed total is compared against downloadingOffset for group 1, and
                    // the failed total against failedOffset for group 2. Loading stays enabled
                    // only while more than 100 remain; for example, failCount 130 with
                    // failedOffset 0 gives 130 > 100, so loading is enabled. Group 1 wins if both
                    // groups are expanded.
                    if (fragment.listView.isGroupExpanded(1)) {
                        if ((TransferDownFragment.successCount - TransferDownFragment.downloadingOffset) <= 100) {
                            fragment.listView.setPullLoadEnabled(false);
                        } else {
                            fragment.listView.setPullLoadEnabled(true);
                        }
                    } else if (fragment.listView.isGroupExpanded(2)) {
                        if ((TransferDownFragment.failCount - TransferDownFragment.failedOffset) <= 100) {
                            fragment.listView.setPullLoadEnabled(false);
                        } else {
                            fragment.listView.setPullLoadEnabled(true);
                        }
                    }

                    // Tab 1 always stops the refresh and load-more animation. Tabs 3 and 2 stop it
                    // only when their own total is 0, since no list reply will follow for an empty
                    // tab.
                    if (TransferDownFragment.transferType == 1) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                    } else if ((TransferDownFragment.failCount == 0) && (TransferDownFragment.transferType == 3)) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                    } else if (TransferDownFragment.successCount == 0 && TransferDownFragment.transferType == 2) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                    }

                    // The empty view replaces the list only when all three totals are 0 after
                    // clamping.
                    if (TransferDownFragment.successCount == 0 && TransferDownFragment.failCount == 0 && TransferDownFragment.downloadingCount == 0) {
                        fragment.listView.setVisibility(View.GONE);
                        fragment.noContentText.setVisibility(View.VISIBLE);
                    } else {
                        fragment.listView.setVisibility(View.VISIBLE);
                        fragment.noContentText.setVisibility(View.GONE);
                    }
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case 711:
                    // msg.obj must be a non-null List, because its size is logged before the empty
                    // check.
                    List listProgress = (List) msg.obj;
                    LogEx.w(TransferDownFragment.logTag, "MSG_DOWNLOAD_PROGRESS : " + listProgress.size());
                    if (listProgress.size() != 0) {
                        LogEx.w(TransferDownFragment.logTag, "MSG_DOWNLOAD_PROGRESS");
                        fragment.startProgressUpdate(listProgress);
                    }
                    break;
                case 503:
                case 1118:
                    // dataChanged marks a refresh that is still running; it is ended once and the
                    // flag is reset, so a later 503 or 1118 leaves the animation alone.
                    if (fragment.dataChanged) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                        fragment.dataChanged = false;
                    }
                    fragment.adapter.clearSelection();
                    fragment.clearDownloadingGroupIfEmpty();
                    break;
                case 242:
                    // Codes 242 to 245 each log a fixed event tag and then show one toast.
                    LogEx.p(TransferDownFragment.logTag, "toast_storage_no_space", "P_39000");
                    ToastUtil.showToast(R.string.toast_storage_no_space);
                    break;
                case 244:
                    LogEx.p(TransferDownFragment.logTag, "toast_masterdisk_temphigh", "P_39001");
                    ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 243:
                    LogEx.p(TransferDownFragment.logTag, "toast_masterdisk_initialization", "P_39002");
                    ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 245:
                    LogEx.p(TransferDownFragment.logTag, "toast_masterdisk_format", "P_39003");
                    ToastUtil.showToast(R.string.toast_masterdisk_format);
                    break;
                case 239:
                    fragment.masterDiskDialog.showAtBottom();
                    break;
                // Codes 704, 709 and 707 carry the running, completed and failed lists, and each
                // is applied only while its tab (1, 2 or 3) is the current transferType. A list is
                // also ignored while the empty view is showing, so a late reply for another tab
                // cannot redraw the wrong one.
                case 704:
                    List listmodel = (List) msg.obj;
                    LogEx.w(TransferDownFragment.logTag, "list:" + listmodel.size() + " mUploadType:" + TransferDownFragment.transferType);
                    if ((1 == TransferDownFragment.transferType) && (fragment.noContentText.getVisibility() != View.VISIBLE)) {
                        fragment.startTransListUpdate(listmodel);
                    }
                    break;
                case 709:
                    List listFinishModle = (List) msg.obj;
                    LogEx.w(TransferDownFragment.logTag, "list:" + listFinishModle.size() + " mUploadType:" + TransferDownFragment.transferType);
                    if ((2 == TransferDownFragment.transferType) && (fragment.noContentText.getVisibility() != View.VISIBLE)) {
                        fragment.startTransListUpdate(listFinishModle);
                    }
                    break;

                case 707:
                    List listFailModle = (List) msg.obj;
                    LogEx.w(TransferDownFragment.logTag, "list:" + listFailModle.size() + " mUploadType:" + TransferDownFragment.transferType);
                    if ((3 == TransferDownFragment.transferType) && (fragment.noContentText.getVisibility() != View.VISIBLE)) {
                        fragment.startTransListUpdate(listFailModle);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
