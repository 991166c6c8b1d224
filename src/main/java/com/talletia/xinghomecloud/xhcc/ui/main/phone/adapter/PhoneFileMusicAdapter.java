/*
 * Binds Music entries from the inherited data list into rows showing album art, a decoded name,
 * the artist and the duration, and tracks which entries are selected. editMode decides whether
 * each row shows a mark reflecting Music.isSelected. setAllSelected sets that flag on every entry
 * and rebuilds selectedList to match. Clicks and long clicks on a row go to the base adapter's
 * item callback, if one is set, with the position captured at bind time.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.RecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for phone file music list.
 */
public class PhoneFileMusicAdapter extends RecyclerAdapter<Music, RecyclerView.ViewHolder> {

	
    static final String TAG = PhoneFileMusicAdapter.class.getSimpleName();
    private Context context;

    /**
     * Read only at bind time, so after a change rows show or hide their selection mark only when
     * they are rebound.
     */
    public boolean editMode = false;

    // 已选择fileNode
    private List<Music> selectedList = new ArrayList<Music>();

    public PhoneFileMusicAdapter(Context context, List<Music> list) {
        super(context);
        LogEx.w(TAG, "PhoneFileMusicAdapter: ");
        this.context = context;
        // selectedList starts as a copy of the given list, not of data; setAllSelected later
        // clears it and rebuilds it from data.
        selectedList.addAll(list);
    }

    /**
     * Mark all music selected or unselected.
     * 
     * @param isSelected select or not
     */
    public final void setAllSelected(boolean isSelected) {
        // Deselecting clears every flag and leaves selectedList empty; an empty data list also
        // leaves it empty.
        selectedList.clear();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Music music = data.get(i);
            music.isSelected = isSelected;
            music.isSelected = isSelected;
            if (isSelected) {
                // Skips an entry already added, so a Music object that appears twice in data is
                // kept once.
                if (selectedList.contains(music))
                    continue;

                selectedList.add(music);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogEx.w(TAG, "onCreateViewHolder: ");
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_phone_list_item, parent,
                false);
        return new RecyViewTextItemHolder(view);
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		LogEx.w(TAG, "onCreateViewHolder:");
		if (holder instanceof RecyViewTextItemHolder) {
			RecyViewTextItemHolder localViewHolder = (RecyViewTextItemHolder) holder;
			Music music = data.get(position);
			ImageView imageView = localViewHolder.albumImage;
			ImageView selectImage = localViewHolder.selectButton;
			TextView nameText = localViewHolder.nameText;
			TextView countText = localViewHolder.countText;
			TextView durationText = localViewHolder.timeText;
			LogEx.w(TAG, "convert position: " + position + " music:" + music);

			if (music != null) {
				String name;
				try {
					// A percent sign not followed by two hex digits is first escaped to %25, since
					// URLDecoder rejects it. Example: "100% Love%20Song" becomes "100%25
					// Love%20Song" and decodes to "100% Love Song".
					name = URLDecoder.decode(music.getMusicName().replaceAll(
							"%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
					nameText.setText(name);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				countText.setText(music.getMusicActor());

				durationText.setText(music.getMusicDuration());

				if (!TextUtils.isEmpty(music.musicUrl)) {
					// The default icon is set first, so a recycled row never keeps an earlier
					// song's art when this song has none.
					imageView.setImageResource(R.drawable.icon_music_default);
					Bitmap bitmap;
					// The embedded picture is read from the file on every bind of a row that has a
					// URL.
					bitmap = loadAlbumArt(music.musicUrl);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}

				if (editMode) {
					selectImage.setVisibility(View.VISIBLE);

					if (music.isSelected) {
						selectImage
								.setBackgroundResource(R.drawable.icon_video_edit_selected);
					} else {
						selectImage
								.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
					}
				} else {
					selectImage.setVisibility(View.GONE);
				}
				LogEx.w(TAG, "convert: " + music);
			}
			// Both listeners capture position and holder at bind time and are replaced on each
			// bind.
			localViewHolder.itemLayout.setOnClickListener(new ItemClickListener(this, position, holder));
			localViewHolder.itemLayout.setOnLongClickListener(new ItemLongClickListener(this, position, holder));

		}
		}

    /**
     * Returns null when the file has no embedded picture, the picture is empty or cannot be
     * decoded, or any step throws. The retriever is released in every case.
     */
    private static Bitmap loadAlbumArt(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            byte[] data = mmr.getEmbeddedPicture();
            if (data != null && data.length != 0) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Holds the row's views, looked up once by id when the row is created.
     */
    public static class RecyViewTextItemHolder extends RecyclerView.ViewHolder {
        ImageView albumImage;
        ImageView selectButton;
        TextView nameText;
        TextView countText;
        TextView timeText;
        LinearLayout itemLayout;

        /**
         * Constructor.
         *
         * @param itemView item view
         */
        public RecyViewTextItemHolder(View itemView) {
            super(itemView);
            LogEx.w(TAG, "ViewHolder: ");
            itemLayout = (LinearLayout) itemView.findViewById(R.id.phone_item_music_layout);
            this.albumImage = (ImageView) itemView.findViewById(R.id.phone_dir_item_image);
            this.selectButton = (ImageView) itemView.findViewById(R.id.phone_dir_select_btn);
            this.nameText = (TextView) itemView.findViewById(R.id.phone_dir_item_name);
            this.countText = (TextView) itemView.findViewById(R.id.phone_dir_item_count);
            this.timeText = (TextView) itemView.findViewById(R.id.phone_dir_item_time);
        }
    }

    /**
     * Item click listener.
     */
    static final class ItemClickListener implements View.OnClickListener {

        final PhoneFileMusicAdapter adapter;
        final int position;
        final RecyclerView.ViewHolder holder;

        ItemClickListener(PhoneFileMusicAdapter adapter, int position, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public final void onClick(View view) {
            if (adapter.getRecItemClick() != null) {
                // The entry is read from data at click time using the position captured at bind
                // time, and 0 is always passed as the third argument.
                adapter.getRecItemClick().onItemClick(position, adapter.data.get(position), 0, holder);
            }
        }
    }

    /**
     * Item long click listener.
     */
    static final class ItemLongClickListener implements View.OnLongClickListener {
        final PhoneFileMusicAdapter adapter;
        final int position;
        final RecyclerView.ViewHolder holder;

        ItemLongClickListener(PhoneFileMusicAdapter adapter, int position, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public final boolean onLongClick(View view) {
            if (adapter.getRecItemClick() != null) {
                adapter.getRecItemClick().onItemLongClick(position, adapter.data.get(position), 0, holder);
            }
            // Returns true whether or not a callback is set, so the long press is always consumed
            // and no click follows it.
            return true;
        }
    }
}
