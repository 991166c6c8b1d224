/*
 * Runs image download requests on a looper thread and keeps a map, shared with the loader, from
 * cache path to pending request so that finished downloads can be matched back to their view. A
 * MSG_GET message first drops any pending entry bound to the same ImageView, records the new
 * request and starts one of four SDK download calls. MSG_CLEAR_IMG drops the entries for one view,
 * and MSG_CLEAR_RESOURCE empties the map. init must be given the map before any message is
 * handled.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HcImageHandler extends Handler {
	private static final String tag = HcImageLoader.class.getSimpleName();
	public static final int MSG_GET = 1;
	public static final int MSG_CLEAR_RESOURCE = 2;
	public static final int MSG_CLEAR_IMG = 3;
	/**
	 * Null until init; the loader reads and removes entries from this same map when downloads
	 * finish.
	 */
	private ConcurrentHashMap<String, ImageRequest> mImageViewMap;

	public HcImageHandler(Looper looper) {
		super(looper);
	}

	public void init(ConcurrentHashMap<String, ImageRequest> map) {
		mImageViewMap = map;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET: {
			ImageRequest request = (ImageRequest) msg.obj;

			// drop earlier requests bound to the same image view
			Iterator<Map.Entry<String, ImageRequest>> iterator = mImageViewMap.entrySet().iterator();

			while (iterator.hasNext()) {

				Map.Entry<String, ImageRequest> entry = iterator.next();

				// Entries whose view has been garbage collected have a null referent and are not
				// removed by this loop.
				ImageView img = entry.getValue().imageViewRef.get();
				if ((img != null) && (img == request.imageViewRef.get())) {
					iterator.remove();
				}
			}

			// Auto-download requests get a "video" suffix on their key, so they do not overwrite a
			// plain request for the same cache path; the result handler checks both keys.
			if (request.autoDownload) {
				mImageViewMap.put(request.cachePath + "video", request);
			} else {
				mImageViewMap.put(request.cachePath, request);
			}

			// The download call is chosen in order: a non-empty fileName wins, then cacheable
			// requests without autoDownload, then fromCache, and anything else gets a plain
			// thumbnail download. For example, a cacheable request with autoDownload set and
			// fromCache false falls through to downloadThumnail.
			if (!TextUtils.isEmpty(request.fileName)) {
				CloudUIInterface.downloadPhotoRealTime(
						request.key, request.url, request.extra, request.fileName);
			} else if (request.cacheable && !request.autoDownload) {
				CloudUIInterface.downloadPhotoOriginal(request.url, request.key);
			} else if (request.fromCache) {
				CloudUIInterface.downloadMCloudThumnail(request.key, request.cachePath);
			} else {

				CloudUIInterface.downloadThumnail(request.url, request.key, AppUtils.prefixWithId(tag));
			}
			break;
		}

		case MSG_CLEAR_RESOURCE: {
			mImageViewMap.clear();
			break;
		}

		case MSG_CLEAR_IMG: {
			ImageView view = (ImageView) msg.obj;
			Iterator<Map.Entry<String, ImageRequest>> iterator = mImageViewMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, ImageRequest> entry = iterator.next();
				ImageView img = entry.getValue().imageViewRef.get();
				if ((img != null) && (img == view)) {
					iterator.remove();
				}
			}
			break;
		}

		default:
			break;
		}
	}

}
