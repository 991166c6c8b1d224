/*
 * Wraps a DiskLruCache that holds one value per entry, with every use guarded by a single lock
 * object. Callers set the directory and size, then call initDiskCache, which opens the cache and
 * clears the starting flag on every exit path. Readers in getInputStreamFromDiskCache block on the
 * lock until that flag is cleared. The two add2DiskCache methods write an entry only when its key
 * is absent. flush and close act on the same instance under the lock.
 */
package com.talletia.androidsdk;

import android.annotation.SuppressLint;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;
import com.talletia.androidsdk.util.AndroidUtils;
import com.talletia.androidsdk.util.IoUtils;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskAccesser {
	
	private static final String LOG_TAG = DiskAccesser.class.getSimpleName();
	
	/**
	 * Every entry is opened with valueCount 1, so index 0 is the only value slot.
	 */
	private static final int DISK_CACHE_INDEX = 0;
	
	private static final int DEFAULT_BUFFER_SIZE = 32768;
	
	/** 磁盘缓存对象 */
	private DiskLruCache mDiskLruCache;
	/** 是否正在启动 */	
	private boolean mDiskCacheStarting = true;
	/** 磁盘缓存锁 */
	private final Object mDiskCacheLock = new Object();
	
	/** sets磁盘缓存路径 */
	private File mDiskCacheDir;
	
	/** sets disk cache size in bytes */
	private long mDiskCacheSize;

	
	public boolean initDiskCache() {
		// With no size or no directory the cache never opens, but the flag is still cleared so
		// waiting readers wake and receive null.
		if(mDiskCacheSize <= 0 || null == mDiskCacheDir){
			finishStarting();
			return false;
		}
		synchronized (mDiskCacheLock) {
			// An already open cache is kept as is, and the method still clears the flag and
			// returns true.
			if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
				if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
					finishStarting();
					return false;
				}
				// check disk space
				long usableSpace = getUsableSpace(mDiskCacheDir);

				// Only rejects a full disk, since the size was already checked to be positive; for
				// example usableSpace 0 with a 10 MB size gives a minimum of 0 and fails. The size
				// passed to open is not reduced to the free space.
				if (Math.min(usableSpace, mDiskCacheSize) <= 0) {
					LogEx.d(LOG_TAG, "Disk space not enough");
					finishStarting();
					return false;
				}

				try {
					mDiskLruCache = DiskLruCache.open(mDiskCacheDir, 1 /* appVersion */, 1
							/* valueCount */, mDiskCacheSize);
					LogEx.d(LOG_TAG, "Disk cache initialized");
				} catch (IOException e) {
					LogEx.e(LOG_TAG, "initDiskCache - " + e.getMessage());
					finishStarting();
					return false;
				}
			}
			mDiskCacheStarting = false;
			mDiskCacheLock.notifyAll();
		}
		return true;
	}
	
	
	private void finishStarting() {
		synchronized (mDiskCacheLock) {
			mDiskCacheStarting = false;
			mDiskCacheLock.notifyAll();
		}
	}
	
	@SuppressLint("NewApi")
	public static long getUsableSpace(File file) {
		if(file == null){
			return 0;
		} else if (AndroidUtils.hasGingerbread()) {
			return file.getUsableSpace();
		}
		// Each factor is cast to long before multiplying, because 4096-byte blocks times 1,000,000
		// blocks is 4,096,000,000, which overflows int.
		final StatFs stats = new StatFs(file.getPath());
		return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
	}
	
	public void flush(){
		synchronized (mDiskCacheLock) {
			if(mDiskLruCache != null){
				try {
					mDiskLruCache.flush();
					LogEx.d(LOG_TAG, "Disk cache flushed");
				} catch (IOException e) {
					LogEx.e(LOG_TAG, "flush - " + e.getMessage());
				}
				
			}
		}
	}
	
	/**
	 * The reference is cleared only when the cache was open; afterwards, adds do nothing and reads
	 * return null until initDiskCache reopens it.
	 */
	public void close(){
		synchronized (mDiskCacheLock) {
			if(mDiskLruCache != null){
				try {
					if(!mDiskLruCache.isClosed()){
						mDiskLruCache.close();
						mDiskLruCache = null;
						LogEx.d(LOG_TAG, "Disk cache closed");
					}
				} catch (IOException e) {
					LogEx.e(LOG_TAG, "close - " + e.getMessage());
				}
			}
		}
	}
	
	public interface IWriterImpl{
		void writeAction(OutputStream out);
	}
	
	/**
	 * An existing key is left untouched, and edit returning null (another edit on the key) writes
	 * nothing. The entry is committed only if writeAction returns normally; otherwise the finally
	 * block aborts it, and any exception is logged, not thrown.
	 */
	public void add2DiskCache(String strCacheKey, IWriterImpl writer) {
		if (strCacheKey == null || writer == null) {
			return;
		}
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				OutputStream out = null;
				try {
					DiskLruCache.Snapshot snapshot = mDiskLruCache
							.get(strCacheKey);
					if (snapshot == null) {
						final DiskLruCache.Editor editor = mDiskLruCache
								.edit(strCacheKey);
						if (editor != null) {
							boolean done = false;
							try {
								out = editor.newOutputStream(DISK_CACHE_INDEX);
								writer.writeAction(out);
								editor.commit();
								done = true;
							} finally {
								if (!done) {
									editor.abort();
								}
							}
						}
					} else {
						snapshot.getInputStream(DISK_CACHE_INDEX).close();
					}
				} catch (final IOException e) {
					LogEx.e(LOG_TAG, "addBitmapToCache - " + e);
				} catch (Exception ex) {
					LogEx.e(LOG_TAG, "addBitmapToCache - " + ex);
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
					out = null;
				}
			}
		}
	}
	
	/**
	 * Returns true for null arguments, for an existing key, for a null editor and after a write.
	 * Returns false when the cache is not open or an exception is caught.
	 */
	public boolean add2DiskCache(String strCacheKey, InputStream is) {
		if (strCacheKey == null || is == null) {
			return true;
		}
		synchronized (mDiskCacheLock) {
			if(mDiskLruCache == null){
				return false;
			}
			OutputStream out = null;
			try {
				DiskLruCache.Snapshot snapshot = mDiskLruCache.get(strCacheKey);
				if (snapshot == null) {
					final DiskLruCache.Editor editor = mDiskLruCache.edit(strCacheKey);
					if (editor != null) {
						boolean done = false;
						try {
							out = new BufferedOutputStream(editor.newOutputStream(DISK_CACHE_INDEX), DEFAULT_BUFFER_SIZE);
							// A failed copy aborts the edit; done is set either way, so the
							// finally block aborts only when an exception escapes.
							if(IoUtils.copyStream(is, out, null, DEFAULT_BUFFER_SIZE)){
								editor.commit();
							} else {
								editor.abort();
							}
							done = true;
						} finally {
							if (!done) {
								editor.abort();
							}
						}
					}
				} else {
					snapshot.getInputStream(DISK_CACHE_INDEX).close();
				}
			} catch (final IOException e) {
				LogEx.e(LOG_TAG, "addBitmapToCache - "
						+ e);
				return false;
			} catch (Exception ex) {
				LogEx.e(LOG_TAG, "addBitmapToCache - "
						+ ex);
				return false;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
				out = null;
			}
			
		}
		return true;
	}
	
	/**
	 * 从磁盘缓存中获取输入流
	 * @param strCacheKey 缓存Key值
	 */
	public InputStream getInputStreamFromDiskCache(String strCacheKey) {
		synchronized (mDiskCacheLock) {
			// 如果磁盘能异步启动或出现阻塞，等待
			while (mDiskCacheStarting) {
				try {
					mDiskCacheLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			if (mDiskLruCache != null) {
				FileInputStream inputStream = null;
				try {
					DiskLruCache.Snapshot snapshot = mDiskLruCache.get(strCacheKey);
					if (snapshot == null) {
						return null;
					}
					LogEx.d(LOG_TAG, "Disk cache hit");
					// The stream is returned open and is not closed here.
					inputStream = (FileInputStream) snapshot.getInputStream(DISK_CACHE_INDEX);
					return inputStream;
				} catch (final IOException e) {
					LogEx.e(LOG_TAG, "getBitmapFromDiskCache - " + e.getMessage());
				}
			}
			return null;
		} // Synchronized end
	}

	/**
	 * 设置Disk缓存文件路径
	 * @param directory File Object
	 */
	public void setDiskDir(File directory) {
		// An existing path that is not a directory clears the directory, so initDiskCache later
		// fails.
		if (null != directory && directory.exists() && !directory.isDirectory()) {
			mDiskCacheDir = null;
			return;
		}
		mDiskCacheDir = directory;
		if (null != mDiskCacheDir && !mDiskCacheDir.exists()) {
			// The mkdirs result is ignored; initDiskCache checks the directory again.
			mDiskCacheDir.mkdirs();
		}
	}

	/**
	 * 设置Disk缓存文件路径
	 * @param strDir File Directory String
	 */
	public void setDiskDir(String strDir) {
		if (null == strDir) {
			mDiskCacheDir = null;
			return;
		}
		LogEx.d(LOG_TAG, "Disk cache path:" + strDir);
		setDiskDir(new File(strDir));
	}
	
	/**
	 * 设置Disk缓存大小
	 * @param diskCacheSize 缓存大小
	 */
	public void setDiskCacheSize(long diskCacheSize) {
		// No check is made here; zero or a negative size makes initDiskCache return false.
		mDiskCacheSize = diskCacheSize;
	}
}
