/*
 * Handles messages about image downloads for one HcImageLoader on the handler's thread and routes
 * each result back into the loader. The message codes fall into three groups. Some show or hide
 * the loader's progress bar. Some pass file-path results to processDownloadResult as success or
 * failure. One (1003) carries raw image bytes, which are decoded, saved under the request's cache
 * path and reported through processBTDownloadResult. The ListenerHolder response timer starts with
 * the progress bar and is stopped by some result codes; isReturn is set only by codes 35, 37 and
 * 50.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

final class ImageLoadHandler extends Handler
{
	
	/**
	 * Held weakly so pending messages do not keep the loader alive; once it is collected,
	 * handleMessage drops every message.
	 */
	private WeakReference<HcImageLoader> loaderRef;
	
	public ImageLoadHandler( final HcImageLoader imageLoader ) {
		loaderRef = new WeakReference<HcImageLoader>( imageLoader );
	}

	@Override
	public final void handleMessage( final Message msg )
	{
		final HcImageLoader loader = loaderRef.get();
		if ( loader == null ) {
			return;
		}
		switch ( msg.what )
		{
			// The 20000 ms response timer starts only when a progress bar exists, so without one
			// no timer runs for this load.
			case 1000:
				if ( loader.mProgressBar != null )
				{
					loader.mProgressBar.setVisibility( View.VISIBLE );
					ListenerHolder.getListener().startResponseTimer( 20000L );
				}
				break;
			// For the path-result codes msg.obj must be a String cache path; any other object
			// makes the cast throw.
			case 35:
				ListenerHolder.getListener().stopResponseTimer();
				loader.isReturn = true;
				LogEx.w( loader.tag, "MSG_PHOTO_DOWNLOAD_REALTIME_SUCCESS :" + (String)msg.obj );
				loader.processDownloadResult( (String)msg.obj, true );
				break;
			// This failure code stops the timer but, unlike the success codes, leaves isReturn
			// unchanged.
			case 38:
				ListenerHolder.getListener().stopResponseTimer();
				final String cachePath = (String)msg.obj;
				LogEx.w( loader.tag,
					"MSG_PHOHT_DOWNLOAD_ERROR + cache path = " + cachePath );
				loader.processDownloadResult( cachePath, false );
				break;
			case 37:
				ListenerHolder.getListener().stopResponseTimer();
				loader.isReturn = true;
				LogEx.w( loader.tag, "MSG_PHOTO_DOWNLOAD_REALTIME_SUCCESS :" + (String)msg.obj );
				loader.processDownloadResult( (String)msg.obj, true );
				break;
			case 50:
				ListenerHolder.getListener().stopResponseTimer();
				loader.isReturn = true;
				LogEx.w( loader.tag, "MSG_PHOTO_DOWNLOAD_REALTIME_SUCCESS :" + (String)msg.obj );
				loader.processDownloadResult( (String)msg.obj, true );
				break;
			case 51:
				ListenerHolder.getListener().stopResponseTimer();
				LogEx.w( loader.tag,
					"MSG_PHOHT_DOWNLOAD_ERROR + cache path = " + (String)msg.obj );
				loader.processDownloadResult( (String)msg.obj, false );
				break;
			// Hides the bar only; the response timer is not stopped here.
			case 4:
				if ( loader.mProgressBar != null )
				{
					loader.mProgressBar.setVisibility( View.GONE );
				}
				break;
			// This code and the next two report failure without stopping the response timer or
			// setting isReturn.
			case 646:
				LogEx.w( loader.tag, String.valueOf( msg.what ) );
				loader.processDownloadResult( (String)msg.obj, false );
				break;
			case 645:
				LogEx.w( loader.tag, String.valueOf( msg.what ) );
				loader.processDownloadResult( (String)msg.obj, false );
				break;
			case 643:
				LogEx.w( loader.tag, String.valueOf( msg.what ) );
				loader.processDownloadResult( (String)msg.obj, false );
				break;
			// Reported as success but, unlike the other success codes, neither stops the timer nor
			// sets isReturn.
			case 644:
				LogEx.w( loader.tag, "MSG_MCLOUD_DOWNLOAD_THUMBNAIL_SUCCESS" );
				loader.processDownloadResult( (String)msg.obj, true );
				break;
			// msg.obj must be an ImageRequest whose imageData is non-null, as its length is read
			// before decoding.
			case 1003:
				final ImageRequest imageRequest = (ImageRequest)msg.obj;
				LogEx.w( loader.tag, "IMG_SHOW" );
				
				// drop older requests bound to the same image view
				final Iterator< Map.Entry< String, ImageRequest > > iter = loader.mImageViewMap
						.entrySet()
						.iterator();
				
				// Removal goes through the iterator so the map can change while it is walked;
				// entries whose view was already collected are kept.
				while ( iter.hasNext() )
				{
					final Map.Entry< String, ImageRequest > entry = iter.next();
					
					final ImageView view = entry.getValue().imageViewRef.get();
					if ( view != null && view == imageRequest.imageViewRef.get() )
					{
						iter.remove();
					}
				}
				// After the sweep, the live view maps only to this request; a request already
				// stored under the same cachePath is replaced.
				loader.mImageViewMap.put( imageRequest.cachePath, imageRequest );
				
				final Bitmap bitmap;
				try
				{
					bitmap = BitmapFactory.decodeByteArray( imageRequest.imageData,
						0,
						imageRequest.imageData.length );
					// An undecodable array gives null. Nothing is saved then, and the result is
					// reported as a failure.
					if ( null != bitmap )
					{
						LogEx.d( loader.tag, "imgshowcachePath:" + imageRequest.cachePath );
						ImageLoader2.getInstance();
						ImageLoader2.saveBitmapToFile( imageRequest.cachePath, bitmap );
						
					}
					// 显示图片
					loader.processBTDownloadResult( imageRequest.cachePath, null != bitmap );
				}
				catch ( final OutOfMemoryError e )
				{
					// On out of memory, saving is skipped and the result is reported as a failure.
					LogEx.e( loader.tag, "out of memory" );
					loader.processBTDownloadResult( imageRequest.cachePath, false );
					
				}
				break;
			// Only logs; the loader is not told about this failure.
			case 1004:
				LogEx.w( loader.tag, "download fail" );
				final ImageRequest imageRequest1 = (ImageRequest)msg.obj;
				
				LogEx.d( loader.tag, "cachpath:" + imageRequest1.cachePath );
				
				break;
			default:
				break;
		}
	}
}
