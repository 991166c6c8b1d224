/*
 * Carries one finished load from a pool thread to ResultHandler; the views are held weakly so a
 * queued message does not keep a discarded view alive.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

final class LoadResult {
	
	WeakReference<ImageView> imageViewRef;
	boolean bigImage;
	WeakReference<ProgressBar> progressBarRef;
	
	Bitmap bitmap;
	String path;
	int position;
	
	final ImageLoader2 loader;
	
	LoadResult(final ImageLoader2 imageLoader) {
		loader = imageLoader;
		bigImage = false;
		
	}
	
	
	
	
}
