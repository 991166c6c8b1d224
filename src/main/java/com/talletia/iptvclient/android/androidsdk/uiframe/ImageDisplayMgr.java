/*
 * Singleton that resolves image paths to full URLs, limits how many image loads run at once
 * through ImageLoader, and puts the results on ImageViews. showImageView resolves server-relative
 * paths, derives an MD5 cache key, tags the view with the resolved URL and passes everything to
 * loadImage. loadImage either starts a load or parks the request in mlistLoadingImages; every
 * success or failure callback frees a slot and replays one parked request. A result is drawn only
 * while not paused and only if the view's tag still names that URL. downloadImage only reports
 * images already present on local storage.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.talletia.androidsdk.ImageLoader;
import com.talletia.androidsdk.ImageLoader.IImageLoadedListener;
import com.talletia.crypto.Md5Hex;
import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.common.FileUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ImageDisplayMgr
{
    static final String LOG_TAG = ImageDisplayMgr.class.getSimpleName();
    
    /**
     * Created lazily inside the synchronized getInstance, so only one instance is ever built.
     */
    private volatile static ImageDisplayMgr mInstance = null;
    
    // 是否retry（http image)
    static boolean mbRetryWhenLoadNetImageFailed = false;
    /**
     * Milliseconds that onFailed sleeps before retrying; the default 30000 is 30 seconds.
     */
    static int miRetryDownloadInterval = 30000;
    
    /**
     * Upper bound checked in loadImage: with 6, six loads run and a seventh request waits in the
     * queue.
     */
    private volatile static int miMaxConcurrentDownloadImageCount = 6;
    
    /**
     * Loads started but not yet reported back; incremented in loadImage and decremented in both
     * callbacks, always while holding the mlistLoadingImages lock.
     */
    volatile static int miCurConcurrentDownloadImageCount = 0;
    
    // 暂停时不在ImageView上显示已加载的图片
    boolean mPaused;
    
    /**
     * @param bRetryWhenDownloadFailed
     *            如果下载图片失败时，是否retry download.
     */
    public void setRetryWhenDownloadFailed(boolean bRetryWhenDownloadFailed)
    {
        // Writes a static field, so the flag is read by every later onFailed callback, including
        // those of loads already running.
        mbRetryWhenLoadNetImageFailed = bRetryWhenDownloadFailed;
    }
    
    /**
     * @param iRetryIntervalInMilliseconds
     *            下载失败后，过多久重试。
     */
    public void setRetryDownloadInterval(int iRetryIntervalInMilliseconds)
    {
        // Applied through Thread.sleep in onFailed, so it blocks whichever thread delivers the
        // failure callback for this long.
        miRetryDownloadInterval = iRetryIntervalInMilliseconds;
    }
    
    // 获取图片后下载通知事件
    public interface IImageDownloadListener {
        
        // 下载完成事件
        void onImageReady(String strImageURL, String strLocalPath);
        
        // 下载失败事件
        void onImageError(String strImageURL, int errCode, String errorReason);
        
    }
    
    // 获取图片后ImageView显示通知事件
    public interface IShowLocalImageListener {
        
        // 下载完成事件
        void onShowImageSuccessfullyReady(String strImageURL);
        
        // 下载失败事件
        void onShowImageFailed(String strImageURL);
        
    }
    
    // 预加载图片后显示通知事件
    public interface IImagePrepareListener {
        
        // 下载完成事件
        void onImageReady(String strImageURL);
        
        // 下载失败事件
        void onImageError(String strImageURL, int errCode, String errorReason);
    }
    
    // 获取ip信息
    private void getIPTVDomainInfo()
    {
        // An empty mModelUrl means the template has not been built yet; if getHomePage returns
        // null it stays empty and the next call tries again.
        if (StringUtil.isEmptyString(mModelUrl))
        {
            StringBuilder sbTemp = new StringBuilder();
            
            URL sdkLoginModel = SDKLoginMgr.getInstance().getHomePage();
            
            if (null != sdkLoginModel)
            {
                String strPath = sdkLoginModel.getPath();
                
                String strPrefix = "";
                // Takes the first path segment as the prefix: "/EPG/jsp/index.jsp" gives iPos 4
                // and prefix "/EPG", while "/index.jsp" has no second slash and gives "".
                if (strPath.startsWith("/"))
                {
                    int iPos = strPath.indexOf("/", 1);
                    if (-1 != iPos)
                    {
                        strPrefix = strPath.substring(0, iPos);
                    }
                }
                
                sbTemp.append(sdkLoginModel.getProtocol()).append("://{ipaddr}:")
                        .append(SDKLoginMgr.getInstance().getEPGPort());
                sbTemp.append(strPrefix).append("/");
                
                mModelUrl = sbTemp.toString();
                // Fills the placeholder with the home page host; getIPTVImageURL uses this form
                // when no server IP is known.
                mHomeUrl = mModelUrl.replace("{ipaddr}", sdkLoginModel.getHost());
            }
        }
    }
    
    private String mHomeUrl = "";
    
    private String mModelUrl = "";
    
    /**
     * A Handler built without a Looper binds to the thread that constructs it, so the first
     * getInstance call must come from a thread with a Looper, normally the main thread, and every
     * post below runs there.
     */
    Handler mHandlerUI = new Handler();
    
    /**
     * Maps a network URL to a local file path; read and written only while holding its own lock.
     */
    private Map<String, String> m_mapImageCatchInDisc = new HashMap<String, String>();
    
    private ImageDisplayMgr()
    {
        
    }
    
    /**
     * 获取该类的单件实例
     * 
     * @return 返回ImageDisplayMgr类的单件实例
     */
    public static synchronized ImageDisplayMgr getInstance()
    {
        if (mInstance == null)
        {
            LogEx.i(LOG_TAG, "ThreadId = " + Thread.currentThread().getId());
            mInstance = new ImageDisplayMgr();
        }
        return mInstance;
    }
    
    /**
     * The shorter overloads fill in a null default drawable, zero size and scale type, or a null
     * listener, and all end in the seven-argument form.
     */
    public void showImageView(String strURL, ImageView imgView)
    {
        showImageView(strURL, imgView, null, 0, 0, 0, null);
    }
    
    public void showImageView(String strURL, ImageView imgView, int iDstWidth, int iDstHeight,
            int iScaleType)
    {
        showImageView(strURL, imgView, null, iDstWidth, iDstHeight, iScaleType, null);
    }
    
    public void showImageView(String strURL, ImageView imgView, Drawable defDrawable,
            int iDstWidth, int iDstHeight, int iScaleType)
    {
        showImageView(strURL, imgView, defDrawable, iDstWidth, iDstHeight, iScaleType, null);
    }
    
    public void showImageView(String strURL, ImageView imgView, int iDstWidth, int iDstHeight,
            int iScaleType, IImagePrepareListener instance)
    {
        showImageView(strURL, imgView, null, iDstWidth, iDstHeight, iScaleType, instance);
    }
    
    /**
     * 显示图片
     * 
     * @param strURL
     *            图片路径
     * @param imgView
     *            ImageView组件对象
     * @param defDrawable
     *            设置默认显示的图片
     * @param iDstWidth
     *            图片要转换的大小（仅指宽度）
     * @param iDstHeight
     *            图片要转换的大小（仅指高度）
     * @param iScaleType
     *            图片缩放方式
     * @param instance
     *            图片显示后消息回调
     */
    public void showImageView(String strURL, ImageView imgView, Drawable defDrawable,
            int iDstWidth, int iDstHeight, int iScaleType, IImagePrepareListener instance)
    {
        // Both early returns happen before loadImage, so the listener is never called for a null
        // view or an empty URL.
        if (imgView == null)
        {
            LogEx.w(LOG_TAG, "View expected to display image is null.strURL=" + strURL);
            return;
        }
        else if (StringUtil.isEmptyString(strURL))
        {
            LogEx.w(LOG_TAG, "strURL is empty!imgView=" + imgView.getId());
            return;
        }
        
        LogEx.i(LOG_TAG, "strURL=" + strURL + ",imgView=" + imgView.getId()
                + ",iDstWidth=" + iDstWidth + ",iDstHeight=" + iDstHeight + ",iScaleType="
                + iScaleType + ",instance=" + instance);
        
        // A weak reference lets a queued or running request outlive a destroyed view without
        // keeping it in memory; if the view is collected, the result is simply not drawn.
        WeakReference<ImageView> wrImageView = new WeakReference<ImageView>(imgView);
        
        String imgUrl = getIPTVImageURL(strURL);
        LogEx.d(LOG_TAG, "imgUrl=" + imgUrl);
        
        // 缓存key由原始图片路径和缩放参数生成
        String strKey = strURL + "|" + iDstWidth + "|" + iDstHeight + "|" + iScaleType;
        // The key hashes the unresolved path together with the size and scale type, so
        // "/a.png|100|80|1" and "/a.png|0|0|0" are cached as separate entries.
        strKey = Md5Hex.md5Hex(strKey);

        // 记录完整图片url
        imgView.setTag(imgUrl);
        
        // Because the tag is set before loading starts, a later call for the same view replaces
        // it, and the earlier load's callback then finds a different tag and leaves the view
        // alone.
        loadImage(imgUrl, strKey, wrImageView, defDrawable, iDstWidth, iDstHeight, iScaleType,
                instance);
    }
    
    public boolean isShowSameImage(ImageView imgView, String strURL)
    {
        String oldUrl = (String)imgView.getTag();
        return StringUtil.isSameString(oldUrl, strURL);
    }
    
    public void cancelShowImageView(ImageView imgView)
    {
        LogEx.i(LOG_TAG, "cancel show imageview=" + imgView.getId() + ",tag=" + imgView.getTag());
        // Removes only the first waiting request for this view; a load already handed to
        // ImageLoader keeps running.
        synchronized (mlistLoadingImages)
        {
            int nSize = mlistLoadingImages.size();

            for (int i = 0; i < nSize; i++)
            {
                LoadImageItem item = mlistLoadingImages.get(i);
                if (item.wrImageView.get() == imgView)
                {
                    mlistLoadingImages.remove(i);
                    break;
                }
            }
        }

        imgView.setTag(null);
    }

    /**
     * Matches on equal URL and on the identical view object; loadImage calls this while already
     * holding the same monitor, which Java allows because monitors are reentrant.
     */
    private boolean containsInUrlList(LoadImageItem findItem)
    {
        boolean bRet = false;
        synchronized (mlistLoadingImages)
        {
            int nSize = mlistLoadingImages.size();

            for (int i = 0; i < nSize; i++)
            {
                LoadImageItem item = mlistLoadingImages.get(i);
                if (item.imgUrl.equals(findItem.imgUrl)
                        && item.wrImageView.get() == findItem.wrImageView.get())
                {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * Snapshot of every loadImage argument, so a parked request can be replayed unchanged from a
     * callback.
     */
    public class LoadImageItem
    {
        String imgUrl;
        String uniqueKey;

        WeakReference<ImageView> wrImageView;
        Drawable defDrawable;
        int iDstWidth = 0;
        int iDstHeight = 0;
        int iScaleType = 0;
        IImagePrepareListener instance;

        public LoadImageItem()
        {
        }
    }

    /**
     * Time of the last success or failure callback; starting at 0 makes the first loadImage call
     * see a huge delay and clear the still-empty queue.
     */
    long mlLastDownloadFinishTime = 0;

    final void loadImage(final String imgUrl, final String imgKey, final WeakReference<ImageView> wrImageView,
            final Drawable defDrawable, final int iDstWidth, final int iDstHeight, final int iScaleType,
            final IImagePrepareListener instance)
    {

        synchronized (mlistLoadingImages)
        {
            // If no callback has arrived for over 60000 ms, the counter is assumed stale and
            // reset; parked requests dropped by the clear are never loaded and their listeners are
            // never called.
            long lDelayTime = System.currentTimeMillis() - mlLastDownloadFinishTime;

            // 超过一分钟没有下载完成，则清空等待队列并重新计数
            if (lDelayTime > 60000)
            {
                mlistLoadingImages.clear();
                miCurConcurrentDownloadImageCount = 0;
            }

            if (miCurConcurrentDownloadImageCount >= miMaxConcurrentDownloadImageCount)
            {
                LoadImageItem loadImageItem = new LoadImageItem();
                loadImageItem.imgUrl = imgUrl;
                loadImageItem.uniqueKey = imgKey;
                loadImageItem.wrImageView = wrImageView;
                loadImageItem.defDrawable = defDrawable;
                loadImageItem.iDstWidth = iDstWidth;
                loadImageItem.iDstHeight = iDstHeight;
                loadImageItem.iScaleType = iScaleType;
                loadImageItem.instance = instance;

                LogEx.d(LOG_TAG, "Add " + imgUrl + " to waiting list,totalcount:" + mlistLoadingImages.size() + ",time = "
                        + lDelayTime + "," + miCurConcurrentDownloadImageCount + "," + miMaxConcurrentDownloadImageCount);
                // Duplicates are matched on imgUrl and view. A request whose URL is already waiting
                // for the same view is not queued again, even for a different size.
                if (!containsInUrlList(loadImageItem))
                {
                    // New items go to the front and callbacks take from the back with removeLast,
                    // so waiting requests are served oldest first.
                    if (mlistLoadingImages.size() > 0)
                    {
                        mlistLoadingImages.add(0, loadImageItem);
                    }
                    else
                    {
                        mlistLoadingImages.add(loadImageItem);
                    }
                }
                // A parked request does not take a slot; it is started later by a callback calling
                // loadImage again.
                return;
            }
            // The slot is reserved inside the lock before the load begins, so two callers cannot
            // both pass the limit check on the same free slot.
            miCurConcurrentDownloadImageCount++;
        }

        IImageLoadedListener loadedListener = new IImageLoadedListener()
        {

            @Override
            public void onImageLoaded(final Drawable drawable, final String url, String key)
            {
                synchronized (mlistLoadingImages)
                {
                    // Refreshing the timestamp here keeps the 60-second reset from firing while
                    // loads are still finishing.
                    mlLastDownloadFinishTime = System.currentTimeMillis();
                    // The guard stops the count going negative when a reset zeroed it while loads
                    // were still running.
                    if (miCurConcurrentDownloadImageCount > 0)
                    {
                        miCurConcurrentDownloadImageCount--;
                    }
                    if (!mlistLoadingImages.isEmpty())
                    {
                        // The replay runs while the lock is held; the slot freed just above lets
                        // it pass the limit check, and the fresh timestamp prevents a queue clear.
                        LoadImageItem loadImageItem = mlistLoadingImages.removeLast();
                        LogEx.d(LOG_TAG, "Remove " + loadImageItem.imgUrl + " from waiting list,totalcount:" + mlistLoadingImages.size());
                        loadImage(loadImageItem.imgUrl, loadImageItem.uniqueKey, loadImageItem.wrImageView,
                                loadImageItem.defDrawable, loadImageItem.iDstWidth, loadImageItem.iDstHeight,
                                loadImageItem.iScaleType, loadImageItem.instance);
                    }
                }

                // While paused the image is dropped, not deferred; resumeTask does not redraw it.
                if (!mPaused && wrImageView != null && drawable != null)
                {
                    // Thread id 1 is treated as the UI thread and drawn to directly; any other
                    // thread posts the work through mHandlerUI.
                    if (1 == Thread.currentThread().getId())
                    {
                        ImageView imageView = wrImageView.get();
                        if (imageView != null)
                        {
                            String tag = (String) imageView.getTag();
                            LogEx.d(LOG_TAG, "tag 1 : " + tag + "url 1 : " + url);
                            // A null tag counts as a match, so a view that was never tagged, or
                            // whose tag was cleared, still takes the image.
                            if (tag == null || tag.equals(url))
                            {
                                imageView.setImageDrawable(drawable);
                            }
                        }
                    }
                    else
                    {
                        mHandlerUI.post(new Runnable()
                        {
                            public void run()
                            {
                                ImageView imageView = wrImageView.get();
                                if (imageView != null)
                                {
                                    String tag = (String) imageView.getTag();
                                    LogEx.d(LOG_TAG, "tag 1 : " + tag + "url 1 : " + url);
                                    // The tag is read when the Runnable runs, so a showImageView
                                    // call made between post and run decides which image is kept.
                                    if (tag == null || tag.equals(url))
                                    {
                                        imageView.setImageDrawable(drawable);
                                    }
                                }
                            }

                        });
                    }
                }
                // Runs on the callback thread, not posted, and fires even when paused, when
                // drawable is null or when the tag no longer matches.
                if (instance != null)
                {
                    instance.onImageReady(imgUrl);
                }
            }

            @Override
            public void onFailed(String message)
            {
                LogEx.d(LOG_TAG, "load failed " + message);
                // Frees the slot and replays one parked request exactly as onImageLoaded does, so
                // failures do not stall the queue.
                synchronized (mlistLoadingImages)
                {
                    mlLastDownloadFinishTime = System.currentTimeMillis();
                    if (miCurConcurrentDownloadImageCount > 0)
                    {
                        miCurConcurrentDownloadImageCount--;
                    }
                    if (!mlistLoadingImages.isEmpty())
                    {
                        LoadImageItem loadImageItem = mlistLoadingImages.removeLast();
                        LogEx.d(LOG_TAG, "Remove " + loadImageItem.imgUrl + " from waiting list,totalcount:" + mlistLoadingImages.size());
                        loadImage(loadImageItem.imgUrl, loadImageItem.uniqueKey, loadImageItem.wrImageView,
                                loadImageItem.defDrawable, loadImageItem.iDstWidth, loadImageItem.iDstHeight,
                                loadImageItem.iScaleType, loadImageItem.instance);
                    }
                }

                // 可设置失败后是否retry
                if (mbRetryWhenLoadNetImageFailed)
                {
                    try
                    {
                        // The sleep blocks the failure callback's thread; each failed retry
                        // triggers another while the flag stays set, and every retry competes for
                        // a slot like a new request.
                        Thread.sleep(miRetryDownloadInterval);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    loadImage(imgUrl, imgKey, wrImageView, defDrawable, iDstWidth, iDstHeight,
                            iScaleType, instance);
                }
            }
        };
        LogEx.d(LOG_TAG, "imgUrl : " + imgUrl + ",miCurConcurrentDownloadImageCount : " + miCurConcurrentDownloadImageCount);
        ImageLoader.getInstance().loadImage(imgUrl, imgKey, defDrawable, iDstWidth, iDstHeight, loadedListener);
    }

    /**
     * Holds parked requests and also serves as the lock that guards the running count and the
     * last-finish time.
     */
    LinkedList<LoadImageItem> mlistLoadingImages = new LinkedList<LoadImageItem>();
    
    public void pauseTask()
    {
        // Only the drawing step in onImageLoaded reads this flag; loads and listener calls
        // continue.
        mPaused = true;
    }
    
    public void resumeTask()
    {
        mPaused = false;
    }
    
    /**
     * 取得本地图片的InputStream流
     * 
     * @param strURL
     * @return
     */
    public InputStream getLocalImgStream(String strURL)
    {
        if (strURL == null)
        {
            return null;
        }
        
        // The key hashes the URL alone, unlike the size-qualified key in showImageView, so only
        // entries stored under the plain URL are found.
        String strKey = Md5Hex.md5Hex(strURL);
        return ImageLoader.getInstance().getPhysicalSteamByKey(strKey);
    }
    
    /**
     * 访问网络图片时，用于检查图片是否已经下载到地址
     * 
     * @param strURL
     *            网络图片地址
     * @param instance
     *            http下载网络图片回调消息
     */
    public void downloadImage(final String strURL, final IImageDownloadListener instance)
    {
        LogEx.i(LOG_TAG, "strURL=" + strURL + ",instance=" + instance);
        
        if (strURL == null || StringUtil.isEmptyString(strURL))
        {
            LogEx.w(LOG_TAG, "strURL == null");
            return;
        }
        
        // Local paths are reported on the handler thread with the path given as both the URL and
        // the local path.
        if (FileUtil.isLocalFile(strURL))
        {
            mHandlerUI.post(new Runnable()
            {
                public void run()
                {
                    if (instance != null)
                    {
                        LogEx.i(LOG_TAG, "Local image :" + strURL);
                        instance.onImageReady(strURL, strURL);
                    }
                }
            });
        }
        else
        {
            final String strLocalPath;
            synchronized (m_mapImageCatchInDisc)
            {
                strLocalPath = m_mapImageCatchInDisc.get(strURL);
            }
            
            LogEx.d(LOG_TAG, "strLocalPath=" + strLocalPath);
            
            // 检查本地文件是否存在
            boolean bLocalFileExist = false;
            // A return value of 0 from checkFileExist is taken to mean the file is present.
            if (!StringUtil.isEmptyString(strLocalPath) && FileUtil.checkFileExist(strLocalPath) == 0)
            {
                bLocalFileExist = true;
            }
            
            // When the path is unknown or the file is gone, nothing is downloaded and the listener
            // is not called.
            if (bLocalFileExist)
            {
                synchronized (m_mapImageCatchInDisc)
                {
                    m_mapImageCatchInDisc.put(strURL, strLocalPath);
                }
                
                // 在UI线程通知
                mHandlerUI.post(new Runnable()
                {
                    public void run()
                    {
                        if (instance != null)
                        {
                            LogEx.i(LOG_TAG, "image file exist, notify ui instance, " + strURL);
                            instance.onImageReady(strURL, strLocalPath);
                        }
                    }
                });
            }
        }
    }
    
    /***
     * 显示bitmap
     * 
     * @param strURL
     * @param imgView
     */
    private void showBitmapOnImageView(final String strURL, final ImageView imgView, final Bitmap bitmap)
    {
        // The null check runs before posting, so a missing bitmap never reaches the handler
        // thread.
        if (bitmap == null)
        {
            LogEx.w(LOG_TAG, "bitmap is null!");
            return;
        }
        
        mHandlerUI.post(new Runnable()
        {
            public void run()
            {
                // The comparison happens when the Runnable runs, so the bitmap is dropped if the
                // view was retagged in the meantime.
                if (strURL.equals(imgView.getTag()))
                {
                    imgView.setImageBitmap(bitmap);
                }
            }
        });
    }
    
    /***
     * 取得IPTV图片的完整网络路径
     * 
     * @param strURL
     * @return
     */
    private String getIPTVImageURL(String strURL)
    {
        // 如果路径以/或者../ 开头，说明该文件为IPTV服务器上的路径
        // 这时需加入IPTV的域名
        if (!FileUtil.isFileExist(strURL) && (strURL.startsWith("../") || strURL.startsWith("/")))
        {
            // Only paths starting with "/" or "../" that are not local files get here, and only
            // they receive the server address.
            getIPTVDomainInfo();
            
            // replaceFirst takes a regex, but since the string starts with "../" the first match
            // is at index 0: "../../img/a.png" becomes "../img/a.png", then "img/a.png".
            while (strURL.startsWith("../"))
            {
                strURL = strURL.replaceFirst("../", "");
            }
            while (strURL.startsWith("/"))
            {
                strURL = strURL.replaceFirst("/", "");
            }
            
            String serIpAddr = SDKLoginMgr.getInstance().getSerIpAddress();
            if (null == serIpAddr)
            {
                strURL = mHomeUrl + strURL;
            }
            else
            {
                strURL = mModelUrl.replace("{ipaddr}", serIpAddr) + strURL;
            }
        }
        
        return strURL;
    }
}
