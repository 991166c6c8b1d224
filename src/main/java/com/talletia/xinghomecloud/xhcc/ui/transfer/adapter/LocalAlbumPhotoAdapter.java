/*
 * Binds local Photo items into a sticky-header grid: convert fills each cell with a placeholder,
 * the selection state and a video duration, and getHeaderId with getHeaderView groups cells under
 * date titles. The adapter registers itself as its own scroll listener. onScroll records the
 * visible range, and onScrollStateChanged sets a scrolling flag that convert reads to skip image
 * loading while the grid moves. When scrolling stops, the recorded range is walked and images are
 * loaded into views found by the photoUrl tag that convert set. selectAll sets each item's
 * isSelected flag and rebuilds the base class's mSelectedList to match.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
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
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;

import java.util.List;

public class LocalAlbumPhotoAdapter extends ScrollAwareAdapter<Photo> implements OnScrollListener, StickyGridHeadersSimpleAdapter
{

    private static final String TAG = LocalAlbumPhotoAdapter.class.getSimpleName();

    /**
     * When true, convert shows the select button on every cell; it starts true until setSelectMode
     * changes it.
     */
    private boolean selectMode = true;

    /**
     * Set while the grid scrolls. Cleared when it comes to rest or by notifyDataSetChanged.
     */
    private boolean scrolling = false;

    /**
     * First grid position reported by onScroll. The idle branch advances this field itself, so
     * after a rest it equals lastVisible until the next onScroll.
     */
    private int firstVisible;

    /**
     * Exclusive end of the visible range, computed as firstVisibleItem plus visibleItemCount.
     */
    private int lastVisible;

    @Override
    public void convert(ViewHolder holder, Photo item, int position)
    {
        final Photo photo = item;
        ImageView photoImg = holder.getImageView(R.id.local_album_photo_img);
        ImageView selectBtn = holder.getImageView(R.id.local_album_select_btn);
        ImageView selectImg = holder.getImageView(R.id.local_album_photo_img_select);
        ImageView bottomBackGroud = holder.getImageView(R.id.local_album_bottom_back_ground);
        TextView durationTxt = holder.getTextView(R.id.local_album_duration_tv);
        // A single space stays as the duration text for videos that have no duration string.
        String durationString = " ";

        // The duration string must be numeric, because parseInt throws NumberFormatException
        // otherwise; the parsed number is formatted by DateUtil.formatDuration.
        String timeStal = photo.getVideoDuration();
        if (!TextUtils.isEmpty(timeStal))
        {
            durationString = DateUtil.formatDuration(Integer.parseInt(timeStal));
        }

        // The URL tag is how onScrollStateChanged finds this ImageView again with findViewWithTag
        // once scrolling stops.
        photoImg.setTag(photo.photoUrl);
        // A placeholder is set first so a recycled cell does not show the previous item's image;
        // the type branch below then picks the final placeholder.
        photoImg.setImageDrawable(MyApplication.getInstance().getResources()
            .getDrawable(R.drawable.icon_img_default));

        if (selectMode)
        {
            selectBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            selectBtn.setVisibility(View.GONE);
        }

        // The selected state drives two views: the overlay image and the select button's icon.
        if (mList.get(position).isSelected)
        {
            selectImg.setVisibility(View.VISIBLE);
            selectBtn.setImageDrawable(MyApplication.getInstance().getResources()
                .getDrawable(R.drawable.icon_video_edit_selected));

        }
        else
        {
            selectImg.setVisibility(View.GONE);
            selectBtn.setImageDrawable(MyApplication.getInstance().getResources()
                .getDrawable(R.drawable.icon_video_episode_edit_unselect));
        }

        // Videos show the bottom strip, the duration text and a video placeholder; other items
        // hide both and use the image placeholder.
        if (photo.isVideo())
        {
            bottomBackGroud.setVisibility(View.VISIBLE);
            durationTxt.setVisibility(View.VISIBLE);
            durationTxt.setText(durationString);
            photoImg.setImageDrawable(MyApplication.getInstance().getResources()
                .getDrawable(R.drawable.icon_video_thumbnail_default));
        }
        else
        {
            bottomBackGroud.setVisibility(View.GONE);
            durationTxt.setVisibility(View.GONE);
            photoImg.setImageDrawable(MyApplication.getInstance().getResources()
                .getDrawable(R.drawable.icon_img_default));
        }

        // while scrolling, images are loaded once the list comes to rest
        if (!scrolling)
        {
            ImageLoader2.getInstance().displayImage(photo.photoUrl, photoImg, position);
        }
    }

    public LocalAlbumPhotoAdapter(AbsListView listView, Context context, List<Photo> list)
    {
        super(listView, context, R.layout.view_local_album_photo_item, list);
        // Registering itself lets onScroll and onScrollStateChanged track the visible range and
        // the scrolling flag.
        setScrollListener(this);
        LogEx.d(TAG, "list size = " + mList.size());
    }

    /**
     * 
     * getHeaderId 获得头id，日期控件用到
     * 
     * @param position 用于判断id的位置
     * @return 头id
     */
    @Override
    public final long getHeaderId(int position)
    {
        // Adjacent positions that return equal section values share one header.
        return mList.get(position).getSection();
    }

    /**
     * 
     * getHeaderView 存放一个日期控件的view
     * 
     * @param position 控件的位置
     */
    @Override
    public final View getHeaderView(final int position, View convertView, ViewGroup parent)
    {
        HeaderViewHolder headerViewHolder;
        // Header views are recycled: a new view stores its holder in the tag, and a reused view
        // reads it back.
        if (convertView == null)
        {
            headerViewHolder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.view_local_album_photo_title, parent, false);
            headerViewHolder.titleView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(headerViewHolder);
        }
        else
        {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        if (mList != null && mList.size() > 0)
        {
            Photo photo = mList.get(position);
            if (null != photo)
            {
                // The modify time takes precedence, and the photo date-time is the fallback.
                if (!TextUtils.isEmpty(photo.photoModifyTime))
                {
                    headerViewHolder.titleView.setText(photo.photoModifyTime);
                }
                else if (!TextUtils.isEmpty(photo.getPhotoDateTime()))
                {
                    headerViewHolder.titleView.setText(photo.getPhotoDateTime());
                }
            }
        }
        return convertView;
    }

    /**
     * setSelectMode 选择方式
     * 
     * @param selectMode 是否显示选择按钮
     */
    public final void setSelectMode(boolean selectMode)
    {
        this.selectMode = selectMode;
    }

    /** 
     * 功能描述： 全部选择
     * @param isSelect 是否选中
     */
    public final void selectAll(boolean isSelect)
    {
        // Clearing first means mSelectedList ends up holding every item when isSelect is true and
        // nothing otherwise, with no duplicates. Nothing is redrawn here, so the grid shows the
        // change only after notifyDataSetChanged.
        mSelectedList.clear();
        final int len = mList.size();
        Photo temp;
        for (int i = 0; i < len; i++)
        {
            temp = mList.get(i);
            temp.isSelected = isSelect;
            if (isSelect)
            {
                mSelectedList.add(temp);
            }
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Resetting the flag makes the cells bound during this refresh load their images right
        // away, instead of waiting for the next idle state.
        scrolling = false;
        super.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

        // FLING and TOUCH_SCROLL both count as scrolling, and only IDLE clears the flag.
        scrolling = scrollState != OnScrollListener.SCROLL_STATE_IDLE;
        switch (scrollState)
        {

            case OnScrollListener.SCROLL_STATE_FLING:
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;

            case OnScrollListener.SCROLL_STATE_IDLE:

                // load the images of the items that stayed visible
                for (; firstVisible < lastVisible; firstVisible++)
                {
                    // The loop walks grid positions from firstVisible to lastVisible minus one.
                    // For example, firstVisibleItem 12 with 9 visible items visits positions 12 to
                    // 20. getItemPosition converts each grid position to a list index, and
                    // negative results are skipped. The cast requires listView to be a
                    // StickyGridHeadersGridView.
                    int pos = ((StickyGridHeadersGridView) listView).getItemPosition(firstVisible);
                    if (pos >= 0)
                    {
                        Photo photo = mList.get(pos);
                        if (photo != null)
                        {
                            // findViewWithTag returns null when no current cell carries this URL,
                            // and that photo is then skipped. If several cells share a URL, only
                            // the first match found is updated.
                            ImageView imgView = (ImageView) listView.findViewWithTag(photo.photoUrl);
                            if (null != imgView)
                            {
                                ImageLoader2.getInstance().displayImage(photo.photoUrl, imgView, 1);
                            }
                        }
                    }
                }
    
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // This is called repeatedly while scrolling, and only the latest range is kept for the
        // idle pass.
        firstVisible = firstVisibleItem;
        lastVisible = firstVisibleItem + visibleItemCount;
    }

}
