/*
 * Embeds a full-size SurfaceView in a frame and drives a player from MediaManager, built from a
 * URL Locator, that renders onto that surface. The public methods only post messages to a handler
 * on the "mediaplayer" HandlerThread, whose callback passes each one to the matching handle
 * method, so all player calls run in order on that one thread. mPlayer and mHolder are shared
 * between that thread and the surface callbacks. An open must have run before start, seek, pause,
 * resume or release, since those handlers use mPlayer without a null check; player events are only
 * logged.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TimeUtil;

import org.davic.net.Locator;
import org.ngb.media.MediaManager;
import org.ngb.media.Player;
import org.ngb.media.PlayerEvent;
import org.ngb.media.PlayerListener;

public class VideoView4DVB extends FrameLayout implements SurfaceHolder.Callback, PlayerListener{
	private static final String TAG = "VideoView4DVB";
    private static final int MSG_OPEN = 1;
    private static final int MSG_START = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_RELEASE = 4;
    private static final int MSG_STARTEX = 5;
    private static final int MSG_SEEK = 6;
    private static final int MSG_PAUSE = 7;
    private static final int MSG_RESUME = 8;
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;
    /**
     * Created by handleOpenPlayer on the handler thread and read by the other handle methods;
     * stays null until the first open message runs.
     */
    Player mPlayer = null;
	MediaManager mManager = null;
	SurfaceHolder mHolder = null;
	SurfaceView mSurface = null;
	String mPlayUrl = "";
	
	public VideoView4DVB(Context context) {
		super(context);
		initView();
	}
	public VideoView4DVB(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		
	}
	public VideoView4DVB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	

	void initView()
	{
		mSurface = new SurfaceView(getContext());
		LayoutParams famelp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mSurface.setLayoutParams(famelp);
		mSurface.getHolder().addCallback(this);
		// Places this surface above other SurfaceViews in the window while it stays behind the
		// window's own views.
		mSurface.setZOrderMediaOverlay(true);
		mSurface.setFocusable(false);
		mSurface.setClickable(false);
		mHolder = mSurface.getHolder();
		mSurface.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				LogEx.d(TAG,"VideoElement onClick ");
			}
		});

		if(getChildCount() >0)
			removeViewAt(0);

		// Index 0 draws the surface first, beneath any child added to this frame afterwards.
		addView(mSurface,0, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 

		setFocusable(true);

	
	    mHandlerThread = new HandlerThread("mediaplayer",1);
		mHandlerThread.start();
		
		// Player operations run on the background handler thread
		mHandler = new Handler(mHandlerThread.getLooper(),new Handler.Callback()
		    {
		      @Override
		      public boolean handleMessage(Message paramMessage)
		      {
		      	boolean iRet = false;
		    	
		    	LogEx.d(TAG,"paramMessage what: "+paramMessage.what+"; video: "+mSurface);
		    	if(mSurface == null) {
					LogEx.e(TAG,"surfaceview is not created");
					iRet = false;
				}	
		    	else {
				switch (paramMessage.what)
			        {
			        	case MSG_OPEN:
						iRet = true;
								handleOpenPlayer((String)paramMessage.obj);
						break; 
		          case MSG_START:
								iRet = true;
		        	  handleStartPlayer();
						break;
					case MSG_STOP:
								iRet = true;
							handleStopPlayer();
							break;
			  case MSG_RELEASE:
								iRet = true;
							handleReleasePlayer();
							break;
				  case MSG_STARTEX:
								iRet = true;
							handleStartPlayerEx();
							break;
						case MSG_SEEK:
								iRet = true;
							handleSeekPlayer(paramMessage.arg1);
							break;
						case MSG_PAUSE:
								iRet = true;
							handlePausePlayer();
							break;
						case MSG_RESUME:
								iRet = true;
							handleResumePlayer();
							break;
			  default:
						iRet = true;
				  break;
			  }
			}
			// Once the surface exists, every what, known or not, is reported as handled.
			return iRet;
		            }
		});

		
		mManager = MediaManager.getInstance();
        
	}
    
	public void openPlayer(String paramString)
	{
		if(StringUtil.isEmptyString(paramString)){
			LogEx.e(TAG,"paramString is empty!");
			return;
		}
		// Pending start, stop and release are dropped before the open is queued, so a queue of
		// [STOP, START] becomes just [OPEN]: the old player gets neither, and startPlayer must be
		// called again for the new one.
		Message localMessage = this.mHandler.obtainMessage(MSG_OPEN);
		localMessage.obj = paramString;		
		this.mHandler.removeMessages(MSG_START);
		this.mHandler.removeMessages(MSG_STOP);
		this.mHandler.removeMessages(MSG_RELEASE);
		this.mHandler.sendMessage(localMessage);
	}
	
	public void startPlayer()
	{
			Message localMessage = this.mHandler.obtainMessage(MSG_START);
			// Drops a stop or release still waiting in the queue, so a start issued after them
			// wins; stops that already ran are not undone.
			this.mHandler.removeMessages(MSG_STOP);
			this.mHandler.removeMessages(MSG_RELEASE);
			this.mHandler.sendMessage(localMessage);
	}
	
	public void stopPlayer()
	{
		LogEx.d(TAG,"stopPlayer time "+TimeUtil.getNow());
		Message localMessage = this.mHandler.obtainMessage(MSG_STOP);
		// A pending open is discarded, so a URL posted but not yet opened is never opened.
		this.mHandler.removeMessages(MSG_OPEN);
		this.mHandler.sendMessage(localMessage);
	}
	
	public void seek(int paramInt)
	{
		// Nothing is removed, so every seek runs in the order posted; arg1 goes unchanged to
		// Player.seek.
		Message localMessage = this.mHandler.obtainMessage(MSG_SEEK);
		localMessage.arg1 = paramInt;
		this.mHandler.sendMessage(localMessage);
	}
	
	public void pause()
	{
		Message localMessage = this.mHandler.obtainMessage(MSG_PAUSE);
		// Pause and resume replace each other in the queue: of several calls made before the
		// thread reaches them, only the latest runs.
		this.mHandler.removeMessages(MSG_PAUSE);
		this.mHandler.removeMessages(MSG_RESUME);
		this.mHandler.sendMessage(localMessage);
	}
	
	public void resume()
	{
		Message localMessage = this.mHandler.obtainMessage(MSG_RESUME);
		this.mHandler.removeMessages(MSG_PAUSE);
		this.mHandler.removeMessages(MSG_RESUME);
		this.mHandler.sendMessage(localMessage);
	}
    
	final void handleOpenPlayer(String paramString)
	{
		// handleReleasePlayer only stops the old player before the reference is overwritten.
		if(mPlayer != null)
		{
			handleReleasePlayer();
		}
		mPlayUrl = paramString;
		mPlayer = mManager.createPlayer(new Locator(mPlayUrl));
		mPlayer.addListener(this);
		// Uses the holder last reported by surfaceCreated, or the SurfaceView's own holder if that
		// callback has not run yet.
		mPlayer.setSurface(mHolder.getSurface());
	}

    final void handleStartPlayer()
    {
    	mPlayer.start();
    }
    
	final void handleStopPlayer()
	{
		if(mPlayer != null)
			mPlayer.stop();
	}	
		
	final void handleReleasePlayer()
	{
		mPlayer.stop();
	}
    
	void handleStartPlayerEx(){
	}    
	
	final void handleSeekPlayer(int time)
	{
		mPlayer.seek(time);
	}

	final void handlePausePlayer()
	{
		mPlayer.pause();
	}

	final void handleResumePlayer()
	{
		mPlayer.resume();
		
	}

	/**
	 * The view leaves its window when it is removed or its screen closes: its looper ends once the
	 * commands already queued have run.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Commands posted after this go to a looper that has quit, so sendMessage returns false
		// and they never run.
		mHandlerThread.quitSafely();
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps the holder current for the next open, which takes its Surface from mHolder.
		mHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}
	
	@Override
	public void OnPlayerEvent(PlayerEvent event) {
		// Events are logged only; no playback state is tracked from them.
		LogEx.d(TAG,"OnPlayerEvent type: " + event.getType() + "; reason:" + event.getReason());
	}
}
