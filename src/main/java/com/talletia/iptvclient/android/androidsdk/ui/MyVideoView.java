/*
 * Shows a video stream inside a FrameLayout, with a SurfaceView at child index 0 and a poster or
 * loading image placed at index 1 above it. Playback runs on one of two engines chosen at
 * construction: an Android MediaPlayer, driven by command messages handled in order on a dedicated
 * HandlerThread, or a CTC_IPTVPlayer, called directly from the caller's thread. Timer threads and
 * player callbacks post their view changes to a handler on the constructing thread. In MediaPlayer
 * mode, startPlayer first shows a poster for a set number of seconds, and playback starts when
 * both that time is up and the player is prepared, whichever comes later. Errors go to a listener
 * and, when retrying is enabled, schedule one delayed reopen of the last URL.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TimeUtil;
import com.talletia.iptvclient.android.androidsdk.player.CTC_IPTVPlayer;
import com.talletia.iptvclient.android.androidsdk.player.CTC_IPTVPlayer.OnCompletionListener;
import com.talletia.iptvclient.android.androidsdk.player.CTC_IPTVPlayer.OnErrorListener;
import com.talletia.iptvclient.android.androidsdk.player.CTC_IPTVPlayer.OnPreparedListener;
import com.talletia.iptvclient.android.androidsdk.uiframe.ImageDisplayMgr;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for MediaPlayer, CTC_IPTVPlayer and surface events; of the
 * MediaPlayerControl methods, only pause() acts on the player, and the rest return fixed values or
 * do nothing.
 */
public class MyVideoView extends FrameLayout
implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener,
MediaPlayer.OnInfoListener,
MediaPlayer.OnPreparedListener,
MediaPlayer.OnSeekCompleteListener,
MediaPlayer.OnVideoSizeChangedListener,
SurfaceHolder.Callback,
MediaController.MediaPlayerControl, OnCompletionListener, OnErrorListener, OnPreparedListener {
	/**
	 * 自定义消息码，请求隐藏默认海报
	 */
	public static final int INT_MSG_CODE_HIDE = 2001;
	/**
	 * 自定义消息码，请求显示默认海报
	 */
	public static final int INT_MSG_CODE_SHOW = 2002;
	/**
	 * 记录日志时使用的tag
	 */
	public static final String LOG_TAG = "MyVideoView";
	/**
	 * Command codes for the worker thread. openPlayer, startPlayer, stopPlayer and releasePlayer
	 * remove some queued commands by raw value (1 to 4) before queuing their own.
	 */
	private static final int MSG_OPEN = 1;
	private static final int MSG_RELEASE = 4;
	private static final int MSG_START = 2;
	private static final int MSG_STARTEX = 5;
	private static final int MSG_STOP = 3;
	/**播放器子线程处理消息对象*/
    Handler mHandler;
	/**
	 * Thread that owns the MediaPlayer and runs every MSG_* command; started in initElement and
	 * quit when the view leaves its window.
	 */
	private HandlerThread mHandlerThread;
	/**
	 * Surface the MediaPlayer renders to; null between surfaceDestroyed and the next
	 * surfaceCreated, and handleOpenPlayer does nothing while it is null.
	 */
	private SurfaceHolder mHolder;
	/** 视频窗口监听器*/
	MyVideoViewListener mListener;
	/** HLS模式的播放器*/
	public MediaPlayer mMediaPlayer;
	/** 播放器界面显示层*/
	protected SurfaceView mSurfaceView;
	/**
	 * Image covering the surface while the poster shows or after a stop; created by ShowImage,
	 * then removed and nulled once playback starts.
	 */
	ImageView ivLoading = null;		        //加载海报界面
	private ImageView ivwDefaultPoster = null;//默认海报
	private Bitmap mBitmap = null;
	private boolean mAutoPlay = false;		//是否媒体准备好后自动播放
    String mstrURL = "";	//url
    String mLocalImage = "";//本地图片
    String mImageUrl = "";	//海报url
    /**
     * Poster duration in seconds; SetBitmap multiplies it by 1000 for its timer.
     */
    private int mImageTime = 3;	//海报显示时间
    private Timer timerImage = null;
    private Timer timerRetry = null;		      //重连计时器
    /**
     * Delay before the single reopen that onError schedules; default 30000 ms.
     */
    private int mRetryTime = 30000;	      //单次重连间隔,毫秒
    /**
     * True when onPrepared could not start playback yet, leaving the start to the 1003 message.
     */
    boolean bIsReady = false;
    /**
     * Starts true, so with no poster a prepared player starts at once; SetBitmap clears it and its
     * timer sets it back.
     */
    boolean bIsTimeUp = true;
    /**
     * Follows the view's visibility through onVisibilityChanged; onPrepared does not start
     * playback while it is false.
     */
    boolean mSurfaceShown = true;
    private boolean mSurfaceCreated = true;
    boolean bImageLoading = false;
    /**
     * Off until setRetryTime is called; onError schedules a reopen only when it is set.
     */
    private boolean bNeedRetry = false;
    //插件模式(HLS为false)
    private CTC_IPTVPlayer mCtciptvPlayer = null;
    /**
     * Player rectangle from setWidget, passed to the CTC_IPTVPlayer in openPlayer.
     */
    private int mileft = 0;//播放器窗口
    private int mitop = 0;
    private int miwidth = 0;
    private int miheigh = 0;
    /**
     * Only the three-argument constructor can set this false; the other constructors leave it
     * true, so they create no CTC_IPTVPlayer.
     */
    private boolean mbIsHLS = true; //播放器内核标识，true为HLS播放模式，false为插件播放模式
    private int miboxType = 1;	//终端型号
    private int mRetryMaxNum = 15;//最大播放重试次数
    private long mRetryDelayTime = 2000;//连续重试时每次重试间的延时
    /**是否显示默认海报*/
    private boolean mbShowPoster = false;
    /**
     * Receives the surface lifecycle calls after this view has updated mHolder.
     */
    private SurfaceHoldCallback m_Callback = null;
    
    
    /**
     * 主线程处理消息对象
     */
	Handler mMainHandler = new Handler() {
	    // Runs on the looper of the thread that built the view, so timer threads and the player
	    // thread route every view change through here.
	    public void handleMessage(Message paramMessage) {
	      switch (paramMessage.what) {
	      
	      // The poster file is ready: obj carries its path, which is decoded and shown over the
	      // surface.
	      case 1002://图片加载成功
	        if (paramMessage.obj != null) {
	          String strLocal = paramMessage.obj.toString();
	          ShowImage(strLocal, false);
	        }
	        break;
	       
	      // Playback has started, so the loading image is dropped.
	      case 1001:
	        HideImage();
	        break;
	        
	      // Poster time is up. If the player was already prepared, the loading image is removed
	      // (only while the view is shown). If it is not prepared yet, onPrepared starts it
	      // because bIsTimeUp is now true.
	      case 1003:
	        if (true == bIsReady) {
	          if ((ivLoading != null) && (mSurfaceShown == true)) {
	            LogEx.d(LOG_TAG, "time is " + TimeUtil.getNow());
	            ivLoading.setVisibility(View.INVISIBLE);
	            MyVideoView.this.removeView(ivLoading);
	            ivLoading = null;
	            LogEx.d(LOG_TAG, "ivLoading=" + ivLoading);
	          }
	          if (mMediaPlayer != null) {	
	            Message localMessage = new Message();
	            // The player is already prepared, so the worker thread only calls start() rather
	            // than opening again.
	            localMessage.what = MSG_STARTEX;
	            mHandler.sendMessage(localMessage);
	          }
	        }
	        break;
	        
	      // Delayed retry from onError: reopens the last URL through the worker thread.
	      case 2000://重连
	        if(!StringUtil.isEmptyString(mstrURL)){
	        	Log.d(LOG_TAG, "retry: "+mstrURL);
                openPlayer(mstrURL);
	        }
	        break;
	        
	      case INT_MSG_CODE_HIDE:
	        hideImage();
	        break;
	        
	      case INT_MSG_CODE_SHOW:
	        showImage();
	        break;
	      }
	    }
	  };

	/*------------------------------------------构造函数---------------------------------------------------*/

	public MyVideoView(Context context) {
		// Defaults to building the surface at once and using MediaPlayer.
		this(context, true);
	}
	
	public MyVideoView(Context context, boolean initialize){
		this(context,initialize,true);
	}

	public MyVideoView(Context context, boolean initialize, boolean isHLS) {
		super(context);
		this.mbIsHLS = isHLS;
		if(!mbIsHLS){
			mCtciptvPlayer = new CTC_IPTVPlayer();
		}
		if(initialize){
			initElement();
		}
		// Two empty placeholder children fill slots, so removeViewAt(1) in setLocalImage and
		// ShowImage replaces a placeholder. Example with initialize true: the children become
		// surface, blank, blank, and setLocalImage swaps the first blank for the poster.
		View view = new View(this.getContext());
		View view2 = new View(this.getContext());
		addView(view);
		addView(view2);
	}

	public MyVideoView(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public MyVideoView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		// Inflated from layout: always MediaPlayer mode, with the surface built at once and no
		// placeholder children.
		super(paramContext, paramAttributeSet, paramInt);
		initElement();
	}
	/**
	 * 设置SurfaceView生命周期变化的回调类
	 * 
	 * @param pCallBack
	 */
	 public void setCallback(SurfaceHoldCallback pCallBack)
	  {
	    this.m_Callback = pCallBack;
	  }

	 /**
	  * 设置机顶盒型号
	  * @param boxType 机顶盒类型，默认为1
	  */
	 public void setBoxType(int boxType)
	 {
		 miboxType = boxType;
	 }

	 /**
	  * 通过图片管理器显示海报
	  */
	public void ShowBitmapByUI() {
		Log.d(LOG_TAG, "ShowBitmapByUI URL is " + mImageUrl);
	    // Shows the poster through the 1002 message without setting bImageLoading or bIsTimeUp, so
	    // the start of playback does not wait for it.
	    if (!StringUtil.isEmptyString(mImageUrl)) {
	      ImageDisplayMgr.getInstance().showImageView(mImageUrl,null, 0, 0,
	          0, new ImageDisplayMgr.IImagePrepareListener() {
	            @Override
	            public void onImageError(String imageUrl, int errType,
	                String errMessage) {
	            }

	            @Override
	            public void onImageReady(String strFileURL) {
	              // A result for a URL that is no longer current is ignored; the returned string
	              // is stored and later decoded as a local file path.
	              if (mImageUrl.equals(strFileURL)) {
	            	mLocalImage = strFileURL;
	                Message localMessage = new Message();
	                localMessage.what = 1002;
	                localMessage.obj = strFileURL;
	                mMainHandler.sendMessage(localMessage);
	                Log.d(LOG_TAG, "onImageReady");
	              }
	            }
	          });
	    }
	}
	
	/**
	 * 以当前海报地址和显示时间重新显示海报
	 */
	public void ShowBitmap(){
		// Always passes a non-empty time, so a poster load started here also starts the poster
		// timer.
		SetBitmap(mImageUrl,String.valueOf(mImageTime));
	}

	/**
	 * 处理隐藏默认点播海报事件
	 */
	public void hideImage(){
		mbShowPoster = false;
		LogEx.d(LOG_TAG,"-------------hideImage-------------");
		if(ivwDefaultPoster!=null && ivwDefaultPoster.getVisibility()==View.VISIBLE){
			ivwDefaultPoster.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 发送消息到主线程处理
	 * @param iMgsCode  消息的消息码
	 */
	public void sendMsg(int iMgsCode){
		LogEx.d(LOG_TAG,"iMgsCode="+iMgsCode);
		// Posts to mMainHandler, so the code runs on the view's thread in send order; codes
		// without a case do nothing.
		Message localMessage = new Message();
	    localMessage.what = iMgsCode;
	    mMainHandler.sendMessage(localMessage);
	}
	
	/**
	 * 处理显示默认点播海报事件
	 */
	public void showImage(){
		mbShowPoster = true;
		if(ivwDefaultPoster!=null && ivwDefaultPoster.getVisibility()!=View.VISIBLE){
			LogEx.d(LOG_TAG,"-------------set default poster visible-------------");
			ivwDefaultPoster.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置默认点播海报
	 * @param rid 本地图片资源id
	 */
	public void setLocalImage(int rid){
		LogEx.d(LOG_TAG,"---------------setLocalImage------------");
		ivwDefaultPoster = new ImageView(this.getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ivwDefaultPoster.setScaleType(ImageView.ScaleType.FIT_XY);
		ivwDefaultPoster.setBackgroundResource(rid);
		// Replaces whatever child is at index 1 (a placeholder or an earlier poster or loading
		// image), keeping the surface at index 0 below it.
		if (this.getChildCount() > 1) {
	          this.removeViewAt(1);
	    }
		
		MyVideoView.this.addView(ivwDefaultPoster,1,params);
	}

	/**
	 * 显示海报
	 * @param sImageUrl 图片url
	 * @param strTime 显示时间
	 */
	public void SetBitmap(String sImageUrl, String strTime) {
		LogEx.d(LOG_TAG, "Image URL is " + sImageUrl+",strTime="+strTime);
		mImageUrl = sImageUrl;
		// Integer.valueOf throws NumberFormatException for a non-numeric time; an empty time keeps
		// the previous mImageTime.
		if (!StringUtil.isEmptyString(strTime)) {
			mImageTime = Integer.valueOf(strTime);
		}
		// While bImageLoading is true (until the poster time is up or the timers are released),
		// later calls only update mImageUrl and mImageTime; they start no new load and no new timer.
		if ((!StringUtil.isEmptyString(mImageUrl)) && (true != bImageLoading) ) {
			bImageLoading = true;
			ImageDisplayMgr.getInstance().showImageView(mImageUrl, null, 0, 0,
					0, new ImageDisplayMgr.IImagePrepareListener() {
						public void onImageError(String strFileURL, int errType,
								String errMessage) {
						}

						public void onImageReady(String strFileURL) {
							if (mImageUrl.equals(strFileURL) ) {
								mLocalImage = strFileURL;
								Message localMessage = new Message();
								localMessage.what = 1002;
								localMessage.obj = strFileURL;
								mMainHandler.sendMessage(localMessage);
							}
						}
					});
			// Cancels any earlier poster timer, so only one 1003 message is pending.
			if (timerImage != null) {
				timerImage.cancel();
				timerImage.purge();
				timerImage = null;
			}
			// Holds back onPrepared until the timer fires. Example: time "3" gives a 3000 ms
			// delay, after which 1003 starts a player that was prepared meanwhile.
			bIsTimeUp = false;
			if (!StringUtil.isEmptyString(strTime)) {
				timerImage = new Timer();
				timerImage.schedule(new TimerTask() {
						public void run() {
							// 海报显示时间到，允许开始播放
							bIsTimeUp = true;
							bImageLoading = false;
							// The timer thread hands the start to mMainHandler, which owns the
							// views.
							Message localMessage = new Message();
							localMessage.what = 1003;
							mMainHandler.sendMessage(localMessage);
						}
					}, mImageTime * 1000);
			}
		}
	}

	/**
	 * 设置播放器源
	 * @param strURL 播放地址
	 */
	public void setURL(String strURL) {
		// Only stores the URL; handleStartPlayer reads it on the worker thread when the command
		// runs, not when startPlayer queued it.
		mstrURL = strURL;
	}
	
	/**
	 * 设置网络异常情况下单次的重连间隔，并开启出错后的重连.
	 * @param time 毫秒
	 */
	public void setRetryTime(int time){
		this.mRetryTime = time;
		this.bNeedRetry = true;
	}
	
	public void setRetryNum(int num){
		this.mRetryMaxNum = num;
	}
	
	/**
	 * 设置重连时连续失败情况下相邻两次重连间的延时
	 * @param delay 毫秒
	 */
	public void setRetryDelayTime(long delay){
		this.mRetryDelayTime = delay;
	}
	
	final void handleOpenPlayer(String paramString) {
		LogEx.d(LOG_TAG, "paramString=" + paramString);
		// Runs on the worker thread, or on the main thread when ShowImage calls it. The previous
		// MediaPlayer is released first, so at most one stays live.
		if ((!StringUtil.isEmptyString(paramString)) && (mHolder != null)) {
			handleReleasePlayer();
			if(mbIsHLS){
				try {
					mstrURL = paramString;
					
					if(mSurfaceCreated){	
						bIsReady = false;
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setOnVideoSizeChangedListener(this);
						mMediaPlayer.setOnPreparedListener(this);
						mMediaPlayer.setOnInfoListener(this);
						mMediaPlayer.setOnErrorListener(this);
						mMediaPlayer.setOnCompletionListener(this);
						mMediaPlayer.setDataSource(mstrURL);
						LogEx.d(LOG_TAG, "this.mHolder= " + this.mHolder);
						mMediaPlayer.setDisplay(mHolder);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// Returns at once; onPrepared decides when to start.
						mMediaPlayer.prepareAsync();
					}
				} catch (Exception ex) {
					// Any setup failure is reported as what=1 through onError, which also
					// schedules a retry when enabled.
					onError(mMediaPlayer, 1, 0);
				}
			}else{
				// The CTC player is prepared and started synchronously; a failure goes to the CTC
				// onError overload, which shows the default poster.
				mCtciptvPlayer.setProgramURL(paramString);
				try {
					mCtciptvPlayer.prepare();
					mCtciptvPlayer.start();
				} catch (Exception e) {
					LogEx.e(LOG_TAG, "----------------Exception---------------" + e);
					e.printStackTrace();
					onError(mCtciptvPlayer, -1, 0);
				}
			}
		} 
	}

	final void handleReleasePlayer() {
		LogEx.d(LOG_TAG,"handleReleasePlayer ");
		if (mMediaPlayer != null) {
			// reset() then release(); runs before each open and for releasePlayer.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	final void handleStartPlayer() {
		LogEx.d(LOG_TAG, "handleStartPlayer URL is " + mstrURL);
		handleOpenPlayer(mstrURL);
	}

	/**
	 * Starts a player that onPrepared left waiting, without reopening it.
	 */
	final void handleStartPlayerEx() {
		LogEx.d(LOG_TAG, "handleStartPlayer");
		if (mMediaPlayer != null) {
			LogEx.d(LOG_TAG, "URL is " + mstrURL);
			mMediaPlayer.start();
		}
	}

	final void handleStopPlayer() {
		LogEx.d(LOG_TAG, "handleStopPlayer time:" + TimeUtil.getNow());
		if (mMediaPlayer != null) {
			// Unlike handleReleasePlayer, stops the player before releasing it.
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			LogEx.d(LOG_TAG, "after StopPlayer time:" + TimeUtil.getNow());
		}
	}

	public boolean isAutoPlay() {
		return mAutoPlay;
	}
	
	/** 本地接口 **/
	/**
	 * 播放器开始播放
	 * @param paramString 播放器播放地址
	 */
	public void openPlayer(String paramString) {
		if(StringUtil.isEmptyString(paramString)){
			LogEx.e(LOG_TAG,"paramString is empty!");
			return ;
		}
		LogEx.i(LOG_TAG,"paramString="+paramString+";mbIsHLS="+mbIsHLS);
		if(mbIsHLS){
			// The URL travels in msg.obj, and handleOpenPlayer copies it into mstrURL on the
			// worker thread. mHandler exists only after initElement has run.
			Message localMessage = mHandler.obtainMessage(MSG_OPEN);
			localMessage.obj = paramString;
			// 2, 3 and 4 are MSG_START, MSG_STOP and MSG_RELEASE: pending start, stop and release
			// commands are dropped so they cannot repeat or undo this open. Earlier queued opens
			// stay in the queue.
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			mHandler.removeMessages(4);
			mHandler.sendMessage(localMessage);
		}else{
			// mCtciptvPlayer exists only if the three-argument constructor got isHLS false. This
			// path only prepares; startPlayer calls start().
			if(mCtciptvPlayer != null){
				mCtciptvPlayer.setSurface(mSurfaceView);
				mstrURL = paramString;
				// Passes the setWidget values in the order left, top, height, width.
				mCtciptvPlayer.setParams(mileft, mitop, miheigh, miwidth);
				mCtciptvPlayer.setProgramURL(paramString);
				mCtciptvPlayer.setOnCompletionListener(this);
				mCtciptvPlayer.setOnPreparedListener(this);
				mCtciptvPlayer.prepare();
				LogEx.i(LOG_TAG,"mCtciptvPlayer has start this object"+this);
			}
		}
	}
	
	/**
	 * 释放mediaplayer实例
	 */
	public void releasePlayer(){
		if(mbIsHLS){
			// The cached poster is shown with isStop true, which covers the surface without
			// reopening the player.
			if (!StringUtil.isEmptyString(mLocalImage)) {
				ShowImage(mLocalImage, true);
			}
			Message localMessage = mHandler.obtainMessage(MSG_RELEASE);
			// Drops a pending MSG_OPEN so it cannot recreate the player after the release.
			mHandler.removeMessages(1);
			mHandler.sendMessage(localMessage);
			// Also clears bImageLoading, so the next SetBitmap loads the poster again.
			ReleaseTimer();
		}else{
			mCtciptvPlayer.release();
		}
	}
	/**
	 * 播放完成回调
	 */
	public void onCompletion(MediaPlayer paramMediaPlayer) {
	
		// Also runs after a MediaPlayer error, because onError returns false, which makes
		// MediaPlayer call the completion listener.
		LogEx.e(LOG_TAG,"onCompletion ");
		OnCompleted(paramMediaPlayer);
		if (mListener != null) {
			mListener.OnCompletion(paramMediaPlayer);
		}
	}

	public void startPlayer() {
		if(StringUtil.isEmptyString(mstrURL)){
			LogEx.e(LOG_TAG,"mstrURL is empty!");
			return ;
		}
		if(mbIsHLS){
			// Poster first: SetBitmap clears bIsTimeUp and starts its timer, so the open queued
			// below waits in onPrepared. With an empty mImageUrl, or while a poster is still
			// loading, no new timer starts.
			SetBitmap(mImageUrl,String.valueOf(mImageTime));
			Message localMessage = mHandler.obtainMessage(MSG_START);
			// A pending MSG_OPEN is kept; pending stop and release commands are dropped.
			mHandler.removeMessages(3);
			mHandler.removeMessages(4);
			mHandler.sendMessage(localMessage);
		}else{
			mCtciptvPlayer.prepare();
			int iHr = mCtciptvPlayer.start();
			LogEx.d(LOG_TAG, "iHr="+iHr);
			
			// A nonzero result counts as an error and shows the default poster through the CTC
			// onError; zero hides it with code 2001.
			if(iHr!=0){
				onError(mCtciptvPlayer, iHr, 0);
			}else{
				sendMsg(2001);
			}
		}
	}
	
	/**
	 * 播放出错，通知监听器，需要时定时重连
	 */
	public boolean onError(MediaPlayer paramMediaPlayer,int paramInt1,int paramInt2){
		LogEx.e(LOG_TAG, "player on error: " + paramInt1 + "/" + paramInt2);
		
		if(mListener!=null){
			mListener.OnError(paramMediaPlayer, paramInt1, paramInt2);
		}
		
		// Each error replaces any pending retry timer, so at most one reopen is queued. Another
		// reopen is scheduled only if that reopen fails again. Example: with 30000, each failure
		// gives one attempt 30 s later.
		if(bNeedRetry){
			if(timerRetry!=null){
				timerRetry.cancel();
				timerRetry.purge();
				timerRetry = null;
			}
			timerRetry = new Timer();
			timerRetry.schedule(new TimerTask() {
	            public void run() {
	            	Message localMessage = new Message();
	                localMessage.what = 2000;
	                mMainHandler.sendMessage(localMessage);
	            }
	        }, mRetryTime);
		}
		
		// Returning false makes MediaPlayer also call onCompletion.
		return false;
	}

	/**
	 * 回调监听器的OnInfo
	 */
	public boolean onInfo(MediaPlayer paramMediaPlayer, int paramInt1,
			int paramInt2) {
		
		if (mListener != null) {
			mListener.OnInfo(paramMediaPlayer, paramInt1, paramInt2);
		}
		return false;
	}

	public void onPrepared(MediaPlayer paramMediaPlayer) {
		// Delivered on the looper of the thread that created the MediaPlayer, which is why the
		// view change goes through message 1001.
		LogEx.d(LOG_TAG, "onPrepared thread id: "+Thread.currentThread().getId());
		bIsReady = true;
		LogEx.d(LOG_TAG, "bIsTimeUp=" + bIsTimeUp + ",mSurfaceShown="
				+ mSurfaceShown);
		
		// Example: with a 3 s poster, a player prepared after 1 s is left for the 1003 message at
		// 3 s; a player prepared after 5 s starts here.
		if ((true == bIsTimeUp) && (mSurfaceShown==true)) {
		    mMediaPlayer.start();
		    Message localMessage = new Message();
			localMessage.what = 1001;
			mMainHandler.sendMessage(localMessage);
		    bIsReady = false;
		}
		if (mListener != null) {
			mListener.OnPrepared(paramMediaPlayer);
		}
	}

	public void stopPlayer() {
		LogEx.e(LOG_TAG, "stopPlayer time " + TimeUtil.getNow());
		if(mbIsHLS){
			// Covers the surface with the cached poster without reopening the player.
			if (!StringUtil.isEmptyString(mLocalImage)) {
				ShowImage(mLocalImage, true);
			}
			Message localMessage = mHandler.obtainMessage(MSG_STOP);
			// Drops a pending open so that no playback follows the stop.
			mHandler.removeMessages(1);
			mHandler.sendMessage(localMessage);
			ReleaseTimer();
		}else{
			mCtciptvPlayer.stop();
		}
	}

	public void initElement() {
		mSurfaceView = new SurfaceView(this.getContext());
		mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// This view receives the surface callbacks, which keep mHolder current.
		mSurfaceView.getHolder().addCallback(this);
		// Places the video surface above other plain surface views but still behind the window, so
		// the image at index 1 can cover it.
		mSurfaceView.setZOrderMediaOverlay(true);
		mSurfaceView.setFocusable(false);
		mSurfaceView.setClickable(false);
		mHolder = mSurfaceView.getHolder();
		mSurfaceView.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				 // Tapping pauses only when this view's isPlaying() reports true.
				 if (!isPlaying())
					 return;
				 pause();
			}
		});
		// Replaces the child at index 0 and puts the surface there, under any poster at index 1.
		if (this.getChildCount() > 0) {
			this.removeViewAt(0);
		}
		addView(mSurfaceView,0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		setFocusable(true);

		// Player commands run one at a time on this thread in send order, so open, start, stop and
		// release never overlap.
		mHandlerThread = new HandlerThread("mediaplayer",
				1);
		mHandlerThread.start();

		// 播放器操作在子线程中处理
		mHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message paramMessage) {
				switch (paramMessage.what) {
				case MSG_OPEN:
					handleOpenPlayer((String) paramMessage.obj);
					break;
				case MSG_START:
					handleStartPlayer();
					break;
				case MSG_STOP:
					handleStopPlayer();
					break;
				case MSG_RELEASE:
					handleReleasePlayer();
					break;
				case MSG_STARTEX:
					handleStartPlayerEx();
					break;
				}
				// Unknown codes are consumed as well.
				return true;
			}
		});
	}

	public void SetOnViewListener(MyVideoViewListener paramListener) {
		mListener = paramListener;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogEx.d(LOG_TAG, "onBufferingUpdate: " + percent);
		if(mListener!=null){
			mListener.onBufferingUpdate(mp, percent);
		}
	}

	public void onSeekComplete(MediaPlayer mp) {
		// Resumes playback as soon as a seek on that player finishes.
		mp.start();
	}

	public void onVideoSizeChanged(MediaPlayer paramMediaPlayer, int width, int height){
		LogEx.d(LOG_TAG,
				String.format("onVideoSizeChanged width=%d, height=%d", width, height));
	}

	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if ((View.GONE == visibility) || (View.INVISIBLE == visibility)) {
			mSurfaceShown = false;
		}
		if (View.VISIBLE == visibility) {
			mSurfaceShown = true;
		}
		LogEx.d(LOG_TAG, "onVisibilityChanged " + visibility
				+ ", thread id:" + Thread.currentThread().getId());
	}

	/**
	 * The view leaves its window when it is removed or its screen closes: the player thread ends
	 * once the commands already queued have run.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After the quit, messages sent to mHandler are no longer delivered, so the MediaPlayer
		// commands stop taking effect for this view.
		if (mHandlerThread != null) {
			mHandlerThread.quitSafely();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogEx.d(LOG_TAG, "surfaceChanged");
		if (m_Callback != null) {
	        m_Callback.surfaceChanged(holder, format, width, height);
	      }
	}

	public void surfaceCreated(SurfaceHolder holder) {
		LogEx.d(LOG_TAG, "surfaceCreated thread id:" + Thread.currentThread().getId() +
				", VideoElement.this.getWidth()="+MyVideoView.this.getWidth()+
				",VideoElement.this.getHeight()="+MyVideoView.this.getHeight());
		// A live holder lets handleOpenPlayer work again; the callback already sees the updated
		// mHolder.
		mHolder = holder;
		if (m_Callback != null) {
	        m_Callback.surfaceCreated(holder);
	      }
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		LogEx.d(LOG_TAG, "surfaceDestroyed");
		// Opens are skipped from here until the next surfaceCreated.
		mHolder = null;
		if (m_Callback != null) {
	        m_Callback.surfaceDestroyed(holder);
	      }
	}
	
	final void HideImage() {
		LogEx.d(LOG_TAG, "--------------HideImage-----------------");
		// Removes the loading image only while it is visible.
		if ((ivLoading != null) && (ivLoading.getVisibility() == View.VISIBLE)) {
			LogEx.d(LOG_TAG, "time is " + TimeUtil.getNow());
			ivLoading.setVisibility(View.INVISIBLE);
			MyVideoView.this.removeView(ivLoading);
			ivLoading = null;
		} else {
			LogEx.d(LOG_TAG, "ivLoading=" + ivLoading);
		}
	}

	final void ShowImage(String strLocal, boolean isStop) {
		LogEx.d(LOG_TAG, "strLocal=" + strLocal + ",isStop=" + isStop);
		// decodeFile returns null for a missing or unreadable file, and then nothing is shown.
		mBitmap = BitmapFactory.decodeFile(strLocal);
		if (mBitmap != null) {
			LogEx.d(LOG_TAG, "mBitmap=" + mBitmap);
			// If a loading image already exists, it is kept and the newly decoded bitmap is not
			// shown.
			if (ivLoading == null) {
				ivLoading = new ImageView(this.getContext());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				ivLoading.setScaleType(ImageView.ScaleType.FIT_XY);
				if (this.getChildCount() > 1) {
	          		this.removeViewAt(1);
	        	}
				MyVideoView.this.addView(ivLoading, 1, params);
				ivLoading.setImageBitmap(mBitmap);
				// With isStop false and a hidden surface, the surface is made visible and the
				// player is opened directly on this thread, not through mHandler. Stop and release
				// pass true, which only covers the surface.
				if ((mSurfaceView != null)&& (mSurfaceView.getVisibility() != View.VISIBLE)) {
					if(!isStop) {
						mSurfaceView.setVisibility(View.VISIBLE);
						this.handleOpenPlayer(this.mstrURL);
					} 
				}
				ivLoading.setVisibility(View.VISIBLE);
			}
		} else {
			LogEx.d(LOG_TAG, "mBitmap=" + mBitmap);
		}
	}

	/**
	 * 释放计时器资源
	 */
	private void ReleaseTimer() {
		// Clearing bImageLoading lets the next SetBitmap start a fresh load; bIsTimeUp is left as
		// it was.
		bImageLoading = false;
		if (timerImage != null) {
			timerImage.cancel();
			timerImage.purge();
			timerImage = null;
		}
		if(timerRetry!=null){
			timerRetry.cancel();
			timerRetry.purge();
			timerRetry = null;
		}
	}

	/***
	 * 播放完成时调用，默认不处理
	 */
	void OnCompleted(MediaPlayer paramMediaPlayer) {
	}

	/***
	 * 播放出错时调用，默认不处理
	 */
	void OnError() {
	}

	/**
	 * These MediaPlayerControl queries return fixed values instead of reading mMediaPlayer.
	 */
	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void pause() {
		// Checks the MediaPlayer's own isPlaying(), not this view's.
		if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
			mMediaPlayer.pause();
		}
	}
	
	public void resume(){
		// Starts the current player again, whether it was paused or prepared; does nothing when no
		// player exists.
		if(mMediaPlayer!=null) {
			mMediaPlayer.start();
		}
	}

	@Override
	public void seekTo(int pos) {
		
	}

	@Override
	public void start() {
	
	}
	
	/**
	 * 设置播放器位置尺寸
	 */
	public void setWidget(int ileft,int itop,int iwidth,int iheight){
		LogEx.i(LOG_TAG,"ileft="+ileft+"  itop="+itop+" iwidth="+iwidth+" iheight="+iheight);
		// The stored values are used only at the next openPlayer in plugin mode.
		mileft = ileft;
		mitop = itop;
		miwidth = iwidth;
		miheigh = iheight;
	}


	@Override
	public void onPrepared(CTC_IPTVPlayer player) {
		LogEx.i(LOG_TAG,"------CTCIPTVPlayer  onPrepared-------");
	}

	@Override
	public void onCompletion(CTC_IPTVPlayer mediaplayer) {
		LogEx.i(LOG_TAG,"------CTCIPTVPlayer  onCompletion-------"+this);
	}

	@Override
	public boolean onError(CTC_IPTVPlayer mediaplayer, int i, int j) {
		LogEx.i(LOG_TAG,"------CTCIPTVPlayer  onError what="+i);
		// The error code is only logged; code 2002 shows the default poster on the main handler.
		sendMsg(2002);
		return false;
	}
	
	/**
	 * 返回播放器所在界面
	 */
	public SurfaceView getSurfaceView(){
		return mSurfaceView;
	}
	/**
	 * SurfaceView生命周期
	 */
	public static abstract interface SurfaceHoldCallback
	  {
	    /**
	     * Implemented by callers to follow surface creation, size changes and destruction; this
	     * view's SurfaceHolder.Callback methods forward each call after updating mHolder.
	     */
	    public abstract void surfaceChanged(SurfaceHolder paramSurfaceHolder, int i1, int i2, int i3);
	    
	    public abstract void surfaceCreated(SurfaceHolder paramSurfaceHolder);
	    
	    public abstract void surfaceDestroyed(SurfaceHolder paramSurfaceHolder);
	  }
}
