/*
 * Applies finished loads on the thread that owns this handler. It sets the bitmap only if the
 * ImageView still exists and its tag still equals the loaded path, and for big images it hides the
 * matching progress bar.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

final class ResultHandler extends Handler{


	@Override
	public void handleMessage(Message msg) {
		LoadResult holder = (LoadResult)msg.obj;
		LogEx.d(ImageLoader2.TAG, "holder position:" + holder.position);
		if(holder.imageViewRef == null){
			LogEx.e(ImageLoader2.TAG, "holder imageveiw  == null");
		}else{
			ImageView iv = holder.imageViewRef.get();
			if(iv == null){
				LogEx.e(ImageLoader2.TAG, "holder imageview imageview == null");
				
			}else{
				
				Bitmap bm = holder.bitmap;
				String path = holder.path;
				// A mismatched tag means the view was rebound to another path while this load ran,
				// so the stale bitmap is dropped.
				if(iv.getTag().toString().equals(path)){
					if(bm == null){
						LogEx.e(ImageLoader2.TAG, "bm = null");
					}else{
						iv.setImageBitmap(bm);
						iv.setBackgroundResource(android.R.color.transparent);
					}
				}else{
					LogEx.e(ImageLoader2.TAG, "tag != path");
				}
				
				//大图加载完成后隐藏进度条
				if(holder.bigImage && holder.progressBarRef != null){
					ProgressBar pb = holder.progressBarRef.get();
					if(pb != null)
						if(pb.getTag().toString().equals(path))
							pb.setVisibility(View.GONE);
				}
				
			}
		}
	}	
	
}
