/*
 * Runs on the loader thread: message 272 hands the next queued task to the pool, and 273 tears the
 * loader down. It reaches the loader through a weak reference and ignores messages once that
 * reference is cleared.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;

/**
 * 从队列中取出图片加载任务并执行
 *
 */
final class LoaderHandler extends Handler {
	
	
	WeakReference<ImageLoader2> loaderRef;
	
	public LoaderHandler(ImageLoader2 imageLoader){
		loaderRef = new WeakReference<ImageLoader2>(imageLoader);
	}
	
	

	@Override
	public void handleMessage(Message msg) {
		if (msg == null){
			return;
		}
		
		if (loaderRef.get() == null){
			return;
		}
		
		switch (msg.what) {
			// 提交任务
			case 272: {
				// Dispatch first, then take a permit: with 5 permits, the sixth task waits in the
				// pool's queue and this thread blocks until one finishes, holding later messages
				// back.
				loaderRef.get().executor.execute(loaderRef.get().takeNextTask());
				try {
					loaderRef.get().taskPermits.acquire();
				} catch (InterruptedException e) {
					
				}
				
				break;
			}
	
			// 退出加载线程
			case 273: {
				LogEx.d(ImageLoader2.TAG, "quit");
				loaderRef.get().threadLooper.quit();
				loaderRef.get().clearCache();
				
				if (loaderRef.get() != null){
					loaderRef.get().loaderThread.interrupt();
					loaderRef.get().loaderThread = null;
					
					if (loaderRef.get().threadHandler != null){
						loaderRef.get().threadHandler.removeCallbacksAndMessages(null);
					}
					
					if (loaderRef.get().executor != null){
						loaderRef.get().executor.shutdown();
					}
					
					if (loaderRef.get().resultHandler != null) {
						loaderRef.get().resultHandler.removeCallbacksAndMessages(null);
					}
					
					if (loaderRef.get().taskQueue != null){
						loaderRef.get().taskQueue.clear();
					}
				}
				
				// Cleared last so the next getInstance builds a fresh loader with a new thread and
				// pool.
				ImageLoader2.instance = null;
				break;
			}
			default:
				break;
		}
		

	}
}
