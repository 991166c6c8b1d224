/*
 * Dispatches messages for MCloudUploadActivity on the handler's thread, updating the activity's
 * upload path, file list, empty view and account-match flag. The activity is held through a
 * WeakReference, so a queued message does not keep a destroyed activity in memory. Each message
 * that reaches the switch first hides the progress indicator.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.os.Handler;
import android.os.Message;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.ref.WeakReference;

final class McloudUploadHandler extends Handler
{
    private WeakReference<MCloudUploadActivity> activityRef;
    
    public McloudUploadHandler(final MCloudUploadActivity activity)
    {
        activityRef = new WeakReference<MCloudUploadActivity>(activity);
    }
    
    @Override
    public final void handleMessage(final Message msg)
    {
        final MCloudUploadActivity activity = activityRef.get();
        // Messages arriving after the activity is collected or is finishing are dropped without
        // touching its views.
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        
        // Progress is hidden for every surviving message, including codes the switch ignores and
        // the 640 error code.
        activity.hideProgress();
        switch (msg.what)
        {
            
            case 265:
                DiskSpaceInfo diskspace = (DiskSpaceInfo)msg.obj;
                
                if (diskspace != null)
                {
                    // A null obj leaves the previous uploadPath unchanged.
                    activity.uploadPath = diskspace.getMountPath();
                }
                
                break;
            case 641:
                McloudFileNode[] nodes = (McloudFileNode[])msg.obj;
                if (nodes != null)
                {
                    activity.showFileNodes(nodes);
                }
                break;
            case 642: // server has no data
                // The empty view replaces the list only when no items are held, so an empty result
                // leaves items already shown visible.
                if (activity.items.isEmpty())
                {
                    activity.recyclerView.setVisibility(android.view.View.GONE);
                    activity.emptyView.setVisibility(android.view.View.VISIBLE);
                }
                break;
            case 648:
                String pssmcloudAccount = msg.getData().getString("mcloudaccount");
                msg.getData().getString("status");
                // The flag is reset before the comparison, so it ends true only when the received
                // mcloudaccount equals AppUtils.getBackupHeAccount().
                activity.accountMatched = false;
                String he = AppUtils.getBackupHeAccount();
                if (pssmcloudAccount.equals(he))
                {
                    activity.accountMatched = true;
                }
                
                break;
            default:
                break;
        }
    }
    
}
