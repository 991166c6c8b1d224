/*
 * Pauses music in a LocalMusicPlayerActivity when a call rings or is answered, and resumes it when
 * the phone returns to idle, keeping the lyrics and the play/pause button in step. pausedByCall
 * records whether this listener did the pausing, so playback the user had already paused stays
 * paused after the call.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

final class PhoneCallListener extends PhoneStateListener {
    final LocalMusicPlayerActivity activity;
    /**
     * Set only when this listener paused a playing track; it is read and cleared when the phone
     * goes idle.
     */
    private boolean pausedByCall;
    
    private PhoneCallListener(LocalMusicPlayerActivity localMusicPlayerActivity) {
        this.activity = localMusicPlayerActivity;
    }
    
    PhoneCallListener(LocalMusicPlayerActivity localMusicPlayerActivity, byte unused) {
        this(localMusicPlayerActivity);
    }
    
    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            // Ringing and off-hook share one path; lyrics are paused only when
            // ClientConfig.isLrcOff() returns true.
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (activity.player.player.isPlaying()) {
                    pausedByCall = true;
                    activity.player.player.pause();
                    if (ClientConfig.isLrcOff()) {
                        activity.lrcMgr.pauseLrc();
                    }
                    activity.playStateButton.setBackgroundResource(R.drawable.btn_music_player_play);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle restarts playback only if the call paused it, and clears
                // prepared first.
                if (pausedByCall) {
                    pausedByCall = false;
                    activity.prepared = false;
                    activity.player.player.start();
                    if (ClientConfig.isLrcOff()) {
                        activity.lrcMgr.resumeLrc();
                    }
                    activity.playStateButton.setBackgroundResource(R.drawable.btn_music_player_pause);
                }
                break;
            default:
                break;
        }
    }
}
