/*
 * Declares what a playback engine offers the client: binding to a RelativeLayout or SurfaceView
 * through init, opening a URL, transport control (start, pause, resume, stop, seek), querying
 * position, duration and state, choosing audio, video and subtitle tracks, and settings for
 * volume, zoom, DRM, decoders, buffering and spherical video. Playback events travel the other
 * way, through the OnEventListener handed to setOnEventListener.
 */
package com.talletia.iptvclient.android.iptvclient.player;

import android.graphics.Rect;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.talletia.iptvclient.android.iptvclient.player.common.AssetStatus;
import com.talletia.iptvclient.android.iptvclient.player.common.AssetType;
import com.talletia.iptvclient.android.iptvclient.player.common.DecoderType;
import com.talletia.iptvclient.android.iptvclient.player.common.SubtitleHorizontal;
import com.talletia.iptvclient.android.iptvclient.player.common.SubtitleVertical;
import com.talletia.iptvclient.android.iptvclient.player.common.ZoomModeType;

import java.util.ArrayList;

/**
 * The player API that ZTEPlayer and ZTEVrPlayer implement.
 */
public interface IBasePlayer
{
    /**
     * State codes, positions and errors reported by a player.
     */
    interface OnEventListener
    {
        /**
         * The state arrives as a bare int, and this interface defines no named constants for it.
         */
        void onStateChanged(int state);

        void onTime(long position);

        /**
         * Carries the error as a string code, together with a string naming which kind of player
         * raised it.
         */
        void onError(String errorCode, String playerType);
    }

    void init(RelativeLayout view);

    void init(SurfaceView view);

    void release();

    void open(String strURL);

    void open(String strURL, int openMode);

    void start();

    void pause();

    void resume();

    void suspend4bg();

    void resume4bg();

    void stop();

    void seek(long timeStamp);

    /**
     * This variant of seek passes a start timestamp alongside the target timestamp.
     */
    void seek(long timeStamp, long startTimeStamp);

    void seek(long pData, long pdPosition, long invalidCooke);

    long getCurrentPosition();

    boolean isPlaying();

    long getDuration();

    int getPlayerState();

    long getUTCPosition();

    void setVolume(float volume);

    float getVolume();

    int getScreenBrightness();

    void setScreenBrightness(int brightness);

    void mute();

    void unmute();

    void setZoomMode(ZoomModeType mode, Rect rect);

    String getDRMUniqueIdentifier();

    void setDRMInfo(String licapi, String optype);

    void setOnEventListener(OnEventListener listener);

    /**
     * Takes Asset_Video, Asset_Audio or Asset_Subtitle and answers only for that kind of track.
     */
    int getAssetCount(AssetType assetType);

    boolean isTrackAvailable(AssetType assetType, int trackIdx);

    int getAssetIndex(AssetType assetType, AssetStatus assetStatus);

    /**
     * The void return means the passed list is the only place an implementation can put the audio
     * track descriptions, so the caller supplies and owns that list.
     */
    void getAudioInfoArray(ArrayList<String> audioArrays);

    void getSubtitleInfoArray(ArrayList<String> subtitleArrays);

    void getVideoInfoArray(ArrayList<String> videoArrays);

    boolean selectAudioByIndex(int audioIdx);

    boolean selectVideoByIndex(int videoIdx);

    boolean selectSubtitleByIndex(int subtitleIdx);

    void enableSubtitle(boolean flag);

    void setSubtitleGravity(SubtitleHorizontal horizontal, SubtitleVertical vertical);

    void setPreferredAudioLanguage(String language);

    void setRenderTypeOpenGL();

    void setSphericalVideoView(float offset1, float offset2, float fov);

    void stopSphericalView();

    void setIsMute(boolean enable);

    void enableSphericalVideo(boolean enable);

    void enableCardBoardVideo(boolean enable);

    float getSphericalViewSensorRoll();

    boolean closeSensor();

    boolean openSensor();

    void setDecoderType(DecoderType videoDecoder, DecoderType audioDecoder);

    void startWriteLog();

    void stopWriteLog();

    void setInitialBufferingTime(int time);

    void setMaxBufferingTime(int time);

    void setPlaybackBufferingTime(int time);

    int getVideoWidth();

    int getVideoHeight();

    void updateVideoSize(int w, int h);
}
