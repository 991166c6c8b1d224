/*
 * Loads local images and video thumbnails off the UI thread into ImageViews, keeping decoded
 * bitmaps in an in-memory LRU cache keyed by path. On a cache miss, a display call queues a
 * Runnable and signals a dedicated looper thread. That thread's LoaderHandler takes the next
 * Runnable in FIFO or LIFO order and runs it on a fixed pool. A semaphore limits how many tasks
 * the looper thread hands out, and each task returns its permit when it ends. Results go to a
 * ResultHandler bound to the first caller's thread, which applies them only if the view's tag
 * still matches the path.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片加载（可用于ListView，GridView），支持多种加载顺序和本地缓存
 *
 */
public class ImageLoader2 {
	
	static final String TAG = ImageLoader2.class.getSimpleName();
	
	/** 缺省线程数，CPU数+1 */
	private static int defaultThreadCount = Runtime.getRuntime().availableProcessors() + 1;
	/** 加载顺序 */
	private int loadOrder = LoadOrder.LIFO;
	
	/**
	 * Released once by the loader thread after threadHandler is assigned; submitTask waits on it
	 * so the first task is not queued before there is a handler to signal.
	 */
	volatile Semaphore threadReady = new Semaphore(0);
	/**
	 * One permit per pool thread: LoaderHandler takes one after each dispatch and each task gives
	 * one back, so the loader thread blocks once the pool is saturated.
	 */
	volatile Semaphore taskPermits;
	
	/**
	 * Sized in bytes through sizeOf, so SdkConfig.cacheSize is a byte budget.
	 */
	private LruCache<String, Bitmap> memoryCache;
	
	ExecutorService executor;
	LinkedList<Runnable> taskQueue;	
	Thread loaderThread; 
	Looper threadLooper;
	Handler threadHandler;
	/**
	 * Created lazily with the no-argument Handler constructor, so results are delivered on the
	 * Looper of whichever thread made the first display call.
	 */
	Handler resultHandler; 
	
	volatile static ImageLoader2 instance;

	private ImageLoader2(int threadCount, final int order) {
		
		LogEx.d(TAG, "image loader thread count = " + threadCount);
			
		// The thread fills threadLooper and threadHandler asynchronously after start, which is why
		// submitTask must wait on threadReady.
		loaderThread = new Thread("JT_ImageLoader") {
			@Override
			public void run() {
				Looper.prepare();
				threadLooper = Looper.myLooper();
				threadHandler = new LoaderHandler(ImageLoader2.this);
				threadReady.release();	
				Looper.loop();
			}
		};
		loaderThread.start();
		
		// Zero means not configured, so a size from AppUtils is used and written back into the
		// shared SdkConfig.
		if (SdkConfig.cacheSize == 0) {
			SdkConfig.cacheSize = AppUtils.getMemoryCacheSize();
		}
		
		if (memoryCache != null) {
			memoryCache.evictAll();
			memoryCache = null;
		}
		
		memoryCache = new LruCache<String, Bitmap>(SdkConfig.cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Charges each entry its pixel bytes: a 100x50 RGB_565 bitmap has 200 bytes per
				// row, so it counts as 10000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		
		executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
			private final AtomicInteger threadCounter = new AtomicInteger(1);
			
			@Override
			public Thread newThread(Runnable runnable) {
				return new Thread(runnable, "JT_ImageLoader_ThreadPool #" 
						+ threadCounter.getAndIncrement());
			}
		});
		taskPermits = new Semaphore(threadCount);
		taskQueue = new LinkedList<Runnable>();
		// An order of 0 falls back to LIFO; any value other than FIFO or LIFO makes takeNextTask
		// return null.
		loadOrder = order == 0 ? LoadOrder.LIFO : order;
		
	}
	
	public static ImageLoader2 getInstance() {
		return createInstance(defaultThreadCount, LoadOrder.LIFO);
	}
	
	private static ImageLoader2 createInstance(int threadCount,
			int order) {
		// Double-checked locking on the volatile field lets only one thread construct the loader;
		// the arguments only matter on the call that creates it.
		if (instance == null) {
			synchronized (ImageLoader2.class) {
				if (instance == null) {
					instance = new ImageLoader2(threadCount, order);
				}
			}
		}
		
		return instance;
	}
	
	/**设置本地缓存大小*/
	public final void setCacheSize(int cacheSize){
		// Evicts least recently used bitmaps until the total is at most cacheSize bytes; the
		// maximum set in the constructor stays unchanged.
		memoryCache.trimToSize(cacheSize);
	}
	
	/**删除缓存*/
	public final void clearCache(){
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}
	
	/**
	 * 显示图片（缺省会使用LruCache本地缓存）
	 * @param path SD卡路径
	 * @param imageView  显示图片的控件
	 * @param position  列表中的位置
	 */
	public final void displayImage(final String path, final ImageView imageView, final int position){
		displayImageCached(path, imageView, position, "1");
	}
	
	/**
	 * 显示图片
	 * @param path SD卡路径
	 * @param imageView  显示图片的控件
	 * @param position  列表中的位置
	 * @param iscached  是否使用内存缓存,1表示使用，0表示不使用
	 */
	public final void displayImageCached(final String path, final ImageView imageView,final int position, String iscached){
		if(!TextUtils.isEmpty(path)){
			
			// The tag records which path this view currently wants; ResultHandler drops a result
			// whose path no longer matches, as when a list row is reused mid-load.
			imageView.setTag(path);
			
			if(resultHandler == null){
				resultHandler = new ResultHandler();
			}
			
			Bitmap bm = null; 
			// Only the string "1" reads the cache; the decoded bitmap is still stored by
			// cacheBitmap either way.
			if("1".equals(iscached))
				bm = getCachedBitmap(path);
			
			if (bm != null) { //检查本地缓存 
				LogEx.w(TAG, "bm not null form lrucache position:" + position +"imageview:" + imageView);
				imageView.setImageBitmap(bm);
			} else {
				submitTask(new Runnable() {

					@Override
					public void run() {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						try {
							ImageSize size = new ImageSize(ImageLoader2.this);
							DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
							ViewGroup.LayoutParams lp = imageView.getLayoutParams();

							// Width falls through measured width, layout width, the view's max
							// width, then screen width; wrap_content and match_parent are
							// negative, so an unmeasured wrap_content view with no max width
							// decodes at full screen width, e.g. 1080.
							int width = imageView.getWidth();
							if (width <= 0){
								width = lp.width;
							}
							if (width <= 0){
								width = getViewIntField(imageView, "mMaxWidth");
							}
							if (width <= 0){
								width = displayMetrics.widthPixels;
							}

							int height = imageView.getHeight();
							if (height <= 0){
								height = lp.height;
							}
							if (height <= 0){
								height = getViewIntField(imageView, "mMaxHeight");
							}
							if (height <= 0){
								height = displayMetrics.heightPixels;
							}

							size.width = width;
							size.height = height;
							
							Bitmap bm = null;
							// These extensions get an 80x80 frame thumbnail, which ignores the
							// computed size.
							if(path.endsWith("3gp") || path.endsWith("mp4") || path.endsWith("ts")){
								bm = createVideoThumbnail(path);
							}else{
								bm = decodeSampledBitmap(path, size.width, size.height);
							}
							
							// Cached before posting, so a later request for the same path is
							// answered from memory.
							cacheBitmap(path, bm);
							LoadResult result = new LoadResult(ImageLoader2.this);
							result.bitmap = bm;
							result.imageViewRef = new WeakReference<ImageView>(imageView);
							result.path = path;
							result.bigImage = false;
							Message msg = Message.obtain();
							result.position = position;
							msg.obj = result;
							resultHandler.sendMessage(msg);
							// Released only after the message is sent; each catch below also
							// releases, so a load failing with one of those throwables still frees
							// its slot.
							taskPermits.release();
						} catch (OutOfMemoryError err){
							LogEx.e(TAG, "out of memory");
							taskPermits.release();
						} catch (IOException e) {
							LogEx.e(TAG, "IOException:" + e.toString());
							taskPermits.release();
						} catch (RuntimeException e) {
							LogEx.e(TAG, "RuntimeException:" + e.toString());
							taskPermits.release();
						}

					}

				});
			}
		}
	}
	
	/***
	 * 显示大图，加载完成后隐藏进度条
	 * @param path SD卡路径
	 * @param progressBar 加载进度条
	 * @param imageView 显示图片的控件
	 */
	public final void displayBigImage(final String path, final ProgressBar progressBar, final ImageView imageView){
		LogEx.w(TAG, "big image loadimage");
		imageView.setTag(path);
		// The bar gets the same tag so ResultHandler hides it only while it still belongs to this
		// path.
		progressBar.setTag(path);
		
		//resultHandler只做初始化
		if(resultHandler == null){
			resultHandler = new ResultHandler();
		}
		// Uses the same path keys as displayImage, so whichever bitmap was cached first for this
		// path is what appears here.
		Bitmap bm = getCachedBitmap(path);
		
		if(bm != null){
			progressBar.setVisibility(View.GONE);
			imageView.setImageBitmap(bm);
		}else{
			submitTask(new Runnable() {

				@Override
				public void run() {
					try {
						ImageSize size = new ImageSize(ImageLoader2.this);
						DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
						ViewGroup.LayoutParams lp = imageView.getLayoutParams();

						int width = imageView.getWidth();
						if (width <= 0){
							width = lp.width;
						}
						if (width <= 0){
							width = getViewIntField(imageView, "mMaxWidth");
						}
						if (width <= 0){
							width = displayMetrics.widthPixels;
						}

						int height = imageView.getHeight();
						if (height <= 0){
							height = lp.height;
						}
						if (height <= 0){
							height = getViewIntField(imageView, "mMaxHeight");
						}
						if (height <= 0){
							height = displayMetrics.heightPixels;
						}

						size.width = width;
						size.height = height;

						Bitmap bm = decodeSampledBitmap(path, size.width, size.height);
						

						cacheBitmap(path, bm);
						LoadResult result = new LoadResult(ImageLoader2.this);
						result.bitmap = bm;
						result.imageViewRef = new WeakReference<ImageView>(imageView);
						result.path = path;
						result.progressBarRef = new WeakReference<ProgressBar>(progressBar);
						result.bigImage = true;
						Message msg = Message.obtain();
						msg.obj = result;
						resultHandler.sendMessage(msg);
						taskPermits.release();
					} catch (OutOfMemoryError err){
						LogEx.e(TAG, "out of memory");
						taskPermits.release();
					} catch (IOException e) {
						LogEx.e(TAG, "IOException");
						taskPermits.release();
					} catch (RuntimeException e) {
						LogEx.e(TAG, "RuntimeException:" + e.toString());
						taskPermits.release();
					}

				}

			});
		}
	}

/***
 * 将任务加入队列
 */
	private synchronized void submitTask(Runnable r){
		try {
			// On the first call this blocks until the loader thread signals; an interrupt is
			// swallowed and the task is still queued.
			if (threadHandler == null) {
				threadReady.acquire();
			}
		} catch (InterruptedException e) {
			
		}
		
		// One message per queued task, but the handler picks whichever task the load order selects
		// when it runs, so with LIFO the newest request goes first.
		taskQueue.add(r);
		
		if (threadHandler != null) {
			// 272：提交任务
			threadHandler.sendEmptyMessage(272);
		}
	}
	
	/**
	 * Only posts the quit request; the teardown itself runs later on the loader thread in
	 * LoaderHandler.
	 */
	public final void stopLoader(){
		if(threadHandler != null)
			// 273：退出加载线程
			threadHandler.sendEmptyMessage(273);
	}
	
	/***
	 * 出队列
	 */
	final synchronized Runnable takeNextTask() {
		if (loadOrder == LoadOrder.FIFO) {
			return taskQueue.removeFirst();
		} else if (loadOrder == LoadOrder.LIFO) {	
			return taskQueue.removeLast();
		} else {
			return null;
		}
	}
	
	public final Bitmap getCachedBitmap(String path) {
		return memoryCache.get(path);
	}
	
	public final void cacheBitmap(String path, Bitmap bitmap) {
		// Keeps the first bitmap stored for a path and skips null results, so a failed decode is
		// retried on the next display call.
		if (memoryCache.get(path) == null && bitmap != null) {
			memoryCache.put(path, bitmap);
		}
	}
	
	static Bitmap createVideoThumbnail(String url) throws IOException {  
        Bitmap bitmap = null;  
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
        try {  
            retriever.setDataSource(url);  

            // The frame is center-cropped to 80x80 and the full frame is recycled.
            bitmap = retriever.getFrameAtTime();  
            
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,   
                    80, 80,   
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
        }catch (IllegalArgumentException ex) {  
        	ex.printStackTrace();
        }catch (RuntimeException ex) {  
        	ex.printStackTrace();
        } finally {
            // Released in finally so the retriever is freed even when setDataSource or extraction
            // fails, in which case null is returned.
            retriever.release();
        }
        return bitmap;  
    }  
	/**
	 * 通过反射读取ImageView的整型字段（如最大宽高），无效时返回0
	 */
    private static int getViewIntField(Object obj, String fieldName){
    	int val = 0;
    	try 
    	{
    	    // Any reflection failure, or a value not strictly between 0 and Integer.MAX_VALUE,
    	    // yields 0 so the caller falls back to screen size.
    	    Field f = ImageView.class.getDeclaredField(fieldName);
    	    f.setAccessible(true);
    	    val =  (Integer) f.get(obj);
    	    return (val > 0 && val < Integer.MAX_VALUE) ? val : 0;
    	} catch (Exception e) {}

    	return val;		
    }
    
 
    public static void saveBitmapToFile(String filename ,Bitmap bitmap) {  
    	 
    	File file = new File(filename);
         
         
         FileOutputStream fos = null;  
         try {  
             fos = new FileOutputStream(file);  
             BufferedOutputStream bos = new BufferedOutputStream(fos);  
             // Writes JPEG at quality 80; errors are printed and not rethrown.
             bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
             bos.flush();
             bos.close();  
             fos.close();
         } catch (FileNotFoundException e) {  
             e.printStackTrace();  
         } catch (IOException e) {
             e.printStackTrace();
         } finally {
             if (fos != null) {
                 try {
                     fos.close();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
         }
    }  
    
   /**
    * 加载图片（自带缩放）
    * @param path 图片路径
    * @param width 目标宽度
    * @param height 目标高度
    * @return 解码后的图片
    * @throws IOException
    */
	public static Bitmap decodeSampledBitmap(String path, int width, int height) throws IOException {
		 
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels; RGB_565
        // then halves pixel memory compared with ARGB_8888.
        options.inJustDecodeBounds = true; 
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        int inSampleSize = 1;
        // Example: a 4000x3000 photo for a 1080x1920 target gives ratios 3.70 and 1.56, which
        // round to 4 and 2, so inSampleSize is 4 and the decode is 1000x750.
        if (imageWidth > width || imageHeight > height) {
            float widthRatio =  1.0f * imageWidth / width;
            float heightRatio = 1.0f * imageHeight / height;
            inSampleSize = Math.max(Math.round(widthRatio), Math.round(heightRatio)); 
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
     
        FileInputStream is = null;
        Bitmap bitmap = null;
		is = new FileInputStream(path);
		try {
			bitmap = BitmapFactory.decodeStream(is, null, options); 
		} finally {
			is.close();
		}

        Matrix matrix = new Matrix();
        int angle = AppUtils.getExifRotation(path);
        if (angle > 0){
            matrix.setRotate(angle);
            // After the real decode, outWidth and outHeight hold the sampled size, such as
            // 1000x750, so the whole bitmap is rotated; a failed decode leaves them at -1 and null
            // is returned.
            if (options.outWidth <= 0){
                return null;
            }
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth,
                    options.outHeight, matrix, true);
            if(rotated != null){
                // The unrotated original is recycled only once the rotated copy exists.
                bitmap.recycle();
                bitmap = rotated;
            }else{
                LogEx.e(TAG, "rotate bmp error");
            }
        }		    	
        return bitmap; 
	}
    
    
}
