/*
 * Applies messages for a TransferBaiduBackupFragment on the thread that owns this Handler's
 * Looper, and holds the fragment only through a weak reference so a queued message does not keep
 * it alive. Nothing is done once the fragment is gone or its activity is finishing. Otherwise the
 * loading indicator is dismissed first, and the message code picks the work. A count update
 * rewrites the static counters on the fragment class and then sets the adapter counts, the
 * pull-to-load state and the empty-view state from them. List and progress messages pass their
 * payload to the fragment's static processing helpers, and the remaining codes show a toast or the
 * disk dialog.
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

final class BaiduBackupHandler extends Handler {
    /**
     * The weak reference is read once per message, and every later step works on that one strong
     * local.
     */
    private WeakReference<TransferBaiduBackupFragment> w;

    public BaiduBackupHandler(TransferBaiduBackupFragment fragment) {
        w = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        TransferBaiduBackupFragment fragment = w.get();
        // All three checks must pass before any view is touched, so a detached fragment or a
        // finishing activity turns the whole message into a no-op, including the loading
        // dismissal.
        if (null != fragment && null != fragment.getActivity() &&
                !fragment.getActivity().isFinishing()) {
            ((TransferActivity) fragment.getActivity()).dismissLoading();
            switch (msg.what) {
                case 127:
                    // The counts arrive as strings in the message Bundle; Integer.parseInt throws
                    // on a missing or non-numeric value, so all three keys must be present.
                    String runningCount = msg.getData().getString("totalrunningcount");
                    String successCount = msg.getData().getString("totalsuccesscount");
                    String failCount = msg.getData().getString("totalfailcount");
                    // These counters are static, so they are shared by every instance of the
                    // fragment and outlive any single one.
                    TransferBaiduBackupFragment.transferringCount = Integer.parseInt(runningCount);
                    TransferBaiduBackupFragment.completedCount = Integer.parseInt(successCount);
                    TransferBaiduBackupFragment.failedCount = Integer.parseInt(failCount);
                    fragment.currentBatch.setCode(TransferBaiduBackupFragment.getAvailableExternalSize());
                    LogEx.w(TransferBaiduBackupFragment.TAG, "count:" + TransferBaiduBackupFragment.transferringCount + " sucess:" + TransferBaiduBackupFragment.completedCount + " fail:" + TransferBaiduBackupFragment.failedCount);
                    // The running count is logged before this clamp, so the log may show a
                    // negative value. Only the running count is clamped to 0; the completed and
                    // failed counts go to the adapter as received.
                    if (TransferBaiduBackupFragment.transferringCount < 0) {
                        TransferBaiduBackupFragment.transferringCount = 0;
                    }
                    fragment.adapter.setType6Count(TransferBaiduBackupFragment.transferringCount);
                    fragment.adapter.setType7Count(TransferBaiduBackupFragment.completedCount);
                    fragment.adapter.setType8Count(TransferBaiduBackupFragment.failedCount);

                    // Pull-to-load stays enabled only while more than one page of 100 remains past
                    // the loaded offset of the expanded group. For example, completedCount 250
                    // with completedOffset 100 leaves 150, so loading is enabled; with offset 200
                    // it leaves 50, so loading is disabled. Group 1 is tested first, so it decides
                    // when both groups are expanded.
                    if (fragment.listView.isGroupExpanded(1)) {
                        if ((TransferBaiduBackupFragment.completedCount - TransferBaiduBackupFragment.completedOffset) <= 100) {
                            fragment.listView.setPullLoadEnabled(false);
                        } else {
                            fragment.listView.setPullLoadEnabled(true);
                        }
                    } else if (fragment.listView.isGroupExpanded(2)) {
                        if ((TransferBaiduBackupFragment.failedCount - TransferBaiduBackupFragment.failedOffset) <= 100) {
                            fragment.listView.setPullLoadEnabled(false);
                        } else {
                            fragment.listView.setPullLoadEnabled(true);
                        }
                    }

                    // Group 1 always ends any refresh or load-more animation. Groups 3 and 2 end
                    // it only when their own count (failed or completed) is 0, because a non-empty
                    // group still has a list reply on the way.
                    if (TransferBaiduBackupFragment.currentGroup == 1) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                    } else if ((TransferBaiduBackupFragment.failedCount == 0) && (TransferBaiduBackupFragment.currentGroup == 3)) {
                            fragment.listView.stopRefresh();
                            fragment.listView.stopLoadMore();
                    } else if (TransferBaiduBackupFragment.completedCount == 0 && TransferBaiduBackupFragment.currentGroup == 2) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                    }

                    // The list is swapped for the empty view only when all three counts, after
                    // clamping, are 0.
                    if (TransferBaiduBackupFragment.completedCount == 0 && TransferBaiduBackupFragment.failedCount == 0 && TransferBaiduBackupFragment.transferringCount == 0) {
                        fragment.listView.setVisibility(View.GONE);
                        fragment.noContentView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.listView.setVisibility(View.VISIBLE);
                        fragment.noContentView.setVisibility(View.GONE);
                    }
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case 111:
                    // msg.obj must be a List here; an empty list is dropped without calling the
                    // progress helper.
                    List list = (List) msg.obj;
                    if (list.size() != 0) {
                        TransferBaiduBackupFragment.processProgressAsync(fragment, list);
                        break;
                    }
                    break;
                case 503:
                case 1118:
                    // A pending refresh is ended and its flag is cleared through the static
                    // helper. For both codes the selection is then cleared and the upload group is
                    // reprocessed.
                    if (fragment.refreshPending) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                        TransferBaiduBackupFragment.clearRefreshPending(fragment);
                    }
                    fragment.adapter.clearSelection();
                    TransferBaiduBackupFragment.processUploadGroup(fragment);
                    break;
                case 116:
                    List listmodel = (List) msg.obj;
                    // arg1 names the group the list belongs to, so a reply for a group other than
                    // currentGroup is discarded and cannot overwrite the visible one.
                    int type = msg.arg1;
                    LogEx.w(TransferBaiduBackupFragment.TAG, "list:" + listmodel.size() + " mUploadType:" + TransferBaiduBackupFragment.currentGroup);
                    if (type == TransferBaiduBackupFragment.currentGroup) {
                        // An empty reply shows the empty view only when every local list is
                        // non-null, the transferring and paused lists are empty, and the completed
                        // and failed counts are at most 0.
                        if ((null != listmodel) && (listmodel.size() > 0)) {
                            fragment.noContentView.setVisibility(View.GONE);
                            TransferBaiduBackupFragment.processTransListAsync(fragment, listmodel);
                        } else if ((fragment.transferringList != null) && (fragment.transferringList.size() <= 0) && (fragment.completedList != null) && (TransferBaiduBackupFragment.completedCount <= 0)
                                && (fragment.failedList != null) && (TransferBaiduBackupFragment.failedCount <= 0) &&
                                (fragment.pausedList != null) && (fragment.pausedList.size() <= 0)) {
                            fragment.adapter.notifyDataSetChanged();
                            fragment.noContentView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 242:
                    // Codes 242 to 245 each log a fixed event tag and then show a single toast.
                    LogEx.p(TransferBaiduBackupFragment.TAG, "toast_storage_no_space", "P_39000");
                    ToastUtil.showToast(R.string.toast_storage_no_space);
                    break;
                case 244:
                    LogEx.p(TransferBaiduBackupFragment.TAG, "toast_masterdisk_temphigh", "P_39001");
                    ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 243:
                    LogEx.p(TransferBaiduBackupFragment.TAG, "toast_masterdisk_initialization", "P_39002");
                    ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 245:
                    LogEx.p(TransferBaiduBackupFragment.TAG, "toast_masterdisk_format", "P_39003");
                    ToastUtil.showToast(R.string.toast_masterdisk_format);
                    break;
                case 239:
                    fragment.diskChangeDialog.showAtBottom();
                    break;
                default:
                    break;
            }
        }
    }
}
