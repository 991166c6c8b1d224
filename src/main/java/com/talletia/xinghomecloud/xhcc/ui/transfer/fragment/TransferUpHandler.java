/*
 * Receives transfer-status messages and applies them to an upload transfer fragment: disk space
 * info, phone and cloud task lists and progress, per-category totals, and disk warnings shown as
 * toasts or a bottom dialog. The fragment is held only weakly, and a message is dropped once the
 * fragment is collected or its activity is gone or finishing. Totals arrive as string extras in
 * the message data. They are copied into static fields on TransferUpFragment before being pushed
 * to the adapter, so all fragment instances share them.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

final class TransferUpHandler extends Handler
{
    /**
     * 使用弱引用，防止handler内存泄露，在外部类中获取弱引用对象。
     */
    private WeakReference<TransferUpFragment> fragmentRef;

    public TransferUpHandler(TransferUpFragment fragment)
    {
        fragmentRef = new WeakReference<TransferUpFragment>(fragment);
    }

    /**
     * Dispatches on msg.what, and each case reads msg.obj, msg.arg1 or the data bundle as its
     * casts expect, so a sender must supply exactly that type for its code.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        TransferUpFragment fragment = fragmentRef.get();
        // A queued message can outlive the screen; without this guard the cast and view calls
        // below would run against a detached fragment.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing())
        {
            return;
        }
        
        ((TransferActivity) fragment.getActivity()).dismissLoading();

        // The loading indicator has already been dismissed at this point for any code, even one
        // that falls through to default.
        switch (msg.what)
        {
            case 265:
                // The disk-space result is applied only when a DiskSpaceInfo came back; a null obj
                // leaves the display and adapter unchanged.
                if (msg.obj != null)
                {
                    LogEx.w(TransferUpFragment.TAG, "query disk space success");
                    DiskSpaceInfo size = (DiskSpaceInfo) msg.obj;
                    LogEx.w(TransferUpFragment.TAG, "space info = " + size.toString());

                    fragment.updateDiskSpace(size);
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 503:
            case 1111:
                // dataChanged marks a pending pull refresh or load-more, so the list's header and
                // footer animations are stopped once per change and the flag is cleared.
                if (fragment.dataChanged)
                {
                    fragment.expandableList.stopRefresh();
                    fragment.expandableList.stopLoadMore();

                    fragment.dataChanged = false;
                }

                // The adapter is notified on every such message, whether or not dataChanged was
                // set.
                fragment.adapter.notifyDataSetChanged();

                fragment.processUploadGroup();
                break;
            // Each disk warning code only logs a fixed tag and shows its toast; no list state
            // changes.
            case 244:
                LogEx.p(TransferUpFragment.TAG, "toast_masterdisk_temphigh", "P_39001");
                ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                break;
            case 242:
                LogEx.p(TransferUpFragment.TAG, "toast_storage_no_space", "P_39000");
                ToastUtil.showToast(R.string.toast_storage_no_space);
                break;
            case 245:
                LogEx.p(TransferUpFragment.TAG, "toast_masterdisk_format", "P_39003");
                ToastUtil.showToast(R.string.toast_masterdisk_format);
                break;
            case 243:
                LogEx.p(TransferUpFragment.TAG, "toast_masterdisk_initialization", "P_39002");
                ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                break;
            // Shows the fragment's bottom dialog, which must already exist when this code arrives.
            case 239:
                fragment.masterDiskDialog.showAtBottom();
                break;
            case 112:
                // msg.obj is the list, or null when the report listed no task. An empty list is ignored.
                List upProgressList = (List) msg.obj;
                if (upProgressList != null && upProgressList.size() != 0)
                {
                    LogEx.w(TransferUpFragment.TAG, "transferup:" + upProgressList.toString());
                    fragment.processPhoneProgress(upProgressList);
                }
                break;
            // obj must be a non-null List because size() is logged before any check; arg1 carries
            // the upload type the list belongs to.
            case 118:
                List listItemBeans = (List) msg.obj;
                int tmpType = msg.arg1;
                LogEx.w(TransferUpFragment.TAG, "listUp:" + listItemBeans.size()
                    + " temptype:" + tmpType + " mUploadType:" + TransferUpFragment.uploadType);
                // A list for any type other than the fragment's current uploadType is dropped.
                if (tmpType == TransferUpFragment.uploadType)
                {
                    LogEx.w(TransferUpFragment.TAG, "mListUpSuccessed:" + fragment.phoneDoneList.size()
                        + " mListUpFail:" + fragment.phoneFailedList.size());
                    
                    // While the empty-content view is visible the list is not applied at all;
                    // otherwise the list scrolls back to the top before the new items are
                    // processed.
                    if (fragment.noContentView.getVisibility() == View.VISIBLE)
                    {
                        break;
                    }
                    fragment.noContentView.setVisibility(View.GONE);
                    fragment.expandableList.setSelection(0);
                    fragment.processPhoneList(listItemBeans);
                }
                break;

            case 698:
                // obj must be non-null; an empty list is skipped without calling the fragment.
                List itemInfos = (List) msg.obj;
                LogEx.w(TransferUpFragment.TAG, "MSG_DOWNLOAD_PROGRESS : " + itemInfos.size());
                if (itemInfos.size() == 0)
                {
                    break;
                }
                fragment.processCloudProgress(itemInfos);
                break;
            // The three cloud list codes share one pattern and differ only in the uploadType they
            // require: 696 needs 5, 694 needs 6 and 692 needs 4. A list for any other type, or one
            // arriving while the empty-content view is visible, is dropped.
            case 696:
            	List lists = (List) msg.obj;
                LogEx.w(TransferUpFragment.TAG, "list:" + lists.size() + " mUploadType:" + TransferUpFragment.uploadType);
                if (5 == TransferUpFragment.uploadType)
                {
                    if (fragment.noContentView.getVisibility() == View.VISIBLE)
                    {
                        break;
                    }
                    fragment.processCloudList(lists);
                }
                break;
            case 694:
            	List compList = (List) msg.obj;
                LogEx.w(TransferUpFragment.TAG, "list:" + compList.size() + " mUploadType:" + TransferUpFragment.uploadType);
                if (6 == TransferUpFragment.uploadType)
                {
                    if (fragment.noContentView.getVisibility() == View.VISIBLE)
                    {
                        break;
                    }
                    fragment.processCloudList(compList);
                }
                break;
            case 692:
            	List myList = (List) msg.obj;
                LogEx.w(TransferUpFragment.TAG, "list:" + myList.size() + " mUploadType:" + TransferUpFragment.uploadType);
                if (4 == TransferUpFragment.uploadType)
                {
                    if (fragment.noContentView.getVisibility() == View.VISIBLE)
                    {
                        break;
                    }
                    fragment.processCloudList(myList);
                }
                break;
            // Counts arrive as decimal strings under fixed keys, and Integer.parseInt throws
            // NumberFormatException if a key is missing or not numeric. Example: running "-2",
            // success "7", fail "1" stores 0, 7 and 1, since only the running count is clamped.
            case 690:
                int downRunningCount = Integer.parseInt( msg.getData().getString("totalrunningcount") );
                int downSuccessCount = Integer.parseInt( msg.getData().getString("totalsuccesscount") );
                int downFailCount = Integer.parseInt( msg.getData().getString("totalfailcount") );

                // Static fields, so these totals persist across fragment instances.
                TransferUpFragment.cloudUploadingTotal = downRunningCount;
                TransferUpFragment.cloudDoneTotal = downSuccessCount;
                TransferUpFragment.cloudFailedTotal = downFailCount;

                LogEx.w(TransferUpFragment.TAG, "count:" + TransferUpFragment.cloudUploadingTotal
                    + " sucess:" + TransferUpFragment.cloudDoneTotal
                    + " fail:" + TransferUpFragment.cloudFailedTotal);

                if (TransferUpFragment.cloudUploadingTotal < 0)
                {
                    TransferUpFragment.cloudUploadingTotal = 0;
                }

                // 更新云端正在传、成功和失败的总数
                fragment.adapter.setType3Count(TransferUpFragment.cloudUploadingTotal);
                fragment.adapter.setType4Count(TransferUpFragment.cloudDoneTotal);
                fragment.adapter.setType5Count(TransferUpFragment.cloudFailedTotal);

                fragment.refreshListView();
                break;
            // Phone totals follow the same parsing and clamping as the cloud case above, but fill
            // adapter slots 0 to 2 instead of 3 to 5.
            case 124:
                int totalrunningcount = Integer.parseInt( msg.getData().getString("totalrunningcount") );
                int totalsuccesscount = Integer.parseInt( msg.getData().getString("totalsuccesscount") );
                int totalfailcount = Integer.parseInt( msg.getData().getString("totalfailcount") );

                TransferUpFragment.phoneUploadingTotal = totalrunningcount;
                TransferUpFragment.phoneDoneTotal = totalsuccesscount;
                TransferUpFragment.phoneFailedTotal = totalfailcount;

                if (TransferUpFragment.phoneUploadingTotal < 0)
                {
                    TransferUpFragment.phoneUploadingTotal = 0;
                }

                // 更新手机正在传、成功和失败的总数
                fragment.adapter.setType0Count(TransferUpFragment.phoneUploadingTotal);
                fragment.adapter.setType1Count(TransferUpFragment.phoneDoneTotal);
                fragment.adapter.setType2Count(TransferUpFragment.phoneFailedTotal);
                // Each phone totals update also asks the transfer service for the disk's free
                // space.
                fragment.transferService.queryDiskFreeSpace();
                
                //更新头部数据
                fragment.refreshListView();
                break;
            default:
                break;
        }
    }
    
}
