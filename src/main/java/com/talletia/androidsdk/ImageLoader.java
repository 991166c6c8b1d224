package com.talletia.androidsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Loads network images on its own pool, through a disk cache in the app's cache folder once init
 * has run, and hands them back as drawables scaled down to the asked size.
 */
public class ImageLoader {

    private static final String LOG_TAG = ImageLoader.class.getSimpleName();

    private static final String THREADPOOL_NAME = "ImageLoader";

    private static final int THREAD_NUM = 3;

    private static final ImageLoader mInstance = new ImageLoader();

    private final DiskAccesser mDiskAccesser = new DiskAccesser();

    private volatile boolean mbDiskCache = false;

    {
        mDiskAccesser.setDiskCacheSize(20L * 1024 * 1024);
    }

    /**
     * Result of loadImage, on a pool thread.
     */
    public interface IImageLoadedListener {
        void onImageLoaded(Drawable drawable, String url, String key);

        void onFailed(String message);
    }

    public static ImageLoader getInstance() {
        return mInstance;
    }

    /**
     * Opens the disk cache in the app's cache folder, 20 MB unless setPreferenceImageSpace set
     * another size before.
     */
    public void init(Context context) {
        mDiskAccesser.setDiskDir(context.getCacheDir().getPath() + "/images");
        mbDiskCache = mDiskAccesser.initDiskCache();
    }

    /**
     * @param iSpace disk cache size in KB
     */
    public void setPreferenceImageSpace(int iSpace) {
        mDiskAccesser.setDiskCacheSize(iSpace * 1024L);
    }

    /**
     * @param key cache key of the image (letters, digits, '_' and '-')
     * @param defDrawable handed back when the image cannot be had; the listener's onFailed is told
     *                    when it is null
     */
    public void loadImage(final String url, final String key, final Drawable defDrawable, final int width,
                          final int height, final IImageLoadedListener listener) {
        ExecutorService pool = ThreadPoolMgr.getInstance().getThreadPool(THREADPOOL_NAME, THREAD_NUM);
        pool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InputStream in = null;
                HttpURLConnection conn = null;
                try {
                    in = getPhysicalSteamByKey(key);
                    if (null == in) {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        in = conn.getInputStream();
                        if (mbDiskCache && mDiskAccesser.add2DiskCache(key, in)) {
                            in.close();
                            in = getPhysicalSteamByKey(key);
                        }
                    }
                    bitmap = BitmapUtils.decodeStream(in, width, height);
                } catch (Exception e) {
                    LogEx.w(LOG_TAG, "load " + url + " failed: " + e);
                } finally {
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }
                }
                if (null != bitmap) {
                    listener.onImageLoaded(BitmapUtils.getDrawable(bitmap), url, key);
                } else if (null != defDrawable) {
                    listener.onImageLoaded(defDrawable, url, key);
                } else {
                    listener.onFailed("cannot load " + url);
                }
            }
        });
    }

    /**
     * @return the cached image file's stream (the caller closes it), null when not cached
     */
    public InputStream getPhysicalSteamByKey(String key) {
        return mbDiskCache ? mDiskAccesser.getInputStreamFromDiskCache(key) : null;
    }
}
