/*
 * Binds Film items into an edit-mode grid with sticky headers, showing a cleaned-up title, a
 * series badge, a selection mark and a cached thumbnail. convert picks the displayed name from
 * series or file data. It asks the image loader for the thumbnail only when the thumbnail's name
 * and path are known. The header methods reread the preference film_sort_type on each call: with
 * "2", rows are grouped by media type and each header shows the localized upload time; otherwise
 * headers are hidden. setAllSelected keeps each item's isSelected flag and the inherited selected
 * list in step.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.SelectableListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.io.File;
import java.util.List;

/**
 * 类说明：视频管理编辑模式 Adapter。
 */
public class VideoEditAdapter extends SelectableListAdapter implements
        StickyGridHeadersSimpleAdapter {

    private static final String TAG = VideoEditAdapter.class.getSimpleName();

    /**
     * 当前列表是否处于编辑模式
     */
    public boolean editMode;
    /**
     * Cached copy of the preference, overwritten on each header call.
     */
    private String sortType;
    private StringBuilder pathBuilder = new StringBuilder();
    /**
     * Kept so convert can pass the first and last visible positions to the image loader.
     */
    private AbsListView listView;
    private String cacheDir;
    /**
     * Fetched once in the constructor; the sort value itself is read from it on each header call.
     */
    private SharedPreferences prefs;

    /**
     * 构造方法。
     *
     * @param context 当前上下文。
     * @param list    列表数据。
     */
    public VideoEditAdapter(AbsListView listView, Context context, List<Film> list) {
        super(context, R.layout.view_local_video_edit_item, list);
        this.listView = listView;
        cacheDir = AppUtils.getCacheDir();
        prefs = AppUtils.getDefaultPreferences();
    }

    @Override
    public void convert(ViewHolder holder, Object itemData, int pos) {
        Film model = (Film) itemData;

        TextView tvName = holder.getTextView(R.id.local_video_edit_resource_name);
        ImageView iv = holder.getImageView(R.id.local_video_edit_resource_image);
        // The preview background is set first and stays when no thumbnail is requested below, so a
        // recycled cell does not keep the previous film's image.
        iv.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.bg_preview_video));
        ImageView serialIv = holder.getImageView(R.id.local_video_series_type);
        // Cache path built from the thumbnail id and passed to the loader. The builder is emptied
        // right after so the next call starts from an empty string.
        String currentThumbPath = pathBuilder.append(cacheDir)
                .append(File.separator).append(model.getThumbNailId()).toString();
        pathBuilder.setLength(0);
        // Serial type 1 shows the series name and the series badge. Integer.valueOf throws
        // NumberFormatException if the type is not a number.
        if (Integer.valueOf(model.getSerialType()) == 1) {
            String videoName = model.getSerialName();
            // Drops everything from the last dot: S01.E02.mkv becomes S01.E02, and a name without
            // a dot is kept whole.
            if (videoName.lastIndexOf(".") != -1) {
                videoName = videoName.substring(0, videoName.lastIndexOf("."));
            }
            videoName = AppUtils.stripTitleNoise(videoName);
            tvName.setText(videoName);
            serialIv.setVisibility(View.VISIBLE);
        } else {
            serialIv.setVisibility(View.GONE);
            String videoName = model.fileName;
            // Source "4" uses the video title when it is non-empty, falling back to the file name
            // otherwise.
            if ("4".equals(model.getSrcFrom())) {
                if (!TextUtils.isEmpty(model.getVideoTitle())) {
                    videoName = model.getVideoTitle();
                }
            }
            if (videoName.lastIndexOf(".") != -1) {
                videoName = videoName.substring(0, videoName.lastIndexOf("."));
            }
            videoName = AppUtils.stripTitleNoise(videoName);
            tvName.setText(videoName);

        }

        ImageView ivSelect = holder.getImageView(R.id.local_video_select_btn);
        // The selection mark shows only in edit mode, with the selected or unselected icon chosen
        // from the item's flag.
        if (editMode) {
            ivSelect.setVisibility(View.VISIBLE);
            if (model.isSelected) {
                ivSelect.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_edit_selected));
            } else {
                ivSelect.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_episode_edit_unselect));
            }
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        LogEx.d(TAG, "getfilename:" + model.fileName
                + "getThumbNailName:" + model.getThumbNailName()
                + "thumbnailpath:" + model.getThumbNailPath()
                + "getThumbNailUrl:" + model.thumbNailUrl);
        // Both the thumbnail name and path must be non-empty; otherwise the cell keeps the preview
        // background.
        if (!TextUtils.isEmpty(model.getThumbNailName())
                && !TextUtils.isEmpty(model.getThumbNailPath())) {
            HcImageLoader.getInstance().loadImage(model.thumbNailUrl,
                    currentThumbPath, model.getThumbNailId(), iv,
                    false, pos, listView.getFirstVisiblePosition(),
                    listView.getLastVisiblePosition());
        }
    }

    @Override
    public final long getHeaderId(int position) {

        // With "2", rows of equal media type share a header. Any other value returns -1 for every
        // row, putting them all in one group.
        sortType = prefs.getString("film_sort_type", "2");
        if (sortType.equals("2")) {
            return ((Film) mList.get(position)).getMediaType();
        } else {
            return -1;
        }
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        sortType = prefs.getString("film_sort_type", "2");
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.view_local_album_photo_title,
                    parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.header);
            holder.titleView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.bottom_menu_bg));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // A null item leaves the recycled header's visibility as it was. With sort "2", an empty
        // upload time hides the title.
        Film media = (Film) mList.get(position);
        if (media != null) {
            if ("2".equals(sortType)) {
                String localTime = media.getClientUploadTime();
                if (!TextUtils.isEmpty(localTime)) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(DateUtil.toLocalizedDate(localTime));
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * 全选/非全选。
     *
     * @param isSelectAll
     */
    public final void setAllSelected(boolean isSelectAll) {
        // Also updates the selected list: selecting all skips items already present, and clearing
        // removes each item. No redraw or notification happens here.
        int cnt = mList.size();
        for (int i = 0; i < cnt; i++) {
            Film model = (Film) mList.get(i);
            model.isSelected = isSelectAll;
            if (isSelectAll) {
                if (!mSelectedList.contains(model)) {
                    mSelectedList.add(model);
                }
            } else {
                mSelectedList.remove(model);
            }
        }
    }
}
