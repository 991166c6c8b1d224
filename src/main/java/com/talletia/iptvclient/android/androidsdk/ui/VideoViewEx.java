/*
 * Puts an android VideoView across the whole frame and routes playback commands to it through a
 * main-looper Handler that uses this class as its callback. openPlayer, startPlayer, stopPlayer,
 * pausePlayer and releasePlayer each post a message, some first dropping a pending open, and
 * handleMessage later makes the matching VideoView call. setVideoPath is the direct path: it
 * records the value getPath returns and hands it to the VideoView on the calling thread. init and
 * mSHCallbackNew route surface events to a stored callback through a wrapper.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.reflect.Field;

/**
 * Wraps a VideoView and posts each command to the UI thread's looper, the only thread that may drive
 * the VideoView. handleMessage then executes the commands in arrival order.
 */
public final class VideoViewEx extends FrameLayout implements Handler.Callback {
	public static final String LOG_TAG = "VideoViewEx";
	
	private static final int MSG_OPEN		= 1;
	private static final int MSG_START		= 2;
	private static final int MSG_STOP		= 3;
	private static final int MSG_RELEASE	= 4;
	private static final int MSG_PAUSE		= 5;
	private static final int MSG_RESUME		= 6;
	/**
	 * The last path passed to setVideoPath; it stays null until the first open message runs.
	 */
	private String mstrPath = null;

	protected VideoView mView = null;
	
	/**
	 * Set by init; while it is null, the wrapper below drops every surface event.
	 */
	SurfaceHolder.Callback mSHCallbackOld = null;
	SurfaceHolder.Callback mSHCallbackNew = new SurfaceHolder.Callback() {
		public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
			if (null != mSHCallbackOld) {
				// The lock is the wrapper instance itself, so the three forwarded calls never
				// overlap one another.
				synchronized(this) {
					mSHCallbackOld.surfaceChanged(holder, format, width, height);
				}
			}
		}

		public void surfaceCreated(final SurfaceHolder holder) {
			if (null != mSHCallbackOld) {
				synchronized(this) {
					mSHCallbackOld.surfaceCreated(holder);
				}
			}
		}

		public void surfaceDestroyed(final SurfaceHolder holder) {
			if (null != mSHCallbackOld) {
				synchronized(this) {
					mSHCallbackOld.surfaceDestroyed(holder);
				}
			}
		}
	};

	/**
	 * Each constructor creates mView and the handler; the attribute ones are used when a layout
	 * file places the view.
	 */
	public VideoViewEx(final Context context) {
		super(context);
		
		mView = new VideoView(this.getContext());
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.addView(mView, llParam);
		
	    // Callbacks run on the main looper, so a command posted from the UI thread runs after the
	    // current call returns, not at once.
	    mHandler = new Handler(Looper.getMainLooper(),this);
	}

	public VideoViewEx(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public VideoViewEx(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		mView = new VideoView(this.getContext());
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.addView(mView, llParam);
		
	    mHandler = new Handler(Looper.getMainLooper(),this);
	}

	
	public final String getPath() {
		return mstrPath;
	}

	// Swaps VideoView's private surface callback for a wrapper that forwards to it
	private void init() {
		Field[] fields = VideoView.class.getDeclaredFields();
		for(int i = 0; i < fields.length; i ++) {
			fields[i].setAccessible(true);
			if ("mSHCallback".equals(fields[i].getName())) {
				try {
					mSHCallbackOld = (SurfaceHolder.Callback) fields[i].get(this);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Only the first field with this name is read; if none matches, mSHCallbackOld
				// stays null.
				break;
			}
		}

		LogEx.d(LOG_TAG, "mSHCallbackOld = " + mSHCallbackOld);
		
		// The old callback is removed before the wrapper is added, so each surface event reaches
		// it once, through the wrapper.
		mView.getHolder().removeCallback(mSHCallbackOld);
		mView.getHolder().addCallback(mSHCallbackNew);
		
	}
	
	/**
	 * For example, an EXACTLY 720 spec yields 720, while an UNSPECIFIED spec before the first layout
	 * yields the current width, 0. The child VideoView is measured with the same specs.
	 */
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getWidth(), widthMeasureSpec),
                getDefaultSize(getHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}
	
	public final void openPlayer(final String strPath) {		
		Message localMessage = this.mHandler.obtainMessage(MSG_OPEN);
		localMessage.obj = strPath;
		// Nothing is removed first, so two quick opens both run in order, and the later path is
		// the one left set.
		this.mHandler.sendMessage(localMessage);	
	}	
	
	public final void releasePlayer() {		
		Message localMessage = this.mHandler.obtainMessage(MSG_RELEASE);
		// Release and stop both end in stopPlayback; each first discards an open still queued, so
		// a path posted before it is never set.
		this.mHandler.removeMessages(MSG_OPEN);
		this.mHandler.sendMessage(localMessage);	
	}	
	
	
	public final void startPlayer() {		
		Message localMessage = this.mHandler.obtainMessage(MSG_START);
		// Start drops nothing, so it runs after any open posted earlier.
		this.mHandler.sendMessage(localMessage);	
	}	

	public final void stopPlayer() {		
		Message localMessage = this.mHandler.obtainMessage(MSG_STOP);
		this.mHandler.removeMessages(MSG_OPEN);
		this.mHandler.sendMessage(localMessage);	
	}	
	
	public final void pausePlayer() {		
		Message localMessage = this.mHandler.obtainMessage(MSG_PAUSE);
		this.mHandler.removeMessages(MSG_OPEN);
		this.mHandler.sendMessage(localMessage);	
	}
	
	/**
	 * Runs on the UI thread. It returns true for every what, including unknown ones.
	 */
	@Override
	public final boolean handleMessage (Message msg) {
		Log.d(LOG_TAG, "msg what is " + msg.what);
    	switch(msg.what) {
    		case MSG_OPEN:
    			setVideoPath((String)msg.obj);
    			break;
    		case MSG_START:
    			mView.start();
    			break;
    		case MSG_STOP:
    			mView.stopPlayback();
    			break;
    		case MSG_RELEASE:
    			mView.stopPlayback();
    			break;
    		case MSG_PAUSE:
    			mView.pause();
    			break;
    		case MSG_RESUME:
    			mView.resume();
    			break;
    		default:
    			break;
    	}
    	return true;
    }
	
	
    private Handler mHandler = null;
	public final void setVideoPath(String mstrPath) {
		// Example: openPlayer("a") followed at once by getPath() on the UI thread still returns
		// the previous path, because this runs only when the open message is handled.
		this.mstrPath = mstrPath;
		mView.setVideoPath(mstrPath);
	}
}
