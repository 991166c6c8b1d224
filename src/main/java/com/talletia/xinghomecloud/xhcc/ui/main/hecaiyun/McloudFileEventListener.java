/*
 * Turns file-query callbacks from the mcloud SDK into Android messages and posts them to the
 * owning McloudFileActivity's mHandler, so the activity reacts on that handler's thread. An error
 * becomes what 640, a success with at least one node becomes 641 carrying the node array as obj,
 * and a success with a null or empty array becomes 642.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.os.Message;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

final class McloudFileEventListener implements McloudFileListener
{
    final McloudFileActivity activity;
    
    McloudFileEventListener(final McloudFileActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * The byte argument is ignored; this overload only delegates to the one-argument constructor.
     */
    McloudFileEventListener(final McloudFileActivity activity, final byte unused)
    {
        this(activity);
    }
    
    @Override
    public final int onMcloudFileEvent(final Object source, final McloudOperation operation, final McloudEvent event, final McloudParam param,
            final McloudFileNode[] nodes)
    {
        // A fresh Message has what 0, so any event other than error or success is still posted,
        // with what 0 and no obj.
        Message msg = new Message();
        
        switch (event)
        {
            case error:
                LogEx.e(McloudFileActivity.TAG, "getFileInfo error");
                msg.what = 640;
                break;
            
            case success:
                // A success with no nodes is given its own code so the receiver can show an empty
                // state instead of treating it as a failure.
                if ((nodes != null) && (nodes.length > 0))
                {
                    LogEx.d(McloudFileActivity.TAG, "getFileInfo success");
                    msg.what = 641;
                    msg.obj = nodes;
                }
                else
                {
                    msg.what = 642;
                }
                break;
            default:
                break;
        }
        
        activity.mHandler.sendMessage(msg);
        
        return 0;
    }
    
}
