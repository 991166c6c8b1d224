/*
 * Binds the phone album to a grid in which section header rows and photo or video cells share one
 * list. getItemViewType marks entries with section 1 as headers; onCreateViewHolder and
 * onBindViewHolder use that type to build and fill a HeaderViewHolder or a RecyViewTextItemHolder.
 * Each cell shows a default drawable first and then loads the photo URL with Glide. Taps and long
 * presses go to the item-click callback. Selection lives in each Photo's isSelected flag.
 * selectedList is a second copy of it: getSelectedList brings it up to date, and setAllChecked
 * rebuilds it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.RecyclerAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.XRecyclerView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页手机相册数据适配器
 * 
 * 
 */
public class PhonePhotoAdapter extends RecyclerAdapter<Photo, RecyclerView.ViewHolder>
{

    private static final String TAG = PhonePhotoAdapter.class.getSimpleName();

    /**
     * Read on every bind; it decides whether the select button and mask are shown, so a change
     * needs the cells to be bound again.
     */
    public boolean selectMode = false;

    private Context context;

    private List<Photo> items = new ArrayList<Photo>();

    protected XRecyclerView recyclerView;

    /**
     * Filled by getSelectedList and setAllChecked from the entries' isSelected flags; both keep
     * header entries out.
     */
    protected List<Photo> selectedList = new ArrayList<Photo>();

    private String savePath;

    private SharedPreferences prefs;

    private int mode;

    private String uploadInText;

    private StringBuilder builder = new StringBuilder();

    private boolean flag = false;

    /**
     * Copies the given photos into the adapter's own list rather than keeping the caller's list.
     * It also caches the cache directory, the default preferences and the upload text.
     */
    public PhonePhotoAdapter(XRecyclerView recyclerView, Context context, List<Photo> items, int mode)
    {
        super(context);
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
        savePath = AppUtils.getCacheDir();
        prefs = AppUtils.getDefaultPreferences();
        this.mode = mode;
        uploadInText = this.context.getString(R.string.text_upload_in);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position)
    {
        int ret = 0;
        // Only section 1 becomes a header; every other value, 0 included, is drawn as a normal
        // cell.
        if (data.get(position).getSection() == 1)
        {
            ret = 1;
        }
        return ret;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (1 == viewType)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_phone_album_photo_item_header,
                parent, false);
            holder = new HeaderViewHolder(this, view);
        }
        else
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_local_album_photo_item, parent,
                false);
            holder = new RecyViewTextItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof HeaderViewHolder)
        {
            final HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
            // A header takes the date of the entry at its own position.
            headerHolder.titleView.setText(DateUtil.toLocalizedDate(data.get(position).getPhotoDateTime()));
        }
        else if (holder instanceof RecyViewTextItemHolder)
        {
            final RecyViewTextItemHolder itemHolder = (RecyViewTextItemHolder)holder;
            Photo item = data.get(position);
            final ImageView pic = itemHolder.thumbnail;
            final ImageView selectBtn = itemHolder.selectButton;
            final ImageView videoIcon = itemHolder.videoIcon;
            final TextView duration = itemHolder.durationText;
            final ImageView selectPic = itemHolder.selectMask;
            final ImageView photoRectButton = itemHolder.bottomBackground;

            // Outside select mode both views are hidden whatever the flag says, so any selection
            // stays in the data but is not shown.
            if (selectMode)
            {
                selectBtn.setVisibility(View.VISIBLE);
                if (item.isSelected)
                {
                    selectBtn.setBackgroundResource(R.drawable.icon_video_edit_selected);
                    selectPic.setVisibility(View.VISIBLE);
                }
                else
                {
                    selectBtn.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
                    selectPic.setVisibility(View.GONE);
                }
            }
            else
            {
                selectBtn.setVisibility(View.GONE);
                selectPic.setVisibility(View.GONE);
            }

            String durationTime = " ";
            if (item.isVideo())
            {
                if (!TextUtils.isEmpty(item.getVideoDuration()))
                {
                    // The duration is stored as a string; an empty value keeps the single-space
                    // text, and a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException.
                    durationTime = DateUtil.formatDuration(Integer.parseInt(item.getVideoDuration()));
                }
                duration.setVisibility(View.VISIBLE);
                duration.setText(durationTime);
                videoIcon.setVisibility(View.INVISIBLE);
                // The default drawable is set before any load, so a recycled cell never shows the
                // previous item's picture while the new one loads or when it has no URL.
                pic.setImageDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_video_thumbnail_default));
                photoRectButton.setVisibility(View.VISIBLE);
            }
            else
            {
                videoIcon.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
                pic.setImageDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_img_default));
                photoRectButton.setVisibility(View.GONE);
            }
            // A load starts only when both the photo id and the URL are non-empty; otherwise the
            // default drawable stays.
            if (TextUtils.isEmpty(item.getPhotoId()) || TextUtils.isEmpty(item.photoUrl))
            {}
            else
            {
                Glide.with(context).load(item.photoUrl).placeholder(R.drawable.icon_img_default).into(pic);
            }
            itemHolder.thumbnail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (getRecItemClick() != null)
                    {
                        // position is the one captured at bind time; the third argument is always
                        // 0 here.
                        getRecItemClick().onItemClick(position, data.get(position), 0, holder);
                    }
                }
            });
            itemHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (getRecItemClick() != null)
                    {
                        getRecItemClick().onItemLongClick(position, data.get(position), 0, holder);
                    }
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    @Override
    public List<Photo> getSelectedList()
    {
        // Walks every entry: it adds selected ones that are missing and removes unselected ones.
        // Items that are in the list but no longer in data are kept. The live list is returned.
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++)
        {
            if (data.get(i).isSelected)
            {
                if (selectedList.contains(data.get(i)))
                {

                }
                else
                {
                    selectedList.add(data.get(i));
                }
            }
            else
            {
                selectedList.remove(data.get(i));
            }
        }
        return selectedList;
    }

    /**
     * Clears the list and sets the flag on every entry, headers included, but only section 0
     * entries are added. Example: header, p1 and p2 with true flags all three and leave the list
     * as [p1, p2]; with false the list stays empty.
     */
    public final void setAllChecked(boolean checked)
    {
        selectedList.clear();
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++)
        {
            Photo item = data.get(i);
            item.isSelected = checked;
            if (checked)
            {
                if (item.getSection() == 0)
                {
                    selectedList.add(item);
                }
            }
        }
    }

    /**
     * Looks up the six child views of a photo cell once, so binding does not search the layout
     * again.
     */
    public static class RecyViewTextItemHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnail;

        ImageView selectButton;

        ImageView videoIcon;

        TextView durationText;

        ImageView selectMask;

        /*
         * 图片的底部矩形背景
         */
        ImageView bottomBackground;

        public RecyViewTextItemHolder(View itemView)
        {
            super(itemView);
            thumbnail = (ImageView)itemView.findViewById(R.id.local_album_photo_img);
            selectButton = (ImageView)itemView.findViewById(R.id.local_album_select_btn);
            videoIcon = (ImageView)itemView.findViewById(R.id.is_video);
            durationText = (TextView)itemView.findViewById(R.id.local_album_duration_tv);
            selectMask = (ImageView)itemView.findViewById(R.id.local_album_photo_img_select);
            bottomBackground = (ImageView)itemView.findViewById(R.id.local_album_bottom_back_ground);
        }

    }

}
