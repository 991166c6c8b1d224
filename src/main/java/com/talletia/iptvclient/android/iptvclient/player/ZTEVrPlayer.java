/*
 * Wraps a VR media player built on ZTEPlayerSDK behind the app's IBasePlayer interface. The
 * constructor builds the SDK and the VR player and checks a license read from assets. init adds a
 * GLSurfaceView and wires the surface callbacks. open stores the URL and posts MSG_OPEN;
 * PlayerMessageHandler holds that message back until SurfaceCallBack reports a surface, then calls
 * the no-argument open to start an async load. SDK events reach MyPlayerListener, which turns them
 * into onStateChanged and onError calls and starts the one-second position tick. The flags shared
 * with the handler (misPlayerStop, misResumePlayerNeeded, mbIsOpened, misPlayerRelease) coordinate
 * suspend, resume, release and the tick.
 */
package com.talletia.iptvclient.android.iptvclient.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.asha.vrlib.MDVRLibrary;
import com.vr.mediaplayer.ZTEVRPlayer;
import com.talletia.ZtePlayerSDK.LogMgr;
import com.talletia.ZtePlayerSDK.Media;
import com.talletia.ZtePlayerSDK.MediaPlayer;
import com.talletia.ZtePlayerSDK.ZTEPlayerSDK;
import com.talletia.ZtePlayerSDK.ZTEVout;
import com.talletia.iptvclient.android.iptvclient.player.common.AssetStatus;
import com.talletia.iptvclient.android.iptvclient.player.common.AssetType;
import com.talletia.iptvclient.android.iptvclient.player.common.DecoderType;
import com.talletia.iptvclient.android.iptvclient.player.common.PlayerLogEx;
import com.talletia.iptvclient.android.iptvclient.player.common.PlayerType;
import com.talletia.iptvclient.android.iptvclient.player.common.SubtitleHorizontal;
import com.talletia.iptvclient.android.iptvclient.player.common.SubtitleVertical;
import com.talletia.iptvclient.android.iptvclient.player.common.TimeCal;
import com.talletia.iptvclient.android.iptvclient.player.common.ZoomModeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class ZTEVrPlayer implements ZTEPlayerSDK.HardwareAccelerationError, IBasePlayer {

	private static final String LOG_TAG = "ZTEVRPlayer";
	private String mstrPlayerURL = null;
	protected ZTEVRPlayer mZTEVRMediaPlayer = null;
	protected AudioManager mAudioManager;
	GLSurfaceView mSurfaceView = null;
	Surface mSurface;

	SurfaceHolder mSurfaceHolder = null;
	/**
	 * Set and cleared only by SurfaceCallBack; MSG_OPEN keeps retrying while it is false.
	 */
	boolean mbIsSurfaceCreated = false;
	protected boolean mIsPlayingWhenSuspend = false;
	boolean mbIsPlaying;
	/**
	 * Set when the async open ends while a background resume is pending; MSG_RESUME reports the
	 * deferred open-finished state and clears it.
	 */
	boolean mbIsOpened;
	/**
	 * Set by suspend4bg and cleared by MSG_RESUME. While true, OpenEnd is deferred instead of
	 * reported.
	 */
	boolean misResumePlayerNeeded = false;
	private Context mContext = null;
	/**
	 * True from the no-argument open until stop; suspend4bg does nothing while it is false.
	 */
	private boolean misPlayerRun = false;
	boolean misPlayerRelease = false;
	/**
	 * While true, updateUI reports no positions. stop, error code 4 and the license failure event
	 * set it; the StopBuffing event clears it.
	 */
	boolean misPlayerStop = false;
	IBasePlayer.OnEventListener mOnEventListener;
	ZTEVout.Callback mcbSurfaceHolder = null;

	/**
	 * Last value computed by getPlayerState, also set to STATE_OPEN_FINISHED when an open
	 * completes. It is kept as is when the SDK reports a state that getPlayerState does not map.
	 */
	int miPlayerStatus = 0;

	enum ZTE_ERROR_CODE {
		ZTE_ERRNO_NO_ERROR,
		ZTE_ERRNO_STREAM_BREAK,
		ZTE_ERRNO_NET_UNREACHABLE,
		ZTE_ERRNO_TS_DOWNLOAD_FAIL,
		ZTE_ERRNO_GET_RESOURCE_FAIL
	};
	private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

	/**
	 * Runs once the VR player supplies its rendering Surface. It hands the surface and holder to
	 * the video output, registers SurfaceCallBack and attaches the views: the same three steps
	 * addSurfaceHolderCallback runs directly when a view is already attached. mcbSurfaceHolder is
	 * assigned before setSurfaceView is called, so it is set by the time this runs.
	 */
	class SurfaceReadyListener implements ZTEVRPlayer.onSurfaceCallBack
	{
		final ZTEVrPlayer player;
		SurfaceReadyListener(ZTEVrPlayer player)
		{
			this.player = player;
		}

		@Override
		public void onSurfaceReady(Surface surface) {
			player.mSurface = surface;
			player.mZTEVRMediaPlayer.getZTEVout().setVideoSurface(player.mSurface, player.mSurfaceHolder);
			player.mZTEVRMediaPlayer.getZTEVout().addCallback(player.mcbSurfaceHolder);
			player.mZTEVRMediaPlayer.getZTEVout().attachViews();
		}
	}
	/**
	 * Mirrors the video output's surface lifetime into mbIsSurfaceCreated, which gates MSG_OPEN;
	 * layout changes are ignored.
	 */
	class SurfaceCallBack implements ZTEVout.Callback
	{
		final ZTEVrPlayer player;
		SurfaceCallBack(ZTEVrPlayer player)
		{
			this.player = player;
		}

		@Override
		public void onSurfacesCreated(ZTEVout vout) {
			PlayerLogEx.d(LOG_TAG, "Surface Created");
			player.mbIsSurfaceCreated = true;
		}

		@Override
		public void onSurfacesDestroyed(ZTEVout vout) {
			PlayerLogEx.d(LOG_TAG, "Surface Destroyed");
			player.mbIsSurfaceCreated = false;
		}

		@Override
		public void onNewLayout(ZTEVout vout, int i, int i1, int i2, int i3, int i4, int i5) {

		}
	}
	/**
	 * PlayerListener
	 */
	private static class MyPlayerListener implements MediaPlayer.EventListener
	{
		/**
		 * A weak reference, so the listener held by the SDK does not keep the player reachable;
		 * once the player is collected, events are dropped.
		 */
		private WeakReference<ZTEVrPlayer> mOwner;
		public MyPlayerListener(ZTEVrPlayer owner) {
			mOwner = new WeakReference<>(owner);
		}

		@Override
		public void onEvent(MediaPlayer.Event event) {
			ZTEVrPlayer player = mOwner.get();
			PlayerLogEx.d(LOG_TAG, "MediaPlayer.Event is " + String.valueOf(event.type));
			if (null == player || null == player.mOnEventListener) {
				PlayerLogEx.w(LOG_TAG, "null == player || null == player.mOnEventListener" );
				return;
			}

			switch (event.type) {
				// The event logged as Playing clears every pending message, including MSG_OPEN and
				// MSG_RESUME retries and any running tick, before starting a new tick. This way
				// exactly one tick loop runs after playback starts.
				case 260:
					PlayerLogEx.d(LOG_TAG, "media player event: Playing");
					player.mOnEventListener.onStateChanged(12);
					player.handler.removeCallbacksAndMessages(null);
					player.handler.sendEmptyMessage(ZTEVrPlayer.MESSGAE_UI_UPDATE_TIME);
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

				case 291:
					PlayerLogEx.e(LOG_TAG, "media player encounteredError, error code is == " + String.valueOf(event.getErrorCode()));
					// Only error code 4 is forwarded and stops the tick; any other code is only
					// logged.
					if(4 == event.getErrorCode()){
						player.misPlayerStop = true;
						player.mOnEventListener.onError(String.valueOf(event.getErrorCode()),
								PlayerType.PLAYER_TYPE_ZTEPLAYER.toString());
					}
					break;

				case 265:
					PlayerLogEx.d(LOG_TAG, "MediaPlayerEndReached");
					player.mOnEventListener.onStateChanged(5);
					break;

				case 287:
					PlayerLogEx.d(LOG_TAG, "media player event: StartBuffing");
					player.mOnEventListener.onStateChanged(7);
					break;

				case 288:
					PlayerLogEx.d(LOG_TAG, "media player event: StopBuffing");
					// Clearing misPlayerStop lets the tick report positions again after an error
					// that stopped it.
					player.misPlayerStop = false;
					player.mOnEventListener.onStateChanged(9);
					break;

				case 286:
					PlayerLogEx.d(LOG_TAG, "media player event: SeekEnd");
					player.mOnEventListener.onStateChanged(11);
					break;

				case 292:
					PlayerLogEx.d(LOG_TAG, "OpenEnd");
					// When no background resume is pending, open-finished (2) is reported now.
					// Otherwise mbIsOpened defers it to MSG_RESUME, so the app is not told the
					// open finished while the player is in the background.
					if(!player.misResumePlayerNeeded)
					{
						player.mOnEventListener.onStateChanged(2);
						player.miPlayerStatus = STATE_OPEN_FINISHED;
					}
					else
					{
						player.mbIsOpened = true;
					}
					break;

				case 290:
					PlayerLogEx.e(LOG_TAG, "media player event: LicenseCheckFail");
					player.misPlayerStop = true;
					// For a license failure, the event type itself is sent as the error string,
					// not an error code.
					player.mOnEventListener.onError(String.valueOf(event.type),
							PlayerType.PLAYER_TYPE_ZTEPLAYER.toString());
					break;

				case 289:
					PlayerLogEx.d(LOG_TAG, "media player event: EnterTSProtectWindow");
					player.mOnEventListener.onStateChanged(13);
					break;

				default:
					break;
			}
		}
	}

	static final int MESSGAE_UI_UPDATE_TIME = 2;

	static final int MSG_OPEN = 1;

	static final int MSG_RESUME = 3;

	/**
	 * Same value that is passed to onStateChanged when an open finishes, so getPlayerState and the
	 * listener agree.
	 */
	final static int STATE_OPEN_FINISHED = 2;

	/* Drives delayed opening, resuming and the periodic position updates. */
	protected Handler handler = new PlayerMessageHandler(this);

	/**
	 * Called by each tick. Once the player is stopped it returns without reporting; otherwise it
	 * forwards getTime to onTime, and the length is only logged.
	 */
	final void updateUI()
	{
		if(misPlayerStop)
			return;
		if(mZTEVRMediaPlayer != null)
		{
			/*获取当前时间*/
			long currentPosition = 0;
			currentPosition = mZTEVRMediaPlayer.getTime();
			PlayerLogEx.d(LOG_TAG,"currentPositon is "+ currentPosition);
			PlayerLogEx.d(LOG_TAG,"Duration is "+ mZTEVRMediaPlayer.getLength());
			if (null != mOnEventListener)
			{
				mOnEventListener.onTime(currentPosition);
			}
		}
	}
	private LogMgr mLogMgr;
	private Activity mActivity;

	/**
	 * ZTEVrPlayer.
	 * @param ctx context.
	 * @param activity activity.
	 */
	public ZTEVrPlayer(Context ctx, Activity activity) {
		mContext = ctx;
		mActivity = activity;
		creatPlayer();
	}

	private ZTEPlayerSDK ztePlayerSdk;

	/**
	 * Builds the SDK with audio-output, time-stretch and verbosity options, then builds the VR
	 * player with player type 1, display mode 101 (the value enableCardBoardVideo(false) restores)
	 * and interactive mode 1 (the value openSensor sets). Any exception is only logged, which can
	 * leave mZTEVRMediaPlayer null; most methods check it and then do nothing.
	 */
	private void creatPlayer() {
		PlayerLogEx.d(LOG_TAG,"Create new instance of ZTEVrPlayer");
		try {
			ArrayList<String> options = new ArrayList<>();
			options.add("--aout=opensles");
			options.add("--audio-time-stretch");
			options.add("-vvv"); // verbosity
			this.ztePlayerSdk = new ZTEPlayerSDK(options);
			this.ztePlayerSdk.setOnHardwareAccelerationError(this);
			PlayerLogEx.d(LOG_TAG, "Before Create new instance of ZTEVrPlayer");

			mZTEVRMediaPlayer = ZTEVRPlayer.with(mActivity)
					.setPlayerType(1)
					.setAntiDistorationEnabled(false)
					.setDisplayMode(101)
					.setInteractiveMode(1)
					.setlibVLC(ztePlayerSdk).build();

			PlayerLogEx.d(LOG_TAG, "In createPlayer Before getFromAssets license");
			// The license is null if reading the asset failed, and is passed on as is.
			String license = getFromAssets("license.data");
			mZTEVRMediaPlayer.checkLicense(mContext, license);
		} catch (Exception e) {
			PlayerLogEx.w(LOG_TAG, "creat player failed");
			e.printStackTrace();
		}
	}

	/**
	 * Joins all lines of the asset with the line breaks dropped: "ab" and "cd" become "abcd". An
	 * empty file gives "" and a read failure gives null.
	 */
	private String getFromAssets(String fileName){
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while((line = bufReader.readLine()) != null)
				result += line;
		} catch(Exception e) {
			e.printStackTrace();
			PlayerLogEx.d(LOG_TAG, "Read license file fail...");
			result = null;
		}
		return result;
	}

	@Override
	public void init(RelativeLayout surfaceView) {
		PlayerLogEx.d(LOG_TAG,"start init");
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		PlayerLogEx.d(LOG_TAG,"init surfaceview");
		mSurfaceView = new GLSurfaceView(mActivity);
		mSurfaceView.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mSurfaceView.setLayoutParams(lp);
		surfaceView.addView(mSurfaceView);
		addSurfaceHolderCallback();
		PlayerLogEx.d(LOG_TAG," init end");
	}

	/**
	 * This variant does no setup; only the RelativeLayout variant creates the view and callbacks.
	 */
	@Override
	public void init(final SurfaceView surfaceView) {
	}

	/*surfaceCallback*/
	private void addSurfaceHolderCallback()
	{
		// Repeat calls do nothing while a callback is registered, and nothing happens without a
		// player.
		if(null != mcbSurfaceHolder){return;}

		if(null == mZTEVRMediaPlayer){
			return;
		}

		PlayerLogEx.d(LOG_TAG, "add  Callback");
		mcbSurfaceHolder = new SurfaceCallBack(this);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
		// The first attach goes through setSurfaceView and the async SurfaceReadyListener. A
		// re-attach reuses mSurface stored by that earlier callback.
		if (!mZTEVRMediaPlayer.isViewAttached())
		{
			mZTEVRMediaPlayer.setSurfaceView(mSurfaceView, new SurfaceReadyListener(this));
		}
		else
		{
			mZTEVRMediaPlayer.getZTEVout().setVideoSurface(mSurface, mSurfaceHolder);
			mZTEVRMediaPlayer.getZTEVout().addCallback(mcbSurfaceHolder);
			mZTEVRMediaPlayer.getZTEVout().attachViews();
		}
	}

	/**
	 * Undoes addSurfaceHolderCallback. Nulling the callback lets a later add register again.
	 */
	private void removeSurfaceHolderCallback()
	{
		if(null == mcbSurfaceHolder){return;}
		if(null == mZTEVRMediaPlayer){
			return;
		}
		PlayerLogEx.d(LOG_TAG, "remove Callback");
		ZTEVout ztevOut = mZTEVRMediaPlayer.getZTEVout();
		ztevOut.removeCallback(mcbSurfaceHolder);
		ztevOut.detachViews();
		mcbSurfaceHolder = null;
	}

	@Override
	public void release() {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer release().");
		if(null != ztePlayerSdk)
		{
			PlayerLogEx.d(LOG_TAG,"ztePlayerSdk.release  begin");
			ztePlayerSdk.release();
			PlayerLogEx.d(LOG_TAG,"ztePlayerSdk.release  end");
			ztePlayerSdk =null;
			misPlayerRelease = true;
			handler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	public void open(String strURL) {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer open.");
		this.mstrPlayerURL = strURL;
		// A null or empty URL reports state -1 (when a listener is set) and posts nothing.
		if (TextUtils.isEmpty(mstrPlayerURL)) {
			PlayerLogEx.w(LOG_TAG,"player url is null");
			if (null != mOnEventListener)
			{
				mOnEventListener.onStateChanged(-1);
			}
			return;
		}

		// The real open is deferred through the handler so it waits for the surface.
		if (null != mZTEVRMediaPlayer) {
			handler.sendEmptyMessage(MSG_OPEN);
		}
	}

	/**
	 * Same as open(String); playerType is not used.
	 */
	@Override
	public void open(String strURL, int playerType) {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer open.");
		this.mstrPlayerURL = strURL;
		if (TextUtils.isEmpty(this.mstrPlayerURL)) {
			PlayerLogEx.w(LOG_TAG,"player url is null");
			if (null != mOnEventListener)
			{
				mOnEventListener.onStateChanged(-1);
			}
			return;
		}

		if (null != mZTEVRMediaPlayer) {
			handler.sendEmptyMessage(MSG_OPEN);
		}
	}

	/**
	 * Needs a non-null URL, which the public open methods check before posting MSG_OPEN. A URL
	 * starting with "http" (this also matches "https") is parsed as a Uri; anything else is passed
	 * as a plain string. The event listener is attached before open_async so OpenEnd is not
	 * missed.
	 */
	final void open() {
		PlayerLogEx.d(LOG_TAG, "mPath is " + this.mstrPlayerURL);
		Media media;
		if(mstrPlayerURL.startsWith("http"))
		{
			media = new Media(ztePlayerSdk, Uri.parse(mstrPlayerURL));
		}
		else
		{
			media = new Media(ztePlayerSdk, mstrPlayerURL);
		}
		media.setHWDecoderEnabled(true, true);
		mZTEVRMediaPlayer.setMedia(media);
		mZTEVRMediaPlayer.setEventListener(mPlayerListener);
		mZTEVRMediaPlayer.open_async();
		misPlayerRun = true;
	}

	/**
	 * Restarts playback and VR rendering whatever the current state; TimeCal logs the time taken.
	 */
	@Override
	public void start() {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer start().");
		if (null != mZTEVRMediaPlayer) {
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.RUN_TIME);
			mZTEVRMediaPlayer.start();
			mZTEVRMediaPlayer.onVRResume();
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.RUN_TIME);
		}
	}

	@Override
	public void pause() {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer pause().");
		if (null != mZTEVRMediaPlayer) {
			int playerStatus = mZTEVRMediaPlayer.getPlayerState();
			PlayerLogEx.d(LOG_TAG,"The player playing status is " + playerStatus);
			// Pauses only when the SDK state is 3, which getPlayerState also reports as 3; in any
			// other state the call does nothing.
			if(3 == playerStatus)
			{
				TimeCal.printStartTime(TimeCal.API_TIME_TYPE.PAUSE_TIME);
				mZTEVRMediaPlayer.pause();
				mZTEVRMediaPlayer.onVRPause();
				TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.PAUSE_TIME);
			}

		}

	}

	@Override
	public void resume() {
		if (null != mZTEVRMediaPlayer) {
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer resume().");
			int playerStatus = mZTEVRMediaPlayer.getPlayerState();
			PlayerLogEx.d(LOG_TAG,"The player playing status is " + playerStatus);
			// Restarts only from SDK state 4, which getPlayerState also reports as 4.
			if(4 == playerStatus)
			{
				TimeCal.printStartTime(TimeCal.API_TIME_TYPE.RUN_TIME);
				mZTEVRMediaPlayer.start();
				mZTEVRMediaPlayer.onVRResume();
				TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.RUN_TIME);

			}
		}

	}

	@Override
	public void suspend4bg() {
		if (null != mZTEVRMediaPlayer) {
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer suspend()");
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer -------- misPlayerRun is " + misPlayerRun);
			if (misPlayerRun) {
				misResumePlayerNeeded = true;
				mIsPlayingWhenSuspend = mZTEVRMediaPlayer.isPlaying();
				PlayerLogEx.d(LOG_TAG,"ZTEPlayer -------- mIsPlayingWhenSuspend is " + mIsPlayingWhenSuspend);
				if (mIsPlayingWhenSuspend) {
					mIsPlayingWhenSuspend = true;
					mZTEVRMediaPlayer.pause();
					mZTEVRMediaPlayer.onVRPause();
				}
				handler.removeCallbacksAndMessages(null);
			}
		}

	}



	@Override
	public void resume4bg() {
		if (null != mZTEVRMediaPlayer) {
			PlayerLogEx.d(LOG_TAG, "ZTEPlayer resume, the view is " + mSurfaceView);
			mZTEVRMediaPlayer.start();
			mZTEVRMediaPlayer.onVRResume();
		}

	}

	@Override
	public void stop() {
		// The listener is detached first, so stopping produces no events. The tick is not removed
		// from the queue, but with misPlayerStop set, updateUI returns without reporting.
		if (null != mZTEVRMediaPlayer) {
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer stop()");
			mZTEVRMediaPlayer.setEventListener(null);
			mZTEVRMediaPlayer.stop();
			mZTEVRMediaPlayer.onVRDestory();
			Media media = mZTEVRMediaPlayer.getMedia();
			if(null != media){
				media.release();
			}
			misPlayerStop = true;
			misPlayerRun = false;
			mbIsPlaying = false;
		}

	}


	/**
	 * Reports seeking (10) right after the request; the SeekEnd event later reports 11.
	 */
	@Override
	public void seek(long position) {
		if (null != mZTEVRMediaPlayer) {
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer seek to --- "+" " + position);
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
			mZTEVRMediaPlayer.setTime(position);
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
			if (null != mOnEventListener)
			{
				mOnEventListener.onStateChanged(10);
			}
		}

	}

	@Override
	public void seek(long position, long currentTime) {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer seek to --- "+" " + position);
		PlayerLogEx.d(LOG_TAG, "ZTEPlayer currentTime is --- "+" " + currentTime);
		// A currentTime of zero means "now" in milliseconds from the system clock.
		if(0 == currentTime){Date lDate = new Date(); currentTime = lDate.getTime();}
		if (null != mZTEVRMediaPlayer) {
			// For example, currentTime 10000 and position -3000 give 7000.
			long UTCPosition = currentTime + position;
			PlayerLogEx.d(LOG_TAG,"UTCPosition:  "+" "+UTCPosition);
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
			mZTEVRMediaPlayer.setUTCTime(UTCPosition);
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
			if (null != mOnEventListener)
			{
				mOnEventListener.onStateChanged(10);
			}
		}
	}

	@Override
	public void seek(long position, long currentTimeOffset, long currentTime) {

		PlayerLogEx.d(LOG_TAG,"ZTEPlayer seek to --- "+" " + position);
		PlayerLogEx.d(LOG_TAG, "ZTEPlayer currentTime is --- "+" " + currentTime);
		if(0 == currentTime){Date lDate = new Date(); currentTime = lDate.getTime();}
		if (null != mZTEVRMediaPlayer) {
			// For example, currentTime 10000, currentTimeOffset 2000 and position 500 give 10000 -
			// 2000 + 500 = 8500.
			long UTCPosition = - currentTimeOffset + position + currentTime;
			PlayerLogEx.d(LOG_TAG,"UTCPosition:  "+" "+UTCPosition);
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
			mZTEVRMediaPlayer.setUTCTime(UTCPosition);
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
			if (null != mOnEventListener)
			{
				mOnEventListener.onStateChanged(10);
			}
		}

	}

	@Override
	public long getCurrentPosition() {
		// Returns 0 when there is no player.
		long position = 0;
		if(null != mZTEVRMediaPlayer){
			position = mZTEVRMediaPlayer.getTime();
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer Position  is "+" "+position);
		}
		return position;
	}

	@Override
	public long getUTCPosition() {
		long UTCPosition = 0;
		if(null != mZTEVRMediaPlayer){
			UTCPosition = mZTEVRMediaPlayer.getUTCTime();
			PlayerLogEx.d(LOG_TAG, "ZTEPlayer UTCPosition  is "+" "+UTCPosition);
		}
		return UTCPosition;
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		if(null != mZTEVRMediaPlayer){
			isPlaying = mZTEVRMediaPlayer.isPlaying();
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer status  is "+" "+isPlaying);
		}
		return isPlaying;
	}

	@Override
	public void updateVideoSize(int width, int height) {

	}

	@Override
	public int getScreenBrightness() {
		return 0;
	}

	@Override
	public void setScreenBrightness(int brightness) {
		return;
	}

	@Override
	public void mute() {
		if(null != mAudioManager){
			int ringerMode = mAudioManager.getRingerMode();
			if(AudioManager.RINGER_MODE_NORMAL == ringerMode){
				PlayerLogEx.d(LOG_TAG,"mute");
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
		}
	}

	@Override
	public void unmute() {
		if(null != mAudioManager){
			PlayerLogEx.d(LOG_TAG,"mute");
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}

	@Override
	public void setZoomMode(ZoomModeType zoomModeType, Rect sourceSize) {
		return ;
	}

	/**
	 * A negative length from the SDK is clamped to 0, as is the case with no player.
	 */
	@Override
	public long getDuration() {
		long duration = 0;
		if(null != mZTEVRMediaPlayer){
			long tmpDuration = mZTEVRMediaPlayer.getLength();
			PlayerLogEx.d(LOG_TAG, "ZTEPlayer duration  is "+" "+tmpDuration);
			if(tmpDuration >= 0)
			{
				duration = tmpDuration;
			}
		}
		return duration;
	}

	@Override
	public int getPlayerState() {
		if (null != mZTEVRMediaPlayer)
		{
			int status = mZTEVRMediaPlayer.getPlayerState();
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer status  is "+" "+status);
			if(1 == status)
			{
				miPlayerStatus = 2;
			}
			else if(4 == status)
			{
				miPlayerStatus = 4;
			}
			else if(3 == status)
			{
				miPlayerStatus = 3;
			}
			else if(5 == status)
			{
				miPlayerStatus = 6;
			}
			else if(6 == status)
			{
				miPlayerStatus = 5;
			}
			else if(2 == status)
			{
				miPlayerStatus = 7;
			}
			else if(7 == status)
			{
				miPlayerStatus = -1;
			}
			else if(0 == status)
			{
				miPlayerStatus = 0;
			}
		}
		return miPlayerStatus;
	}

	@Override
	public void setVolume(float level) {
		if(null != mZTEVRMediaPlayer){
			PlayerLogEx.d(LOG_TAG,"setVolume");

			mZTEVRMediaPlayer.setVolume((int) level);

			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)level, 0);


		}
	}

	@Override
	public float getVolume() {
		float volume = 0;
		if(null != mZTEVRMediaPlayer){
			PlayerLogEx.d(LOG_TAG,"getVolume");
			int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			PlayerLogEx.d(LOG_TAG, "Volume is " + streamVolume);
			volume = streamVolume;
		}
		return volume;
	}

	@Override
	public void setOnEventListener(OnEventListener listener)
	{
		mOnEventListener = listener;
	}

	@Override
	public int getAssetCount(AssetType assetType) {
		if (null == mZTEVRMediaPlayer)
		{
			return 0;
		}

		int assetCount = 0;
		if (assetType == AssetType.Asset_Video) {
			assetCount = mZTEVRMediaPlayer.getVideoTracksCount();
		}
		if (assetType == AssetType.Asset_Audio) {
			assetCount = mZTEVRMediaPlayer.getAudioTracksCount();
		}
		if (assetType == AssetType.Asset_Subtitle) {
			assetCount = mZTEVRMediaPlayer.getSubtitleTracksCount();
		}
		PlayerLogEx.d(LOG_TAG, "AssetType is "+assetType+" ,count is "+assetCount);
		return assetCount;
	}

	@Override
	public boolean isTrackAvailable(AssetType includeType, int assetIndex) {
		return false;
	}



	@Override
	public int getAssetIndex(AssetType assetType, AssetStatus sourceType) {
		PlayerLogEx.d(LOG_TAG, "AssetType is "+assetType+" ,AssetStatus is "+sourceType);
		int assetIndex = -1;
		// Returns -1 until the Playing event has set mbIsPlaying.
		if (null == mZTEVRMediaPlayer || !mbIsPlaying)
		{
			return assetIndex;
		}

		if (assetType == AssetType.Asset_Video) {
			assetIndex = mZTEVRMediaPlayer.getVideoTrack();
		}
		if (assetType == AssetType.Asset_Audio) {
			assetIndex = mZTEVRMediaPlayer.getAudioTrack();
		}
		if (assetType == AssetType.Asset_Subtitle) {
			assetIndex = mZTEVRMediaPlayer.getSubtitleTrack();
		}
		PlayerLogEx.d(LOG_TAG, "AssetType is "+assetType+" ,assetIndex is "+assetIndex);
		return assetIndex;
	}

	@Override
	public void getAudioInfoArray(ArrayList<String> audioTrackArray) {
		// Appends to the caller's list without clearing it, and adds nothing before playback has
		// started. The loop runs up to the count the SDK reports.
		if (null == audioTrackArray || null == mZTEVRMediaPlayer || !mbIsPlaying)
		{
			return;
		}
		int audio_count = mZTEVRMediaPlayer.getAudioTracksCount();
		PlayerLogEx.d(LOG_TAG, "audio_count is "+audio_count);
		if(audio_count > 0){
			MediaPlayer.TrackDescription[] Audiotracks = mZTEVRMediaPlayer.getAudioTracks();
			if(null != Audiotracks)
			{
				for(int i = 0; i<audio_count; i++)
				{
					String strName = String.valueOf(Audiotracks[i].name);
					PlayerLogEx.d(LOG_TAG, "Audiotracks["+i+"] is "+strName);
					audioTrackArray.add(strName);
				}
			}
		}
	}

	@Override
	public void getSubtitleInfoArray(ArrayList<String> subtitleInfoArray) {
		if (null == subtitleInfoArray || null == mZTEVRMediaPlayer || !mbIsPlaying)
		{
			return;
		}
		int subtitle_count = mZTEVRMediaPlayer.getSubtitleTracksCount();
		PlayerLogEx.d(LOG_TAG, "subtitle_count is "+subtitle_count);
		if(subtitle_count > 0){
			MediaPlayer.TrackDescription[] Subtitletracks = mZTEVRMediaPlayer.getSubtitleTracks();
			if(null != Subtitletracks)
			{
				for(int i = 0; i<subtitle_count; i++)
				{
					String strName = String.valueOf(Subtitletracks[i].name);
					PlayerLogEx.d(LOG_TAG, "Subtitletracks["+i+"] is "+strName);
					subtitleInfoArray.add(strName);
				}
			}
		}
	}

	@Override
	public void getVideoInfoArray(ArrayList<String> videoInfoArray) {
		if (null == videoInfoArray || null == mZTEVRMediaPlayer || !mbIsPlaying)
		{
			return;
		}
		int video_count = mZTEVRMediaPlayer.getVideoTracksCount();
		PlayerLogEx.d(LOG_TAG, "video_count is "+video_count);
		if(video_count > 0){
			MediaPlayer.TrackDescription[] Videotracks = mZTEVRMediaPlayer.getVideoTracks();
			if(null != Videotracks)
			{
				for(int i = 0; i<video_count; i++)
				{
					String strName = String.valueOf(Videotracks[i].name);
					PlayerLogEx.d(LOG_TAG, "Videotracks["+i+"] is "+strName);
					videoInfoArray.add(strName);
				}
			}
		}
	}

	@Override
	public boolean selectAudioByIndex(int audioIndex) {
		PlayerLogEx.d(LOG_TAG, "+++ selectAudioByIndex +++, index is " + audioIndex);
		boolean result = false;
		if(null != mZTEVRMediaPlayer)
		{
			// Returns the SDK's result, or false when there is no player.
			result = mZTEVRMediaPlayer.setAudioTrack(audioIndex);
		}
		return result;
	}

	@Override
	public boolean selectVideoByIndex(int videoAssetIndex) {
		PlayerLogEx.d(LOG_TAG, "+++ selectVideoByIndex +++, index is " + videoAssetIndex);
		boolean result = false;
		if(null != mZTEVRMediaPlayer)
		{
			result = mZTEVRMediaPlayer.setVideoTrack(videoAssetIndex);
		}
		return result;
	}

	@Override
	public boolean selectSubtitleByIndex(int subtitleAssetIndex) {
		PlayerLogEx.d(LOG_TAG, "+++ selectSubtitleByIndex +++, index is " + subtitleAssetIndex);
		boolean result = false;
		if(null != mZTEVRMediaPlayer)
		{
			result = mZTEVRMediaPlayer.setSubtitleTrack(subtitleAssetIndex);
		}
		return result;
	}

	@Override
	public void enableSubtitle(boolean enable) {
	}


	@Override
	public void setSubtitleGravity(SubtitleHorizontal horizontalType, SubtitleVertical verticalType) {
		return;
	}

	@SuppressWarnings("SameParameterValue")
	@Override
	public void setPreferredAudioLanguage(String language) {
		return;
	}

	@Override
	public void eventHardwareAccelerationError() {
	}

	@Override
	public String getDRMUniqueIdentifier() {
		return null;
	}

	@Override
	public void setDRMInfo(String userData, String deviceData) {
	}

	@Override
	public void setDecoderType(DecoderType videoDecoder_A_M_H, DecoderType audioDecoder_A_M_H) {
		return;
	}

	/**
	 * 开始写log.
	 */
	@Override
	public void startWriteLog() {
		LogMgr.LOG_LEVEL mLogLevel = LogMgr.LOG_LEVEL.LOG_LEVEL_DEBUG;
		LogMgr.SAVE_MODE  mLogSaveMode = LogMgr.SAVE_MODE.SAVE_MODE_FILE;
		if(null == mLogMgr)
		{
			mLogMgr = LogMgr.getInstance();
		}

		mLogMgr.stop();
		PlayerLogEx.d(LOG_TAG, " mLogMgr.stop().");
		String mLogOutputDir = getApplicationExceptionFilePath();
		PlayerLogEx.d(LOG_TAG, "mLogOutputDir=" + mLogOutputDir);
		if(TextUtils.isEmpty(mLogOutputDir))
		{
			return;
		}
		mLogOutputDir = mLogOutputDir + "ZTEPlayer" + "/" ;
		PlayerLogEx.d(LOG_TAG, "before setLogPorfile");
		PlayerLogEx.d(LOG_TAG, "mLogLevel=" + mLogLevel.toString());
		PlayerLogEx.d(LOG_TAG, "mLogSaveMode=" + mLogSaveMode.toString());

		int ret = mLogMgr.setLogProfile(mLogLevel, mLogSaveMode, mLogOutputDir,
				"ZTEPlayer", 9 * 1024 * 1024, 0, mContext);

		PlayerLogEx.d(LOG_TAG, "after setLogPorfile");

		PlayerLogEx.d(LOG_TAG, "mLogLevel=" + mLogLevel.toString());
		PlayerLogEx.d(LOG_TAG, "mLogSaveMode=" + mLogSaveMode.toString());

		if(ret == 0)
		{
			mLogMgr.start();
			PlayerLogEx.d(LOG_TAG, "mLogMgr.start().");
		}
		else
		{
			mLogMgr.stop();
			PlayerLogEx.d(LOG_TAG, " mLogMgr.stop().");
		}
	}

	/**
	 * 获取应用运行异常文件存放路径.
	 * @return String
	 */
	public String getApplicationExceptionFilePath(){
		String sdcardCachePath;

		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			sdcardCachePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+ "/zxct/";
		} else {
			sdcardCachePath = mContext.getFilesDir().getAbsolutePath()+"/";
		}
		PlayerLogEx.i(LOG_TAG, "sdcardCachePath="+sdcardCachePath);
		String strFilePath = sdcardCachePath + "exceptions"+"/";
		PlayerLogEx.i(LOG_TAG, "strFilePath="+strFilePath);
		File file = new File(strFilePath);
		if(!file.exists()){
			file.mkdirs();
		}

		return strFilePath;
	}
	/**
	 * 停止写log.
	 */
	@Override
	public void stopWriteLog() {
		// Fetches the LogMgr singleton if needed, so this works even if startWriteLog was never
		// called on this instance.
		if(null == mLogMgr)
		{
			mLogMgr = LogMgr.getInstance();
		}

		mLogMgr.stop();
	}
	/**
	 * Returns the package's versionName, or an empty string if the lookup throws.
	 */
	private String getVersionCode(){
		String versionCode= "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packageInfo.versionName;
			PlayerLogEx.d(LOG_TAG, "versionCode is "+versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void setIsMute(boolean isMute) {

	}

	@Override
	public void setInitialBufferingTime(int bufferingTime) {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer setInitialBufferingTime"+" ==== " + bufferingTime);
		if (null != mZTEVRMediaPlayer) {
			mZTEVRMediaPlayer.setInitialBufferingTime(bufferingTime);
		}
	}

	@Override
	public void setMaxBufferingTime(int bufferingTime) {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer setMaxBufferingTime"+" ==== " + bufferingTime);
		if (null != mZTEVRMediaPlayer) {
			mZTEVRMediaPlayer.setMaxBufferingTime(bufferingTime);
		}
	}

	@Override
	public void setPlaybackBufferingTime(int bufferingTime) {
		PlayerLogEx.d(LOG_TAG,"ZTEPlayer setPlaybackBufferingTime"+" ==== " + bufferingTime);
		if (null != mZTEVRMediaPlayer) {
			mZTEVRMediaPlayer.setPlaybackBufferingTime(bufferingTime);
		}
	}

	@Override
	public int getVideoWidth() {
		int width = 0;
		if(null != mZTEVRMediaPlayer){
			int tmpWidth = mZTEVRMediaPlayer.getVideoWidth();
			PlayerLogEx.d(LOG_TAG,"ZTEPlayer VideoWidth  is "+" "+tmpWidth);
			if(tmpWidth >= 0)
			{
				width = tmpWidth;
			}
		}
		return width;
	}

	@Override
	public int getVideoHeight() {
		int height = 0;
		if(null != mZTEVRMediaPlayer){
			int tmpHeight = mZTEVRMediaPlayer.getVideoHeight();
			PlayerLogEx.d(LOG_TAG, "ZTEPlayer VideoHeight  is " + " " + tmpHeight);
			if(tmpHeight >= 0)
			{
				height = tmpHeight;
			}
		}
		return height;
	}

	/**
	 * Sets interactive mode 2, while openSensor restores the builder's mode 1. Both return true
	 * even when there is no player.
	 */
	@Override
	public boolean closeSensor() {
		if (null != mZTEVRMediaPlayer) {
			mZTEVRMediaPlayer.setInteractiveMode(2);
		}
		return true;
	}

	@Override
	public boolean openSensor() {
		if (null != mZTEVRMediaPlayer) {
			mZTEVRMediaPlayer.setInteractiveMode(1);
		}
		return true;
	}

	@Override
	public void setSphericalVideoView(float videoTop, float videoRight, float videoBottom) {
		return;
	}

	@Override
	public void enableSphericalVideo(boolean enable) {
	}

	/**
	 * Display mode 102 when enabled, otherwise the builder's default 101; with no player it only
	 * logs.
	 */
	@Override
	public void enableCardBoardVideo(boolean enabled) {
		if (null == mZTEVRMediaPlayer) {
			PlayerLogEx.d(LOG_TAG, "enableCardBoardVideo  " + enabled);
		} else if (enabled) {
			mZTEVRMediaPlayer.setDisplayMode(102);
		} else {
			mZTEVRMediaPlayer.setDisplayMode(101);
		}

	}

	@Override
	public void stopSphericalView() {

	}

	@Override
	public float getSphericalViewSensorRoll() {
		return 0;
	}


	@Override
	public void setRenderTypeOpenGL() {
	}

	public void setAnitDistorationEnabled(boolean enabled){
		if (null != mZTEVRMediaPlayer) {
			mZTEVRMediaPlayer.setAntiDistortionEnabled(enabled);
		}
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		if (null != mZTEVRMediaPlayer) {
			mZTEVRMediaPlayer.onConfigurationChanged(newConfig);
		}
	}

	public void setScreenClickListener(MDVRLibrary.IGestureListener listener) {
		if (null != mZTEVRMediaPlayer) {
			mZTEVRMediaPlayer.addClickListener(listener);
		}

	}
}
