/*
 * Translates playback events from the SDK's MediaPlayer into the client's
 * IBasePlayer.OnEventListener callbacks and updates the owning ZTEPlayer's package-private flags.
 * ZTEPlayer.open() registers the single instance each player creates. Each event is matched by its
 * numeric type and forwarded as a state code or an error. Some cases also start the one-second
 * position polling, or hold back the open-finished report while the app is in the background.
 */
package com.talletia.iptvclient.android.iptvclient.player;

import com.talletia.ZtePlayerSDK.MediaPlayer;
import com.talletia.iptvclient.android.iptvclient.player.common.PlayerLogEx;
import com.talletia.iptvclient.android.iptvclient.player.common.PlayerType;

import java.lang.ref.WeakReference;

class PlayerEventListener implements MediaPlayer.EventListener
{
    private static final String LOG_TAG = "ZTEPlayer";

    /**
     * Held weakly so that this listener, which the SDK player keeps, does not keep the ZTEPlayer
     * alive; once the owner is collected, events are dropped.
     */
    private WeakReference<ZTEPlayer> mOwner;

    public PlayerEventListener(ZTEPlayer owner)
    {
        mOwner = new WeakReference<ZTEPlayer>(owner);
    }

    @Override
    public void onEvent(MediaPlayer.Event event)
    {
        ZTEPlayer player = mOwner.get();
        PlayerLogEx.d(LOG_TAG, "MediaPlayer.Event is " + event.type);

        // Events that arrive before setOnEventListener has been called, or after the owner is
        // gone, are logged and discarded.
        if (null == player || null == player.mOnEventListener)
        {
            PlayerLogEx.w(LOG_TAG, "null == player || null == player.mOnEventListener");
            return;
        }

        // SDK事件类型转换为播放器状态通知
        switch (event.type)
        {
            case 260:
                PlayerLogEx.d(LOG_TAG, "media player event: Playing");
                player.mOnEventListener.onStateChanged(12);
                // Clearing every pending message first (open or resume retries and any earlier
                // polling) and then posting one MSG_UPDATE_UI leaves a single one-second polling
                // chain running.
                player.handler.removeCallbacksAndMessages(null);
                player.handler.sendEmptyMessage(ZTEPlayer.MSG_UPDATE_UI);
                // mbIsPlaying gates the track query methods in ZTEPlayer and stays true until
                // stop() clears it.
                player.mbIsPlaying = true;
                break;

            case 261:
                PlayerLogEx.d(LOG_TAG, "media player event: Paused");
                player.mOnEventListener.onStateChanged(4);
                break;

            case 262:
                PlayerLogEx.d(LOG_TAG, "media player event: Stopped");
                player.mOnEventListener.onStateChanged(6);
                break;

            case 265:
                PlayerLogEx.d(LOG_TAG, "MediaPlayerEndReached");
                player.mOnEventListener.onStateChanged(5);
                break;

            case 289:
                PlayerLogEx.d(LOG_TAG, "media player event: EnterTSProtectWindow");
                player.mOnEventListener.onStateChanged(13);
                break;

            case 291:
                PlayerLogEx.e(LOG_TAG, "[player_error]media player encounteredError,errorcode is == "
                        + String.valueOf(event.getErrorCode()));
                // Only the resource-fetch failure is forwarded to the client; other error codes
                // are just logged. The match uses the enum ordinal (4 for
                // ZTE_ERRNO_GET_RESOURCE_FAIL), so reordering ZTEErrorCode constants changes which
                // SDK code is matched.
                if (ZTEErrorCode.ZTE_ERRNO_GET_RESOURCE_FAIL.ordinal() == event.getErrorCode())
                {
                    // Setting misPlayerStop makes updateUI skip its position report until a
                    // StopBuffing event clears the flag.
                    player.misPlayerStop = true;
                    player.mOnEventListener.onError
                            (String.valueOf(event.getErrorCode()),
                                    "[player_error]media player encounteredError");
                }
                break;
            case 290:
                PlayerLogEx.e(LOG_TAG, "[player_error]media player event: LicenseCheckFail");
                player.misPlayerStop = true;
                player.mOnEventListener.onError(String.valueOf(event.type), PlayerType.PLAYER_TYPE_ZTEPLAYER.toString());
                break;

            case 286:
                PlayerLogEx.d(LOG_TAG, "media player event: SeekEnd");
                player.mOnEventListener.onStateChanged(11);
                break;

            case 287:
                PlayerLogEx.d(LOG_TAG, "media player event: StartBuffing");
                player.mOnEventListener.onStateChanged(7);
                break;

            case 288:
                PlayerLogEx.d(LOG_TAG, "media player event: StopBuffing");
                // Clearing the stop flag here lets updateUI report positions again after an error
                // or stop had suspended them.
                player.misPlayerStop = false;
                player.mOnEventListener.onStateChanged(9);
                break;

            case 292:
                PlayerLogEx.d(LOG_TAG, "OpenEnd");
                // While a background resume is pending, the open-finished report is held in
                // mbIsOpened and sent later by the MSG_RESUME handler, once the surface is valid
                // again.
                if (!player.misResumePlayerNeeded)
                {
                    player.mOnEventListener.onStateChanged(2);
                    player.miPlayerStatus = 2;
                }
                else
                {
                    player.mbIsOpened = true;
                }
                break;
            default:
                break;
        }
    }
}
