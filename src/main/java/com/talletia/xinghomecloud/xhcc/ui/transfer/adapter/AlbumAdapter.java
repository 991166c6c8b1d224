/*
 * Binds each MediaFolder to a row of the phone list layout: a default icon, the name without
 * slashes, the item count, a cover loaded from the folder's title, and a check area that toggles
 * selection. Selection lives both in each folder's flag and in the inherited mSelectedList.
 * contains and remove there go through MediaFolder's case-insensitive path equality. selectAll and
 * selectPaths change both without redrawing rows. The clicked flag is set on every user toggle and
 * is not cleared in this class.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.SelectableListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.MediaFolder;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;

import java.util.List;

public class AlbumAdapter extends SelectableListAdapter {
	/**
	 * When false, every bound row hides its check area. It is fixed at construction.
	 */
	private boolean selectable = false;
	boolean clicked = false;
	private Context context;

	public void convert(ViewHolder holder, Object obj, int position) {
		final MediaFolder dir = (MediaFolder) obj;
		ImageView ivImage = holder.getImageView(R.id.phone_dir_item_image);
		TextView tvName = holder.getTextView(R.id.phone_dir_item_name);
		TextView tvCount = holder.getTextView(R.id.phone_dir_item_count);
		final ImageView selectButton = holder.getImageView(R.id.phone_dir_select_btn);
		RelativeLayout checkBox = holder.getCheckLayout();
		// The check area is only ever hidden here; with selectable true, the layout's own
		// visibility applies.
		if (!selectable) {
			checkBox.setVisibility(View.GONE);
		}
		// Reset on every bind, so a row whose folder has no name keeps the default icon instead of
		// an earlier cover.
		Drawable localDrawable = MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_img_default);
		ivImage.setImageDrawable(localDrawable);
		if ((dir != null) && (!TextUtils.isEmpty(dir.getName()))) {
			String name = dir.getName();
			// setPath keeps the leading slash in the name, so path /sdcard/DCIM gives name /DCIM
			// and the label DCIM.
			tvName.setText(name.replaceAll("/", ""));
			tvCount.setText(String.format(context.getString(R.string.text_album_num), dir.getCount()));
			// The title, not the path, is handed to the loader as the cover source, along with the
			// row position.
			ImageLoader2.getInstance().displayImage(dir.getTitle(), ivImage, position);

			// A new listener captures this row's folder and button on each bind, so a recycled row
			// toggles the folder it now shows.
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					if (!dir.isSelected()) {
						dir.setSelected(true);
						selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
						if (!mSelectedList.contains(dir)) {
							mSelectedList.add(dir);
						}
					} else {
						dir.setSelected(false);
						selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
						mSelectedList.remove(dir);
					}
					clicked = true;
				}
			});
			// The mark is redrawn from the flag on every bind so that a recycled row drops the
			// previous folder's mark.
			if (dir.isSelected()) {
				selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
			} else {
				selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
			}
		}
	}

	public AlbumAdapter(Context context, List<MediaFolder> mList, boolean selectable) {
		super(context, R.layout.view_phone_list_item, mList);
		this.context = context;
		this.selectable = selectable;
	}

	/**
	 * 全选
	 * 
	 * @param paramBoolean
	 */
	public final void selectAll(boolean paramBoolean) {
		// Selecting adds each folder without duplicates, and clearing removes each one. Rows show
		// the change only when next bound.
		for (int i = 0; i < mList.size(); i += 1) {
			MediaFolder mediaFolder = (MediaFolder) mList.get(i);
			mediaFolder.setSelected(paramBoolean);
			if (paramBoolean) {
				if (!mSelectedList.contains(mediaFolder)) {
					mSelectedList.add(mediaFolder);
				}
			} else {
				mSelectedList.remove(mediaFolder);
			}
		}
	}

	/**
	 * 根据路径列表恢复选中状态
	 * 
	 * @param paramArrayList
	 */
	public final void selectPaths(List<String> paramArrayList) {
		// Each folder is cleared first, then set again if its path equals a listed string exactly,
		// which is case-sensitive, unlike MediaFolder.equals. Clearing the flag does not take a
		// folder out of mSelectedList.
		for (int i = 0; i < mList.size(); i += 1) {
			MediaFolder folder = (MediaFolder) mList.get(i);
			folder.setSelected(false);
			for (int j = 0; j < paramArrayList.size(); j += 1) {
				String str = paramArrayList.get(j);
				if (!folder.getPath().equals(str)) {
					continue;
				}
				folder.setSelected(true);
				if (!mSelectedList.contains(folder)) {
					mSelectedList.add(folder);
				}
			}
		}
	}
}
