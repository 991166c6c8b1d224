/*
 * Shows faces as a list of rounded thumbnails with a styled name-and-count label and an optional
 * selection mark, and also acts as the list's scroll listener to decide when thumbnails are
 * fetched. convert starts a full load when the list is at rest but only reads the cache while
 * isScrolling is set, and it tags each image view with its cache path. When scrolling settles,
 * onScrollStateChanged walks the visible range recorded by onScroll and uses those tags to find
 * the views and start full loads. isScrolling is set by any scroll state change and cleared only
 * by resetScrolling. setAllSelected keeps each Face's selected flag and the selected list in step.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Face;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ScrollAwareAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.util.List;

/**
 * 人脸列表适配器
 *
 */
public class FaceListAdapter extends ScrollAwareAdapter<Face> implements android.widget.AbsListView.OnScrollListener{

	private static final String TAG = FaceListAdapter.class.getSimpleName();
	
	/**
	 * Cleared on every scroll state change; onScroll loads images only while it is true.
	 */
	private boolean isLoad = false;
	private boolean wasLoad = false;
	private boolean isScrolling = false;
	/**
	 * Visible range from the latest onScroll call; lastVisible is exclusive, one past the last
	 * visible row.
	 */
	private int firstVisible;
	private int lastVisible;
	private int prevFirstVisible;
	/**
	 * Range used by the last idle-state load, compared with the current range so the same rows are
	 * not reloaded.
	 */
	private int lastLoadFirst;
	private int lastLoadLast;
	private Context context;
	
	/**
	 * When true, convert shows each face's selection mark; it takes effect on rows as they are
	 * next bound.
	 */
	public boolean selectMode;
	
	public FaceListAdapter(AbsListView listView, Context context, List<Face> list) {
		super(listView,context, R.layout.view_local_album_face_item, list);
		this.context = context;
	}
	
	@Override
	public void convert(ViewHolder holder, Face entity,int position) {
		Face face = entity;
		RoundedImageView facePic = holder.getFaceImage();
		ImageView faceSelected = holder.getImageView(R.id.face_select_btn);
		TextView  faceTxt = holder.getTextView(R.id.face_txt);
		// An image path containing "storage" is cut to start there without the leading slash,
		// e.g. "/storage/a.jpg" becomes "storage/a.jpg". Any other path leaves localpath null.
		String localpath = null;
		if(!TextUtils.isEmpty(face.getFaceImageList()) && face.getFaceImageList().contains("storage"))
			localpath = face.getFaceImageList().substring(face.getFaceImageList().indexOf("storage"));
		
		// In select mode the mark reflects face.selected, but it is hidden for the face whose name
		// equals the face_ignore_face string.
		if(selectMode){
			faceSelected.setVisibility(View.VISIBLE);
			if(face.selected)
				faceSelected.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_edit_selected));
			else
				faceSelected.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_episode_edit_unselect));
			
			if(TextUtils.isEmpty(face.getFaceName())==false && face.getFaceName().equals(context.getString(R.string.face_ignore_face))){
				faceSelected.setVisibility(View.GONE);
			}
		}else{
			faceSelected.setVisibility(View.GONE);
		}
		
		// At rest, a placeholder is set and a full load starts with the list's visible range.
		// During a scroll, only the cache is read.
		if (!isScrolling) {
			if (!TextUtils.isEmpty(face.getFaceImageId()) && !TextUtils.isEmpty(face.getFaceImageList())) {
				String path = AppUtils.getCacheFilePath(face.getFaceImageId());
				facePic.setImageResource(R.drawable.icon_img_face_default);
				// The tag is the cache path, which loadVisibleImages later passes to
				// findViewWithTag to find this view again.
				facePic.setTag(path);
				HcImageLoader.getInstance().loadImage(localpath, path, face.getFaceImageId(), facePic,
						false, position, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
			}
		} else {
			if (!TextUtils.isEmpty(face.getFaceImageId()) && !TextUtils.isEmpty(face.getFaceImageList())) {
				String path = AppUtils.getCacheFilePath(face.getFaceImageId());
					facePic.setTag(path);
					HcImageLoader.getInstance().loadImageFromCache(path, facePic,R.drawable.icon_img_face_default);
			}
		}
		
		// With no image list, a cached image or the default is shown, unless the face has no id
		// and is named with the face_new string, which gets the add icon instead.
		if(TextUtils.isEmpty(face.getFaceImageList())){
			if (!TextUtils.isEmpty(face.getFaceImageId()) || TextUtils.isEmpty(face.getFaceName())
					|| !face.getFaceName().equals(context.getString(R.string.face_new))) {
				String path = AppUtils.getCacheFilePath(face.getFaceImageId());
				HcImageLoader.getInstance().loadImageFromCache(path, facePic,R.drawable.icon_img_face_default);
			} else {
				facePic.setImageResource(R.drawable.album_add);
			}
		}
		String name = face.getFaceName();
		String count = face.getFaceOfPicCount();
		if (!TextUtils.isEmpty(name)) {
			if (TextUtils.isEmpty(count)) {
				faceTxt.setText(name);
			} else {
				// Name and count are joined by one space, so the count spans start at
				// name.length()+1. E.g. name "Ann" colors characters 0 to 3 with the primary color
				// and styles from 4 to the end smaller and in the third text color.
				String txt = name +" "+String.format(context.getString(R.string.text_face_album_num), count);
				SpannableString  spannable=new SpannableString(txt);
				spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_primary)), 0, name.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new RelativeSizeSpan((float) 0.8), name.length()+1, txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
				spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_third)), name.length()+1, txt.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				faceTxt.setText(spannable);
			}
		} else {
			// Without a name, the whole count text gets the smaller, third-color style.
			String txt = String.format(context.getString(R.string.text_face_album_num), count);
			SpannableString  spannable=new SpannableString(txt);
			spannable.setSpan(new RelativeSizeSpan((float) 0.8), 0, txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_third)), 0, txt.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			faceTxt.setText(spannable);
		}
	}
	
	/**
	 * 重置滚动
	 */
	public final void resetScrolling() {
		isScrolling = false;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state change marks scrolling, so convert does cache-only loads until resetScrolling
		// is called.
		isScrolling = true;
		LogEx.d(TAG, "onScrollStateChanged");
		isLoad = false;
		switch (scrollState) {
		
		case SCROLL_STATE_IDLE:
			// A reload needs both ends of the range to differ from the last idle load;
			// clearViewResource runs before the new range is loaded.
			if(firstVisible != lastLoadFirst && lastVisible != lastLoadLast){
				HcImageLoader.getInstance().clearViewResource();
				loadVisibleImages(firstVisible, lastVisible);
			}
			
			// The range is recorded even when no load ran, so a later idle stop at the same place
			// is skipped.
			lastLoadFirst = firstVisible;
			lastLoadLast = lastVisible;
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		firstVisible = firstVisibleItem;
		// E.g. first 10 with 6 visible gives lastVisible 16, so loadVisibleImages walks rows 10 to
		// 15.
		lastVisible = firstVisibleItem + visibleItemCount;
		LogEx.w(TAG, "isLoad:" + isLoad);
		if(isLoad){
			// Loads when the first row moved, or when isLoad has turned on since the previous
			// call.
			if((prevFirstVisible != firstVisible) || (isLoad != wasLoad)) {
				LogEx.w(TAG, "onScroll load image");
				loadVisibleImages(firstVisible, lastVisible);
			}
		}
		
		wasLoad = isLoad;
		prevFirstVisible = firstVisible;
	}
	
	private void loadVisibleImages(final int firstVisibleItem, final int lastVisibleItem) {
		// Returns at once on an empty list; negative indexes and null faces are skipped below.
		if (mList.isEmpty())
			return;
		
		// The list's visible positions are read once and passed to every load in the loop as its
		// visible range.
		final int fp = listView.getFirstVisiblePosition();
		final int lp = listView.getLastVisiblePosition();
		
		ImageView imageView = null;
		String path = "";
		for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
			
			if(i<0){
				continue;
			}
			
			Face face = mList.get(i);
			if(null == face)
				continue;
			
			imageView = null;
			
			if (!TextUtils.isEmpty(face.getFaceImageId()) && !TextUtils.isEmpty(face.getFaceImageList())) {
				path = AppUtils.getCacheFilePath(face.getFaceImageId());
				// findViewWithTag searches the list's current child views, so only rows now bound
				// with this cache path yield a view; other rows are skipped.
				imageView = (ImageView) listView.findViewWithTag(path);
			}

			if (null != imageView) {
				if (!TextUtils.isEmpty(face.getFaceImageId()) && !TextUtils.isEmpty(face.getFaceImageList())) {
					// As in convert, the path is cut at "storage" without the leading slash; an
					// image list without it is skipped.
					int index = face.getFaceImageList().indexOf("storage");
					if(-1 != index){
						String localpath = face.getFaceImageList().substring(index);
						HcImageLoader.getInstance().loadImage(localpath, path, face.getFaceImageId(), imageView, false, i, fp, lp);
					}else{
						continue;
					}
				}else if (!TextUtils.isEmpty(face.getFaceName()) && face.getFaceName().equals(context.getString(R.string.face_new))) {
					imageView.setImageResource(R.drawable.album_add);
				} 
			}
		}
		
	}
	
	/**
	 * 全选、全不选
	 * @param b
	 */
	public final void setAllSelected(boolean b) {
		// Selecting adds each face only once, checking contains first, and deselecting removes it.
		// Either way, every face's own flag is set to match, and the views are not refreshed here.
		int count = mList.size();
		for (int i = 0; i < count; i++) {
			Face face = mList.get(i);
			face.selected = b;
			if (b) {
				if (!mSelectedList.contains(face)) {
					mSelectedList.add(face);
				}
			} else {
				mSelectedList.remove(face);
			}
		}
	}
}
