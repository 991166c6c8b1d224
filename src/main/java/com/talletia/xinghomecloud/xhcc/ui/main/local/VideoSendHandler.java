/*
 * Receives messages for LocalVedioSendActivity on this handler's thread. The activity is held only
 * through a WeakReference, so a pending message does not keep it alive. Message 700 writes a
 * warning log and nothing else. Any other code is ignored, as is any message that arrives after
 * the activity is collected or while it is finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;

final class VideoSendHandler extends Handler
{
    private WeakReference<LocalVedioSendActivity> mActivity;
    
    public VideoSendHandler(LocalVedioSendActivity cloudVideoActivity)
    {
        mActivity = new WeakReference<LocalVedioSendActivity>(cloudVideoActivity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        LocalVedioSendActivity localVideoActivity = mActivity.get();
        if ((localVideoActivity != null) && (!localVideoActivity.isFinishing()))
        {
            switch (msg.what)
            {
                case 700:
                    LogEx.w(LocalVedioSendActivity.TAG, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
                    break;
                default:
                    break;
            }
        }
    }
    
}
