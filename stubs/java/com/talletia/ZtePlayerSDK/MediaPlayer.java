/*
 * Stand-in for the vendor player SDK's MediaPlayer (com.talletia.ZtePlayerSDK, native, served nowhere).
 * Its licence check always refuses: no key or licence file passes it here. Opening or starting an
 * unlicensed player sends LicenseCheckFail (event 290) to the listener on the main thread and puts the
 * player in the error state; stop sends Stopped (262). Nothing is decoded, so there are no tracks,
 * sizes or length.
 */
package com.talletia.ZtePlayerSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps a listener, the media, a state and two stored times, nothing more; each event is posted to
 * the main looper, and the listener is read only when the post runs, so one set or cleared in
 * between decides who hears it.
 */
public class MediaPlayer {

    private static final String TAG = "ZtePlayerSDK";

    /** Player states as getPlayerState reports them. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_ERROR = 7;

    /**
     * The SDK calls onEvent(ZTEEvent); a listener may take either form, the default hands the event
     * on as a MediaPlayer.Event.
     */
    public interface EventListener {
        default void onEvent(ZTEEvent event) {
            onEvent((Event) event);
        }

        default void onEvent(Event event) {
        }
    }

    public static class Event extends ZTEEvent {
        public static final int Stopped = 262;
        public static final int LicenseCheckFail = 290;

        /**
         * Every event sent here is built through this, so every getter below reads zero: error
         * code 0, seekable and pausable false, position 0.
         */
        public Event(int type) {
            super(type, 0, 0);
        }

        public int getErrorCode() {
            return (int) arg1;
        }

        public int getEsChangedType() {
            return (int) arg1;
        }

        public int getStreamingCode() {
            return (int) arg1;
        }

        public int getVoutCount() {
            return (int) arg1;
        }

        public long getTimeChanged() {
            return arg1;
        }

        public long getLengthChanged() {
            return arg1;
        }

        public boolean getSeekable() {
            return arg1 != 0;
        }

        public boolean getPausable() {
            return arg1 != 0;
        }

        public float getPositionChanged() {
            return argf1;
        }
    }

    public static class TrackDescription {
        public String name;
    }

    private final ZTEVout mVout = new ZTEVout();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile EventListener mListener;
    private Media mMedia;
    private int mState = STATE_IDLE;
    private long mTime;
    private long mUtcTime;

    public MediaPlayer(ZTEPlayerSDK sdk) {
    }

    /** Always refuses: the stand-in holds no key that a licence could match. */
    public void checkLicense(Context context, String license) {
        Log.w(TAG, "licence check refused");
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    private void sendEvent(final int type) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener listener = mListener;
                if (listener != null) {
                    // The cast picks the ZTEEvent form, so a listener that overrides either form
                    // hears the event.
                    listener.onEvent((ZTEEvent) new Event(type));
                }
            }
        });
    }

    private void refuse() {
        Log.w(TAG, "not licensed, not opening " + (mMedia == null ? null : mMedia.getLocation()));
        mState = STATE_ERROR;
        sendEvent(Event.LicenseCheckFail);
    }

    public ZTEVout getZTEVout() {
        return mVout;
    }

    public void setMedia(Media media) {
        mMedia = media;
    }

    public Media getMedia() {
        return mMedia;
    }

    public void open_async() {
        refuse();
    }

    public void start() {
        refuse();
    }

    public void pause() {
    }

    public void stop() {
        mState = STATE_STOPPED;
        sendEvent(Event.Stopped);
    }

    public int getPlayerState() {
        return mState;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isLiveStreaming() {
        return false;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }

    public void setUTCTime(long utcTime) {
        mUtcTime = utcTime;
    }

    public long getUTCTime() {
        return mUtcTime;
    }

    public void setPosition(float position) {
    }

    public float getPosition() {
        return 0;
    }

    public long getLength() {
        return -1;
    }

    public long getDownloadedStreamTime() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoTracksCount() {
        return 0;
    }

    public int getAudioTracksCount() {
        return 0;
    }

    public int getSubtitleTracksCount() {
        return 0;
    }

    public TrackDescription[] getVideoTracks() {
        return null;
    }

    public TrackDescription[] getAudioTracks() {
        return null;
    }

    public TrackDescription[] getSubtitleTracks() {
        return null;
    }

    public int getVideoTrack() {
        return -1;
    }

    public int getAudioTrack() {
        return -1;
    }

    public int getSubtitleTrack() {
        return -1;
    }

    public boolean setVideoTrack(int index) {
        return false;
    }

    public boolean setAudioTrack(int index) {
        return false;
    }

    public boolean setSubtitleTrack(int index) {
        return false;
    }

    public void setVolume(int volume) {
    }

    public void setMute(int mute) {
    }

    public void setMediaPlayerLog(int level) {
    }

    public void setBitrateThreshold(int min, int max) {
    }

    public void setBitrateAdaptiveInterval(int ms) {
    }

    public void setBitrateStatisticsInterval(int ms) {
    }

    public void setInitialBufferingTime(long ms) {
    }

    public void setMaxBufferingTime(long ms) {
    }

    public void setPlaybackBufferingTime(long ms) {
    }

    public void setInitialBufferingBytes(int bytes) {
    }

    public void setMaxBufferingBytes(long bytes) {
    }

    public void setPlaybackBufferingBytes(int bytes) {
    }

    public void setTCPTimeout(int ms) {
    }

    public void setMaxRedirect(int count) {
    }
}
