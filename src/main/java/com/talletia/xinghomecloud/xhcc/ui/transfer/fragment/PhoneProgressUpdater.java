/*
 * Applies one batch of live progress reports to the phone uploading group of TransferUpFragment
 * and posts a single message 1111 to uiHandler afterwards. Reports with status "0", "5" or "4"
 * take the task out of phonePausedList and remove its row from phoneUploadingList; other statuses
 * update the matching row in place, and updateTaskStatus follows each match. Rows are never added
 * here, and the update runs whether or not the adapter is in edit mode.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferListAdapter;

import java.util.List;

final class PhoneProgressUpdater implements Runnable
{
    final TransferUpFragment fragment;
    
    /**
     * Raw list; each non-null element is cast to TransferTask.
     */
    final List items;
    
    PhoneProgressUpdater(TransferUpFragment transferUpFragment, List items)
    {
        this.fragment = transferUpFragment;
        this.items = items;
    }

    @Override
    public final void run()
    {
       
            LogEx.w(TransferUpFragment.TAG, "prcessDownloadProgress ing ==:" + fragment.phoneUploadingList.size());
            for (int i = 0, size = items.size(); i < size; i++)
            {
                TransferTask info = (TransferTask) items.get(i);
                if (null != info)
                {
                    {
                        List<TransferTask> mListFromPhone = fragment.phoneUploadingList;
                        List<TransferTask> mListFromPhoneUploaded = fragment.phoneDoneList;
                        List<TransferTask> mPListPausedUp = fragment.phonePausedList;
                        @SuppressWarnings("unused")
                        TransferListAdapter adapter = fragment.adapter;
                        String status = info.getStatus();
                        if (status.equals("0") || status.equals("5") || status.equals("4"))
                        {
                            // Unlike the cloud side, all three finishing statuses clear the paused
                            // entry first; updateTaskStatus, reached only when the row was found,
                            // then adds a "4" task back.
                            mPListPausedUp.remove(info);
                            
                            // A report with no matching row is dropped without a log line.
                            int index = mListFromPhone.indexOf(info);
                            if (index != -1)
                            {
                                mListFromPhone.remove(index);
                                fragment.updateTaskStatus(status, info, mPListPausedUp);
                            }
                            
                        }
                        else
                        {
                            if (!mListFromPhone.contains(info))
                            {
                                LogEx.d(TransferUpFragment.TAG, "transferring = " + info.toString());
                            }
                            else
                            {
                                int index = mListFromPhone.indexOf(info);
                                if (index == -1)
                                {
                                    LogEx.w(TransferUpFragment.TAG, "transferring = " + info.toString());
                                }
                                else
                                {
                                    // The row is updated in place; total size and speed come over
                                    // only for status "2".
                                    TransferTask task = mListFromPhone.get(index);
                                    task.setUploadRate(info.getRate());
                                    task.setBlockNum(info.getBlockNum());
                                    if (status.equals("2"))
                                    {
                                        task.setTotalSize(info.getFileSize());
                                        task.setSpeed(info.getSpeed());
                                    }
                                    task.setStatus(info.getStatus());
                                    
                                    // No message is posted per row here; the single post after the
                                    // loop covers the whole batch.
                                    fragment.updateTaskStatus(status, info, mPListPausedUp);
                                    
                                }
                                
                            }
                            
                        }
                    }
                }
                
            }
            {
                fragment.uiHandler.sendEmptyMessage(1111);
            }
        
     
    }
}
