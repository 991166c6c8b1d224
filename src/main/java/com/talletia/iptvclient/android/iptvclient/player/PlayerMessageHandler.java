/*
 * Runs the player's work on this handler's thread. One message is a position tick that reposts
 * itself every second. One is an open request that retries every 200 ms until a surface exists.
 * One is a resume request that retries until the holder's surface is valid. It reads and writes
 * ZTEVrPlayer's package-private flags directly, so a flag changed in either class changes what the
 * next message here does.
 */
package com.talletia.iptvclient.android.iptvclient.player;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.iptvclient.player.common.PlayerLogEx;

/**
 * The no-argument Handler constructor binds to the Looper of the constructing thread; ZTEVrPlayer
 * creates this handler as a field initializer, so that is the thread that builds the player.
 */
class PlayerMessageHandler extends Handler
{
    private static final String LOG_TAG = "ZTEVRPlayer";

    final ZTEVrPlayer player;
    PlayerMessageHandler(ZTEVrPlayer player)
    {
        super();
        this.player = player;
    }
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case  ZTEVrPlayer.MESSGAE_UI_UPDATE_TIME :
            {
                player.updateUI();
                // Reposting after each tick keeps the loop alive until
                // removeCallbacksAndMessages(null) empties the queue, as release, suspend4bg and
                // the Playing event do.
                sendEmptyMessageDelayed(ZTEVrPlayer.MESSGAE_UI_UPDATE_TIME, 1000);
            }
            break;
            case ZTEVrPlayer.MSG_OPEN :
            {
                // With no surface yet, the open is retried after 200 ms rather than run now. There
                // is no retry limit, so the loop only ends when SurfaceCallBack sets the flag or
                // the queue is cleared.
                if(!player.mbIsSurfaceCreated)
                {
                    PlayerLogEx.d(LOG_TAG, "MSG_OPEN 2");
                    sendEmptyMessageDelayed(ZTEVrPlayer.MSG_OPEN, 200);
                    break;
                }
                PlayerLogEx.d(LOG_TAG, "MSG_OPEN 1");
                PlayerLogEx.d(LOG_TAG, "VisualonPlayer open, misPlayerRelease is "+player.misPlayerRelease);

                // After release the SDK instance has been released and nulled, so a pending open
                // is dropped.
                if(!player.misPlayerRelease)
                {
                    player.open();
                }

            }
            break;

            case ZTEVrPlayer.MSG_RESUME :
            {
                if(!player.mSurfaceHolder.getSurface().isValid()) {
                    PlayerLogEx.d(LOG_TAG, "MSG_RESUME 3");
                    sendEmptyMessageDelayed(ZTEVrPlayer.MSG_RESUME, 200);
                    break;
                }
                PlayerLogEx.d(LOG_TAG, "MSG_RESUME 1");
                if (player.misResumePlayerNeeded) {
                    PlayerLogEx.d(LOG_TAG, "MSG_RESUME 2");
                    PlayerLogEx.d(LOG_TAG, "ZTEPlayer resume, the view is " + player.mSurfaceView);
                    if (null != player.mZTEVRMediaPlayer) {
                        // If the async open ended while suspended, OpenEnd only set mbIsOpened.
                        // The open-finished state is reported here instead of starting playback;
                        // otherwise playback and VR rendering restart.
                        if (player.mbIsOpened) {
                            PlayerLogEx.d(LOG_TAG, "open finished");
                            player.mOnEventListener.onStateChanged(2);
                            player.miPlayerStatus = ZTEVrPlayer.STATE_OPEN_FINISHED;
                            player.mbIsOpened = false;
                        } else {
                            player.mZTEVRMediaPlayer.start();
                            player.mZTEVRMediaPlayer.onVRResume();
                        }
                        player.handler.sendEmptyMessage(ZTEVrPlayer.MESSGAE_UI_UPDATE_TIME);
                    }
                    // Clearing both flags makes a repeated MSG_RESUME skip this block.
                    player.misResumePlayerNeeded = false;
                    player.mIsPlayingWhenSuspend = false;
                }
            }
            break;
            default:
                PlayerLogEx.w(LOG_TAG, "unkown msg");
        }
    }
}
