/*
 * Builds grid rows from a list of category keys "1" to "4". Each row shows a category title and a
 * horizontal gallery of TaskInfo items taken from one list in the app's media cache. getView
 * reuses a tagged holder, and convert maps the key to a title and a cache list. initView then
 * fills the gallery with at most six item views. Tapping an item's thumbnail starts
 * BTDownloadDetailActivity, with extras copied from that TaskInfo.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.net.TaskInfo;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.main.online.BTDownloadDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class AutoScrollAdapter extends AutoGridAdapter<String> {

    private LayoutInflater mInflater;
    /** adapter内的box */
    private ViewHolder mViewHolder;
    private Context mContext;
    /**
     * Supplies the four TaskInfo lists that convert chooses between by key.
     */
    private SdkConfig mCache;

    public AutoScrollAdapter(Context context, List<String> list) {
        super(context, list);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        mCache = MyApplication.getInstance().getCache();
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
     * When a view is reused, its holder comes back from the tag, but the three child views are
     * still looked up again on every call. Binding is skipped when the list is empty.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_hot_resource_item, null);
            mViewHolder = new ViewHolder();
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.classtype = (TextView) convertView.findViewById(R.id.hot_search_film_tx);
        mViewHolder.totaltx = (TextView) convertView.findViewById(R.id.hot_search_film_total_tx);
        mViewHolder.gallery = (LinearLayout) convertView.findViewById(R.id.film_gallery);
        if (!list.isEmpty()) {
            convert(mViewHolder, list.get(position), position);
        }
        return convertView;
    }

    /**
     * Key "1" maps to the uploads list, "2" to downloads, "3" to backups and "4" to syncs, each
     * under its own title string. Any other key changes nothing, so a reused view keeps its
     * previous title and gallery.
     */
    private void convert(ViewHolder holder, String name, int i) {
        if (name.equals("1")) {
            holder.classtype.setText(context.getResources().getString(R.string.text_online_movies));
            initView(mViewHolder.gallery, mCache.getMediaCache().getUploads());
        } else if (name.equals("2")) {
            holder.classtype.setText(context.getResources().getString(R.string.text_online_series));
            initView(mViewHolder.gallery, mCache.getMediaCache().getDownloads());
        } else if (name.equals("3")) {
            holder.classtype.setText(context.getResources().getString(R.string.online_variety));
            initView(mViewHolder.gallery, mCache.getMediaCache().getBackups());
        } else if (name.equals("4")) {
            holder.classtype.setText(context.getResources().getString(R.string.online_animation));
            initView(mViewHolder.gallery, mCache.getMediaCache().getSyncs());
        }
    }

    /**
     * Clears the gallery first, so a reused row never shows the items it had before. It then adds
     * one view for each non-null entry and returns once the index reaches 6. Null entries still
     * use up an index: with entry 2 null, only five views are added.
     */
    @SuppressLint("InflateParams")
    private void initView(LinearLayout linearLayout, List<TaskInfo> infos) {
        linearLayout.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            final TaskInfo resourceItem = infos.get(i);
            if (resourceItem != null) {
                if (i == 6) {
                    return;
                }
                View dataView = mInflater.inflate(R.layout.view_common_gridview_video_item,
                        null, false);
                ImageView thumbnail = (ImageView) dataView.findViewById(R.id.online_resource_image);
                TextView score = (TextView) dataView.findViewById(R.id.online_resource_score);
                TextView name = (TextView) dataView.findViewById(R.id.online_resource_name);

                // The name stays empty if decoding fails, and the name view then keeps its
                // inflated text.
                String nameDecode = "";
                try {
                	nameDecode = URLDecoder.decode(resourceItem.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                	e.printStackTrace();
                }
                if (!TextUtils.isEmpty(resourceItem.getThumb())) {
                	Glide.with(mContext).load(resourceItem.getThumb()).placeholder(R.drawable.bg_preview_video)
                			.into(thumbnail);
                }

                // The TaskInfo path field holds the score and is shown through the
                // btdownload_score format.
                String scoreStr = resourceItem.getPath();
                if (!TextUtils.isEmpty(scoreStr)) {
                	score.setText(String.format(context.getResources().getString(R.string.btdownload_score),  scoreStr));
                }
                if (!TextUtils.isEmpty(nameDecode)) {
                	name.setText(nameDecode);
                }

                thumbnail.setOnClickListener(new View.OnClickListener(){
                    
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BTDownloadDetailActivity.class);
                        // The extras are filled from TaskInfo fields: size as type, the raw
                        // undecoded name, date as id, path as rating, and thumb as poster.
                        intent.putExtra("resource_type", resourceItem.getSize());
                        intent.putExtra("resource_name", resourceItem.getName());
                        intent.putExtra("resource_id", resourceItem.getDate());
                        intent.putExtra("resource_rating", resourceItem.getPath());
                        intent.putExtra("resource_poster", resourceItem.getThumb());
                        context.startActivity(intent);
                    }
                });

                linearLayout.addView(dataView);
            }
        }
    }

    class ViewHolder {

        TextView classtype;
        TextView totaltx;
        LinearLayout gallery;
    }
}
