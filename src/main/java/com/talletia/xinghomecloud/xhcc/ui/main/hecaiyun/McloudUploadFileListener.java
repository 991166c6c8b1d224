/*
 * Turns file-query callbacks from the mcloud SDK into Android messages for MCloudUploadActivity,
 * posting each through the activity's presenter. An error becomes what 640, a success with at
 * least one node becomes 641 carrying the node array as obj, and a success with a null or empty
 * array becomes 642. These are the codes McloudUploadHandler acts on for 641 and 642.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.os.Message;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

final class McloudUploadFileListener implements McloudFileListener
{
    final MCloudUploadActivity activity;
    
    McloudUploadFileListener(final MCloudUploadActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * The byte argument is ignored; this overload only delegates to the one-argument constructor.
     */
    McloudUploadFileListener(final MCloudUploadActivity activity, final byte unused)
    {
        this(activity);
    }
    
    @Override
    public final int onMcloudFileEvent(final Object source, final McloudOperation operation, final McloudEvent event, final McloudParam param,
            final McloudFileNode[] nodes)
    {
        // A fresh Message has what 0, so events other than error or success are still posted, with
        // what 0 and no obj.
        Message msg = new Message();
        
        switch (event)
        {
            case error:
                LogEx.e(MCloudUploadActivity.TAG, "getFileInfo error");
                msg.what = 640;
                break;
            
            case success:
                if ((nodes != null) && (nodes.length > 0))
                {
                    LogEx.d(MCloudUploadActivity.TAG, "getFileInfo success");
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
        
        activity.presenter.sendMessage(msg);
        
        return 0;
    }
    
}
