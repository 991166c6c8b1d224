/*
 * Carries one image load request to the loading code, such as ImageLoadHandler: the target view,
 * where the image comes from, where it is cached and how it is handled. Fields are package-private
 * and read directly. Each constructor fills a different subset, and any field a constructor skips
 * keeps its default of null, false or 0.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public final class ImageRequest
{

	/**
	 * Every constructor sets this, so it is never null, which ImageLoadHandler relies on when it
	 * calls get() on each stored request; the views themselves are held weakly.
	 */
	WeakReference< ImageView > imageViewRef;

	/**
	 * Set only by the two public constructors that take a ProgressBar; otherwise the field itself
	 * is null.
	 */
	WeakReference< ProgressBar > progressBarRef;

	String url;

	String cachePath;

	String key;

	String fileName;

	String extra;

	byte[] imageData;

	boolean cacheable = false;

	boolean autoDownload = false;

	int type;

	boolean fromCache = false;

	/**
	 * fileName takes the dirstr argument; type stays 0.
	 */
	public ImageRequest( final ImageView imageView, final ProgressBar pProgressBar, final String url,
			final String cachePath, final String pkey, final String dirstr,
			final String extra, final boolean cacheable, final boolean autoDown )
	{
		imageViewRef = new WeakReference< ImageView >( imageView );
		progressBarRef = new WeakReference< ProgressBar >( pProgressBar );
		this.cachePath = cachePath;
		this.url = url;
		key = pkey;
		fileName = dirstr;
		this.extra = extra;
		this.cacheable = cacheable;
		autoDownload = autoDown;
	}

	/**
	 * Leaves fileName and extra null and type 0.
	 */
	public ImageRequest( final ImageView imageView, final ProgressBar pProgressBar, final String url,
			final String cachePath, final String pkey, final boolean cacheable,
			final boolean autoDown )
	{
		imageViewRef = new WeakReference< ImageView >( imageView );
		progressBarRef = new WeakReference< ProgressBar >( pProgressBar );
		this.cachePath = cachePath;
		this.url = url;
		key = pkey;
		this.cacheable = cacheable;
		autoDownload = autoDown;
	}

	ImageRequest( final ImageView imageView, final String url, final String cachePath,
			final String pkey, final String dirstr, final String extra,
			final boolean cacheable, final int pType )
	{
		imageViewRef = new WeakReference< ImageView >( imageView );
		this.cachePath = cachePath;
		this.url = url;
		key = pkey;
		fileName = dirstr;
		this.extra = extra;
		this.cacheable = cacheable;
		type = pType;
	}

	ImageRequest( final ImageView imageView, final String url, final String cachePath,
			final String pkey, final boolean cacheable, final int pType )
	{
		imageViewRef = new WeakReference< ImageView >( imageView );
		this.cachePath = cachePath;
		this.url = url;
		key = pkey;
		this.cacheable = cacheable;
		type = pType;
	}

	/**
	 * Same as the constructor above, with fromCache taken from imageKey.
	 */
	ImageRequest( final ImageView imageView, final String url, final String cachePath,
			final String pkey, final boolean cacheable, final int pType,
			final boolean imageKey )
	{
		imageViewRef = new WeakReference< ImageView >( imageView );
		this.cachePath = cachePath;
		this.url = url;
		key = pkey;
		this.cacheable = cacheable;
		type = pType;
		fromCache = imageKey;
	}

	/**
	 * For raw image bytes: key is stored as cachePath, which ImageLoadHandler uses both as its map
	 * key and as the file path the decoded bitmap is saved to; url and progressBarRef stay null.
	 */
	public ImageRequest( final ImageView imageView, final byte[] imageData, final String key,
			final int type )
	{
		imageViewRef = new WeakReference< ImageView >( imageView );
		this.imageData = imageData;
		cachePath = key;
		this.type = type;
	}

}
