/*
 * Binds each Photo to an item in the browser's thumbnail strip. The adapter resets the image to a
 * placeholder, shows a duration overlay for videos, and then loads a thumbnail from the first
 * source the item's fields allow. It reads the activity's selectedIndex, dataChanged flag and
 * source to choose the loading path.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.io.File;
import java.util.List;

public final class LocalAlbumGalleryAdapter extends BaseListAdapter {
	/**
	 * Shared with the browser activity, which owns the selection, change flag and source values
	 * read during binding.
	 */
	final LocalAlbumBrowserActivity activity;
	
	public LocalAlbumGalleryAdapter(LocalAlbumBrowserActivity activity, Context context,
			List<?> items) {
		super(context, R.layout.view_local_album_photo_browse_gallery_item, items);
		this.activity = activity;
	}

	@Override
	public final void convert(ViewHolder holder, Object object, int position) {
		// A null item binds nothing, and the row keeps whatever it showed before.
		final Photo photoLast = (Photo) object;
		if (photoLast != null) {
			ImageView imageView = holder
					.getImageView(R.id.local_album_photo_browse_gallery_imgv);
			TextView textView = holder
					.getTextView(R.id.local_album_photo_browse_video_duration);
			ImageView bgView = holder
					.getImageView(R.id.local_album_photo_browse_bottom_back_ground);
			String videoDuration = null;
			// The duration must be a decimal string of milliseconds, because parseInt throws on
			// anything else.
			if (!TextUtils.isEmpty(photoLast.getVideoDuration())) {
				videoDuration = DateUtil.formatMillis(Integer.parseInt(photoLast
						.getVideoDuration()));
			} else {
				videoDuration = " ";
			}
			// Reset first because rows are reused, and a row would otherwise show the previous
			// item's image until the new load ends.
			imageView.setImageDrawable(MyApplication.getInstance().getResources()
					.getDrawable(R.drawable.icon_img_default));
			if (photoLast.isVideo()) {
				bgView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				textView.setText(videoDuration);
			} else {
				bgView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}
			// The selected row loads nothing unless the data changed.
			if (this.activity.selectedIndex == position && !this.activity.dataChanged) {
				this.activity.dataChanged = false;
			} else if (!TextUtils.isEmpty(photoLast.getThumbNailId()) && !TextUtils.isEmpty(photoLast.thumbNailUrl)){
				String cachePath = AppUtils.getCacheFilePath(photoLast
						.getThumbNailId());
				HcImageLoader.getInstance().loadImage(photoLast.thumbNailUrl,
						cachePath, photoLast.getThumbNailId(), imageView, false,
						position, -1, -1);
			} else if(!TextUtils.isEmpty(photoLast.getPhotoId()) && !TextUtils.isEmpty(photoLast.getPhotoPath())){
				// Path "/p" and name "a.jpg" give the hashed key of
				// "/p/.thumbnail/a.jpg.thumbnail".
				String cachePath = AppUtils.getHashedCachePath(photoLast.getPhotoPath() + File.separator + ".thumbnail" + File.separator + photoLast.photoName + ".thumbnail");
				LogEx.w(LocalAlbumBrowserActivity.TAG ,"realtimecachePath:" +  cachePath);
				HcImageLoader.getInstance().loadImage(photoLast.getPhotoId(), photoLast.getPhotoPath(), photoLast.photoName, "0",
						cachePath, imageView, false,
						position, -1, -1);
			} else if(!TextUtils.isEmpty(photoLast.photoUrl) && activity.source == 5 && !photoLast.isVideo()){
				LogEx.w(LocalAlbumBrowserActivity.TAG, "source  3 :" + photoLast + " source:" + activity.source);
				HcImageLoader.getInstance().loadImage(photoLast.photoUrl, photoLast.photoUrl,
						photoLast.getPhotoId(), imageView, false,
						position, -1, -1);
			} else if (!TextUtils.isEmpty(photoLast.photoUrl) && activity.source == 5 && photoLast.isVideo()){
				Glide.with(activity)
						.load(photoLast.photoUrl)
						.crossFade()
						.into(imageView);
			} else if (TextUtils.isEmpty(photoLast.getPhotoId()) && activity.source == 1 ){
				Glide.with(activity)
						.load(photoLast.getThumbNailPath())
						.crossFade()
						.into(imageView);
			}
		}
	}
}
