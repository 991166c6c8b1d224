/*
 * Shows MediaItem entries as grid cells, each with a centre-cropped thumbnail and a URL-decoded
 * name. getView reuses a tagged holder and calls convert to bind. convert loads the thumbnail
 * through HcImageLoader, caching it in a file named after the decoded item name inside the app
 * cache directory.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaItem;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class OnlineAdapter extends AutoGridAdapter<MediaItem> {

    private static final String tag = OnlineAdapter.class.getSimpleName();

    /** adapter内的box */
    private ViewHolder mViewHolder;
    /** 布局填充 */
    private LayoutInflater mInflater;

    /**
     * Read once in the constructor. Every cache path is built under it.
     */
    private String mCacheDir;
    /**
     * One builder is reused for every path. getCachePath empties it after each use, so calls do
     * not pile up text.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    public OnlineAdapter(Context context, List<MediaItem> MediaServerList) {
        super(context, MediaServerList);
        mInflater = LayoutInflater.from(context);
        mCacheDir = AppUtils.getCacheDir();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns an empty string for every position.
     */
    @Override
    public String getUrl(int position) {
        return "";
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views are looked up again even on a reused view. The crop mode is set on every bind.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view) {

        if (view == null) {
            view = mInflater.inflate(R.layout.view_common_gridview_video_item, null);
            mViewHolder = new ViewHolder();
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.mThumbnail = (ImageView) view.findViewById(R.id.online_resource_image);
        mViewHolder.mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mViewHolder.mThumbName = (TextView) view.findViewById(R.id.online_resource_name);
        convert(mViewHolder, list.get(position), position);
        return view;
    }

    private void convert(ViewHolder holder, MediaItem item, int position) {

        String name = "";
        try {
            name = URLDecoder.decode(item.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The cache path comes from the decoded name: with cache dir "/c" and name "a.mp4" the
        // path is "/c/a.mp4". If decoding failed, the name is empty and the path is just the
        // directory plus a separator.
        String cacheFile = getCachePath(name);
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            HcImageLoader.getInstance().loadImage(item.getThumbnail(), cacheFile, holder.mThumbnail, position, -1, -1);
        }
        if (!TextUtils.isEmpty(name)) {
            holder.mThumbName.setText(name);
        } else {
            holder.mThumbName.setText("");
        }
    }

    /**
     * Appends the directory, the separator and the file name, copies the result, then sets the
     * length back to 0 so the next call starts from an empty builder.
     */
    private String getCachePath(String fileName) {
        String v = stringBuilder.append(mCacheDir).append(File.separator).append(fileName).toString();
        stringBuilder.setLength(0);
        return v;
    }

    class ViewHolder {

        ImageView mThumbnail;
        TextView mThumbName;
    }
}
