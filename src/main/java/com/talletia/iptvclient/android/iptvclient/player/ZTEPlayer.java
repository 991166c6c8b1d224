/*
 * Adapts the SDK's MediaPlayer to the IBasePlayer interface. The constructor builds the SDK
 * instance and checks a license read from assets, and init attaches a SurfaceView to the SDK video
 * output. open only records the URL and posts MSG_OPEN to a Handler; the handler retries every 200
 * ms until SurfaceCallback reports the surface, then opens the media asynchronously. SDK events
 * come back through PlayerEventListener, which reports state codes and starts the one-second
 * MSG_UPDATE_UI position polling. Package-private flags are shared among this class, the listener
 * and the surface callback. suspend4bg and resume4bg bracket backgrounding, and release ends the
 * SDK instance.
 */
package com.talletia.iptvclient.android.iptvclient.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talletia.ZtePlayerSDK.LogMgr;
import com.talletia.ZtePlayerSDK.Media;
import com.talletia.ZtePlayerSDK.MediaPlayer;
import com.talletia.ZtePlayerSDK.MediaPlayer.TrackDescription;
import com.talletia.ZtePlayerSDK.ZTEPlayerSDK;
import com.talletia.ZtePlayerSDK.ZTEVout;
import com.talletia.iptvclient.android.iptvclient.player.common.AssetStatus;
import com.talletia.iptvclient.android.iptvclient.player.common.AssetType;
import com.talletia.iptvclient.android.iptvclient.player.common.DecoderType;
import com.talletia.iptvclient.android.iptvclient.player.common.PlayerLogEx;
import com.talletia.iptvclient.android.iptvclient.player.common.SubtitleHorizontal;
import com.talletia.iptvclient.android.iptvclient.player.common.SubtitleVertical;
import com.talletia.iptvclient.android.iptvclient.player.common.TimeCal;
import com.talletia.iptvclient.android.iptvclient.player.common.ZoomModeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

public class ZTEPlayer implements IBasePlayer
{
    private static final String LOG_TAG = "ZTEPlayer";
    //player and context
    private String mstrPlayerURL = null;
    private Context mContext = null;
    //sdk param
    private ZTEPlayerSDK ztePlayerSdk;
    /**
     * Stays null if creatPlayer threw, which is why nearly every method checks it before use.
     */
    protected MediaPlayer mMediaPlayer = null;
    @SuppressWarnings("deprecation")
    protected AudioManager mAudioManager;
    /**
     * True from open() until stop(); suspend4bg and resume4bg only pause, restore or repost when
     * it is set.
     */
    private boolean misPlayerRun = false;
    /**
     * Set by release() so that a MSG_OPEN still waiting for the surface does not open media on a
     * released SDK.
     */
    boolean misPlayerRelease = false;
    /**
     * Set by stop() and by the listener on errors, and cleared by the listener on StopBuffing;
     * while set, updateUI sends no position reports.
     */
    boolean misPlayerStop = false;

    //surfaceview
    SurfaceView mSurfaceView = null;
    SurfaceHolder mSurfaceHolder = null;
    /**
     * Non-null exactly while the surface callback is registered with the SDK video output; it
     * guards against double registration.
     */
    private ZTEVout.Callback mcbSurfaceHolder = null;
    //回调函数
    IBasePlayer.OnEventListener mOnEventListener;
    /**
     * Cached client state code, written by getPlayerState and by the listener on OpenEnd, and
     * returned as is when no fresh SDK state maps to a new value.
     */
    int miPlayerStatus = 0;

    //播放器事件监听
    private MediaPlayer.EventListener mPlayerListener = new PlayerEventListener(this);
    private LogMgr mLogMgr;
    // 播放log日志:
    LogMgr.LOG_LEVEL mLogLevel = LogMgr.LOG_LEVEL.LOG_LEVEL_DEBUG;
    /**
     * Set by the listener on the first Playing event and cleared by stop(); track index and track
     * list queries return nothing while it is false.
     */
    boolean mbIsPlaying;
    /**
     * Written by SurfaceCallback from the SDK's surface lifecycle; read by MSG_OPEN.
     */
    boolean mbIsSurfaceCreated = false;
    /**
     * Set by the listener when an open finishes during a background suspend; the MSG_RESUME
     * handler consumes it and then sends the deferred state report.
     */
    boolean mbIsOpened;

    @SuppressWarnings("deprecation")
    public ZTEPlayer(Context c)
    {
        // The context must be assigned before creatPlayer, because reading the license asset needs
        // its resources.
        mContext = c;
        creatPlayer();
    }

    // 功能说明: player状态，每秒轮询
    final void updateUI()
    {
        // Skips the report while playback is stopped; the polling chain keeps running and resumes
        // reporting once misPlayerStop is cleared.
        if (misPlayerStop || mMediaPlayer == null)
        {
            return;
        }
        // The SDK position is passed to the client's onTime unchanged, once per MSG_UPDATE_UI
        // tick.
        long currentPositon = mMediaPlayer.getTime();
        PlayerLogEx.d(LOG_TAG, "currentPositon is " + currentPositon);
        PlayerLogEx.d(LOG_TAG, "Duration is " + mMediaPlayer.getLength());
        if (mOnEventListener != null)
        {
            mOnEventListener.onTime(currentPositon);
        }
    }

    //播放状态的变化
    protected Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_OPEN:
                    // Polls at 200 ms intervals until the surface exists, because opening media
                    // before the video output has a surface would leave it nothing to render to.
                    if (mbIsSurfaceCreated)
                    {
                        PlayerLogEx.d(LOG_TAG, "MSG_OPEN 1");
                        PlayerLogEx.d(LOG_TAG, "ZTEPlayer open, misPlayerRelease is " + misPlayerRelease);
                        if (!misPlayerRelease)
                        {
                            open();
                        }
                    }
                    else
                    {
                        PlayerLogEx.d(LOG_TAG, "MSG_OPEN 2");
                        this.sendEmptyMessageDelayed(MSG_OPEN, 200);
                    }
                    break;
                case MSG_RESUME:
                    // Waits until the holder's surface is valid again after returning from the
                    // background, retrying every 200 ms.
                    if (mSurfaceHolder.getSurface().isValid())
                    {
                        PlayerLogEx.d(LOG_TAG, "MSG_RESUME 1");
                        // Acts only after a real suspend4bg, which is the only place that sets
                        // misResumePlayerNeeded.
                        if (misResumePlayerNeeded)
                        {
                            PlayerLogEx.d(LOG_TAG, "MSG_RESUME 2");
                            PlayerLogEx.d(LOG_TAG, "ZTEPlayer resume, the view is " + mSurfaceView);
                            if (mMediaPlayer != null)
                            {
                                // A pending open-finished report takes precedence over restarting
                                // playback; only one of the two happens for a given resume.
                                if (mbIsOpened)
                                {
                                    PlayerLogEx.d(LOG_TAG, "open finished");
                                    mOnEventListener.onStateChanged(2);
                                    miPlayerStatus = 2;
                                    mbIsOpened = false;
                                }
                                else if (mIsPlayingWhenSuspend)
                                {
                                    mIsPlayingWhenSuspend = false;
                                    mMediaPlayer.start();
                                }
                                // Restarts the position polling that suspend4bg stopped when it
                                // cleared the handler.
                                handler.sendEmptyMessage(MSG_UPDATE_UI);
                            }
                            misResumePlayerNeeded = false;
                        }
                    }
                    else
                    {
                        PlayerLogEx.d(LOG_TAG, "MSG_RESUME 3");
                        this.sendEmptyMessageDelayed(MSG_RESUME, 200);
                    }
                    break;
                case MSG_UPDATE_UI:
                    updateUI();
                    // Self-rescheduling: each tick posts the next one 1000 ms later, until
                    // removeCallbacksAndMessages in release, suspend4bg or the Playing event
                    // clears it.
                    this.sendEmptyMessageDelayed(MSG_UPDATE_UI, 1000);
                    break;
                default:
                    PlayerLogEx.w(LOG_TAG, "unkown msg");
                    break;
            }
        }
    };

    private void creatPlayer()
    {
        PlayerLogEx.d(LOG_TAG, "Create new instance of ZTEPlayer");
        // Any failure here is only logged, leaving ztePlayerSdk or mMediaPlayer null; later calls
        // then do nothing because of their null checks.
        try
        {
            final ArrayList<String> options = new ArrayList<String>();
            /**
             * audio-time-stretch倍播参数
             */
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            options.add("-vvv"); // verbosity
            // The option list is handed to the SDK once at construction, so changing these options
            // needs a new player instance.
            ztePlayerSdk = new ZTEPlayerSDK(options);
            mMediaPlayer = new MediaPlayer(ztePlayerSdk);
            // A read failure yields null, which is passed to checkLicense as it is.
            String strLicense = getFromAssets("license.data");
            mMediaPlayer.checkLicense(mContext, strLicense);
        }
        catch (Exception e)
        {
            PlayerLogEx.w(LOG_TAG, "creat player failed");
            e.printStackTrace();
        }
    }

    /**
     * 说明:从Assets中读取授权文件
     * @param fileName 授权文件名
     */
    private String getFromAssets(String fileName)
    {
        InputStream inputStream;
        String Result = null;
        try
        {
            AssetManager assetManager = mContext.getResources().getAssets();
            inputStream = assetManager.open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line;
            // Lines are joined without separators, so a license file split over several lines
            // becomes one continuous string; an empty file yields an empty string rather than
            // null.
            Result = "";
            while ((line = bufReader.readLine()) != null)
            {
                Result += line;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            PlayerLogEx.d(LOG_TAG, "Read license file fail...");
            // Returns null on any failure to open or read the asset.
            Result = null;
        }
        return Result;
    }

    @Override
    public void init(RelativeLayout view)
    {
        PlayerLogEx.d(LOG_TAG, "start init");
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        PlayerLogEx.d(LOG_TAG, "init surfaceview");
        // A new SurfaceView filling the given layout is created and added on each call to this
        // overload.
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceView.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(lp);
        view.addView(mSurfaceView);
        // Registers with the SDK video output; has no effect if a callback is already registered
        // or the media player was never created.
        addSurfaceHolderCallback();
        PlayerLogEx.d(LOG_TAG, " init end");
    }

    @Override
    public void init(SurfaceView sv)
    {
        PlayerLogEx.d(LOG_TAG, "start init");
        PlayerLogEx.d(LOG_TAG, "init surfaceview");
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Uses the caller's view as it is, with no layout changes; the caller owns its placement.
        mSurfaceView = sv;
        addSurfaceHolderCallback();
        PlayerLogEx.d(LOG_TAG, " init end");
    }

    private void addSurfaceHolderCallback()
    {
        // The guard makes repeated calls harmless, so init and resume4bg can both call it without
        // registering the callback twice.
        if (null == mcbSurfaceHolder && null != mMediaPlayer)
        {
            PlayerLogEx.d(LOG_TAG, "add  Callback");
            mcbSurfaceHolder = new SurfaceCallback(this);
            mSurfaceHolder = mSurfaceView.getHolder();
            // The pixel format is set on the holder before the SDK attaches its views to the
            // SurfaceView.
            mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
            ZTEVout vout = mMediaPlayer.getZTEVout();
            vout.setVideoView(mSurfaceView);
            vout.addCallback(mcbSurfaceHolder);
            // attachViews comes last, after the view and callback are set, so the SDK's
            // surface-created notification can reach SurfaceCallback.
            vout.attachViews();
        }
    }

    private void removeSurfaceHolderCallback()
    {
        // Mirrors addSurfaceHolderCallback; nulling the field afterwards lets the next add
        // register again.
        if (null != mcbSurfaceHolder && null != mMediaPlayer)
        {
            PlayerLogEx.d(LOG_TAG, "remove Callback");
            ZTEVout vout = mMediaPlayer.getZTEVout();
            vout.removeCallback(mcbSurfaceHolder);
            vout.detachViews();
            mcbSurfaceHolder = null;
        }
    }

    @Override
    public void release()
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer release().");
        // Returns at once on a second call, since the SDK reference is cleared after the first.
        if (null == ztePlayerSdk)
        {
            return;
        }
        PlayerLogEx.d(LOG_TAG, "ztePlayerSdk.release  begin");
        ztePlayerSdk.release();
        PlayerLogEx.d(LOG_TAG, "ztePlayerSdk.release  end");
        // Reset values
        ztePlayerSdk = null;
        // misPlayerRelease stops a queued MSG_OPEN from opening, and clearing the handler ends
        // polling and retries.
        misPlayerRelease = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void open(String strURL)
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer open.");
        mstrPlayerURL = strURL;
        // An empty or null URL reports state -1 to the client and posts nothing.
        if (TextUtils.isEmpty(mstrPlayerURL))
        {
            PlayerLogEx.w(LOG_TAG, "player url is null");
            if (mOnEventListener != null)
            {
                mOnEventListener.onStateChanged(-1);
            }
            return;
        }
        if (mMediaPlayer != null)
        {
            // Opening is deferred to the handler so it can wait for the surface; the URL stored
            // above is what open() reads.
            handler.sendEmptyMessage(MSG_OPEN);
        }
    }

    @Override
    public void open(String strURL, int openMode)
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer open.");
        mstrPlayerURL = strURL;
        if (TextUtils.isEmpty(mstrPlayerURL))
        {
            PlayerLogEx.w(LOG_TAG, "player url is null");
            if (mOnEventListener != null)
            {
                mOnEventListener.onStateChanged(-1);
            }
            return;
        }
        if (mMediaPlayer != null)
        {
            // Follows the same path as the one-argument overload.
            handler.sendEmptyMessage(MSG_OPEN);
        }
    }

    private static final int MSG_OPEN = 1;
    /**
     * Package-visible because PlayerEventListener posts it when playback starts.
     */
    static final int MSG_UPDATE_UI = 2;
    private static final int MSG_RESUME = 3;

    final void open()
    {
        PlayerLogEx.d(LOG_TAG, "mPath is " + mstrPlayerURL);
        Media m;
        // http, rtsp and rtmp prefixes (so https too) are parsed as URIs; anything else is passed
        // to the SDK as a plain path string.
        if (mstrPlayerURL.startsWith("http") || mstrPlayerURL.startsWith("rtsp") || mstrPlayerURL.startsWith("rtmp"))
        {
            m = new Media(ztePlayerSdk, Uri.parse(mstrPlayerURL));
        }
        else
        {
            m = new Media(ztePlayerSdk, mstrPlayerURL);
        }
        // 是否启用硬解对应的播放器参数
        m.setHWDecoderEnabled(false, false);
        mMediaPlayer.setMedia(m);
        // The listener is installed before open_async so the asynchronous OpenEnd event reaches
        // it.
        mMediaPlayer.setEventListener(mPlayerListener);
        mMediaPlayer.open_async();
        // Marks a session as running, which enables the suspend and resume logic until stop().
        misPlayerRun = true;
    }

    //开始播放
    @Override
    public void start()
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer start().");
        if (mMediaPlayer != null)
        {
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.RUN_TIME);
            // Timing is logged around the SDK call through TimeCal; the start itself is
            // unconditional as long as the player exists.
            mMediaPlayer.start();
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.RUN_TIME);
        }
    }

    //暂停播放
    @Override
    public void pause()
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer pause().");
        if (mMediaPlayer != null)
        {
            // Pausing is skipped in any state other than 3, so calls made while opening or
            // buffering do nothing.
            int playstatus = mMediaPlayer.getPlayerState();
            PlayerLogEx.d(LOG_TAG, "The player playing status is " + playstatus);
            // 3: 播放中
            if (playstatus == 3)
            {
                TimeCal.printStartTime(TimeCal.API_TIME_TYPE.PAUSE_TIME);
                mMediaPlayer.pause();
                TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.PAUSE_TIME);
            }
        }
    }

    protected boolean mIsPlayingWhenSuspend = false;
    boolean misResumePlayerNeeded = false;

    @Override
    public void resume()
    {
        if (mMediaPlayer != null)
        {
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer resume().");
            // Restarts only from SDK state 4; any other state leaves the player as it is.
            int playstatus = mMediaPlayer.getPlayerState();
            PlayerLogEx.d(LOG_TAG, "The player playing status is " + playstatus);
            // 4: 已暂停
            if (playstatus == 4)
            {
                TimeCal.printStartTime(TimeCal.API_TIME_TYPE.RUN_TIME);
                mMediaPlayer.start();
                TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.RUN_TIME);
            }
        }
    }

    //进入后台时挂起播放
    @Override
    public void suspend4bg()
    {
        if (mMediaPlayer != null)
        {
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer suspend()");
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer -------- misPlayerRun is " + misPlayerRun);
            if (misPlayerRun)
            {
                misResumePlayerNeeded = true;
                // Records whether playback must restart on return; if it is false, resume only
                // restarts polling.
                mIsPlayingWhenSuspend = mMediaPlayer.isPlaying();
                PlayerLogEx.d(LOG_TAG, "ZTEPlayer -------- mIsPlayingWhenSuspend is " + mIsPlayingWhenSuspend);
                if (mIsPlayingWhenSuspend)
                {
                    // 判断播放状态
                    mIsPlayingWhenSuspend = true;
                    mMediaPlayer.pause();
                }
                // Stops polling and drops pending open or resume retries while in the background;
                // resume4bg reposts what is needed.
                handler.removeCallbacksAndMessages(null);
            }
            // The surface callback is detached in every case, even when no session is running, and
            // resume4bg attaches it again.
            removeSurfaceHolderCallback();
        }
    }

    //恢复播放状态
    @Override
    public void resume4bg()
    {
        if (mMediaPlayer != null)
        {
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer resume, the view is " + mSurfaceView);
            // Reattaching comes first so that SurfaceCallback and the holder's surface become
            // valid before MSG_RESUME checks them.
            addSurfaceHolderCallback();
            if (misPlayerRun)
            {
                handler.sendEmptyMessage(MSG_RESUME);
            }
        }
    }

    @Override
    public void stop()
    {
        if (mMediaPlayer != null)
        {
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer stop()");
            // The event listener is removed before stopping, so the stop produces no callbacks to
            // the client.
            mMediaPlayer.setEventListener(null);
            mMediaPlayer.stop();
            Media m = mMediaPlayer.getMedia();
            if (m != null)
            {
                // Releases the current media object; the next open() builds a new one.
                m.release();
            }
            // The handler is not cleared here: polling ticks keep running but updateUI returns
            // early while misPlayerStop is set.
            misPlayerStop = true;
            misPlayerRun = false;
            mbIsPlaying = false;
        }
    }

    @Override
    public void seek(long timeStamp)
    {
        if (mMediaPlayer != null)
        {
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer seek to ---  " + timeStamp);
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            // Seeks by the SDK's relative time; state 10 is reported as soon as the request is
            // issued, and the listener later reports 11 on SeekEnd.
            mMediaPlayer.setTime(timeStamp);
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            if (mOnEventListener != null)
            {
                mOnEventListener.onStateChanged(10);
            }
        }
    }

    @Override
    public void seek(long timeStamp, long startTimeStamp)
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer seek to ---  " + timeStamp);
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer currentTime is ---  " + startTimeStamp);
        // A zero base means now in epoch milliseconds; for example, a base of 1,000,000 and
        // timeStamp 5,000 give setUTCTime(1,005,000).
        if (0 == startTimeStamp)
        {
            Date d = new Date();
            startTimeStamp = d.getTime();
        }
        if (mMediaPlayer != null)
        {
             // No range check: the sum is passed to the SDK as it is.
             long UTCPosition = startTimeStamp + timeStamp;
            PlayerLogEx.d(LOG_TAG, "UTCPosition" + ":   " + UTCPosition);
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            mMediaPlayer.setUTCTime(UTCPosition);
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            if (mOnEventListener != null)
            {
                mOnEventListener.onStateChanged(10);
            }
        }
    }

    @Override
    public void seek(long pData, long pdPosition, long invalidCooke)
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer seek to ---  " + pData);
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer currentTime is ---  " + invalidCooke);
        // A zero invalidCooke is replaced with the current epoch milliseconds before the target is
        // computed.
        if (0 == invalidCooke)
        {
            Date d = new Date();
            invalidCooke = d.getTime();
        }
        if (mMediaPlayer != null)
        {
            // For example, pData 90,000, pdPosition 30,000 and invalidCooke 1,000,000 give 90,000
            // − 30,000 + 1,000,000 = 1,060,000.
            long UTCPosition = pData - (pdPosition) + invalidCooke; //得到UTC时间
            PlayerLogEx.d(LOG_TAG, "UTCPosition" + ":   " + UTCPosition);
            TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            mMediaPlayer.setUTCTime(UTCPosition);
            TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
            if (mOnEventListener != null)
            {
                mOnEventListener.onStateChanged(10);
            }
        }
    }

    @Override
    public long getCurrentPosition()
    {
        // Returns 0 when the media player was never created.
        long Position = 0;
        if (mMediaPlayer != null)
        {
            Position = mMediaPlayer.getTime();
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer Position  is  " + Position);
        }
        return Position;
    }

    @Override
    public boolean isPlaying()
    {
        boolean Status = false;
        if (mMediaPlayer != null)
        {
            Status = mMediaPlayer.isPlaying();
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer status  is  " + Status);
        }
        return Status;
    }

    @Override
    public long getDuration()
    {
        long duration = 0;
        if (mMediaPlayer != null)
        {
            duration = mMediaPlayer.getLength();
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer duration  is  " + duration);
            // Negative SDK lengths are clamped to 0, so callers never see a negative duration.
            duration = duration < 0 ? 0 : duration;
        }
        return duration;
    }

    @Override
    public int getPlayerState()
    {
        if (mMediaPlayer != null)
        {
            // Maps SDK states to client codes; most pass through (3→3, 4→4, 0→0), while 1→2, 2→7,
            // 5→6, 6→5 and 7→-1 are remapped.
            int mIndex = mMediaPlayer.getPlayerState();
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer status  is  " + mIndex);
            // SDK状态映射为播放器状态
            switch (mIndex)
            {
                case 1:
                    miPlayerStatus = 2;
                    break;
                case 4:
                    miPlayerStatus = 4;
                    break;
                case 3:
                    miPlayerStatus = 3;
                    break;
                case 5:
                    miPlayerStatus = 6;
                    break;
                case 6:
                    miPlayerStatus = 5;
                    break;
                case 2:
                    miPlayerStatus = 7;
                    break;
                case 7:
                    miPlayerStatus = -1;
                    break;
                case 0:
                    miPlayerStatus = 0;
                    break;
                // An unknown SDK state leaves the cached value unchanged, so the last known code
                // is returned.
                default:
                    break;
            }
        }
        // Without a media player this returns the cached code, which the listener may also have
        // set on OpenEnd.
        return miPlayerStatus;
    }

    //获取 UTC 时间
    @Override
    public long getUTCPosition()
    {
        long Position = 0;
        if (mMediaPlayer != null)
        {
            Position = mMediaPlayer.getUTCTime();
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer UTCPosition" + "  is  " + Position);
        }
        return Position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setVolume(float volume)
    {
        if (mMediaPlayer != null)
        {
            PlayerLogEx.d(LOG_TAG, "setVolume");
            // The float is truncated to int (7.9 becomes 7) and applied to both the SDK player and
            // the system music stream.
            mMediaPlayer.setVolume((int) volume);

            // Forces the normal ringer mode before setting the stream volume, so both volume
            // settings take effect together.
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
        }
    }

    @Override
    public float getVolume()
    {

        int mStatus = 0;

        if (mMediaPlayer != null)
        {
            PlayerLogEx.d(LOG_TAG, "getVolume");
            // Reads the system music stream volume, not the SDK's own volume; returns 0 when there
            // is no media player.
            mStatus = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            PlayerLogEx.d(LOG_TAG, "Volume is " + mStatus);
        }
        return mStatus;
    }

    @Override
    public int getScreenBrightness()
    {
        return 0;
    }

    @Override
    public void setScreenBrightness(int arg0)
    {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void mute()
    {
        if (mAudioManager != null)
        {
            // Mutes only in normal ringer mode; in silent or vibrate mode the call does nothing.
            if (AudioManager.RINGER_MODE_NORMAL == mAudioManager.getRingerMode())
            {
                PlayerLogEx.d(LOG_TAG, "mute");
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void unmute()
    {
        if (mAudioManager != null)
        {
            PlayerLogEx.d(LOG_TAG, "mute");
            // Unmutes regardless of ringer mode, so it is not an exact mirror of mute().
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    @Override
    public void setZoomMode(ZoomModeType mode, Rect rect)
    {

    }

    @Override
    public String getDRMUniqueIdentifier()
    {
        return null;
    }

    @Override
    public void setDRMInfo(String licapi_str, String optype_str)
    {

    }

    @Override
    public void setOnEventListener(IBasePlayer.OnEventListener listener)
    {
        // Must be set before events arrive; PlayerEventListener drops any event that comes while
        // this is null.
        mOnEventListener = listener;
    }

    @Override
    public int getAssetCount(AssetType assetType)
    {
        int assetCount = 0;

        if (mMediaPlayer != null)
        {

            // An asset type matching none of the three checks returns 0.
            if (assetType == AssetType.Asset_Video)
            {
                assetCount = mMediaPlayer.getVideoTracksCount();
            }
            if (assetType == AssetType.Asset_Audio)
            {
                assetCount = mMediaPlayer.getAudioTracksCount();
            }
            if (assetType == AssetType.Asset_Subtitle)
            {
                assetCount = mMediaPlayer.getSubtitleTracksCount();
            }
            PlayerLogEx.d(LOG_TAG, "AssetType is " + assetType + " ,count is " + assetCount);
        }
        return assetCount;
    }

    @Override
    public boolean isTrackAvailable(AssetType av, int trackIdx)
    {
        return false;
    }

    @Override
    public int getAssetIndex(AssetType assetType, AssetStatus assetStatus)
    {
        int assetIndex = -1;
        PlayerLogEx.d(LOG_TAG, "AssetType is " + assetType + " ,AssetStatus is " + assetStatus);

        // Returns -1 until the first Playing event has set mbIsPlaying, and again after stop().
        if (mMediaPlayer != null && mbIsPlaying)
        {
            if (assetType == AssetType.Asset_Video)
            {
                assetIndex = mMediaPlayer.getVideoTrack();
            }
            if (assetType == AssetType.Asset_Audio)
            {
                assetIndex = mMediaPlayer.getAudioTrack();
            }
            if (assetType == AssetType.Asset_Subtitle)
            {
                assetIndex = mMediaPlayer.getSubtitleTrack();
            }
            PlayerLogEx.d(LOG_TAG, "AssetType is " + assetType + " ,assetIndex is " + assetIndex);
        }
        return assetIndex;
    }

    @Override
    public void getAudioInfoArray(ArrayList<String> audioArrays)
    {
        // Appends to the caller's list without clearing it, and adds nothing until playback has
        // started.
        if (null != audioArrays && mMediaPlayer != null && mbIsPlaying)
        {
            int audio_count = mMediaPlayer.getAudioTracksCount();
            PlayerLogEx.d(LOG_TAG, "audio_count is " + audio_count);
            if (audio_count > 0)
            {
                TrackDescription[] at = mMediaPlayer.getAudioTracks();
                if (at != null)
                {
                    // Iterates by the reported count, so the track array must hold at least that
                    // many entries.
                    for (int i = 0; i < audio_count; i++)
                    {
                        String audiotracks = String.valueOf(at[i].name);
                        PlayerLogEx.d(LOG_TAG, "Audiotracks[" + i + "] is " + audiotracks);
                        audioArrays.add(audiotracks);
                    }
                }
            }
        }
    }

    @Override
    public void getSubtitleInfoArray(ArrayList<String> subtitleArrays)
    {
        if (null != subtitleArrays && mMediaPlayer != null && mbIsPlaying)
        {
            int subtitle_count = mMediaPlayer.getSubtitleTracksCount();
            PlayerLogEx.d(LOG_TAG, "subtitle_count is " + subtitle_count);
            if (subtitle_count > 0)
            {
                TrackDescription[] st = mMediaPlayer.getSubtitleTracks();
                if (st != null)
                {
                    // Same pattern as the audio list: appends track names by the reported count,
                    // only after playback has started.
                    for (int i = 0; i < subtitle_count; i++)
                    {
                        String subtitletracks = String.valueOf(st[i].name);
                        PlayerLogEx.d(LOG_TAG, "Subtitletracks[" + i + "] is " + subtitletracks);
                        subtitleArrays.add(subtitletracks);
                    }
                }
            }
        }
    }

    @Override
    public void getVideoInfoArray(ArrayList<String> videoArrays)
    {
        if (null != videoArrays && mMediaPlayer != null && mbIsPlaying)
        {
            int video_count = mMediaPlayer.getVideoTracksCount();
            PlayerLogEx.d(LOG_TAG, "video_count is " + video_count);
            if (video_count > 0)
            {
                TrackDescription[] vt = mMediaPlayer.getVideoTracks();
                if (vt != null)
                {
                    // Appends video track names, gated on mbIsPlaying like the audio and subtitle
                    // lists.
                    for (int i = 0; i < video_count; i++)
                    {
                        String videotracks = String.valueOf(vt[i].name);
                        PlayerLogEx.d(LOG_TAG, "Videotracks[" + i + "] is " + videotracks);
                        videoArrays.add(videotracks);
                    }
                }
            }
        }
    }

    /**
     * 说明:根据传入的索引值，切换相应的音轨
     * @param audiotrackIdx 音轨索引值
     * @return 返回切换结果，true表示切换成功，false表示切换失败
     */
    @Override
    public boolean selectAudioByIndex(int audiotrackIdx)
    {
        PlayerLogEx.d(LOG_TAG, "+++ selectAudioByIndex +++, index is " + audiotrackIdx);
        boolean result = false;
        if (mMediaPlayer != null)
        {
            // Returns the SDK's switch result, or false when there is no media player.
            result = mMediaPlayer.setAudioTrack(audiotrackIdx);
        }
        return result;
    }

    @Override
    public boolean selectVideoByIndex(int videoIdx)
    {
        PlayerLogEx.d(LOG_TAG, "+++ selectVideoByIndex +++, index is " + videoIdx);
        boolean result = false;
        if (mMediaPlayer != null)
        {
            // Same contract as selectAudioByIndex, for video tracks.
            result = mMediaPlayer.setVideoTrack(videoIdx);
        }
        return result;
    }

    @Override
    public boolean selectSubtitleByIndex(int subtitleIdx)
    {
        PlayerLogEx.d(LOG_TAG, "+++ selectSubtitleByIndex +++, index is " + subtitleIdx);
        boolean result = false;
        if (mMediaPlayer != null)
        {
            // Same contract as selectAudioByIndex, for subtitle tracks.
            result = mMediaPlayer.setSubtitleTrack(subtitleIdx);
        }
        return result;
    }

    @Override
    public void enableSubtitle(boolean flag)
    {


    }

    @Override
    public void setSubtitleGravity(SubtitleHorizontal horizontal, SubtitleVertical vertical)
    {

    }

    @Override
    public void setPreferredAudioLanguage(String language)
    {
    }

    @Override
    public void setRenderTypeOpenGL()
    {
    }

    @Override
    public void setSphericalVideoView(float mCockpitOffset1, float mCockpitOffset2, float playerFov)
    {
    }

    @Override
    public void stopSphericalView()
    {
    }

    @Override
    public void setIsMute(boolean enable)
    {
    }

    @Override
    public void enableSphericalVideo(boolean enable)
    {
    }

    @Override
    public void enableCardBoardVideo(boolean enable)
    {
    }

    @Override
    public float getSphericalViewSensorRoll()
    {
        return 0;

    }

    @Override
    public boolean closeSensor()
    {
        return false;
    }

    @Override
    public boolean openSensor()
    {
        return false;
    }

    @Override
    public void setDecoderType(DecoderType decoderType, DecoderType decoderTypeSoft)
    {
    }

    @Override
    public void startWriteLog()
    {
        LogMgr.SAVE_MODE mLogSaveMode = LogMgr.SAVE_MODE.SAVE_MODE_FILE;
        if (null == mLogMgr)
        {
            mLogMgr = LogMgr.getInstance();
        }
        // Stops any running log session first, so repeated calls restart logging with the current
        // settings instead of stacking sessions.
        mLogMgr.stop();
        PlayerLogEx.d(LOG_TAG, " mLogMgr.stop().");

        // 设置日志保存路径,异常文件和日志文件路径一致
        String mLogOutputDir = getApplicationExceptionFilePath();
        PlayerLogEx.d(LOG_TAG, "mLogOutputDir=" + mLogOutputDir);

        if (!TextUtils.isEmpty(mLogOutputDir))
        {
            String mLogPrefix = "ZTEPlayer";
            int mDefaultNumberOfLogFiles = 9;
            // Nine files of 1024 × 1024 bytes each; the product, 9,437,184 bytes, is passed to
            // setLogProfile as a single total.
            int mDefaultSizeOfEachLogFile = 1024 * 1024;
            int mDefaultLogOutBuffer = 0;
            // Logs go into a ZTEPlayer/ subdirectory of the exceptions directory.
            mLogOutputDir += mLogPrefix + "/";
            PlayerLogEx.d(LOG_TAG, "before setLogPorfile");
            PlayerLogEx.d(LOG_TAG, "mLogLevel=" + mLogLevel.toString());
            PlayerLogEx.d(LOG_TAG, "mLogSaveMode=" + mLogSaveMode.toString());

            // 设置日志过滤器
            int ret = mLogMgr.setLogProfile(mLogLevel, mLogSaveMode, mLogOutputDir, mLogPrefix,
                    mDefaultNumberOfLogFiles * mDefaultSizeOfEachLogFile, mDefaultLogOutBuffer, mContext);
            PlayerLogEx.d(LOG_TAG, "after setLogPorfile");
            PlayerLogEx.d(LOG_TAG, "mLogLevel=" + mLogLevel.toString());
            PlayerLogEx.d(LOG_TAG, "mLogSaveMode=" + mLogSaveMode.toString());

            // A nonzero result leaves logging stopped; only a zero result starts it.
            if (0 != ret)
            {
                mLogMgr.stop();
                PlayerLogEx.d(LOG_TAG, " mLogMgr.stop().");
            }
            else
            {
                mLogMgr.start();
                PlayerLogEx.d(LOG_TAG, "mLogMgr.start().");
            }
        }
    }

    public String getApplicationExceptionFilePath()
    {
        // 先确定存储卡路径
        String sdcardCachePath;
        // Uses external storage under zxct/exceptions/ when it is mounted, and otherwise falls
        // back to the app's internal files directory plus exceptions/.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // 在存储卡的应用根目录建立异常目录
            sdcardCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxct/";

        }
        else
        {
            // 建立私有目录
            sdcardCachePath = mContext.getFilesDir().getAbsolutePath() + "/";
        }
        PlayerLogEx.i(LOG_TAG, "sdcardCachePath=" + sdcardCachePath);
        // 在指定路径下建立异常文件
        String strFilePath = sdcardCachePath + "exceptions/";
        PlayerLogEx.i(LOG_TAG, "strFilePath=" + strFilePath);
        File dirFile = new File(strFilePath);
        // 如果目录不存在,创建目录
        if (!dirFile.exists())
        {
            // The directory is created on demand, so callers can write into the returned path
            // right away.
            dirFile.mkdirs();
        }
        return strFilePath;
    }

    // Stop save player log.
    @Override
    public void stopWriteLog()
    {
        if (null == mLogMgr)
        {
            // Gets the shared LogMgr instance even if startWriteLog never ran, so stopping is
            // always possible.
            mLogMgr = LogMgr.getInstance();
        }
        mLogMgr.stop();
    }

    @SuppressWarnings("unused")
    private String getVersionCode()
    {
        String ret = "";
        try
        {
            PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            // Returns the package versionName, or an empty string if the package lookup throws.
            ret = pkgInfo.versionName;
            PlayerLogEx.d(LOG_TAG, "versionCode is " + ret);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    @Override
    public void setInitialBufferingTime(int i)
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer setInitialBufferingTime ==== " + i);
        // The buffering setters forward the value to the SDK unchanged, and do nothing without a
        // media player.
        if (mMediaPlayer != null)
        {
            mMediaPlayer.setInitialBufferingTime(i);
        }
    }

    @Override
    public void setMaxBufferingTime(int i)
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer setMaxBufferingTime ==== " + i);
        if (mMediaPlayer != null)
        {
            mMediaPlayer.setMaxBufferingTime(i);
        }
    }

    @Override
    public void setPlaybackBufferingTime(int i)
    {
        PlayerLogEx.d(LOG_TAG, "ZTEPlayer setPlaybackBufferingTime ==== " + i);
        if (mMediaPlayer != null)
        {
            mMediaPlayer.setPlaybackBufferingTime(i);
        }
    }

    @Override
    public int getVideoWidth()
    {
        int Width = 0;
        if (mMediaPlayer != null)
        {
            Width = mMediaPlayer.getVideoWidth();
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer VideoWidth  is  " + Width);
            // Negative SDK widths are clamped to 0.
            Width = Width >= 0 ? Width : 0;
        }
        return Width;
    }

    @Override
    public int getVideoHeight()
    {
        int Height = 0;
        if (mMediaPlayer != null)
        {
            Height = mMediaPlayer.getVideoHeight();
            PlayerLogEx.d(LOG_TAG, "ZTEPlayer VideoHeight  is  " + Height);
            // Negative SDK heights are clamped to 0, as in getVideoWidth.
            Height = Height >= 0 ? Height : 0;
        }
        return Height;
    }

    @Override
    public void updateVideoSize(int w, int h)
    {

    }

}
