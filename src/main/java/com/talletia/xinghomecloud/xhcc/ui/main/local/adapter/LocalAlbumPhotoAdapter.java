/*
 * Binds Photo items into a sticky-header grid, or into a plain list when mode is 3, and draws date
 * section headers, selection overlays and video durations. Thumbnail loading waits while the view
 * scrolls. convert tags each cover image with its cache path; while isScrolling is set it only
 * fills covers from that cache, and otherwise it asks HcImageLoader to load them. onScroll records
 * the visible window, and onScrollStateChanged, on reaching idle, calls loadVisibleImages, which
 * rebuilds the same paths and finds the cover views by those tags. buildCachePath and
 * buildThumbnailPath share one StringBuilder, and each resets it after use.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ScrollAwareAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.Md5;

import java.io.File;
import java.util.List;

public class LocalAlbumPhotoAdapter extends ScrollAwareAdapter implements
		OnScrollListener, StickyGridHeadersAdapter {

	private static final String TAG = LocalAlbumPhotoAdapter.class
			.getSimpleName();
	/**
	 * When true, convert shows the select button and the overlay on selected items. A change only
	 * appears on the next bind.
	 */
	public boolean editMode = false;
	/**
	 * First visible position from the latest onScroll; endIndex is first plus visible count,
	 * exclusive.
	 */
	private int startIndex;
	private int endIndex;
	/**
	 * Set true by every scroll state change, idle included, and cleared only by endScrolling.
	 * While it is true, convert reads covers from cache only.
	 */
	private boolean isScrolling = false;
	/**
	 * Set through setLoading and cleared on every scroll state change. While it is true, onScroll
	 * loads images as the window moves.
	 */
	private boolean isLoad = false;
	/**
	 * The value isLoad had at the previous onScroll, so the first onScroll after setLoading(true)
	 * loads even when the window has not moved.
	 */
	private boolean lastIsLoad = false;
	private ScrollCallback scrollListener;
	/**
	 * First visible position at the previous onScroll, compared to detect movement.
	 */
	private int lastStartIndex;
	/**
	 * Window recorded at the last idle state, so a repeated idle over the same window skips the
	 * reload.
	 */
	private int lastStartIndexIdle;
	private int lastEndIndexIdle;
	/**
	 * Last sort preference read by getHeaderView; "2" puts upload dates in the headers, and any
	 * other value puts photo dates there.
	 */
	private String sortType;
	/**
	 * 3 maps positions straight to items, and any other value goes through the grid's
	 * getItemPosition. Modes 0 and 1 choose the sort preference key, and modes 2 and 3 show no
	 * header text.
	 */
	private int mode;
	/**
	 * Format from R.string.text_upload_in, filled with the localized upload date.
	 */
	private String uploadInFormat;

	public final void setScrollListener(ScrollCallback listener) {
		this.scrollListener = listener;
	}

	public final void endScrolling() {
		this.isScrolling = false;
	}

	/**
	 * Clears the selection list first and then sets every item's flag. With isSelect false the
	 * list ends empty; with true it holds every item once. No redraw is requested here.
	 */
	public final void selectAll(boolean isSelect) {
		mSelectedList.clear();
		Photo item;
		int length = mList.size();
		for (int i = 0; i < length; i++) {
			item = (Photo) mList.get(i);
			item.isSelected = isSelect;
			if (isSelect) {
				mSelectedList.add(item);
			}
		}
	}

	@Override
	public final long getHeaderId(int position) {
		// The item's section value is the header id, so headers group items by Photo.getSection().
		return ((Photo) mList.get(position)).getSection();
	}

	@Override
	public final View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		// A supplied convertView is reused with its holder; a newly inflated header gets the menu
		// background color once.
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.view_local_album_photo_title, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.header);
			holder.titleView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.bottom_menu_bg));
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// 模式2、3不显示分组标题
		if (mList.size() == 0 || mode == 2 || mode == 3) {
			return convertView;
		}

		Photo item = (Photo) mList.get(position);
		if (item != null) {
			// Mode 0 reads the photo sort key and mode 1 the video key, both defaulting to "2".
			// Other modes keep sortType from the previous call, and while it is still null they
			// take the photo-date branch.
			String tmp = "";
			if (mode == 0) {
				sortType = preferences.getString("album_sort_type", "2");
			} else if (mode == 1) {
				sortType = preferences.getString("video_album_sort_type", "2");
			}
			if ("2".equals(sortType)) {
				// Upload time comes first, with the modify time as fallback. If both format to
				// empty, no text is set and a reused header keeps its earlier title.
				if (!TextUtils.isEmpty(item.getPhotoUploadTime())) {
					tmp = DateUtil.toLocalizedDate(item.getPhotoUploadTime());
				}
				if (TextUtils.isEmpty(tmp)) {
					tmp = DateUtil.toLocalizedDate(item.photoModifyTime);
				}
				if (!TextUtils.isEmpty(tmp))
					holder.titleView.setText(String.format(uploadInFormat, tmp));
			} else {
				// Photo date time comes first, then the modify time; this text is shown without
				// the upload format.
				tmp = DateUtil.toLocalizedDate(item.getPhotoDateTime());
				if (TextUtils.isEmpty(tmp)) {
					tmp = DateUtil.toLocalizedDate(item.photoModifyTime);
				}
				if (!TextUtils.isEmpty(tmp))
					holder.titleView.setText(tmp);
			}
		}
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(scrollState);
		}
		// Any state change stops onScroll loading until setLoading(true) is called again.
		isScrolling = true;
		LogEx.d(TAG, "onScrollStateChanged");
		isLoad = false;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			LogEx.d(TAG, "STATE_IDLE");
			LogEx.d(TAG, "mStartIndex + mEndIndex:" + startIndex + endIndex);
			// Either end differing from the last idle window reloads. For example, idle at 0..12 and
			// then at 0..15 reloads, because the end changed.
			if (startIndex != lastStartIndexIdle || endIndex != lastEndIndexIdle) {

				// Loader resources tied to views are cleared before the visible window is loaded
				// again.
				HcImageLoader.getInstance().clearViewResource();
				loadVisibleImages(startIndex, endIndex);
			}

			// Recorded even when nothing reloaded, so the next idle is compared against this
			// window.
			lastStartIndexIdle = startIndex;
			lastEndIndexIdle = endIndex;
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (scrollListener != null) {
			scrollListener.onScroll(firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		// For example, first 6 and count 9 give the window 6 to 15, with the end exclusive.
		this.startIndex = firstVisibleItem;
		this.endIndex = firstVisibleItem + visibleItemCount;
		LogEx.d(TAG, "isLoad:" + isLoad);
		if (isLoad) {
			// Loads when the first visible position moved or loading was just switched on. For
			// example, after setLoading(true), a call at 0 that follows one at 0 loads once, and
			// the next call at 0 does not.
			if (lastStartIndex != startIndex || isLoad != lastIsLoad) {
				LogEx.d(TAG, "onScroll load image");
				loadVisibleImages(startIndex, endIndex);
			}

		}
		lastIsLoad = isLoad;
		lastStartIndex = startIndex;

	}

	/**
	 * Root directory for both kinds of cached thumbnail path.
	 */
	private String cacheDir = AppUtils.getCacheDir();
	private SharedPreferences preferences;
	/**
	 * Shared by buildCachePath and buildThumbnailPath; each clears it after toString, so
	 * consecutive paths never run together.
	 */
	private StringBuilder pathBuilder = new StringBuilder();

	/**
	 * Looks up each visible cover by the cache-path tag that convert set and starts its load;
	 * positions whose view is not found by that tag are skipped. Returns at once for an empty
	 * list.
	 */
	public final void loadVisibleImages(int start, int end) {
		if (mList.isEmpty()) {
			return;
		}
		ImageView imageView = null;
		Photo data = null;
		int length = end;
		String cachePath = "";

		// Visible item range handed to the loader: list positions in mode 3, and otherwise start
		// and end mapped through the grid's getItemPosition.
		int sfvp, selp;
		if (3 == mode) {
			sfvp = listView.getFirstVisiblePosition();
			selp = listView.getLastVisiblePosition();
		} else {
			sfvp = ((StickyGridHeadersGridView) listView).getItemPosition(start);
			selp = ((StickyGridHeadersGridView) listView).getItemPosition(end);
		}

		// Walks from start up to end, exclusive.
		for (int i = start; i < length; i++) {
			int index;
			if (3 == mode) {
				index = i;
			} else {
				index = ((StickyGridHeadersGridView) listView).getItemPosition(i);
			}
			// A negative mapped position means the grid cell holds no item, so that cell is
			// skipped.
			if (index < 0) {
				continue;
			}
			data = (Photo) mList.get(index);
			if (data == null) {
				continue;
			}
			imageView = null;
			// Uses the same order of cases as convert, so the path built here equals the tag set
			// there: thumbnail id with URL first, then photo id with path.
			if (!TextUtils.isEmpty(data.getThumbNailId())
					&& !TextUtils.isEmpty(data.thumbNailUrl)) {
				cachePath = buildCachePath(data);
				imageView = (ImageView) listView.findViewWithTag(cachePath);
			} else if (!TextUtils.isEmpty(data.getPhotoId())
					&& !TextUtils.isEmpty(data.getPhotoPath())) {
				cachePath = buildThumbnailPath(data);
				imageView = (ImageView) listView.findViewWithTag(cachePath);
			}

			if (imageView != null) {
				if (!TextUtils.isEmpty(data.getThumbNailId())
						&& !TextUtils.isEmpty(data.thumbNailUrl)) {
					HcImageLoader.getInstance().loadImage(data.thumbNailUrl,
							cachePath, data.getThumbNailId(), imageView, false,
							index, sfvp, selp);
				} else if (!TextUtils.isEmpty(data.getPhotoId())
						&& !TextUtils.isEmpty(data.getPhotoPath())) {
					LogEx.e(TAG, "thumbnail id is null");

					// Without a thumbnail id, the loader gets the photo's id, path and name
					// together with "0".
					HcImageLoader.getInstance().loadImage(data.getPhotoId(),
							data.getPhotoPath(), data.photoName, "0",
							cachePath, imageView, false, index, sfvp, selp);
				} else {
					HcImageLoader.getInstance().removeResource(imageView);
					if (data.isVideo()) {
						imageView
								.setImageDrawable(MyApplication.getInstance()
										.getResources()
										.getDrawable(
												R.drawable.icon_video_thumbnail_default));
					} else {
						imageView
								.setImageDrawable(MyApplication.getInstance()
										.getResources()
										.getDrawable(
												R.drawable.icon_img_default));
					}
				}
			}
		}

	}

	/**
	 * Sets the selection and video decorations, then fills the cover. While isScrolling it reads
	 * from cache only; otherwise it draws a placeholder and then starts a load bounded by the
	 * list's current visible positions.
	 */
	@Override
	public void convert(final ViewHolder viewHolder,
			Object item, int position) {
		Photo data = (Photo) item;
		ImageView coverImg = viewHolder
				.getImageView(R.id.local_album_photo_img);
		ImageView coverImgSelect = viewHolder
				.getImageView((R.id.local_album_photo_img_select));
		ImageView selectImg = viewHolder.getImageView(
				R.id.local_album_select_btn);
		ImageView bottomBack = viewHolder.getImageView(
				R.id.local_album_bottom_back_ground);
		TextView videoDuration = viewHolder.getTextView(R.id.local_album_duration_tv);
		String videoDurationText = " ";
		// The duration must be a decimal integer string, since other text makes parseInt throw.
		// Without a duration the label gets a single space.
		if (!TextUtils.isEmpty(data.getVideoDuration())) {
			videoDurationText = DateUtil
					.formatDuration(Integer.parseInt(data.getVideoDuration()));
		}
		if (editMode) {
			selectImg.setVisibility(View.VISIBLE);
			if (data.isSelected) {
				coverImgSelect.setVisibility(View.VISIBLE);
				selectImg
						.setBackgroundResource(R.drawable.icon_video_edit_selected);
			} else {
				coverImgSelect.setVisibility(View.GONE);
				selectImg
						.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
			}
		} else {
			coverImgSelect.setVisibility(View.GONE);
			selectImg.setVisibility(View.GONE);
		}
		// Nothing is fetched during scrolling, but the cover tag is still set so loadVisibleImages
		// can find the view at idle.
		if (isScrolling) {
			if (data.isVideo()) {
				bottomBack.setVisibility(View.VISIBLE);
				videoDuration.setVisibility(View.VISIBLE);
				videoDuration.setText(videoDurationText);
				if (!TextUtils.isEmpty(data.getThumbNailId())
						&& !TextUtils.isEmpty(data.thumbNailUrl)) {
					String path = buildCachePath(data);
					coverImg.setTag(path);
					HcImageLoader.getInstance().loadImageFromCache(path,
							coverImg, R.drawable.icon_video_thumbnail_default);
				} else if (!TextUtils.isEmpty(data.getPhotoId())
						&& !TextUtils.isEmpty(data.getPhotoPath())) {
					String cachePath = buildThumbnailPath(data);
					coverImg.setTag(cachePath);
					HcImageLoader.getInstance().loadImageFromCache(cachePath,
							coverImg, R.drawable.icon_video_thumbnail_default);
				}
			} else {
				bottomBack.setVisibility(View.GONE);
				videoDuration.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(data.getThumbNailId())
						&& !TextUtils.isEmpty(data.thumbNailUrl)) {
					String path = buildCachePath(data);
					coverImg.setTag(path);
					HcImageLoader.getInstance().loadImageFromCache(path,
							coverImg, R.drawable.icon_img_default);
				} else if (!TextUtils.isEmpty(data.getPhotoId())
						&& !TextUtils.isEmpty(data.getPhotoPath())) {
					LogEx.e(TAG, "thumbnail id is null too");
					String cachePath = buildThumbnailPath(data);
					coverImg.setTag(cachePath);
					HcImageLoader.getInstance().loadImageFromCache(cachePath,
							coverImg, R.drawable.icon_img_default);
				} else {
					// An image with neither key pair gets the default icon and no load.
					coverImg.setImageDrawable(MyApplication.getInstance()
							.getResources()
							.getDrawable(R.drawable.icon_img_default));
				}
			}
		} else {
			// The default icon replaces the earlier item's cover before the load is requested.
			if (data.isVideo()) {
				bottomBack.setVisibility(View.VISIBLE);
				videoDuration.setVisibility(View.VISIBLE);
				videoDuration.setText(videoDurationText);
				coverImg.setImageDrawable(MyApplication.getInstance()
						.getResources()
						.getDrawable(R.drawable.icon_video_thumbnail_default));
			} else {
				bottomBack.setVisibility(View.GONE);
				videoDuration.setVisibility(View.GONE);
				coverImg.setImageDrawable(MyApplication.getInstance()
						.getResources()
						.getDrawable(R.drawable.icon_img_default));
			}

			if (!TextUtils.isEmpty(data.getThumbNailId())
					&& !TextUtils.isEmpty(data.thumbNailUrl)) {
				String path = buildCachePath(data);
				coverImg.setTag(path);
				HcImageLoader.getInstance().loadImage(data.thumbNailUrl, path,
						data.getThumbNailId(), coverImg, false, position,
						listView.getFirstVisiblePosition(),
						listView.getLastVisiblePosition());
			} else if (!TextUtils.isEmpty(data.getPhotoId())
					&& !TextUtils.isEmpty(data.getPhotoPath())) {
				LogEx.e(TAG, "thumbnail id is null");
				String cachePath = buildThumbnailPath(data);
				coverImg.setTag(cachePath);
				HcImageLoader.getInstance().loadImage(data.getPhotoId(),
						data.getPhotoPath(), data.photoName, "0", cachePath,
						coverImg, false, position,
						listView.getFirstVisiblePosition(),
						listView.getLastVisiblePosition());
			} else if (forceThumbnailLoad) {
				// Reached only when neither key pair is complete and setForceLoad was called. It
				// still builds the photo-path key and loads by photo id.
				LogEx.e(TAG, "thumbnail id is null");
				String cachePath = buildThumbnailPath(data);
				coverImg.setTag(cachePath);
				HcImageLoader.getInstance().loadImage(data.getPhotoId(),
						data.getPhotoPath(), data.photoName, "0", cachePath,
						coverImg, false, position,
						listView.getFirstVisiblePosition(),
						listView.getLastVisiblePosition());
			}
		}
	}

	/**
	 * The item layout is fixed to view_local_album_photo_item, and the preferences and upload
	 * format are read once here.
	 */
	public LocalAlbumPhotoAdapter(AbsListView listView, Context context,
			List<Photo> items, int mode) {
		super(listView, context, R.layout.view_local_album_photo_item, items);
		this.mode = mode;
		preferences = AppUtils.getDefaultPreferences();
		// The adapter becomes its own scroll callback, so the forwarded events reach its own
		// ScrollCallback methods until another listener is set.
		this.setScrollListener(this);
		uploadInFormat = mContext.getString(R.string.text_upload_in);
	}

	/**
	 * Enables loading from onScroll; the next scroll state change turns it off again.
	 */
	public final void setLoading(boolean isLoad) {
		this.isLoad = isLoad;
	}

	/**
	 * The path is cacheDir, a separator, then the thumbnail id; for example, id abc gives
	 * cacheDir/abc.
	 */
	private String buildCachePath(Photo data) {
		String cachePath = pathBuilder.append(cacheDir).append(File.separator)
				.append(data.getThumbNailId()).toString();
		pathBuilder.setLength(0);
		return cachePath;
	}

	/**
	 * Hashes photoPath/.thumbnail/photoName.thumbnail and places the MD5 under cacheDir. For
	 * example, path /a and name b.jpg hash /a/.thumbnail/b.jpg.thumbnail.
	 */
	private String buildThumbnailPath(Photo data) {
		String urlPath = (data.getPhotoPath() + File.separator + ".thumbnail"
				+ File.separator + data.photoName + ".thumbnail");
		String md5 = Md5.md5(urlPath);
		String cachePath = pathBuilder.append(cacheDir).append(File.separator)
				.append(md5).toString();
		pathBuilder.setLength(0);
		return cachePath;
	}
	
	/**
	 * Once setForceLoad sets it, it stays true, because nothing here clears it.
	 */
	private boolean forceThumbnailLoad = false;
	
	public final void setForceLoad() {
		forceThumbnailLoad = true;
	}
}
