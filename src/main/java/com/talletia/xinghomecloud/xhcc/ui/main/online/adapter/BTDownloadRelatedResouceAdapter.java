/*
 * Binds each related BT download resource to a poster, a decoded name and a score in a list row.
 * Both text fields are explicitly set to an empty string when there is no value, so a recycled row
 * does not keep the previous item's text.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadRelatedResourceInfo;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class BTDownloadRelatedResouceAdapter extends BaseListAdapter<BTDownloadRelatedResourceInfo> {
    public BTDownloadRelatedResouceAdapter(Context context, int layoutId, List<BTDownloadRelatedResourceInfo> btDownloadRelatedResourceInfos) {
        super(context, layoutId, btDownloadRelatedResourceInfos);
    }

    @Override
    public void convert(ViewHolder viewHolder, BTDownloadRelatedResourceInfo item, int position) {
        ImageView poster = viewHolder.getImageView(R.id.imgvew_recommend_poster);
        TextView filmName = viewHolder.getTextView(R.id.txtvew_recommend_filmname);
        TextView score = viewHolder.getTextView(R.id.txtvew_recommend_score);
        try {
            String name = URLDecoder.decode(item.getName(), "UTF-8");
            if (!TextUtils.isEmpty(name)) {
                filmName.setText(name);
            } else {
                filmName.setText("");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(item.getPoster_img())) {
            // The poster's cache file is keyed by the resource id, so each resource gets its own
            // cached image.
            String cacheFile = AppUtils.getCacheFilePath(item.getResource_id());
            HcImageLoader.getInstance().loadImage(item.getPoster_img(), cacheFile, poster, position, -1, -1);
        }
        // The score is inserted into the btdownload_score format string. A missing score clears
        // the field instead.
        String scoreStr = item.getScore();
        if (!TextUtils.isEmpty(scoreStr)) {
            score.setText(String.format(mContext.getResources().getString(R.string.btdownload_score),
                    scoreStr));
        } else {
            score.setText("");
        }
    }
}
