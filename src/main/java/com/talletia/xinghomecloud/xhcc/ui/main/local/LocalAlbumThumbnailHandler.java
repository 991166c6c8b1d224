/*
 * Passes a finished thumbnail download to LocalAlbumActivity on this handler's thread: message 35
 * carries a file path string in obj, which is wrapped in a File and handed to prepareShareDialog.
 * The activity is held only through a WeakReference, so a queued message does not keep it in
 * memory, and a message that arrives after it was collected or while it is finishing is dropped.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Local album thumbnail message handler.
 *
 */
final class LocalAlbumThumbnailHandler extends Handler
{
    /**
     * Activity that contains the current view to draw.
     */
    private WeakReference<LocalAlbumActivity> activityRef;

    /**
     * Local album message handler.
     * @param localAlbumActivity local album activity
     */
    public LocalAlbumThumbnailHandler(LocalAlbumActivity localAlbumActivity)
    {
        activityRef = new WeakReference<LocalAlbumActivity>(localAlbumActivity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        final LocalAlbumActivity act = activityRef.get();
        if ((act != null) && (!act.isFinishing()))
        {
            switch (msg.what)
            {
                case 35:
                    // msg.obj must be a String for this code; any other type makes the cast throw
                    // ClassCastException.
                    final String detailPath = (String)msg.obj;
                    LogEx.w("LocalAlbumActivity", "MSG_PHOHT_THUMBNAIL_DOWNLOAD_SUCCESS:" + detailPath);
                    act.prepareShareDialog(new File(detailPath));
                    break;
                default:
                    break;
            }
        }
    }
}
