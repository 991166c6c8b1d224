/*
 * Shows TaskInfo items from the inherited data list as rows with a thumbnail, a score line and a
 * URL-decoded name. onCreateViewHolder inflates the row layout, and ViewHolder looks up its three
 * views once. onBindViewHolder fills those views and passes clicks on the image to the inherited
 * item-click callback, together with TAG_CLICK.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.net.TaskInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.RecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RecyclerViewAdapter extends RecyclerAdapter<TaskInfo, RecyclerViewAdapter.ViewHolder> {
    /**
     * This is the only tag this adapter passes to the click callback, so it marks clicks that came
     * from the thumbnail image.
     */
    public static final int TAG_CLICK = 0;
    private Context mContext = null;

    public RecyclerViewAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Because attachToRoot is false, the RecyclerView attaches the row itself, while the
        // parent still supplies the row's layout parameters.
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_bt_download_total_item, viewGroup, false);
        return new ViewHolder(rowView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TaskInfo item = data.get(position);
        // This final copy lets the anonymous click listener below hand the holder to the callback.
        final ViewHolder holdertemp = holder;

        // The score text is built from getPath and is cleared when that value is empty.
        String scoreTemp = item.getPath();
        if (!TextUtils.isEmpty(scoreTemp)) {
            // The getPath value is put into the score format string from resources, and the text
            // is cleared when the value is empty so a reused row shows no old score.
            holder.score.setText(String.format(mContext.getResources().getString(R.string.btdownload_score), scoreTemp));
        } else {
            holder.score.setText("");
        }
        String nameTemp = "";
        try {
            // The name is decoded as UTF-8 URL encoding, so "a%20b" or "a+b" both become "a b". If
            // decoding throws, nameTemp stays empty and the name view is cleared.
            nameTemp = URLDecoder.decode(item.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(nameTemp)) {
            holder.name.setText(nameTemp);
        } else {
            holder.name.setText("");
        }
        //缩略图
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            // Glide shows the placeholder until the thumbnail loads. With no thumbnail the
            // placeholder itself is loaded, so a reused view doesn't keep an older image.
            Glide.with(mContext).load(item.getThumbnail()).placeholder(R.drawable.bg_preview_video).into(holder.img);
        } else {
            Glide.with(mContext).load(R.drawable.bg_preview_video).into(holder.img);
        }
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is looked up at click time, so one set after binding is still used,
                // and clicks are ignored while it is null.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_CLICK, holdertemp);
                }
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView score;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.online_resource_image);
            score = (TextView) itemView.findViewById(R.id.online_resource_score);
            name = (TextView) itemView.findViewById(R.id.online_resource_name);
        }
    }
}
