/*
 * Loads images into ImageViews. If the target file is already on disk, ImageLoader2 shows it at
 * once; otherwise an ImageRequest is posted to the HcImageHandler thread, which stores it in
 * mImageViewMap and starts an SDK download. When a download finishes, processDownloadResult or
 * processBTDownloadResult looks the request up by cache path, removes it, and shows the image, a
 * failure drawable, or hides the progress bar. One overload instead fetches the URL itself on a
 * new thread and posts the bytes to ImageLoadHandler. Results whose index falls outside the
 * mStartIndex..mEndIndex window are not shown.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.graphics.Bitmap;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class HcImageLoader {

    static final String tag = HcImageLoader.class.getSimpleName();

    /**
     * quit sets this back to null, so the next getInstance builds a new loader with a new handler
     * thread.
     */
    private static volatile HcImageLoader mInstance; // 多线程下
    /**
     * Message codes posted to mHcPhotoHandler by showImage and showErrorImage.
     */
    private final static int IMG_SHOW = 1003;
    private final static int IMG_SHOW_ERROR = 1004;

    /**
     * Registered in the application cache's handler map under this class's simple name; quit
     * removes it again.
     */
    private ImageLoadHandler mHcPhotoHandler;
    private HcImageHandler mHcImageHandler;
    private LooperThread mHcImageHandlerThread;

    /**
     * Visible index window shared by all callers, so the latest loadImage call decides the
     * filtering for every pending result. Filtering only applies when both values are above zero;
     * -1 or 0 disables it, e.g. a window of 0..20 filters nothing.
     */
    private int mStartIndex = -1;
    private int mEndIndex = -1;

    /**
     * Keyed by cache path, with a "video" suffix for auto-download requests. The handler thread
     * writes it and the result methods read and remove from it, so it has to tolerate access from
     * several threads.
     */
    ConcurrentHashMap<String, ImageRequest> mImageViewMap = new ConcurrentHashMap<String, ImageRequest>();
    Timer timerDirect;
    ProgressBar mProgressBar;
    boolean isReturn = false;

    /**
     * Blocks until the handler thread's looper and handler exist, then gives that handler the
     * shared map; requestImage needs mHcImageHandler to be set here.
     */
    public HcImageLoader() {
        if (mHcPhotoHandler == null) {
            mHcPhotoHandler = new ImageLoadHandler(this);
            MyApplication.getInstance().getCache().getHandlerMap()
                    .put(HcImageLoader.class.getSimpleName(), mHcPhotoHandler);
        }

        if (mHcImageHandlerThread == null) {
            mHcImageHandlerThread = new LooperThread("HcImageHandlerThread",
                    HcImageHandler.class);
            if (null != mHcImageHandlerThread) {
                mHcImageHandlerThread.start();
                mHcImageHandlerThread.waitUntilReady();
                mHcImageHandler = (HcImageHandler) mHcImageHandlerThread.handler;
                mHcImageHandler.init(mImageViewMap);
            }
        }
    }

    public static synchronized HcImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (HcImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new HcImageLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Shows cachePath directly if the file exists, otherwise queues a download; either way the
     * index window is updated first.
     */
    public void loadImage(final String url, final String cachePath, final String fileName,
            final ImageView img, final boolean cacheable, int index, int mstart, int mend) {
        mStartIndex = mstart;
        mEndIndex = mend;
        File file = new File(cachePath);
        if (file.exists()) {
            LogEx.d(tag, "exist path:" + index + ":" + cachePath);
            ImageLoader2.getInstance().displayImage(cachePath, img, index);
        } else {
            requestImage(new ImageRequest(img, url, cachePath, fileName, cacheable, index));
        }
    }

    public void loadImage(final String url, final String cachePath, final String fileName,
            final String extra, final String mimeType, final ImageView img, final boolean cacheable,
            int index, int mstart, int mend) {
        mStartIndex = mstart;
        mEndIndex = mend;

        // In this overload the existence check and the direct display use the mimeType argument as
        // the path, and the request receives both cachePath and mimeType.
        File file = new File(mimeType);
        if (file.exists()) {
            LogEx.d(tag, "exist path:" + index + ":" + mimeType);
            ImageLoader2.getInstance().displayImage(mimeType, img, index);
        } else {
            requestImage(new ImageRequest(img, cachePath, mimeType, url, extra, fileName, cacheable, index));
        }
    }

    /**
     * Like the windowed overload, but mStartIndex and mEndIndex are left as they are, so the last
     * window set still filters this result.
     */
    public void loadImage(final String url, final String cachePath, final String fileName,
            final ImageView img, final boolean cacheable, int index) {
        File file = new File(cachePath);
        if (file.exists()) {
            LogEx.d(tag, "exist path:" + index + ":" + cachePath);
            ImageLoader2.getInstance().displayImage(cachePath, img, index);
        } else {
            LogEx.d(tag, "\u7f29\u7565\u56fe\u8bf7\u6c42\u4e0b\u8f7d\uff1a" + cachePath);
            requestImage(new ImageRequest(img, url, cachePath, fileName, cacheable, index));
        }
    }

    public void loadImage(final String url, final String cachePath, final ImageView img, final int index,
            int mstart, int mend) {
        LogEx.w(tag, "loadimage cachepath:" + cachePath);
        mStartIndex = mstart;
        mEndIndex = mend;
        File file = new File(cachePath);
        if (file.exists()) {
            LogEx.d(tag, "file exist");
            ImageLoader2.getInstance().displayImage(cachePath, img, index);
        } else {
            // Bypasses the SDK: the URL is fetched on a new background-priority thread and the
            // result is posted to mHcPhotoHandler. A null array posts nothing; the catch runs only
            // for exceptions that escape loadImageFromNet or showImage.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        byte[] conArray = loadImageFromNet(url);
                        if (conArray != null) {
                            showImage(new ImageRequest(img, conArray, cachePath, index));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorImage(new ImageRequest(img, null, cachePath, index));
                    }
                }
            }).start();
        }
    }

    /**
     * Reads the whole response body into memory in 1024-byte chunks. It returns null on a non-200
     * status and on a malformed URL or IO failure, which are printed rather than thrown. The
     * finally block closes the stream on every path; only a 5000 ms connect timeout is set.
     */
    final byte[] loadImageFromNet(String url) {
        InputStream is = null;
        try {
            URL picUrl = new URL(url);
            HttpURLConnection huc;
            huc = (HttpURLConnection) picUrl.openConnection();
            huc.setConnectTimeout(5000);
            huc.setRequestMethod("GET");
            is = huc.getInputStream();
            if (huc.getResponseCode() == 200) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = is.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                baos.close();
                is.close();
                return baos.toByteArray();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Queues a download with index 1 every time, without checking the disk and without touching
     * the index window.
     */
    public void loadImageFromSdk(final String url, final String cachePath, final String fileName,
            final ImageView img, final boolean cacheable) {
        requestImage(new ImageRequest(img, url, cachePath, fileName, cacheable, 1));
    }

    /**
     * Uses only ImageLoader2's in-memory bitmap and never starts a download; on a miss the view
     * gets defaultIcon.
     */
    public void loadImageFromCache(String url, ImageView img, int defaultIcon) {
        Bitmap bitmap = ImageLoader2.getInstance().getCachedBitmap(url);
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
            img.setBackgroundResource(android.R.color.transparent);
        } else {
            img.setImageDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(defaultIcon));
        }
    }

    /**
     * If the full file exists, it is shown and pgBar is hidden. Otherwise any thumbnail on disk is
     * shown as a placeholder and the download is still queued; pgBar is dereferenced without a
     * null check.
     */
    public void loadImage(Photo photo, final String url, final String cachePath, final String fileName,
                          final ImageView img, final ProgressBar pgBar, final boolean cacheable, int index, int mstart,
                          int mend, boolean onlyThumbnail) {
        mStartIndex = mstart;
        mEndIndex = mend;

        LogEx.w(tag, "000 loadImage ");
        // 是否已存在原图
        File file = new File(cachePath);
        if (file.exists()) {
            LogEx.d(tag, "local exist:" + cachePath);
            pgBar.setVisibility(View.GONE);
            ImageLoader2.getInstance().displayImage(cachePath, img, index);
        } else {
            // 是否有存在缩略图
            String thumbnailPath = AppUtils.getCacheFilePath(photo.getThumbNailId());
            File localfile = new File(thumbnailPath);
            if (localfile.exists()) {
                LogEx.d(tag, "thumbnail file exist path:" + index + ":" + thumbnailPath);
                ImageLoader2.getInstance().displayImage(thumbnailPath, img, index);
            }

            requestImage(new ImageRequest(img, pgBar, url, cachePath, fileName, cacheable, onlyThumbnail));
        }
    }

    public void loadImage(final String url, final String cachePath, final String fileName,
                          final ImageView img, final boolean cacheable, int index, int mstart, int mend, boolean onlyThumbnail) {
        mStartIndex = mstart;
        mEndIndex = mend;
        File file = new File(cachePath);
        if (file.exists()) {
            LogEx.d(tag, "exist path:" + index + ":" + cachePath);
            ImageLoader2.getInstance().displayImage(cachePath, img, index);
        } else {
            requestImage(new ImageRequest(img, url, cachePath, fileName, cacheable, index, onlyThumbnail));
        }
    }

    public void loadImage(Photo photo, final String url, final String cachePath, final String fileName,
                          final ImageView img, final ProgressBar pgBar, final boolean cacheable, int index, boolean onlyThumbnail) {
        // Delegates with type 0, which keeps the current index window.
        loadImage(photo, url, cachePath, fileName, img, pgBar, cacheable, index, onlyThumbnail,
                0);
    }

    /**
     * A type other than 0 clears the window to -1, so this result is never filtered. Type 1 also
     * derives a hashed local thumbnail path, stores it on the photo and tries to display it.
     */
    public void loadImage(final Photo photo, final String url, final String cachePath, final String fileName,
                          final ImageView img, final ProgressBar pgBar, final boolean cacheable, int index,
                          boolean onlyThumbnail, int type
    ) {

        if (0 != type) {
            mStartIndex = -1;
            mEndIndex = -1;
        }

        File file = new File(cachePath);
        if (file.exists()) {
            LogEx.d(tag, "local exist:" + cachePath);
            if (pgBar != null)
                pgBar.setVisibility(View.GONE);
            ImageLoader2.getInstance().displayImage(cachePath, img, index);
        } else {
            // Replaces whatever the view held with the default drawable until a thumbnail or the
            // download result arrives.
            img.setImageDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_img_default));

            // 是否有存在缩略图
            String thumbnailPath = AppUtils.getCacheFilePath(photo.getThumbNailId());
            File localfile = new File(thumbnailPath);

            if (pgBar != null)
                pgBar.setVisibility(View.GONE);
            // With onlyThumbnail set, an existing thumbnail ends the call and no download is
            // queued. Without it, the thumbnail is only a placeholder and the download goes ahead.
            if (localfile.exists()) {
                if (!onlyThumbnail) {
                    LogEx.d(tag, "thumbnail file exist path:" + index + ":" + thumbnailPath);
                    ImageLoader2.getInstance().displayImage(thumbnailPath, img, index);
                } else {
                    if (pgBar != null)
                        pgBar.setVisibility(View.GONE);
                    ImageLoader2.getInstance().displayImage(thumbnailPath, img, index);
                    return;
                }
            }
            // 如果需要本地生成缩略图
            if (1 == type) {
                isReturn = false;
                LogEx.w(tag, "getThumbNailPath path 0:" + photo.getThumbNailPath());
                // For thumbnail name "a" and photo name "b", this gives "a/.thumbnail/b.thumbnail"
                // before hashing.
                String hashedPath = photo.getThumbNailName() + File.separator + ".thumbnail" + File.separator + photo.photoName + ".thumbnail";
                hashedPath = AppUtils.getHashedCachePath(hashedPath);
                photo.setThumbNailPath(hashedPath);
                if (!TextUtils.isEmpty(hashedPath)) {
                    ImageLoader2.getInstance().displayImage(hashedPath, img, index);
                }
            }
            this.mProgressBar = pgBar;
            requestImage(new ImageRequest(img, pgBar, url, cachePath, fileName, cacheable, onlyThumbnail));
        }
    }

    /**
     * For a file already on disk, mimeType "2" selects displayImageCached and any other value uses
     * displayImage. The index window is left unchanged, and pgBar must be non-null on both
     * branches that hide it.
     */
    public void loadImage(Photo photo, final String url, final String cachePath, final String fileName,
                          final String extra, final String mimeType, final ImageView img, final ProgressBar pgBar,
                          final boolean cacheable, int index, boolean onlyThumbnail) {
        File file = new File(cachePath);
        if (file.exists()) {
            LogEx.d(tag, "local exist:" + cachePath);
            pgBar.setVisibility(View.GONE);
            if ("2".equals(mimeType)) {
                ImageLoader2.getInstance().displayImageCached(cachePath, img, index, "2");
            } else {
                ImageLoader2.getInstance().displayImage(cachePath, img, index);
            }
        } else {
            // 是否有存在缩略图
            String thumbnailPath = AppUtils.getCacheFilePath(photo.getThumbNailId());
            File localfile = new File(thumbnailPath);
            if (localfile.exists()) {
                if (!onlyThumbnail) {
                    LogEx.d(tag, "thumbnail file exist path:" + index + ":" + thumbnailPath);
                    ImageLoader2.getInstance().displayImage(thumbnailPath, img, index);
                } else {
                    pgBar.setVisibility(View.GONE);
                    ImageLoader2.getInstance().displayImage(thumbnailPath, img, index);
                    return;
                }

            }
            requestImage(new ImageRequest(img, pgBar, url, cachePath, fileName, mimeType, extra, cacheable, onlyThumbnail));
        }
    }

    /**
     * Both methods hand the request to mHcPhotoHandler, so the view is updated on that handler's
     * thread and not on the download thread.
     */
    final void showImage(ImageRequest request) {
        Message msg = mHcPhotoHandler.obtainMessage();
        msg.what = IMG_SHOW;
        msg.obj = request;
        mHcPhotoHandler.sendMessage(msg);
    }

    final void showErrorImage(ImageRequest request) {
        Message msg = mHcPhotoHandler.obtainMessage();
        msg.what = IMG_SHOW_ERROR;
        msg.obj = request;
        mHcPhotoHandler.sendMessage(msg);
    }

    /**
     * Every queued download goes through the handler thread, so each MSG_GET clears older entries
     * for a view and adds the new one in message order.
     */
    private void requestImage(ImageRequest request) {
        Message msg = mHcImageHandler.obtainMessage();
        msg.what = HcImageHandler.MSG_GET;
        msg.obj = request;
        mHcImageHandler.sendMessage(msg);
    }

    public void resetCache(int size) {
        ImageLoader2.getInstance().setCacheSize(size);
    }

    /**
     * Queued behind any pending MSG_GET, so an earlier request for the same view is also dropped
     * once it is stored.
     */
    public void removeResource(ImageView img) {
        mHcImageHandler.sendMessage(mHcImageHandler.obtainMessage(HcImageHandler.MSG_CLEAR_IMG, img));
    }

    /**
     * Clears at once on the caller's thread; a MSG_GET still in the queue can add an entry
     * afterwards.
     */
    public void clearViewResource() {
        mImageViewMap.clear();
    }

    /**
     * Clears the map, stops ImageLoader2 and drops pending display messages before releasing the
     * singleton and its handler registration. After that it quits the handler thread's looper and
     * removes any messages still queued for it.
     */
    public void quit() {
        clearViewResource();
        ImageLoader2.getInstance().stopLoader();
        if (mHcPhotoHandler != null) {
            mHcPhotoHandler.removeCallbacksAndMessages(null);
        }
        mInstance = null;
        MyApplication.getInstance().getCache().getHandlerMap()
                .remove(HcImageLoader.class.getSimpleName());

        if (mHcImageHandlerThread != null) {
            mHcImageHandlerThread.quitLooper();
            mHcImageHandlerThread = null;
        }

        if (mHcImageHandler != null) {
            mHcImageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns null both when the request has no bar reference and when the bar has been collected.
     */
    private ProgressBar getProgressBar(ImageRequest request) {
        ProgressBar bar = null;
        if (request.progressBarRef != null) {
            bar = request.progressBarRef.get();
            if (bar == null) {
                return null;
            }
        }
        return bar;
    }

    private ImageView getImageView(ImageRequest request) {
        ImageView view = null;
        if (request != null && request.imageViewRef != null) {
            view = request.imageViewRef.get();
            if (view == null) {
                return null;
            }
        }

        return view;
    }

    /**
     * The plain key is tried first, then the "video" key, and each entry is removed on lookup even
     * when its view is gone, so a late result for a collected view only clears its entry. For
     * example, with a window of 10..20 and request.type 25, the entry is removed but nothing is
     * shown.
     */
    final void processDownloadResult(String cachePath, boolean isSuccess) {
        if (!TextUtils.isEmpty(cachePath)) {

            ImageRequest request = mImageViewMap.get(cachePath);

            // Removed before the view check, so the entry cannot linger if the fallback lookup or
            // a later filter returns early.
            mImageViewMap.remove(cachePath);

            ImageView imageView = getImageView(request);
            if (imageView == null) {
                request = mImageViewMap.get(cachePath + "video");
                mImageViewMap.remove(cachePath + "video");
                imageView = getImageView(request);
                if (imageView == null) {
                    return;
                }
            }
            int index = request.type;
            LogEx.w(tag, "index:" + index);
            LogEx.w(tag, "mstart:" + mStartIndex);
            LogEx.w(tag, "mend:" + mEndIndex);
            // request.type holds the index here; any index passes when either bound is 0 or less.
            if (mStartIndex > 0 && mEndIndex > 0 && (index < mStartIndex || index > mEndIndex)) {
                LogEx.e(tag, "small img, index not in range");
                return;
            }

            // Cacheable requests need a live progress bar: on success displayBigImage shows the
            // file with that bar, on failure the bar is hidden, and with no bar nothing changes.
            // Other requests show the file on success and icon_error on failure.
            if (request.cacheable) {
                ProgressBar pb = getProgressBar(request);
                if (pb != null) {
                    if (isSuccess) {
                        LogEx.d(tag, "\u5927\u56fe\u4e0b\u8f7d\u6210\u529fcachepath:" + cachePath);
                        ImageLoader2.getInstance().displayBigImage(cachePath, pb, imageView);
                    } else {
                        pb.setVisibility(View.GONE);
                    }
                }
            } else {
                if (isSuccess) {
                    LogEx.w(tag, " \u7f29\u7565\u56fe\u4e0b\u8f7d\u6210\u529fcachepath" + cachePath + "index:" + index);
                    ImageLoader2.getInstance().displayImage(cachePath, imageView, request.type);
                } else {
                    imageView.setImageDrawable(MyApplication
                            .getInstance()
                            .getResources()
                            .getDrawable(R.drawable.icon_error));
                }
            }
        }
    }

    /**
     * Uses the same lookup and window filter as processDownloadResult but checks only the plain
     * key, and a failure leaves the view unchanged.
     */
    final void processBTDownloadResult(String cachePath, boolean isSuccess) {
        if (!TextUtils.isEmpty(cachePath)) {

            ImageRequest request = mImageViewMap.get(cachePath);

            mImageViewMap.remove(cachePath);

            ImageView imageView = getImageView(request);
            if (imageView == null) {
                return;
            }
            int index = request.type;
            LogEx.d(tag, "index:" + index);
            LogEx.d(tag, "mstart:" + mStartIndex);
            LogEx.d(tag, "mend:" + mEndIndex);
            if (mStartIndex > 0 && mEndIndex > 0
                    && (index < mStartIndex || index > mEndIndex)) {
                LogEx.e(tag, "small img, index not in range");
                return;
            }

            if (isSuccess) {
                LogEx.d(tag, " BT\u4e0b\u8f7d\u6210\u529fcachepath" + cachePath
                        + "index:" + index);
                ImageLoader2.getInstance().displayImage(cachePath, imageView,
                        request.type);
            }
        }
    }
}
