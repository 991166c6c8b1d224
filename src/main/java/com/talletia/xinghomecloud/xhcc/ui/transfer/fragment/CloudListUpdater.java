/*
 * Reconciles the cloud-side lists of TransferUpFragment with one batch of tasks fetched from the
 * server, then sets dataChanged and posts message 1111 to the fragment's uiHandler. It writes
 * straight into cloudUploadingList, cloudPausedList, cloudDoneList and cloudFailedList, which back
 * the adapter's groups, and processCloudList runs it in place rather than on another thread. The
 * whole update, including the flag and the message, is skipped while the adapter is in edit mode.
 * The static uploadType picks the list: 5 rebuilds the done list, 6 the failed list, and 4 merges
 * into the uploading and paused lists.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferListAdapter;

import java.util.List;

final class CloudListUpdater implements Runnable
{
    final TransferUpFragment fragment;
    
    /**
     * Raw list from a server result; every non-null element is cast to TransferTask, so any other
     * element type throws ClassCastException, while null elements are skipped.
     */
    final List items;
    
    CloudListUpdater(TransferUpFragment transferUpFragment, List items)
    {
        this.fragment = transferUpFragment;
        this.items = items;
    }

    @Override
    public final void run()
    {
            // Read once before any change, so rows never vanish under a selection in progress, and
            // no redraw is requested in that case either.
            boolean isEditing = fragment.adapter.editMode;
            List<TransferTask> mListFromCloud = fragment.cloudUploadingList;
            List<TransferTask> mListFromCloud_uploaded = fragment.cloudDoneList;
            List<TransferTask> mPListPausedUp = fragment.cloudPausedList;
            List<TransferTask> mListFromCloud_failed = fragment.cloudFailedList;
            @SuppressWarnings("unused")
            TransferListAdapter adapter = fragment.adapter;
            
            if (!isEditing)
            {
                if (TransferUpFragment.uploadType == 5)
                {
                    // The done group is rebuilt from scratch, so after this loop it holds only the
                    // batch's status "0" tasks, in batch order and each at most once as judged by
                    // contains.
                    mListFromCloud_uploaded.clear();
                    
                    for (int i = 0, size = items.size(); i < size; i++)
                    {
                        
                        TransferTask info = (TransferTask) items.get(i);
                        if (null != info)
                        {
                            {
                                if (info.getStatus().equals("0"))
                                {
                                    if (!mListFromCloud_uploaded.contains(info))
                                    {
                                        mListFromCloud_uploaded.add(info);
                                    }
                                    
                                }
                            }
                        }
                        
                    }
                }
                if (TransferUpFragment.uploadType == 6)
                {
                    // 失败列表实时更新
                    mListFromCloud_failed.clear();
                    // Status "4" tasks are put at the front once the list has an entry, so the
                    // batch comes out reversed: A, B, C ends as C, B, A. No duplicate check is
                    // made here.
                    for (int i = 0, size = items.size(); i < size; i++)
                    {
                        TransferTask info = (TransferTask) items.get(i);
                        if (null != info)
                        {
                            {
                                if (info.getStatus().equals("4"))
                                {
                                    if (mListFromCloud_failed.size() > 0)
                                    {
                                        mListFromCloud_failed.add(0, info);
                                    }
                                    else
                                    {
                                        mListFromCloud_failed.add(info);
                                    }
                                    
                                }
                            }
                        }
                    }
                }
                
                // The uploading group is merged, not rebuilt: a task missing from this batch keeps
                // its row, and rows are only dropped for status "4" or "0" here or by
                // CloudProgressUpdater on "0", "5" or "4".
                if (TransferUpFragment.uploadType == 4)
                {
                    LogEx.w(TransferUpFragment.TAG, "processTransListData ing= " + items.size());
                    for (int i = 0, size = items.size(); i < size; i++)
                    {
                        TransferTask info = (TransferTask) items.get(i);
                        if (null != info)
                        {
                            String status = info.getStatus();
                            if (status.equals("4") || status.equals("0"))
                            {
                                mListFromCloud.remove(info);
                            }
                            else
                            {
                                if (!mListFromCloud.contains(info))
                                {
                                    mListFromCloud.add(info);
                                }
                                else
                                {
                                    // A known task keeps its row object and position; only rate
                                    // and status are copied over from the fresh one, so the
                                    // adapter still holds the same instance.
                                    int index = mListFromCloud.indexOf(info);
                                    if (index >= 0)
                                    {
                                        mListFromCloud.get(index).setUploadRate(info.getRate());
                                        mListFromCloud.get(index).setStatus(info.getStatus());
                                    }
                                    
                                }
                                
                                // A task with status "3" is kept once in cloudPausedList, and a
                                // task with any other status that reaches this point is taken out
                                // of it.
                                if (status.equals("3") || status.equals("4"))
                                {
                                    if (!mPListPausedUp.contains(info))
                                    {
                                        mPListPausedUp.add(info);
                                    }
                                    
                                }
                                else
                                { // 移除mPListPausedUp里面对应的某一相
                                    if (mPListPausedUp.contains(info))
                                    {
                                        mPListPausedUp.remove(info);
                                    }
                                }
                            }
                        }
                        
                    }
                    
                }
                
                // Reached only outside edit mode; what message 1111 does is up to
                // TransferUpHandler.
                fragment.dataChanged = true;
                fragment.uiHandler.sendEmptyMessage(1111);
            
            }
        
    }
}
