/*
 * Applies a fetched batch of phone upload tasks to TransferUpFragment's phoneUploadingList,
 * phonePausedList, phoneDoneList and phoneFailedList, then sets dataChanged and posts message 1111
 * to uiHandler. The static uploadType picks a single branch: 2 rebuilds the done list, 3 rebuilds
 * the failed list, and 1 merges the batch into the uploading list while keeping the paused list
 * and the hasFailed flag in step. processPhoneList runs it in place, so the lists have changed
 * before that call returns.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferListAdapter;

import java.util.List;

/**
 * Rebuilds a phone group from a full task list. Only the group named by
 * uploadType changes, and nothing happens while the adapter is in edit mode, so a selection in
 * progress is never replaced. Matching relies on TransferTask.equals through contains, indexOf and
 * remove.
 */
final class PhoneListUpdater implements Runnable
{
    final TransferUpFragment fragment;
    
    /**
     * Raw list; each non-null element is cast to TransferTask and null elements are skipped.
     */
    final List items;
    
    PhoneListUpdater(TransferUpFragment transferUpFragment, List items)
    {
        this.fragment = transferUpFragment;
        this.items = items;
    }

    @Override
    public final void run()
    {
            // Read once; if edit mode is on, none of the three branches runs.
            boolean isEditing = fragment.adapter.editMode;
            List<TransferTask> mListFromPhone = fragment.phoneUploadingList;
            List<TransferTask> mListFromPhoneUploaded = fragment.phoneDoneList;
            List<TransferTask> mPListPausedUp = fragment.phonePausedList;
            List<TransferTask> mListFromPhone_failed = fragment.phoneFailedList;
            @SuppressWarnings("unused")
            TransferListAdapter adapter = fragment.adapter;
            
            
            if (!isEditing)
            {
                if (TransferUpFragment.uploadType == 2)
                {
                    // The done list is emptied first, so it ends up holding exactly the batch's
                    // status "0" tasks, in batch order and each once by equals.
                    mListFromPhoneUploaded.clear();
                
                    for (int i = 0, size = items.size(); i < size; i++)
                    {
                        
                        TransferTask info = (TransferTask) items.get(i);
                        if (null != info)
                        {
                            {
                                if (info.getStatus().equals("0"))
                                {
                                    if (!mListFromPhoneUploaded.contains(info))
                                    {
                                        mListFromPhoneUploaded.add(info);
                                    }
                                    
                                }
                            }
                        }
                        
                    }
                
                }
                else if (TransferUpFragment.uploadType == 3)
                {
                    // 失败列表实时更新
                    mListFromPhone_failed.clear();
                    // Status "4" tasks are inserted at the front once the list has an entry, so
                    // the batch order is reversed: A, B, C ends as C, B, A; repeats are not
                    // filtered.
                    for (int i = 0, size = items.size(); i < size; i++)
                    {
                        TransferTask info = (TransferTask) items.get(i);
                        if (null != info)
                        {
                            {
                                if (info.getStatus().equals("4"))
                                {
                                    if (mListFromPhone_failed.size() > 0)
                                    {
                                        mListFromPhone_failed.add(0, info);
                                    }
                                    else
                                    {
                                        mListFromPhone_failed.add(info);
                                    }
                                    
                                }
                            }
                        }
                    }
                    
                }
                else if (TransferUpFragment.uploadType == 1)
                {
                    
                    // The uploading list is merged rather than rebuilt: rows absent from this
                    // batch stay, status "4" or "0" removes a row, and any other status adds the
                    // task or refreshes its row.
                    for (int i = 0, size = items.size(); i < size; i++)
                    {
                        TransferTask info = (TransferTask) items.get(i);
                        if (null != info)
                        {
                            String status = info.getStatus();
                            if (status.equals("4") || status.equals("0"))
                            {
                                mListFromPhone.remove(info);
                            }
                            else
                            {
                                if (!mListFromPhone.contains(info))
                                {
                                    mListFromPhone.add(info);
                                }
                                else
                                {
                                    int index = mListFromPhone.indexOf(info);
                                    if (index < 0)
                                    {
                                        mListFromPhone.remove(info);
                                        mListFromPhone.add(info);
                                    }
                                    else
                                    {
                                        // An existing row keeps its object and position; only its
                                        // rate and status take the fresh values.
                                        mListFromPhone.get(index).setUploadRate(info.getRate());
                                        mListFromPhone.get(index).setStatus(info.getStatus());
                                    }
                                    
                                }
                                
                                if (status.equals("2"))
                                { // 任务失败。更新hasFailed类型
                                    // This class only ever sets hasFailed to true; updateSelectAll
                                    // in the fragment is where it can go back to false.
                                    fragment.hasFailed = true;
                                }
                                
                                // phonePausedList tracks status "3" here: such a task is added
                                // once, and a task with another status reaching this point is
                                // removed.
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
                
                // Edit mode is checked again before dataChanged is set and 1111 posted.
                if (!fragment.adapter.editMode)
                { // 编辑状态不处理数据
                    // This class sets dataChanged to true and never clears it.
                    fragment.dataChanged = true;
                    fragment.uiHandler.sendEmptyMessage(1111);
                
                }
            
            }
            
       
    }
}
