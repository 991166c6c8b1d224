/*
 * Binds TaskInfo entries into list rows that show a thumbnail, a decoded name and a score. The
 * score comes from the path field, and the thumbnail cache key comes from the date field.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.net.TaskInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class HotResourceAdapter extends BaseListAdapter<TaskInfo> {

    private Context mContext;

    public HotResourceAdapter(Context context, int layoutId, List<TaskInfo> taskInfoList) {
        super(context, layoutId, taskInfoList);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, TaskInfo item, int position) {
        ImageView ivImage = viewHolder.getImageView(R.id.online_resource_image);
        // The placeholder image is set before any load, so a recycled row never shows the previous
        // item's thumbnail, and an item with no thumb keeps the placeholder.
        ivImage.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.bg_preview_video));
        TextView resourceName = viewHolder.getTextView(R.id.online_resource_name);
        TextView score = viewHolder.getTextView(R.id.online_resource_score);

        String name = "";
        try {
            // If decoding fails, the name stays empty and the row shows blank text.
            name = URLDecoder.decode(item.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(item.getThumb())) {
            // The date field serves as the cache key for the thumbnail file.
            String cacheFile = AppUtils.getCacheFilePath(item.getDate());
            HcImageLoader.getInstance().loadImage(item.getThumb(), cacheFile, ivImage, position, -1, -1);
        }

        // The path field is shown as the score through the btdownload_score format, and is cleared
        // when empty.
        String scoreStr = item.getPath();
        if (!TextUtils.isEmpty(scoreStr)) {
            score.setText(String.format(mContext.getResources().getString(R.string.btdownload_score),
                    scoreStr));
        } else {
            score.setText("");
        }
        if (!TextUtils.isEmpty(name)) {
            resourceName.setText(name);
        } else {
            resourceName.setText("");
        }
    }
}
