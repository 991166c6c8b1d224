/*
 * Plays a sequence of videos through the inherited player, taking URLs from its own list or, when
 * that list is empty, from an IDataSrcListInterface, together with an extra image URL and time
 * string. startSlider plays the first entry. On completion or error, the media player listeners
 * installed by initData and the OnCompleted override advance miVideoIndex with wrap-around, or ask
 * the data source for the next item, and then call playVideo. playVideo sets an overlay bitmap
 * through SetBitmap when an extra URL is present, opens the player and logs when opening took over
 * 3 seconds.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideVideoView extends MyVideoView implements IShowCurProgramInterface
{
	public final static String LOG_TAG = "SlideVideoView";
	/**
	 * Adds, clears and indexed reads lock on the list itself.
	 */
	List<String> mlistVideoURLs = new ArrayList<String>();
	/**
	 * Bitmaps keyed by video URL, filled by addVideoImage. A later add for the same URL replaces
	 * the earlier bitmap.
	 */
	private Map<String, Bitmap> mlistBitmapURLs = new HashMap<String, Bitmap>();
	/**
	 * Position in mlistVideoURLs of the video playing. The completion and error paths advance it,
	 * and resumeSlider replays it.
	 */
	int miVideoIndex = 0;
	IDataSrcListInterface mIDataSrcListInterface = null;
	
	public SlideVideoView(Context context)
	{
		super(context);
	}
	
	public SlideVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SlideVideoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setDataSrc(IDataSrcListInterface mIDataSrcListInterface)
	{
		this.mIDataSrcListInterface = mIDataSrcListInterface;
	}
	
	public IDataSrcListInterface getDataSrcInstance()
	{
		return this.mIDataSrcListInterface;
	}
	
	/**
	 * Requires mMediaPlayer to exist already. Both listeners pick the next URL the same way and
	 * play it.
	 */
	public void initData()
	{
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer arg0)
            {
				String strNextVideoURL = null;
				String strExtraURL = null;
				String strExtraTime = null;
				// The own list takes priority over the data source. With 3 URLs and index 2, the
				// index becomes 3 and wraps to 0.
				if(!mlistVideoURLs.isEmpty())
				{
					miVideoIndex++;
					if(miVideoIndex >= mlistVideoURLs.size())
					{
						miVideoIndex = 0;
					}
					synchronized(mlistVideoURLs)
					{
						strNextVideoURL = mlistVideoURLs.get(miVideoIndex);
					}
					LogEx.d(LOG_TAG, "show strNextVideoURL=" + strNextVideoURL);
				}
				else
				{
					if(mIDataSrcListInterface != null)
					{
						if(mIDataSrcListInterface.hasNextItemProgramURL())
						{
							strNextVideoURL = mIDataSrcListInterface.queryNextItemProgramURL();
						}
						else
						{
							strNextVideoURL = mIDataSrcListInterface.queryFirstItemProgramURL();
						}
						// getExtra and getExtraTime must not return null, since toString is called
						// on them directly.
						strExtraURL = mIDataSrcListInterface.getExtra().toString();
						strExtraTime = mIDataSrcListInterface.getExtraTime().toString();
						LogEx.d(LOG_TAG, "show strNextVideoURL=" + strNextVideoURL);
					}
				}
				playVideo(strNextVideoURL, strExtraURL, strExtraTime);
            }
        });
	
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				String strNextVideoURL = null;
				String strExtraURL = null;
				String strExtraTime = null;
				if(!mlistVideoURLs.isEmpty())
				{
					miVideoIndex++;
					if(miVideoIndex >= mlistVideoURLs.size())
					{
						miVideoIndex = 0;
					}
					synchronized(mlistVideoURLs)
					{
						strNextVideoURL = mlistVideoURLs.get(miVideoIndex);
					}
					LogEx.d(LOG_TAG, "show strNextVideoURL=" + strNextVideoURL);
				}
				else
				{
					if(mIDataSrcListInterface != null)
					{
						if(mIDataSrcListInterface.hasNextItemProgramURL())
						{
							strNextVideoURL = mIDataSrcListInterface.queryNextItemProgramURL();
						}
						else
						{
							strNextVideoURL = mIDataSrcListInterface.queryFirstItemProgramURL();
						}
						strExtraURL = mIDataSrcListInterface.getExtra().toString();
						strExtraTime = mIDataSrcListInterface.getExtraTime().toString();
						LogEx.d(LOG_TAG, "show strNextVideoURL=" + strNextVideoURL);
					}
				}
				playVideo(strNextVideoURL, strExtraURL, strExtraTime);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener and advance a second time.
				return true;
			}
		});
	}
	
	public void startSlider()
	{
        Log.d(LOG_TAG, "startSlider");
		String strFirstVideoURL = null;
		String strExtraURL = null;
        String strExtraTime = null;
		// The list takes priority. Extra values are only fetched in data-source mode.
		if(!mlistVideoURLs.isEmpty())
		{
			miVideoIndex = 0;
			synchronized(mlistVideoURLs)
			{
				strFirstVideoURL = mlistVideoURLs.get(miVideoIndex);
			}
			Log.d(LOG_TAG, "show strFirstVideoURL=" + strFirstVideoURL);
		}
		else
		{
			if(mIDataSrcListInterface != null)
			{
				if(mIDataSrcListInterface != null)
				{
					strFirstVideoURL = mIDataSrcListInterface.queryFirstItemProgramURL();
				}
				strExtraURL = mIDataSrcListInterface.getExtra().toString();
                strExtraTime = mIDataSrcListInterface.getExtraTime().toString();
                LogEx.e(LOG_TAG, "show strExtraURL=" + strExtraURL);
			}
		}
		playVideo(strFirstVideoURL, strExtraURL, strExtraTime);
	}
	
	/**
	 * An empty URL is only logged. Otherwise the overlay bitmap is set before the player opens,
	 * and an open taking over 3000 ms is logged.
	 */
	final void playVideo(final String strVideoURL, final String strExtraURL, final String strExtraTime)
	{
		LogEx.e(LOG_TAG, "strVideoURL=" + strVideoURL + "strExtraURL: " +strExtraURL);
		if(!StringUtil.isEmptyString(strVideoURL))
		{
			LogEx.i(LOG_TAG, "start play movie strVideoURL=" + strVideoURL);
            long start = System.currentTimeMillis();
            if(!StringUtil.isEmptyString(strExtraURL)) {
                SetBitmap(strExtraURL, strExtraTime);
            }
			openPlayer(strVideoURL);
			long end = System.currentTimeMillis();
			if(end - start > 3000)
			{
			    LogEx.e(LOG_TAG, "[VPDEBUG] start=" + start + "; end=" + end);
			}
		}
		else
		{
			LogEx.w(LOG_TAG, "strVideoURL is empty!");
		}
	}
	
	/**
	 * Variant without extra data, used by showCurProgram and resumeSlider.
	 */
	private void playVideo(final String strVideoURL)
	{
		LogEx.e(LOG_TAG, "strVideoURL=" + strVideoURL);
		if(!StringUtil.isEmptyString(strVideoURL))
		{
			LogEx.i(LOG_TAG, "start play movie strVideoURL=" + strVideoURL);
			long start = System.currentTimeMillis();
			openPlayer(strVideoURL);
			long end = System.currentTimeMillis();
			if(end - start > 3000)
			{
			    LogEx.e(LOG_TAG, "[VPDEBUG] start=" + start + "; end=" + end);
			}
		}
		else
		{
			LogEx.w(LOG_TAG, "strVideoURL is empty!");
		}
	}
	
	public void stopSlider()
	{
		stopPlayer();
	}
	
	/**
	 * Pausing stops the player just as stopSlider does. The index is kept for resumeSlider.
	 */
	public void pauseSlider()
	{
		stopPlayer();
	}
	
	public void resumeSlider()
	{
		// Requires a non-empty mlistVideoURLs: ArrayList.get throws IndexOutOfBoundsException for
		// an out-of-range index, and the data source is not consulted here.
		playVideo(mlistVideoURLs.get(miVideoIndex));
	}
	
	public void addVideoURL(String strVideoURL)
	{
		LogEx.d(LOG_TAG, "strVideoURL=" + strVideoURL);
		if(!StringUtil.isEmptyString(strVideoURL))
		{
			synchronized(mlistVideoURLs)
			{
				mlistVideoURLs.add(strVideoURL);
			}
		}
		else
		{
			LogEx.w(LOG_TAG, "strVideoURL is empty!");
		}
	}
	
	/**
	 * An empty URL is ignored. A null bitmap is stored as given.
	 */
	public void addVideoImage(String strVideoURL, Bitmap bitmap)
	{
		if(!StringUtil.isEmptyString(strVideoURL))
		{
			mlistBitmapURLs.put(strVideoURL, bitmap);
		}
	}
	
	/**
	 * Does not stop the player or reset miVideoIndex.
	 */
	public void clearAll()
	{
		synchronized(mlistVideoURLs)
		{
			mlistVideoURLs.clear();
		}
		if(mIDataSrcListInterface != null)
		{
			synchronized(mIDataSrcListInterface)
			{
				mIDataSrcListInterface = null;
			}
		}
	}

	@Override
	public void showCurProgram(String url)
	{
		LogEx.d(LOG_TAG, "url=" + url);
		if(StringUtil.isEmptyString(url))
		{
			LogEx.w(LOG_TAG, "strURL is empty!");
		}
		else
		{
			// Plays the given URL without moving miVideoIndex, so the next completion continues
			// from the list position after the current index.
			stopSlider();
			playVideo(url);
		}
	}
	
	/**
	 * Hook from MyVideoView that repeats the completion listener's logic: advance or query the
	 * data source, then play.
	 */
	@Override
    void OnCompleted(MediaPlayer mp)
	{
		String strNextVideoURL = null;
		String strExtraURL = null;
		String strExtraTime = null;
		if(!mlistVideoURLs.isEmpty())
		{
			miVideoIndex++;
			if(miVideoIndex >= mlistVideoURLs.size())
			{
				miVideoIndex = 0;
			}
			synchronized(mlistVideoURLs)
			{
				strNextVideoURL = mlistVideoURLs.get(miVideoIndex);
			}
			LogEx.d(LOG_TAG, "show strNextVideoURL=" + strNextVideoURL);
		}
		else
		{
			if(mIDataSrcListInterface != null)
			{
				if(mIDataSrcListInterface.hasNextItemProgramURL())
				{
					strNextVideoURL = mIDataSrcListInterface.queryNextItemProgramURL();
				}
				else
				{
					strNextVideoURL = mIDataSrcListInterface.queryFirstItemProgramURL();
				}
				strExtraURL = mIDataSrcListInterface.getExtra().toString();
				strExtraTime = mIDataSrcListInterface.getExtraTime().toString();
				LogEx.d(LOG_TAG, "show strNextVideoURL=" + strNextVideoURL);
			}
		}
		playVideo(strNextVideoURL, strExtraURL, strExtraTime);
    }
	
    /**
     * Errors reaching this hook are ignored.
     */
    @Override
    void OnError() {  
    }
    
	/**
	 * FIFO queue of tasks for mThreadTask. remove(0) takes the oldest task first.
	 */
	List<Runnable> mlistRunables = new ArrayList<Runnable>();
	/**
	 * Set to true to end mThreadTask's loop after its current task or sleep.
	 */
	boolean mbStopThread = false;
	// Worker that runs queued tasks in order until stopped
	private Thread mThreadTask = new Thread()
	{
		 // Each task runs outside the lock so callers adding tasks are not blocked. An empty queue
		 // is polled every 100 ms.
		 public void run() {
			 while(!mbStopThread)
			 {
				 Runnable runnable = null;
				 synchronized(mlistRunables)
				 {
					 if(!mlistRunables.isEmpty())
					 {
						 runnable = mlistRunables.remove(0);
					 }
				 }
				 if(runnable != null)
				 {
					 runnable.run();
				 }
				 else
				 {
					 try
					 {
						sleep(100);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				 }
			 }
	         // The thread was created without a Runnable target, so Thread.run does nothing here.
	         super.run();
	     }
	 };
}
