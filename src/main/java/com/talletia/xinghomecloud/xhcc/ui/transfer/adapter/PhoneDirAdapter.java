/*
 * Binds Music items into list rows that show a decoded name, the actor, the duration, a thumbnail
 * and a selection icon. convert reads each item's isSelected flag. selectAll sets those flags and
 * keeps the base class's mSelectedList in step, adding each item once and removing it on deselect.
 * Neither method redraws the list.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.SelectableListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PhoneDirAdapter extends SelectableListAdapter<Music>
{

    private static final String TAG = PhoneDirAdapter.class.getSimpleName();

    @Override
    public void convert(ViewHolder holder, Music item, int position)
    {
        Music music = item;

        ImageView phoneDirImage = holder.getImageView(R.id.phone_dir_item_image);
        ImageView phoneDirSelectBtn = holder.getImageView(R.id.phone_dir_select_btn);
        TextView phoneItemName = holder.getTextView(R.id.phone_dir_item_name);
        TextView phoneItemCount = holder.getTextView(R.id.phone_dir_item_count);
        TextView phoneItemTime = holder.getTextView(R.id.phone_dir_item_time);

        if (music != null)
        {
            // decode url in case Chinese display mess code
            try
            {
                String oldString = music.getMusicName();
                // Any % not followed by two hex digits becomes %25 so that URLDecoder does not
                // throw on stray percent signs. For example, "100%" becomes "100%25" and decodes
                // back to "100%", while "A%20B" is left alone and decodes to "A B". URLDecoder
                // also turns + into a space.
                String newString = oldString.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                String name = URLDecoder.decode(newString, "UTF-8");
                phoneItemName.setText(name);
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a required charset on Java platforms, so this branch is not expected to
                // run; if it did, the name text would not be set.
                e.printStackTrace();
            }

            phoneItemCount.setText(music.getMusicActor());
            phoneItemTime.setText(music.getMusicDuration());

            // Rows without a thumbnail URL get the default music icon; otherwise ImageLoader2
            // loads the thumbnail.
            if (music.getThumbNailUrl() != null)
            {
                ImageLoader2.getInstance().displayImage(music.getThumbNailUrl(), phoneDirImage, position);
            }
            else
            {
                phoneDirImage.setImageResource(R.drawable.icon_music_default);
            }

            // Unlike in the photo grid, the selection icon here is set as the button's background.
            if (music.isSelected)
                phoneDirSelectBtn.setBackgroundResource(R.drawable.icon_video_edit_selected);
            else
                phoneDirSelectBtn.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
        }

    }

    public PhoneDirAdapter(Context context, List<Music> list)
    {
        super(context, R.layout.view_phone_list_item, list);
        this.mContext = context;
    }

    /**
     * 全选/全不选
     */
    public final void selectAll(boolean isSelect)
    {
        Music music;
        for (int i = 0; i < mList.size(); i++)
        {
            music = mList.get(i);
            music.isSelected = isSelect;
            if (isSelect)
            {
                // The contains check keeps repeated select-all calls from adding an item twice,
                // and deselecting removes the item. The list is never cleared, so any selected
                // entries that are not in mList stay in it.
                if (!mSelectedList.contains(music))
                {
                    mSelectedList.add(music);
                }
            }
            else
            {
                mSelectedList.remove(music);
            }
        }
    }
}
