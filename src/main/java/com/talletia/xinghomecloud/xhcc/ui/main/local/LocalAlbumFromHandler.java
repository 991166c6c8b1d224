/*
 * Shows the result of the photo-source album search and runs that search again after a photo
 * deletion notice. Unlike the paged screens, each success hands the whole album list to
 * setAlbumList, so no page counter is kept here.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LocalAlbumFromHandler extends Handler {

    private WeakReference<LocalAlbumFromActivity> activityRef;

    public LocalAlbumFromHandler(LocalAlbumFromActivity activity) {
        this.activityRef = new WeakReference<LocalAlbumFromActivity>(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumFromActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        case 65: // MSG_PHOTO_SOURCE_SEARCH_SUCCESS
            LogEx.i(activity.tag, "MSG_PHOTO_SOURCE_SEARCH_SUCCESS");
            activity.hideProgress();
            // Here the count comes in arg1, not arg2. With a zero count the list stays visible if
            // albumList already holds entries, and setAlbumList is still called with the new list.
            int curCount = msg.arg1;

            // 加载成功 展示相册文件夹列表
            ArrayList albums = (ArrayList) msg.obj;
            if (0 != curCount || !activity.albumList.isEmpty()) {
                activity.pullRefreshListView.setVisibility(View.VISIBLE);
                activity.noContentView.setVisibility(View.GONE);
                LocalAlbumFromActivity.setAlbumList(activity, albums);
            } else {
                activity.pullRefreshListView.setVisibility(View.GONE);
                activity.noContentView.setVisibility(View.VISIBLE);
            }
            break;
        case 64: // MSG_PHOTO_SOURCE_SEARCH_ERROR
            LogEx.i(activity.tag, "MSG_PHOTO_SOURCE_SEARCH_ERROR");
            activity.hideProgress();
            // 加載失败
            activity.pullRefreshListView.onLoadComplete();
            activity.pullRefreshListView.setVisibility(View.GONE);
            activity.noContentView.setVisibility(View.VISIBLE);
            break;
        case 39: // 照片删除成功
        case 43: // 照片删除成功 通知
            LogEx.i(activity.tag, "MSG_PHOTO_DELETE_SUCCESS_BACK");
         // 加载数据
            activity.albumLoader.searchSourcePhoto(activity.sortType, "");
            break;
        default:
            break;
        }
    }

}
