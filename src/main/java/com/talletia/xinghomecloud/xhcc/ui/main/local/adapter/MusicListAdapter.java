/*
 * Binds Music items into a sticky-header list with selection marks, grouped headers and thumbnail
 * loading driven by scroll position. convert fills each row, tags its thumbnail view with a cache
 * path, and keeps the inherited selected list in step with each item's isSelected flag. When the
 * preference music_sort_type is "2", updateSections splits the list into runs of equal section
 * values, and the SectionIndexer and header methods read those runs. In that mode, updateSections
 * must run before getSections or the section lookups are used. The adapter registers itself as the
 * list's scroll listener and records the visible range in onScroll. When scrolling stops, it
 * reloads thumbnails for that range by finding the views through their tags.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.StickyHeaderAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置右侧hovering view的adapter
 */
public class MusicListAdapter extends StickyHeaderAdapter implements
        AbsListView.OnScrollListener, SectionIndexer, StickyListHeadersAdapter {
    private static final String TAG = MusicListAdapter.class.getSimpleName();
    /**
     * 当前列表是否处于编辑模式
     */
    public boolean editMode = true;
    /**
     * Reassigned from the default preferences on every getSortType call, so a changed sort type
     * takes effect on the next lookup.
     */
    private SharedPreferences sortPrefs;
    private MusicSelectionListener selectionListener;
    private String[] sectionTitles;
    /**
     * Holds the first list index of each run of equal section values, in ascending order. The
     * first entry is 0 whenever the list is non-empty, and the array is empty for an empty list.
     */
    private int[] sectionPositions;
    /**
     * Visible range recorded by onScroll: startIndex is the first visible row and endIndex is one
     * past the last. For example, first row 10 with 8 visible rows gives 10 and 18.
     */
    private int startIndex;
    private int endIndex;
    /**
     * Values from the previous onScroll call. onScroll compares against them so its load branch
     * runs only when the first visible row or the load flag has changed.
     */
    private int lastFirstIndex;
    private boolean isLoad = false;
    private boolean lastIsLoad = false;
    /**
     * Reused by buildImagePath and emptied after each use, so it holds nothing between calls.
     */
    private StringBuilder pathBuilder = new StringBuilder();
    private String cacheDir = AppUtils.getCacheDir();
    private Context context;
    /**
     * Format string read once in the constructor and filled with the localized upload date in
     * section headers.
     */
    private String headerFormat;

    @Override
    public void convert(final ViewHolder holder, Object itemData, final int pos) {
        Music model = (Music) itemData;
        ImageView iv = holder.getImageView(R.id.phone_dir_item_image);
        TextView tvName = holder.getTextView(R.id.phone_dir_item_name);
        TextView tvCount = holder.getTextView(R.id.phone_dir_item_count);
        TextView tvTime = holder.getTextView(R.id.phone_dir_item_time);
        ImageView ivSelect = holder.getImageView(R.id.phone_dir_select_btn);
        RelativeLayout rl = holder.getCheckLayout();

        // The same path is set as the image's tag so loadVisibleThumbnails can find this view
        // again with findViewWithTag.
        String currentThumbPath = buildImagePath(model);
        iv.setTag(currentThumbPath);
        if (editMode) {
            rl.setVisibility(View.VISIBLE);
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
            ivSelect.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getMusicName())) {
            tvName.setText(model.getMusicName());
        } else {
            tvName.setText(R.string.text_music_unknown);
        }
        if (TextUtils.isEmpty(model.getMusicActor())) {
            tvCount.setText(R.string.text_music_unknown);
        } else {
            tvCount.setText(model.getMusicActor());
        }
        if (!TextUtils.isEmpty(model.getMusicDuration())) {
            tvTime.setText(model.getMusicDuration());
        } else {
            tvTime.setText(R.string.text_music_unknown);
        }

        // Reset to the default icon first so a recycled row does not keep the previous item's
        // picture while the loader is asked for this one. The row position and the visible range
        // are passed along with the request.
        iv.setImageResource(R.drawable.icon_music_default);
        HcImageLoader.getInstance().loadImage(model.getThumbNailUrl(),
                currentThumbPath, model.getMusicId(), iv,
                false, pos, headerListView.getFirstVisiblePosition(),
                headerListView.getLastVisiblePosition());
        // Binding also reconciles the shared selected list with the item's flag, adding the item
        // at most once or removing it.
        if (model.isSelected) {
            if (!mSelectedList.contains(model)) {
                mSelectedList.add(model);
            }
            ivSelect.setBackgroundResource(R.drawable.icon_video_edit_selected);
        } else {
            mSelectedList.remove(model);
            ivSelect.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
        }
    }

    public MusicListAdapter(StickyListHeadersListView listView, Context context,
                            List<?> dataList) {

        super(listView, context, dataList);
        this.context = context;
        // Registering here is what makes onScroll and onScrollStateChanged receive this list's
        // events.
        listView.setOnScrollListener(this);
        headerFormat = context.getString(R.string.text_upload_in);
    }

    /**
     * 注冊选择事件回调。
     */
    public final void setSelectionListener(MusicSelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 更新列表的section信息。
     */
    public final void updateSections() {
        // Example: sections 3,3,5,5,5,7 give start positions 0,2,5. Only a change between
        // neighbours starts a new run, so equal values that are not adjacent form separate runs.
        ArrayList<Integer> newSectionList = new ArrayList<Integer>();
        int lastSection = -1;
        if (mList != null && mList.size() > 0) {
            lastSection = ((Music) mList.get(0)).getSection();
            newSectionList.add(0);
            for (int i = 1, c = mList.size(); i < c; i++) {
                if (((Music) mList.get(i)).getSection() != lastSection) {
                    lastSection = ((Music) mList.get(i)).getSection();
                    newSectionList.add(i);
                }
            }
        }

        int[] newSectionArray = new int[newSectionList.size()];
        for (int i = 0; i < newSectionList.size(); i++) {
            newSectionArray[i] = newSectionList.get(i);
        }

        sectionPositions = newSectionArray;
        // Titles are built after sectionPositions is assigned because buildSectionTitles indexes
        // the list through it. Each title is the raw upload time of a run's first item.
        sectionTitles = buildSectionTitles();
    }

    private String[] buildSectionTitles() {
        String[] titles = new String[sectionPositions.length];
        for (int i = 0; i < sectionPositions.length; i++) {
            Music media = (Music) mList.get(sectionPositions[i]);
            titles[i] = media.getClientUploadTime();
        }
        return titles;
    }

    /**
     * 切换选择状态。
     */
    public final void toggleSelection(int pos) {
        // Flips the item's flag, adds or removes the item in the selected list, tells the listener
        // if one is set, then redraws the list.
        Music model = (Music) mList.get(pos);
        if (!model.isSelected) {
            if (!mSelectedList.contains(model)) {
                mSelectedList.add(model);
            }
            model.isSelected = true;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        } else {
            mSelectedList.remove(model);
            model.isSelected = false;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 获取所有section列表。
     */
    @Override
    public Object[] getSections() {
        // Only sort type "2" exposes section titles; any other type returns null.
        if (getSortType().equals("2")) {
            return sectionTitles;
        } else {
            return null;
        }
    }

    /**
     * 根据section index获得列表position。
     */
    @Override
    public int getPositionForSection(int section) {
        if (getSortType().equals("2")) {
            // Out-of-range indexes are clamped: with starts 0,2,5, section 9 maps to 5 and section
            // -1 maps to 0. An empty array gives 0, and other sort types give -1.
            if (sectionPositions.length != 0) {
                if (section >= sectionPositions.length) {
                    section = sectionPositions.length - 1;
                } else if (section < 0) {
                    section = 0;
                }

                return sectionPositions[section];
            }
            return 0;
        }
        return -1;
    }

    /**
     * 根据列表position获得section index。
     */
    @Override
    public int getSectionForPosition(int position) {
        if (getSortType().equals("2")) {
            // Returns the run before the first start greater than position. With starts 0,2,5,
            // position 3 stops at index 2 and gives 1, while position 6 passes every start and
            // gives 2.
            for (int i = 0; i < sectionPositions.length; i++) {
                if (position < sectionPositions[i]) {
                    return i - 1;
                }
            }
            return sectionPositions.length - 1;
        } else {
            return -1;
        }
    }

    /**
     * 创建section头部视图。
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.view_local_album_photo_title,
                    parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.header);
            holder.titleView.setBackgroundColor(context.getResources().getColor(
                    R.color.bottom_menu_bg));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Sort type "0" hides the title. Type "2" shows the localized upload time of the row's
        // item through headerFormat, and hides the title when the date converts to an empty
        // string.
        if (getSortType().equals("0")) {
            // 不分组
            holder.titleView.setVisibility(View.GONE);
        } else if (getSortType().equals("2")) {
            // 按上传时间分组
            holder.titleView.setVisibility(View.VISIBLE);
            Music media = (Music) mList.get(position);
            if (media != null) {
                String localTime = DateUtil.toLocalizedDate(media
                        .getClientUploadTime());
                if (!TextUtils.isEmpty(localTime)) {
                    holder.titleView.setText(String.format(headerFormat, localTime));
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * section头部视图ID。
     */
    @Override
    public long getHeaderId(int position) {
        // With sort type "2", rows sharing a section value share one header. Any other type gives
        // every row the id -1, so all rows fall under a single header.
        if (getSortType().equals("2")) {
            return ((Music) mList.get(position)).getSection();
        } else {
            return -1;
        }
    }

    /**
     * Marks every item and adds those not yet in the selected list. Neither this method nor
     * deselectAll calls the listener or notifyDataSetChanged, so rows show the change only when
     * they are bound again.
     */
    public final void selectAll() {
        int count = mList.size();
        for (int i = 0; i < count; i++) {
            ((Music) mList.get(i)).isSelected = true;
            if (!mSelectedList.contains(mList.get(i))) {
                mSelectedList.add(mList.get(i));
            }
        }
    }

    public final void deselectAll() {
        int count = mList.size();
        for (int i = 0; i < count; i++) {
            ((Music) mList.get(i)).isSelected = false;
            mSelectedList.remove(mList.get(i));
        }
    }

    private String buildImagePath(Music media) {
        // Example: cache dir /data/c and music id 42 give /data/c/42 with the Android separator.
        // convert and loadVisibleThumbnails must build the same string for the tag lookup to
        // match.
        String path = pathBuilder.append(cacheDir).append(File.separator)
                .append(media.getMusicId()).toString();
        pathBuilder.setLength(0);

        return path;
    }

    private String getSortType() {
        // Read fresh on every call, defaulting to "2" when the key is absent.
        sortPrefs = AppUtils.getDefaultPreferences();
        return sortPrefs.getString("music_sort_type", "2");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The load flag is cleared on every state change. Only the idle state triggers a reload,
        // which runs after the loader's view resources are cleared.
        isLoad = false;
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LogEx.d(TAG, "STATE_IDLE");
                /**
                 * 显示可见部分缩略图。
                 */
                LogEx.d(TAG, "mStartIndex + mEndIndex:" + startIndex + endIndex);
                HcImageLoader.getInstance().clearViewResource();
                loadVisibleThumbnails(startIndex, endIndex);
                break;
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        startIndex = firstVisibleItem;
        endIndex = firstVisibleItem + visibleItemCount;
        LogEx.d(TAG, "isLoad:" + isLoad);
        // The bounds are always recorded, but thumbnails load here only while isLoad is true and
        // either the first visible row moved or the flag was false on the previous call.
        if (isLoad) {
            if ((lastFirstIndex != startIndex) || (isLoad != lastIsLoad)) {
                LogEx.d(TAG, "onScroll load image");
                loadVisibleThumbnails(startIndex, endIndex);
            }
        }
        lastIsLoad = isLoad;
        lastFirstIndex = startIndex;
    }

    /**
     * 加载范围内缩略图。
     */
    private void loadVisibleThumbnails(int start, int end) {
        // end is exclusive. Negative indexes and null items are skipped, and rows whose tagged
        // image view is not found among the list's views are left alone.
        for (int i = start; i < end; i++) {
            if (i < 0) {
                continue;
            }
            Music media = (Music) mList.get(i);
            if (media == null) {
                continue;
            }

            String currentThumbPath = buildImagePath(media);
            ImageView iv = (ImageView) headerListView
                    .findViewWithTag(currentThumbPath);
            if (iv != null) {
                // Without an id or a thumbnail URL, the loader's resource for the view is dropped
                // and the default icon is shown. Otherwise the image is requested with the current
                // visible range.
                if (TextUtils.isEmpty(media.getMusicId())
                        || TextUtils.isEmpty(media.getThumbNailUrl())) {
                    HcImageLoader.getInstance().removeResource(iv);
                    iv.setImageDrawable(MyApplication
                            .getInstance()
                            .getResources()
                            .getDrawable(R.drawable.icon_music_default));
                } else {
                    HcImageLoader.getInstance().loadImage(media.getThumbNailUrl(),
                            currentThumbPath, media.getMusicId(),
                            iv, false, i, startIndex,
                            endIndex);
                }
            }

        }
    }
}
