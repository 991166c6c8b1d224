/*
 * Receives messages for LocalMusicSendActivity on this handler's thread, holding the activity only
 * through a WeakReference so a queued message cannot keep it alive. Message 700 only writes a
 * warning log. Other codes do nothing, and every message is ignored once the activity is gone or
 * finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;

final class MusicSendHandler extends Handler
{
    private WeakReference<LocalMusicSendActivity> mActivity;

    public MusicSendHandler(LocalMusicSendActivity cloudPictureActivity)
    {
        mActivity = new WeakReference<LocalMusicSendActivity>(cloudPictureActivity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        LocalMusicSendActivity cloudPictureActivity = mActivity.get();
        if ((cloudPictureActivity != null) && (!cloudPictureActivity.isFinishing()))
        {
            switch (msg.what)
            {
                case 700:
                    LogEx.w(LocalMusicSendActivity.TAG, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
                    break;
                default:
                    break;
            }
        }
    }
}
