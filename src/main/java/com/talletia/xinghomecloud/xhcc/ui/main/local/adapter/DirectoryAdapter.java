/*
 * Binds FolderSelection entries to list rows, choosing one of two row layouts from each entry's
 * type value. Type 1 builds a grid row with up to four thumbnails, taken from the entry's paired
 * lists of selected names and ids. Any other type builds a single-icon row whose icon and title
 * are fixed per type and whose thumbnail comes from the entry's folder path. Both layouts show the
 * entry's getFolderName() value through the file-count format string, falling back to "0", and
 * both pass image loading to HcImageLoader with a cache path derived from the id.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderSelection;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {
	/**
	 * The list is stored by reference, so each getCount, getItem and getView call reads its
	 * current contents.
	 */
	private List<FolderSelection> items;
	private Context context;
	private LayoutInflater inflater;

	public DirectoryAdapter(Context context,List<FolderSelection> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The view type is the entry's getFileCount() value, and BaseAdapter requires types from 0 to
	 * getViewTypeCount()-1, so this value must stay within 0..5 for view recycling to work.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getFileCount();
	}
	
	@Override
	public int getViewTypeCount() {
		// Six types cover values 0 through 5. getView treats 1 as the grid layout and 2 to 5 as
		// titled single rows; 0 gets the single-row layout with no icon or title set here.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderSelection folder = this.items.get(position);
		int type = getItemViewType(position);
		if (type == 1) {
			final ViewHolder holder = ViewHolder.from(convertView, parent, R.layout.view_local_album_class_item, inflater);
			ImageView date1 = holder.getImageView(R.id.class_item_image1);
			ImageView date2 = holder.getImageView(R.id.class_item_image2);
			ImageView date3 = holder.getImageView(R.id.class_item_image3);
			ImageView date4 = holder.getImageView(R.id.class_item_image4);
			// Each slot is reset to the default face icon before loading, because a recycled row
			// would otherwise keep the previous entry's thumbnails when this entry has fewer
			// images.
			date1.setImageResource(R.drawable.icon_img_face_default);
			date2.setImageResource(R.drawable.icon_img_face_default);
			date3.setImageResource(R.drawable.icon_img_face_default);
			date4.setImageResource(R.drawable.icon_img_face_default);
			ArrayList<String> albumNames = folder.getSelectedNames();
			ArrayList<String> folderIds = folder.getSelectedIds();
			holder.getTextView(R.id.class_item_name).setText(context.getResources().getString(R.string.face));
			TextView textCount = holder.getTextView(R.id.class_item_count);
			String count = folder.getFolderName();
			if(TextUtils.isEmpty(count))
				textCount.setText(String.format(context.getString(R.string.text_file_count),"0"));
			else
				textCount.setText(String.format(context.getString(R.string.text_file_count),count));
			
			// With either list missing, the row still shows its label and count but only the
			// default icons.
			if (albumNames == null || folderIds == null) {
				return holder.getRootView();
			}

			// Names and ids are paired by index, so folderIds must be at least as long as
			// albumNames. Only indexes 0 to 3 have a slot, so later pairs load nothing.
			for (int i = 0; i < albumNames.size(); i++) {
					String albumName = albumNames.get(i);
					String folderId = folderIds.get(i);
					
					if(!TextUtils.isEmpty(albumName) && !TextUtils.isEmpty(folderId)){
						String cachePath = AppUtils.getCacheFilePath(folderId);
						// The name is cut at "/storage" to get the local path, e.g.
						// "x/storage/emulated/0/a.jpg" gives "/storage/emulated/0/a.jpg". A name
						// without it leaves that slot on the default icon.
						int index = albumName.indexOf("/storage");
						if(-1 == index){
							continue;
						}
						String localPath = albumName.substring(index);
						if(i == 0){
							HcImageLoader.getInstance().loadImage(localPath, cachePath, folderId, date1,
									false, position, -1, -1);
						}else if(i == 1){
							HcImageLoader.getInstance().loadImage(localPath, cachePath, folderId, date2,
									false, position, -1, -1);
						}else if(i == 2){
							HcImageLoader.getInstance().loadImage(localPath, cachePath, folderId, date3,
									false, position, -1, -1);
						}else if(i == 3){
							HcImageLoader.getInstance().loadImage(localPath, cachePath, folderId, date4,
									false, position, -1, -1);
						}
					}
			}
			
			return holder.getRootView();
		} else {

			// Non-grid rows reuse the phone folder list layout, with its check layout and time
			// text hidden.
			final ViewHolder holder = ViewHolder.from(convertView, parent, R.layout.view_phone_list_item, inflater);
			holder.getCheckLayout().setVisibility(View.GONE);
			holder.getTextView(R.id.phone_dir_item_time).setVisibility(View.GONE);
			
			ImageView image = holder.getImageView(R.id.phone_dir_item_image);
			TextView title = holder.getTextView(R.id.phone_dir_item_name);
			if(type == 2){
				image.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_img_default));
				title.setText(context.getString(R.string.face_place));
			}else if(type == 3){
				image.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_folder_fav_default));
				title.setText(context.getString(R.string.text_local_album_favourite));
			}else if(type == 4){
				image.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_img_default));
				title.setText(context.getString(R.string.face_folder));
			}else if(type == 5){
				image.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_img_default));
				title.setText(context.getString(R.string.face_from));
			}
			

			TextView textCount = holder.getTextView(R.id.phone_dir_item_count);
			String count = folder.getFolderName();
			if(TextUtils.isEmpty(count))
				textCount.setText(String.format(context.getString(R.string.text_file_count),"0"));
			else
				textCount.setText(String.format(context.getString(R.string.text_file_count),count));

			String folderPath = folder.getFolderPath();
			String folderId = folder.getFolderId();
			// The thumbnail is loaded only when both id and path are present and the path contains
			// "/storage". Otherwise the icon set for the type stays.
			if(!TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(folderPath)){
				int index = folderPath.indexOf("/storage");
				if(-1 != index){
					String localPath = folderPath.substring(index);
					String cachePath = AppUtils.getCacheFilePath(folderId);
					HcImageLoader.getInstance().loadImage(localPath, cachePath, folderId, image,
							false, position, -1, -1);
				}
			}

			return holder.getRootView();
		}

	}
}
