/*
 * Binds search results to list rows with a name, a size, a cached cover image and a download
 * button. A tap records the item's link, picture and name in fields and then starts a chain of
 * queries through mainManager. Its handler continues that chain by storing the path map, asking
 * for the disk name and finally starting the download with these fields. One set of fields is
 * shared by all rows, so only one download can be pending: a second tap before the chain ends
 * replaces the first item's data.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchResultInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.SelectableListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SearchClidAdapter extends SelectableListAdapter<SearchResultInfo> {
    static final String tag = SearchClidAdapter.class.getSimpleName();

    /**
     * One builder is shared by every getCachePath call. It is emptied after each use so that paths
     * do not pile up.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * Filled by the handler from the path reply and read when the disk-name reply arrives.
     */
    HashMap<String, String> pathHashMap = new HashMap<String, String>();

    /**
     * Built by the handler as the mapped value plus ":/movie/".
     */
    String jddownloadpath = "";

    /**
     * Set on a tap and cleared by the handler once the download starts. While it is empty, later
     * steps of the chain do nothing.
     */
    String linkurl = "";

    /**
     * Copied from the tapped item for the download request.
     */
    String picurl = "";

    /**
     * Full-width form of the tapped item's name, sent as the download's name.
     */
    String sourcename = "";

    //图片缓存路径
    private String mCacheDir = AppUtils.getCacheDir();

    //sdk handler
    private SearchChlidAdapterHandler searchChlidAdapterHandler = new SearchChlidAdapterHandler(this);

    /**
     * Given this adapter's handler, so that the replies it handles continue the download chain.
     */
    BackupManager mainManager = new BackupManager(SearchClidAdapter.class.getSimpleName(), searchChlidAdapterHandler);

    public SearchClidAdapter(Context context, int layoutId, List<SearchResultInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder helper, final SearchResultInfo item, int position) {
        ImageView alumbImage = helper.getImageView(R.id.online_film_img);
        TextView alumbName = helper.getTextView(R.id.online_film_name);
        TextView alumbSize = helper.getTextView(R.id.online_film_size_tx);
        Button jdDownloadBtn = helper.getDownloadButton();
        // Made visible on each bind, because recycled rows reuse the same button.
        jdDownloadBtn.setVisibility(View.VISIBLE);

        //专辑名
        String albumname = AppUtils.toFullWidth(item.getName());
        if(!TextUtils.isEmpty(albumname)){
            // Removes the ideographic spaces left after the full-width conversion. An empty name
            // leaves the row's previous text in place.
            alumbName.setText(albumname.replaceAll("　", ""));
        }

        String imagePath = getCachePath(item);

        if (!TextUtils.isEmpty(item.getPicUrl())) {
            LogEx.d(tag, "imgurl:" + item.getPicUrl());

            //加载图片
            HcImageLoader.getInstance().loadImage(item.getPicUrl(), imagePath, alumbImage, position, -1, -1);
        }

        if (!TextUtils.isEmpty(item.getSize())) {
            alumbSize.setText(item.getSize());
        }

        jdDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the last network type is -1, the tap only shows a toast and nothing is
                // queried.
                if(SdkConfig.lastNetworkType == -1){
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                    return;
                }

                // Stored in fields because the handler reads them later, after the asynchronous
                // replies arrive.
                linkurl = item.getLinkUrl();
                picurl = item.getPicUrl();
                sourcename = AppUtils.toFullWidth(item.getName());

                // An item with no link does nothing: no progress is shown and no timer is started.
                if (!TextUtils.isEmpty(linkurl)) {
                    showProgress();
                    // The handler stops this timer on a failure or on the final result.
                    ListenerHolder.getListener().startResponseTimer(20000L);
                    mainManager.queryJDPathInfo(AppUtils.prefixWithId(tag));
                }

            }
        });

    }

    /**
     * 获取图片缓存路径
     */
    private String getCachePath(SearchResultInfo item) {
        // For example, a cache directory "/c" and id 5 give "/c" + File.separator + "5".
        String imagePath = stringBuilder.append(mCacheDir).append(File.separator).append(item.getId()).toString();
        // Resetting the builder is required, or the next call would append to this path.
        stringBuilder.setLength(0);

        return imagePath;
    }

    final void queryDownloadPath(HashMap<String, String> hashmap){
        // Checks linkurl again, so a path reply that arrives after the download has started, or
        // with no tap pending, sends no query.
        if(!TextUtils.isEmpty(linkurl)){
            mainManager.queryMasterDiskName(AppUtils.prefixWithId(tag));
        }

    }

}
