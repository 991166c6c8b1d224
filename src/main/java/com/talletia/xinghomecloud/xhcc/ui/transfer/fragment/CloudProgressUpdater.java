/*
 * Applies one batch of live progress reports to the cloud uploading group of TransferUpFragment
 * and then posts message 1111 to its uiHandler. Reports with status "0", "5" or "4" remove the
 * matching row from cloudUploadingList; any other status updates the matching row in place, and in
 * both cases updateTaskStatus then settles cloudPausedList and hasFailed. A report for a task not
 * already in the list is only logged, so new rows come from CloudListUpdater. Unlike the list
 * updater, it runs even while the adapter is in edit mode.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferListAdapter;

import java.util.List;

final class CloudProgressUpdater implements Runnable
{
    final TransferUpFragment fragment;
    
    /**
     * Raw list; each non-null element is cast to TransferTask.
     */
    final List items;
    
    CloudProgressUpdater(TransferUpFragment transferUpFragment, List items)
    {
        this.fragment = transferUpFragment;
        this.items = items;
    }

    @Override
    public final void run()
    {
        
            LogEx.w(TransferUpFragment.TAG, "prcessDownloadProgress ing ==:" + fragment.cloudUploadingList.size());
            for (int i = 0, size = items.size(); i < size; i++)
            {
                TransferTask info = (TransferTask) items.get(i);
                if (null != info)
                {
                    {
                        List<TransferTask> mListFromCloud = fragment.cloudUploadingList;
                        List<TransferTask> doneList = fragment.cloudDoneList;
                        List<TransferTask> mPListPausedUp = fragment.cloudPausedList;
                        @SuppressWarnings("unused")
                        TransferListAdapter adapter = fragment.adapter;
                        String status = info.getStatus();
                        // Only status "0" is dropped from the paused list here; for "5" and "4"
                        // updateTaskStatus decides, and it puts a "4" task back into
                        // cloudPausedList.
                        if (status.equals("0") || status.equals("5") || status.equals("4"))
                        {
                            if (status.equals("0"))
                            {
                                mPListPausedUp.remove(info);
                            }
                            
                            // Matching goes through TransferTask.equals; when nothing matches,
                            // updateTaskStatus is not called and the paused list keeps whatever
                            // entry it had.
                            int index = mListFromCloud.indexOf(info);
                            if (index == -1)
                            {
                                LogEx.w(TransferUpFragment.TAG, "processTransferData index == -1 :" + info);
                                if (mListFromCloud.size() == 0)
                                {
                                    LogEx.w("liming", "processTransferData 0000000000");
                                }
                            }
                            else
                            {
                                mListFromCloud.remove(index);
                                fragment.updateTaskStatus(status, info, mPListPausedUp);
                            }
                        }
                        else
                        {
                            if (!mListFromCloud.contains(info))
                            {
                                LogEx.d(TransferUpFragment.TAG, "transferring = " + info.toString());
                            }
                            else
                            {
                                int index = mListFromCloud.indexOf(info);
                                if (index != -1)
                                {
                                    // The existing row object is updated rather than replaced;
                                    // total size and speed are copied only for status "2".
                                    TransferTask task = mListFromCloud.get(index);
                                    
                                    task.setUploadRate(info.getRate());
                                    task.setBlockNum(info.getBlockNum());
                                    if (status.equals("2"))
                                    { // 任务失败
                                      // 设置总的文件大小和速度
                                        task.setTotalSize(info.getFileSize());
                                        task.setSpeed(info.getSpeed());
                                    }
                                    task.setStatus(info.getStatus());
                                    fragment.updateTaskStatus(status, info, mPListPausedUp);
                                    // A 1111 message is posted for each matched in-progress
                                    // report, on top of the one after the loop.
                                    fragment.uiHandler.sendEmptyMessage(1111);
                                    
                                }
                                
                            }
                            
                        }
                    }
                }
                
            }
           
                // Posted once even for an empty batch or when nothing matched.
                fragment.uiHandler.sendEmptyMessage(1111);
            
       
    }
}
