/*
 * Updates a LocalMusicPlayerActivity's seek bar and its elapsed and total time labels from the
 * MediaPlayer each time message 0 arrives; it does not schedule itself again.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

final class PlayerProgressHandler extends Handler {
    final LocalMusicPlayerActivity activity;
    
    public PlayerProgressHandler(LocalMusicPlayerActivity localMusicPlayerActivity) {
        this.activity = localMusicPlayerActivity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    if (activity.player.player != null) {
                        int len = activity.player.player.getDuration();
                        LogEx.w(LocalMusicPlayerActivity.TAG, "handleMessage start :" + len / 1000);
                        // A negative duration means none is known yet, so the views keep their
                        // values. Times are shown in whole seconds; for example, 185000 ms becomes
                        // formatTime(185).
                        if (len >= 0) {
                            activity.seekBar.setMax(len);
                            activity.totalTimeText.setText(LocalMusicPlayerActivity.formatTime(len / 1000));
                            int pos = activity.player.player.getCurrentPosition();
                            activity.seekBar.setProgress(pos);
                            activity.playTimeText.setText(LocalMusicPlayerActivity.formatTime(pos / 1000));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
