/*
 * Wraps one SDK MediaPlayer for LocalVideoPlayerActivity and tracks both the playback mode (VOD,
 * live, time shift) and the user's play or pause state. openMedia must run first: it creates the
 * SDK and the player, applies decoder, bitrate and buffering settings from configMap, and opens
 * asynchronously. play, seekTo, fillProgress and pause act on that player, and release ends it. A
 * seek in live mode switches a live_hls URL to tstv_hls and time shift, which returnToLive
 * reverses, both through changeMediaUrl. Hardware decoding errors go through PlayerHandler to
 * fallbackToSoftwareDecoder.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceView;

import com.talletia.ZtePlayerSDK.Media;
import com.talletia.ZtePlayerSDK.MediaPlayer;
import com.talletia.ZtePlayerSDK.ZTEPlayerSDK;
import com.talletia.ZtePlayerSDK.ZTEVout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * This class is a package class of player.
 *
 */
public class ZTEPlayer implements ZTEPlayerSDK.HardwareAccelerationError
{

    /** Playback modes that fillProgress reports. */
    static final class PlayMode
    {
        /**
         * fillProgress returns UNKNOWN when there is no player, when the time-shift clock is ahead
         * of now, or when the URL ends in .ts.
         */
        static final int UNKNOWN = -1;
        static final int VOD = 0;
        static final int LIVE = 1;
        static final int TIME_SHIFT = 2;
    }

    /** Play states as requested by the user. */
    static final class PlayState
    {
        /**
         * getPlayState returns these same numbers, plus 2 for any other value.
         */
        static final int PLAYING = 0;
        static final int PAUSED = 1;
    }

    /**
     * Activity associated with the player.
     */
    LocalVideoPlayerActivity activity;

    /**
     * The index of player.
     */
    int playerIndex = 0;

    /**
     * The object of class ZTEPlayerSDK.
     */
    ZTEPlayerSDK sdk = null;

    /**
     * The object of class MediaPlayer.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Player configuration.
     */
    private HashMap<String, String> config;

    /**
     * The URL that is currently open. openMedia sets it, and changeMediaUrl replaces it after
     * reopening. Its text decides mode handling through the .ts suffix and the live_hls and
     * tstv_hls substrings.
     */
    private String mediaUrl;

    private String[] urls = new String[2];

    private long[] times = new long[2];

    private int unusedCounter = 0;

    /**
     * The duration of the media item.
     */
    private int duration = 0;

    /**
     * check the video view bandish
     */
    private boolean viewAttached = false;

    /**
     * The play state as requested by the user.
     */
    private int playState = PlayState.PLAYING;

    /**
     * Set by pause() from the player's state and set to true by stopWhileEnterBackground;
     * resumeWithView acts on the player only when it is true.
     */
    private boolean wasPlaying = false;

    /**
     * Seek time.
     */
    private long seekTime = 0;

    /**
     * The last time-shift UTC position recorded by fillProgress; zero means none has been recorded
     * yet, and togglePlayPause then skips its window check.
     */
    private long pausedUtcTime = 0;

    /**
     * Set by stopWhileEnterBackground. resumeWithView then starts the player instead of pausing
     * it, and clears the flag afterwards.
     */
    boolean needResume = false;

    /**
     * True from pause() until resumeWithView().
     */
    boolean paused = false;

    private boolean unusedFlag = false;

    /**
     * The playback mode, live/VOD/Time-shift.
     */
    private int playMode = PlayMode.VOD;

    /**
     * Formats wall-clock times for the live and time-shift text fields and the seek message.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Size in milliseconds of the time-shift window. In live mode it is the reported length, and a
     * live seek is mapped into it.
     */
    private final int maxTimeShiftMs;

    /**
     * When AutoBitrate is above zero, openMedia passes the min and max below as bitrate
     * thresholds; otherwise it passes -1 and -1.
     */
    private boolean autoBitrateEnabled;

    private int minAutoBitrate;

    private int maxAutoBitrate;

    /**
     * Kept in a field so that changeMediaUrl can detach this same listener and attach it again.
     */
    private MediaPlayer.EventListener eventListener = new PlayerEventListener(this, (byte) 0);

    /**
     * Player message handler.
     */
    private final Handler handler = new PlayerHandler(this);

    /**
     * Set by seekTo, changeMediaUrl and the time-shift resume in togglePlayPause, and cleared only
     * by resumePlaybackIfPending.
     */
    boolean stopUpdatingProgress = true;

    boolean interrupted = false;

    /**
     * Together with initialized, decides whether resumeWithView reopens the URL from scratch.
     */
    protected boolean initFailed = false;

    protected boolean initialized = false;

    /**
     * Constructor.
     * @param act the video player activity
     * @param index the index of the player
     */
    public ZTEPlayer(LocalVideoPlayerActivity act, int index)
    {
        // Config values are parsed once, here: every key read must be present and numeric, or
        // construction throws NumberFormatException.
        activity = act;
        playerIndex = index;
        config = activity.configMap;
        maxTimeShiftMs =
            Integer.valueOf(config.get("MaxTimeShift(ms)"));
        autoBitrateEnabled =
            Integer.valueOf(config.get("AutoBitrate")) > 0;
        minAutoBitrate =
            Integer.valueOf(config.get("MinAutoBitrate"));
        maxAutoBitrate =
            Integer.valueOf(config.get("MaxAutoBitrate"));
    }

    /**
     * set media player return live function.
     * @return return to status
     */
    public final int returnToLive()
    {
        // Returns 0 only when a time-shift URL containing tstv_hls was switched back to live;
        // otherwise it returns -1 and leaves the mode unchanged. Each path calls onPlayerAction
        // exactly once.
        int returnStatus = -1;
        if (PlayMode.TIME_SHIFT != playMode)
        {
            LocalVideoPlayerActivity.onPlayerAction();
            return returnStatus;
        }
        String liveUrl;
        if (mediaUrl.contains("tstv_hls"))
        {
            // Drops the last 20 characters, then swaps tstv_hls for live_hls. Example: the
            // "?playseek=beginning-" or "&playseek=beginning-" suffix that seekTo appends is 20
            // characters long, so it is removed exactly.
            liveUrl =
                mediaUrl.substring(0, mediaUrl.length() - 20);
            liveUrl = liveUrl.replace("tstv_hls", "live_hls");
        }
        else
        {
            LocalVideoPlayerActivity.onPlayerAction();
            return returnStatus;
        }

        sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
            + "]Change back to live, url is " + liveUrl);
        LocalVideoPlayerActivity.onPlayerAction();
        changeMediaUrl(liveUrl);
        playMode = PlayMode.LIVE;
        returnStatus = 0;
        return returnStatus;
    }

    /**
     * Fill the playback progress into the given info.
     * @param info the info to fill
     * @return the playback mode
     */
    public final int fillProgress(PlaybackInfo info)
    {
        // Writes the length, position, download position (trackIndex) and text fields into info
        // according to playMode, and returns the mode that the values describe.
        int ret = PlayMode.UNKNOWN;
        // no media, no progress
        if (null == mediaPlayer)
        {
            return ret;
        }

        long time_total = mediaPlayer.getLength();
        ret = playMode;

        // Live mode has no real position: length, position and download position all equal
        // maxTimeShiftMs, which puts the bar at its end, and both text fields show the current
        // clock time.
        if (PlayMode.LIVE == playMode)
        {
            info.length = maxTimeShiftMs;
            this.duration = info.length;
            info.position = info.length;
            info.trackIndex = info.length;
            info.mediaPath = timeFormat.format(new Date());
            info.mediaName = timeFormat.format(new Date());
        }
        else if (PlayMode.TIME_SHIFT == playMode)
        {
            long utcTime = mediaPlayer.getUTCTime();
            long dlUtcTime = mediaPlayer.getDownloadedStreamTime();
            final Date now = new Date();
            final long nowUtcTime = now.getTime();
            if (utcTime > nowUtcTime)
            {
                sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
                    + "]time_process: " + String.valueOf(utcTime)
                    + " large now: " + String.valueOf(nowUtcTime)
                    + ", error!");
                return PlayMode.UNKNOWN;
            }
            // Example: with time_total 3,600,000 ms and playback 600,000 ms behind now, the
            // position is 3,000,000. The download position is worked out the same way from the
            // downloaded stream time.
            long time_process = time_total - (nowUtcTime - utcTime);
            long dl_process = time_total - (nowUtcTime - dlUtcTime);
            if (time_total > 0)
            {
                info.length = (int)time_total;
                this.duration = info.length;
                info.position = (int)time_process;
                info.trackIndex = (int)dl_process;
                info.mediaPath = timeFormat.format(now);
                info.mediaName = timeFormat.format(utcTime);
                info.mediaUri = timeFormat.format(dlUtcTime);
                // Saved so that togglePlayPause can tell whether the paused point has fallen out
                // of the window.
                pausedUtcTime = utcTime;
            }
        }
        else
        {
            // For .ts URLs the position is the player's fraction scaled by 100, and UNKNOWN is
            // returned, so the length is left untouched.
            if (mediaUrl.endsWith(".ts"))
            {
                info.position = (int)(mediaPlayer.getPosition() * 100);
                info.trackIndex = info.position;
                ret = PlayMode.UNKNOWN;
            }
            else
            {
                long time = mediaPlayer.getTime();
                long dlTime = mediaPlayer.getDownloadedStreamTime();
                // With no known length, info keeps its earlier values, but VOD is still returned.
                if (time_total > 0)
                {
                    info.length = (int)time_total;
                    this.duration = info.length;
                    info.position = (int)time;
                    info.trackIndex = (int)dlTime;
                }
                ret = PlayMode.VOD;
            }

        }
        return ret;
    }

    /**
     * toggle play and pause.
     */
    public final void togglePlayPause()
    {
        // The same mediaPlayer.pause() call is used in both branches: once to pause and once to
        // resume.
        if (PlayState.PLAYING == playState)
        {
            playState = PlayState.PAUSED;
            mediaPlayer.pause();
        }
        else if (PlayState.PAUSED == playState)
        {
            playState = PlayState.PLAYING;
            mediaPlayer.pause();
            if (PlayMode.TIME_SHIFT == playMode)
            {
                // Example: with duration 3,600,000 ms, currUtcT is one hour before now. If the
                // paused UTC time is older than that, playback jumps to the oldest point still
                // inside the window.
                long currUtcT = new Date().getTime() - duration;
                if (pausedUtcTime != 0 && pausedUtcTime < currUtcT)
                {
                    mediaPlayer.setUTCTime(currUtcT);
                    stopUpdatingProgress = true;
                    sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
                        + "]Reset UTCTime: " + String.valueOf(currUtcT)
                        + " larger than paused time: " + String.valueOf(pausedUtcTime));
                }
            }
        }
    }

    /**
     * Drag the progress bar.
     * @param time the target progress
     * @return value
     */
    public final int seekTo(long time)
    {
        // Always returns 0. stopUpdatingProgress is set first, so progress stops following
        // playback until resumePlaybackIfPending clears it.
        int ret = 0;
        stopUpdatingProgress = true;

        if (PlayMode.LIVE == playMode)
        {
            /*
             * Deal with seek event in live mode
             */
            // change to time shift mode
            playMode = PlayMode.TIME_SHIFT;
            // Example: with maxTimeShiftMs 7,200,000 and a seek to 3,600,000, seekTime lands one
            // hour before now; play() later applies it through setUTCTime.
            this.seekTime = new Date().getTime() - maxTimeShiftMs + time;
            sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
                + "]LiveChangeToTimeShift setUTCTime: "
                + String.valueOf(this.seekTime) + " progress:"
                + String.valueOf(time));

            String url = mediaUrl;
            String changedUrl = null;
            // construct url for time shift mode
            if (url.contains("live_hls"))
            {
                changedUrl = url.replace("live_hls", "tstv_hls");

                // playseek is added as a new query parameter, joined with & when the URL already
                // has a query.
                if (changedUrl.contains("?"))
                {
                    changedUrl += "&";
                }
                else
                {
                    changedUrl += "?";
                }
                changedUrl += "playseek=beginning-";

                sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
                    + "]Change to timeshift, url is " + changedUrl);
                LocalVideoPlayerActivity.onPlayerAction();
                changeMediaUrl(changedUrl);
            }
            else
            {
                // no time shift url can be built, so the stream stays live
                playMode = PlayMode.LIVE;
                LocalVideoPlayerActivity.onPlayerAction();
            }

        }
        else if (PlayMode.TIME_SHIFT == playMode)
        {
            /*
             * Deal with seek event in time shift mode
             */
            long time_total = mediaPlayer.getLength();
            if (time_total <= 0)
            {
                sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
                    + "]TSTV seek getLength " + String.valueOf(time_total)
                    + " less than 0 use default!");
                time_total = maxTimeShiftMs;
            }
            // The same mapping as the live case, measured against the stream's own length, with
            // maxTimeShiftMs used when that length is not positive.
            this.seekTime = new Date().getTime() - time_total + time;
            new StringBuilder("TSTV seek to :").append(timeFormat.format(seekTime));
            LocalVideoPlayerActivity.onPlayerAction();
            sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
                + "]TSTV setUTCTime " + String.valueOf(this.seekTime)
                + ", time_total: " + String.valueOf(time_total));

            mediaPlayer.setUTCTime(seekTime);

        }
        else
        {
            this.seekTime = time;
            new StringBuilder("VOD seek to :").append(String.valueOf(time));
            LocalVideoPlayerActivity.onPlayerAction();
            sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex + "]VOD setTime: "
                + String.valueOf(this.seekTime));

            // .ts media seek by fraction, so time is read as a percentage: 50 becomes
            // setPosition(0.5).
            if (mediaUrl.endsWith(".ts"))
            {
                mediaPlayer.setPosition((float)(time / 100.0));
            }
            else
            {
                mediaPlayer.setTime(time);
            }
        }

        return ret;
    }

    /**
     * Reclassifies a VOD stream that the player reports as live, then clears any pending seek in
     * live mode so that play() does not apply it.
     */
    public final void resetSeekIfLive()
    {
        if (PlayMode.VOD == playMode && mediaPlayer.isLiveStreaming())
        {
            // reset to live mode
            playMode = PlayMode.LIVE;
        }
        if (PlayMode.LIVE == playMode)
        {
            if (seekTime != 0)
            {
                seekTime = 0;
            }
        }
    }

    /**
     * Set pause.
     */
    public final void pause()
    {
        // Records whether playback was running so that resumeWithView can restore it, then
        // detaches the surface and the activity callback. viewAttached is cleared so attachView
        // can bind a view again.
        paused = true;
        wasPlaying = mediaPlayer.isPlaying();
        sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex + "]set pause, isPlaying:" + String.valueOf(wasPlaying));
        // pause and save state
        if (wasPlaying)
        {
            mediaPlayer.pause();
        }

        if (null != mediaPlayer)
        {
            final ZTEVout vlcVout = mediaPlayer.getZTEVout();
            vlcVout.removeCallback(activity);
            vlcVout.detachViews();
            viewAttached = false;
        }
    }

    /**
     * Must run before any method that uses sdk or mediaPlayer. URLs starting with http, rtmp or
     * rtsp are passed as a Uri and anything else as a path string. HWDecoder "1" and "2" enable
     * hardware decoding with different second flags, and any other value disables it. All
     * buffering and network limits are set before open_async starts opening.
     */
    public final void openMedia(String url, String licensePath, int levelLog)
    {
        mediaUrl = url;
        urls[0] = url;
        sdk = ZTEPlayerSDK.getInstance(null);
        mediaPlayer = new MediaPlayer(sdk);
        // set log level
        mediaPlayer.setMediaPlayerLog(levelLog);
        // register the event listener
        mediaPlayer.setEventListener(eventListener);
        // check license
        mediaPlayer.checkLicense(activity, licensePath);
        Media mediaInfo;
        // create media instance according to url
        if (url.startsWith("http") || url.startsWith("rtmp")
            || url.startsWith("rtsp"))
        {
            Uri mediaURL = Uri.parse(url);
            mediaInfo = new Media(sdk, mediaURL);
        }
        else
        {
            mediaInfo = new Media(sdk, url);
        }
        mediaInfo.addOption(":live_start_index="
            + config.get("HLSLiveStartIndex"));
        String enableHWDecode = config.get("HWDecoder");

        if (enableHWDecode.equals("1"))
        {
            mediaInfo.setHWDecoderEnabled(true, false);
        }
        else if (enableHWDecode.equals("2"))
        {
            mediaInfo.setHWDecoderEnabled(true, true);
        }
        else
        {
            mediaInfo.setHWDecoderEnabled(false, false);
        }

        if (autoBitrateEnabled)
        {
            mediaPlayer.setBitrateThreshold(minAutoBitrate, maxAutoBitrate);
        }
        else
        {
            mediaPlayer.setBitrateThreshold(-1, -1);
        }
        mediaPlayer.setMedia(mediaInfo);

        mediaPlayer.setMaxBufferingTime(Integer.valueOf(config.get("MaxBufTime(ms)")).longValue());
        mediaPlayer.setMaxBufferingBytes(Integer.valueOf(config.get("MaxBufBytes(B)")).longValue());
        mediaPlayer.setBitrateAdaptiveInterval(Integer.valueOf(config.get("BitrateAdptInvl(ms)")));
        mediaPlayer.setBitrateStatisticsInterval(Integer.valueOf(config.get("BitrateStatInvl(ms)")));
        mediaPlayer.setInitialBufferingBytes(Integer.valueOf(config.get("InitBufBytes(B)")));
        mediaPlayer.setInitialBufferingTime(Integer.valueOf(config.get("InitBufTime(ms)")).longValue());
        mediaPlayer.setPlaybackBufferingTime(Integer.valueOf(config.get("PlaybackBufTime(ms)")).longValue());
        mediaPlayer.setPlaybackBufferingBytes(Integer.valueOf(config.get("PlaybackBufBytes(B)")));
        mediaPlayer.setTCPTimeout(Integer.valueOf(config.get("TCPTimeout(ms)")));
        mediaPlayer.setMaxRedirect(Integer.valueOf(config.get("MaxRedirect")));

        mediaPlayer.open_async();
    }

    /**
     * pay the starting video after be bound by the video view.
     */
    public final void play()
    {
        // Starts only while the user state is PLAYING. A pending seekTime is applied first, as a
        // time for VOD or as a UTC time for time shift, and is ignored in live mode.
        if (playState == PlayState.PLAYING)
        {
            if (seekTime != 0)
            {
                if (playMode == PlayMode.VOD)
                {
                    sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex + "]VOD setTime: " + String.valueOf(seekTime));
                    mediaPlayer.setTime(seekTime);
                }
                else if (playMode == PlayMode.LIVE)
                {

                }
                else if (playMode == PlayMode.TIME_SHIFT)
                {
                    sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex + "]TimeShift setUTCTime: " + String.valueOf(seekTime));
                    mediaPlayer.setUTCTime(seekTime);
                }
            }

            mediaPlayer.start();
        }
    }

    /**
     * attach the view to video.
     * @param surfaceView the view to attach
     * @return 0 when attached, -1 otherwise
     */
    public final int attachView(SurfaceView surfaceView)
    {
        if (null == mediaPlayer)
        {
            return -1;
        }

        // viewAttached blocks a second attach until pause clears it.
        if (viewAttached)
        {
            sdk.log_w("ZTEDemo ZTEPlayer", "[" + playerIndex + "]attachView repeat");
            return -1;
        }
        else
        {
            final ZTEVout vlcVout = mediaPlayer.getZTEVout();
            vlcVout.setVideoView(surfaceView);
            vlcVout.setVideoView(surfaceView);

            /* attach views */
            vlcVout.attachViews();

            viewAttached = true;
        }

        return 0;
    }

    /**
     * release the resource.
     */
    public final void release()
    {
        // sdk marks an open player. Afterwards both sdk and mediaPlayer are null, so a second call
        // does nothing.
        if (null != sdk)
        {
            sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex + "]releasePlayer");

            mediaPlayer.stop();
            final ZTEVout vlcVout = mediaPlayer.getZTEVout();
            vlcVout.removeCallback(activity); // remove the callback
            vlcVout.detachViews();// remove the view bandish
            mediaPlayer = null;
            sdk.release();
            sdk = null;
        }
    }

    /*
     * make the player come back to foreground
     */
    public final int resumeWithView(SurfaceView surfaceView)
    {
        // The view is reattached first, and a live stream is then reopened at its URL.
        int ret = 0;

        ret = attachView(surfaceView);
        paused = false;

        if (PlayMode.LIVE == playMode)
        {
            changeMediaUrl(mediaUrl);
        }

        // If initialization failed and never completed, the player is reopened and -1 is returned,
        // overriding the attach result.
        if (!initialized && initFailed)
        {
            sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex +
                "]The initialization is interrupted! prepare resetting");
            changeMediaUrl(mediaUrl); // reset player
            sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex +
                "]Reset player succeed!");
            initFailed = false;
            ret = -1;
        }
        else
        {
            // Otherwise the state saved by pause or stopWhileEnterBackground decides: needResume
            // restarts playback, first restoring the time-shift point, and otherwise the player is
            // paused again.
            if (wasPlaying && null != mediaPlayer)
            {
                // resume player
                if (needResume)
                {
                    if (PlayMode.TIME_SHIFT == playMode)
                    {
                        mediaPlayer.setUTCTime(seekTime);
                    }
                    mediaPlayer.start();
                }
                else
                {
                    mediaPlayer.pause();
                }
                needResume = false;
            }
        }
        return ret;
    }

    /**
     * Switch the player to a new media url.
     * @param newUrl the new url
     * @return 0
     */
    public final int changeMediaUrl(String newUrl)
    {
        // update flag
        if (!stopUpdatingProgress)
        {
            stopUpdatingProgress = true;
            sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex + "]ChangeMediaUrl set mIsStopUpdateProg true!");
        }

        // clean event listener, avoid unwanted events post
        mediaPlayer.setEventListener(null);
        // Unlike openMedia, the new URL is always parsed as a Uri.
        Uri mediaURL = Uri.parse(newUrl);
        Media mediaInfo = new Media(sdk, mediaURL);

        String enableHWDecode = config.get("HWDecoder");

        if (enableHWDecode.equals("1"))
        {
            mediaInfo.setHWDecoderEnabled(true, false);
        }
        else if (enableHWDecode.equals("2"))
        {
            mediaInfo.setHWDecoderEnabled(true, true);
        }
        else
        {
            mediaInfo.setHWDecoderEnabled(false, false);
        }

        mediaInfo.addOption(":live_start_index="
            + config.get("HLSLiveStartIndex"));
        mediaPlayer.setMedia(mediaInfo);

        // rebind event listener
        mediaPlayer.setEventListener(eventListener);
        mediaPlayer.open_async();
        sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
            + "]ChangeMediaUrl from " + mediaUrl + " to "
            + newUrl);
        // mediaUrl is replaced only after the reopen is requested, so the log can name both URLs;
        // a paused user state is then reset to PLAYING.
        mediaUrl = newUrl;
        if (PlayState.PAUSED == playState)
        {
            sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex
                + "]Before ChangeMediaUrl mPlayState is PAUSED, change to playing");
            playState = PlayState.PLAYING;
        }

        return 0;
    }

    /**
     * return the video's width.
     * @return the video width
     */
    public final int getVideoWidth()
    {
        return mediaPlayer.getVideoWidth();
    }

    /**
     * return the video's height.
     * @return the video height
     */
    public final int getVideoHeight()
    {
        return mediaPlayer.getVideoHeight();
    }

    public final int getPlayState()
    {
        // Returns the PlayState value; 2 comes back only if playState holds some other number.
        if (PlayState.PLAYING == playState)
        {
            return 0; // PLAYING
        }
        else if (PlayState.PAUSED == playState)
        {
            return 1; // PAUSED
        }
        else
        {
            return 2;
        }
    }

    @Override
    public void eventHardwareAccelerationError()
    {
        // Posting message 1 defers recovery to PlayerHandler, on the looper of the thread that
        // created this object.
        sdk.log_e("ZTEDemo ZTEPlayer", "[" + playerIndex + "]Error with hardware acceleration");
        handler.sendEmptyMessage(1);
    }

    public final void fallbackToSoftwareDecoder()
    {
        // Saves the current time, reopens the same Media with hardware decoding off, starts it and
        // seeks back to that time.
        LocalVideoPlayerActivity.onPlayerAction();
        long time = mediaPlayer.getTime();
        Media mediaInfo = mediaPlayer.getMedia();
        mediaInfo.setHWDecoderEnabled(false, false);
        mediaPlayer.setMedia(mediaInfo);
        mediaPlayer.open_async();
        mediaPlayer.start();
        mediaPlayer.setTime(time);
        sdk.log_d("ZTEDemo ZTEPlayer", "[" + playerIndex + "]handleHardwareAccelerationError setTime: " + String.valueOf(time));
    }

    /**
     * The media is open (or changed its bitrate): progress follows playback again.
     */
    final void resumePlaybackIfPending()
    {
        stopUpdatingProgress = false;
    }

    /**
     * The media opened while the screen was in the background: it is stopped, and resumeWithView
     * starts it again.
     */
    final void stopWhileEnterBackground()
    {
        mediaPlayer.stop();
        wasPlaying = true;
        needResume = true;
    }

    public final void setMuted(boolean flag)
    {
        // Does nothing when no player exists; true is passed as 1 and false as 0.
        if (null != mediaPlayer)
        {
            mediaPlayer.setMute(flag ? 1 : 0);
        }
    }
}
