/*
 * Turns player SDK events for one player object into logging, player state flags and messages to
 * the player activity. Each handled event is logged with the player index in brackets, and nothing
 * happens at all when the player's sdk is null. Playback events post what codes to the activity:
 * 1000 on end, 1002 when opening ends and 1005 on each time change, along with 1001, 1003 and
 * 1004. Buffering toggles the loading view and stopUpdatingProgress. The open-end, streaming-error
 * and connection-fail events set initialized or initFailed. The open-end event chooses between
 * continuing setup and stopping when the app is in the background.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import com.talletia.ZtePlayerSDK.MediaPlayer;
import com.talletia.ZtePlayerSDK.ZTEEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class PlayerEventListener implements MediaPlayer.EventListener {
    final ZTEPlayer player;
    DecimalFormat timeFormat;

    private PlayerEventListener(ZTEPlayer player) {
        super();
        this.player = player;
        // Formats the position fraction as a percentage with up to three decimals: 0.5 logs as 50,
        // and 0.12345 logs as 12.345.
        this.timeFormat = new DecimalFormat("##.###");
    }

    @Override
    public final void onEvent(ZTEEvent zteEvent) {
        // Every event delivered here must be a MediaPlayer.Event, or the cast throws
        // ClassCastException.
        MediaPlayer.Event event = (MediaPlayer.Event)zteEvent;
        StringBuilder builder;
        String info;

        // Logging and message dispatch share this guard, so with no sdk object the event posts
        // nothing.
        if(this.player.sdk != null) {
            switch(event.type) {
            case 260: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.Playing").toString());
                // Playing posts 1001 with the player index and an empty text.
                this.player.activity.postMessage(1001, this.player.playerIndex, "");
                break;
            }

            case 261:{
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.Paused").toString());
                break;
            }

            case 262: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.Stopped").toString());
                LocalVideoPlayerActivity.refreshDebugInfo();
                // Stopped refreshes the debug info before posting 1003.
                this.player.activity.postMessage(1003, this.player.playerIndex, "");
                break;
            }

            // EndReached is forwarded as 1000, which the player handler turns into onPlayFinished.
            case 265: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.EndReached").toString());
                LocalVideoPlayerActivity.refreshDebugInfo();
                this.player.activity.postMessage(1000, this.player.playerIndex, "");
                break;
            }

            case 266: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.EncounteredError").toString());
                break;
            }

            case 276: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.ESAdded:").append(event.getEsChangedType()).toString());
                break;
            }

            case 277: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.ESDeleted").toString());
                break;
            }

            case 258: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.Opening").toString());
                break;
            }

            case 287: {
                info = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.StartBuffing ").append(info).toString());
                // Buffering start shows the loading view and sets stopUpdatingProgress. Only the
                // stop-buffering event below hides the view and clears the flag again.
                this.player.activity.showLoading(true);
                this.player.stopUpdatingProgress = true;
                break;
            }

            case 288: {
                info = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.StopBuffing ").append(info).toString());
                this.player.activity.showLoading(false);
                this.player.stopUpdatingProgress = false;
                break;
            }
            case 289: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.EnterTSProtectWindow").toString());

                // Entering the protect window first notifies the activity and then calls
                // returnToLive on this player.
                LocalVideoPlayerActivity.onPlayerAction();
                this.player.returnToLive();

                break;
            }
            case 268: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.PositionChanged:").append(this.timeFormat.format(event.getPositionChanged() * 100.0F))
                        .append("%").toString());
                break;
            }

            case 267: {
                // Each time change posts 1005, which is the tick that refreshes the seek bar and
                // the play time text.
                this.player.activity.postMessage(1005, this.player.playerIndex, "");
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.TimeChanged:").append(event.getTimeChanged()).toString());
                break;
            }

            case 273: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.LengthChanged:").append(event.getLengthChanged()).toString());
                break;
            }

            case 269: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.SeekableChanged:").append(event.getSeekable()).toString());
                break;
            }

            case 270: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.PausableChanged:").append(event.getPausable()).toString());
                break;
            }

            case 286: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.SeekEnd").toString());
                // Seek end asks the activity to send its hide message.
                this.player.activity.sendHideMessage();
                break;
            }

            case 297: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.ShowFirstPic").toString());
                break;
            }
            case 274 : {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.Vout, count=").append(event.getVoutCount()).toString());
                break;
            }

            case 291: {
                // The size text is read from the SDK player. Then resumePlaybackIfPending runs and
                // initialized is set before the background check, so the player counts as
                // initialized either way.
                String str = ( new StringBuilder("recv Event.OpenEnd, video size:")).append(String.valueOf(this.player.mediaPlayer.getVideoWidth())).append(" * ").append(String.valueOf(this.player.mediaPlayer.getVideoHeight())).toString();
                info = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
                this.player.resumePlaybackIfPending();
                this.player.initialized = true;
                // When the player is paused, the stream is stopped at once and 1002 is not posted,
                // so no setup message reaches the activity for this open.
                if(this.player.paused) {
                    this.player.stopWhileEnterBackground();
                    this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append(str).append(" ").append(info).append(", but app is in background").toString());
                    builder = new StringBuilder(String.valueOf(str));
                    builder.append(", but app is in background");
                    LocalVideoPlayerActivity.refreshDebugInfo();
                }else {
                    // In the foreground, resetSeekIfLive runs first, and then 1002 carries the
                    // size text, for example "recv Event.OpenEnd, video size:1280 * 720".
                    this.player.resetSeekIfLive();
                    this.player.activity.postMessage(1002, this.player.playerIndex, str);
                    this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append(str).append(" ").append(info).toString());
                    // Debug info is refreshed for every player index except 999.
                    if(this.player.playerIndex != 999) {
                        ( new StringBuilder(String.valueOf(str))).append(" ").append(info);
                        LocalVideoPlayerActivity.refreshDebugInfo();

                    }
                }

                break;
            }

            case 292: {
                // Code 0 is logged as a bitrate change with the current video track and also calls
                // resumePlaybackIfPending. Any other code is logged as its number only.
                if(event.getStreamingCode() == 0) {
                    info = ( new StringBuilder("recv Event.StreamingInfo.BITRATE_CHANGE, change to ")).append(String.valueOf(this.player.mediaPlayer.getVideoTrack())).toString();
                    this.player.resumePlaybackIfPending();
                }
                else {
                    info = ( new StringBuilder("recv Event.StreamingInfo:")).append(String.valueOf(event.getStreamingCode())).toString();
                }

                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append(info)
                        .toString());
                LocalVideoPlayerActivity.refreshDebugInfo();
                break;
            }

            case 293: {
                info = ( new StringBuilder("recv Event.StreamingWarning:")).append(String.valueOf(event.getStreamingCode())).toString();
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append(info).toString());
                LocalVideoPlayerActivity.refreshDebugInfo();
                break;
            }

            case 294: {
                info = ( new StringBuilder("recv Event.StreamingError:")).append(String.valueOf(event.getStreamingCode())).toString();
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append(info)
                        .toString());
                LocalVideoPlayerActivity.refreshDebugInfo();
                // Streaming errors and connection failures both set initFailed, while a connection
                // rejection and the encountered-error event only log.
                this.player.initFailed = true;
                break;
            }

            case 295: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.ConnectionFail").toString());
                LocalVideoPlayerActivity.refreshDebugInfo();
                this.player.initFailed = true;
                break;
            }

            case 296: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.ConnectionRejected").toString());
                break;
            }

            case 290: {
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.LicenseCheckFail").toString());
                LocalVideoPlayerActivity.refreshDebugInfo();
                // A license check failure posts 1004 after the debug info is refreshed.
                this.player.activity.postMessage(1004, this.player.playerIndex, "");
                break;
            }
            default:
                // Unlisted types are logged with their number.
                this.player.sdk.log_d("ZTEDemo ZTEPlayer", ( new StringBuilder("[")).append(this.player.playerIndex).append("]").append("recv Event.Unknown:").append(String.valueOf(event.type)).toString());
                break;
            }
        }
    }

    PlayerEventListener(ZTEPlayer player, byte unused) {
        this(player);
    }
}
