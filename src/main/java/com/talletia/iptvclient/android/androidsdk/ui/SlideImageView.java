/*
 * Shows a rotating series of images in this rounded image view, taking URLs from its own list
 * filled by addImageURL or, when that list is empty, from an IDataSrcListInterface. startSlider
 * shows the first image at once and, when there is more than one, starts a repeating TimerMgr
 * session whose callback advances the index, wraps it to 0 and passes the next URL to
 * ImageDisplayMgr with the size and scale from setImageProperty. pauseSlider and resumeSlider only
 * flip a flag that the timer checks, so the timer keeps firing; stopSlider and clearAll end it.
 * showCurProgram shows one given URL and then makes sure the timer runs.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionUtil;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TimerMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.ImageDisplayMgr;

import java.util.ArrayList;
import java.util.List;

public class SlideImageView extends RoundCornerImageView implements IShowCurProgramInterface
{
	public final static String LOG_TAG = "SlideImageView";
	/**
	 * Images shown in order. Adds, clears and indexed reads lock on the list itself.
	 */
	List<ImageItem> mlistImageURLs = new ArrayList<ImageItem>();
	/**
	 * Position in mlistImageURLs of the image on screen. startSlider resets it to 0 and the timer
	 * advances and wraps it.
	 */
	int miImageIndex = 0;
	/**
	 * Session ID of the repeating slide timer. Null or empty means no timer is running, which lets
	 * startSliderWithCheck keep at most one timer.
	 */
	private String mstrTimerSessionID = null;
	/**
	 * Milliseconds between slides. Defaults to 4000 and is only replaced by positive values.
	 */
	private int miSlideInterval = 4000;
	/**
	 * While true, the timer still fires but its callback skips the slide.
	 */
	boolean mbPauseSlide = false;
	IDataSrcListInterface mIDataSrcListInterface = null;
	int miWidth = 0;
	int miHeight = 0;
	int miScaleType = 0;
    /**
     * When true, a failed load of the only image in the list is retried every 10 seconds. Defaults
     * to false.
     */
    boolean mbCareImageError = false;
	
	public SlideImageView(Context context)
	{
		super(context);
	}
	
	public SlideImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SlideImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	} 
	
	/**
	 * Width, height and scale type are passed to every showImageView call, so set them before
	 * startSlider for the first image to use them.
	 */
	public void setImageProperty(int miWidth,int miHeight,int miScaleType)
	{
		this.miWidth = miWidth;
		this.miHeight = miHeight;
		this.miScaleType = miScaleType;
	}
	
	/**
	 * Returns null whenever the index is out of range, for example while images come from the data
	 * source and the list is empty.
	 */
	public ImageItem getCurrentItem()
	{
		if(miImageIndex >= 0 && miImageIndex < this.mlistImageURLs.size())
		{
			return mlistImageURLs.get(miImageIndex);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Uses the same bounds check as getCurrentItem, returning -1 instead of null.
	 */
	public int getCurrentIndex()
	{
		if(miImageIndex >= 0 && miImageIndex < this.mlistImageURLs.size())
		{
			return miImageIndex;
		}
		else
		{
			return -1;
		}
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
	 * The value is only read when startSliderWithCheck creates a timer, so a running timer keeps
	 * its old interval. For example, 0 is logged and ignored.
	 */
	public void setSlideInterval(int miSlideInterval)
	{
		if(miSlideInterval > 0)
		{
			this.miSlideInterval = miSlideInterval;
		}
		else
		{
			LogEx.w(LOG_TAG, "Invalid interval=" + miSlideInterval + ", mutst > 0!");
		}
	}
	
	public void startSlider()
	{
		// Restarting always begins from the first list entry.
		miImageIndex = 0;
		if(!mlistImageURLs.isEmpty())
		{
			ImageItem strImageURL = null;
			synchronized(mlistImageURLs)
			{
				strImageURL = mlistImageURLs.get(miImageIndex);
			}
			LogEx.d(LOG_TAG, "show strImageURL=" + strImageURL.mstrURL);
			final String imageURL = strImageURL.mstrURL;
			ImageDisplayMgr.getInstance().showImageView(strImageURL.mstrURL, this, miWidth, miHeight, miScaleType, new ImageDisplayMgr.IImagePrepareListener()
			{
				
				@Override
				public void onImageReady(String strImageURL)
				{
				}
				
				@Override
				public void onImageError(String strImageURL, int iErrorCode, String strDescr)
				{
                    // A single image that failed to load is retried every 10 seconds until it loads
                    if(mlistImageURLs.size() == 1 && iErrorCode != 404 && mbCareImageError)
                    {
                        // The retry uses its own timer ID, separate from mstrTimerSessionID, so
                        // stopSlider and clearAll do not end it. Only a successful load or a
                        // no-longer-retryable error stops it.
                        final String imageTimerID =SessionUtil.genSessionID();
                        TimerMgr.getInstance().start(imageTimerID, 0, 10000, new TimerMgr.ITimerMgr()
                        {
                            @Override
                            public void onTimer(String strSessionID)
                            {
                                ImageDisplayMgr.getInstance().showImageView(imageURL, SlideImageView.this, miWidth, miHeight, miScaleType, new ImageDisplayMgr.IImagePrepareListener()
                                {
                                    
                                    @Override
                                    public void onImageReady(String strImageURL)
                                    {
                                        TimerMgr.getInstance().stop(imageTimerID);
                                    }
                                    
                                    @Override
                                    public void onImageError(String strImageURL, int iErrorCode, String strDescr)
                                    {
                                        // Retrying stops on a 404, once the list no longer holds
                                        // exactly one image, or when mbCareImageError has been
                                        // turned off.
                                        if(!(mlistImageURLs.size() == 1 && iErrorCode != 404 && mbCareImageError))
                                        {
                                            TimerMgr.getInstance().stop(imageTimerID);
                                        }
                                    }});
                            }
                        });
                    }
				}});
			// A single image needs no slide timer.
			if(mlistImageURLs.size() > 1)
			{
				startSliderWithCheck();
			}
		}
		else
		{
			// Data-source mode shows the first item's URL and starts the timer only when getCount
			// reports more than one item.
			if(mIDataSrcListInterface != null)
			{
				String strImageFirstURL = null;
				if(mIDataSrcListInterface != null)
				{
					strImageFirstURL = mIDataSrcListInterface.queryFirstItemProgramURL();
				}
				LogEx.d(LOG_TAG, "show strImageFirstURL=" + strImageFirstURL);
				ImageDisplayMgr.getInstance().showImageView(strImageFirstURL, this, miWidth, miHeight, miScaleType, new ImageDisplayMgr.IImagePrepareListener()
				{
					
					@Override
					public void onImageReady(String strImageURL)
					{
					}
					
					@Override
					public void onImageError(String strImageURL, int iErrorCode, String strDescr)
					{
					}});
				if(mIDataSrcListInterface.getCount() > 1)
				{
					startSliderWithCheck();
				}
			}
		}
	}
	
	public void pauseSlider()
	{
		mbPauseSlide = true;
	}
	
	public boolean isSliderPause()
	{
		return mbPauseSlide;
	}
	
	public void resumeSlider()
	{
		mbPauseSlide = false;
	}
	
	/**
	 * Does nothing if a timer session already exists, so repeated calls from startSlider and
	 * showCurProgram cannot stack timers.
	 */
	private void startSliderWithCheck()
	{
		if(StringUtil.isEmptyString(mstrTimerSessionID))
		{
			mstrTimerSessionID = TimerMgr.getInstance().start(0, miSlideInterval, new TimerMgr.ITimerMgr()
			{
				@Override
				public void onTimer(String strSessionID)
				{
					if(!mbPauseSlide)
					{
						// The index is advanced before the empty check, so it also grows in
						// data-source mode. With 3 images and index 2, it becomes 3 and wraps to
						// 0.
						miImageIndex++;
						if(!mlistImageURLs.isEmpty())
						{
							if(miImageIndex >= mlistImageURLs.size())
							{
								miImageIndex = 0;
							}
							ImageItem strImageURL = null;
							synchronized(mlistImageURLs)
							{
								// The list may have been cleared or shrunk since the unlocked
								// checks above, so it is re-checked under the lock. An empty list
								// skips this tick.
								if(mlistImageURLs.isEmpty())
								{
									return;
								}
								if(miImageIndex >= mlistImageURLs.size())
								{
									miImageIndex = 0;
								}
								strImageURL = mlistImageURLs.get(miImageIndex);
							}
							LogEx.d(LOG_TAG, "show strImageURL=" + strImageURL.mstrURL);
							ImageDisplayMgr.getInstance().showImageView(strImageURL.mstrURL, SlideImageView.this, miWidth, miHeight, miScaleType, new ImageDisplayMgr.IImagePrepareListener()
							{
								
								@Override
								public void onImageReady(String strImageURL)
								{
								}
								
								@Override
								public void onImageError(String strImageURL, int iErrorCode, String strDescr)
								{
								}});
						}
						else
						{
							// A local copy keeps this tick on one data source object even if
							// clearAll nulls the field meanwhile.
							IDataSrcListInterface dataSrc = mIDataSrcListInterface;
							if(dataSrc != null)
							{
								String strImageURL = null;
								// Walks the data source forward and falls back to its first item
								// when it reports no next one.
								if(dataSrc.hasNextItemProgramURL())
								{
									strImageURL = dataSrc.queryNextItemProgramURL();
								}
								else
								{
									strImageURL = dataSrc.queryFirstItemProgramURL();
								}
								LogEx.d(LOG_TAG, "show strImageURL=" + strImageURL);
								ImageDisplayMgr.getInstance().showImageView(strImageURL, SlideImageView.this, miWidth, miHeight, miScaleType, new ImageDisplayMgr.IImagePrepareListener()
								{
									
									@Override
									public void onImageReady(String strImageURL)
									{
									}
									
									@Override
									public void onImageError(String strImageURL, int iErrorCode, String strDescr)
									{
									}});
							}
						}
					}
				}});
		}
	}
	
	/**
	 * Clears the session ID so a later startSliderWithCheck can create a new timer. The list,
	 * index and pause flag are left as they are.
	 */
	public void stopSlider()
	{
		TimerMgr.getInstance().stop(mstrTimerSessionID);
		mstrTimerSessionID = null;
	}
	
	/**
	 * An empty URL is logged and dropped.
	 */
	public void addImageURL(String strURL)
	{
		LogEx.d(LOG_TAG, "strURL=" + strURL);
		if(!StringUtil.isEmptyString(strURL))
		{
			ImageItem item = new ImageItem();
			item.mstrURL = strURL;
			synchronized(mlistImageURLs)
			{
				mlistImageURLs.add(item);
			}
		}
		else
		{
			LogEx.w(LOG_TAG, "strURL is empty!");
		}
	}
	
	/**
	 * Keeps the caller's item object as given, including mobjUser.
	 */
	public void addImageURL(ImageItem item)
	{
		LogEx.d(LOG_TAG, "strURL=" + item.mstrURL);
		if(!StringUtil.isEmptyString(item.mstrURL))
		{
			synchronized(mlistImageURLs)
			{
				mlistImageURLs.add(item);
			}
		}
		else
		{
			LogEx.w(LOG_TAG, "strURL is empty!");
		}
	}
	
	/**
	 * Stops the slide timer, empties the list and drops the data source, after which startSlider
	 * shows nothing. Retry timers from startSlider are not stopped here.
	 */
	public void clearAll()
	{
		TimerMgr.getInstance().stop(mstrTimerSessionID);
		mstrTimerSessionID = null;
		synchronized(mlistImageURLs)
		{
			mlistImageURLs.clear();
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
			// stopSlider clears the session ID so that startSliderWithCheck below starts a fresh
			// timer. The pause flag is unchanged.
			stopSlider();
			ImageDisplayMgr.getInstance().showImageView(url, this, miWidth, miHeight, miScaleType, new ImageDisplayMgr.IImagePrepareListener()
			{
				
				@Override
				public void onImageReady(String strImageURL)
				{
				}
				
				@Override
				public void onImageError(String strImageURL, int iErrorCode, String strDescr)
				{
				}});
			startSliderWithCheck();
		}
	}
	
	/**
	 * Entry of the slide list: a URL plus a caller object that this view stores but never reads.
	 */
	public static class ImageItem
	{
		public String mstrURL;
		public Object mobjUser;
	}
}
