/*
 * Shows paged place search results on the place list screen. isRefreshing decides whether a page
 * replaces the list through refreshData or extends it through loadMoreData. offset is passed as
 * the first argument of searchPlacePhoto and grows by one for each non-empty page. Delete notices
 * set offset to 0 and isRefreshing to true before searching again, so the first page replaces the
 * stale list.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LocalAlbumPlaceHandler extends Handler {

    private WeakReference<LocalAlbumPlaceActivity> activityRef;

    public LocalAlbumPlaceHandler(LocalAlbumPlaceActivity activity) {
        this.activityRef = new WeakReference<LocalAlbumPlaceActivity>(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumPlaceActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        case 72: // MSG_PHOTO_PLACE_SEARCH_SUCCESS
            LogEx.d(activity.TAG, "MSG_PHOTO_PLACE_SEARCH_SUCCESS");

            activity.hideProgress();

            int curPageCount = msg.arg2;
            ArrayList lstPlaces = (ArrayList) msg.obj;
            Log.i("devtrace", "---------"+lstPlaces.size()+"--------"+curPageCount);
            // arg2 is the page count that was reported; a mismatch with the list size is only
            // logged and the page is not shown.
            if (curPageCount == lstPlaces.size()) {
                if (0 == lstPlaces.size()) {
                    activity.pullToRefreshList.setLoadEndHint(activity.getResources()
                            .getString(R.string.pull_to_refresh_load_end));
                }

                // 加载完成
                if (activity.isRefreshing) {
                    // Cleared first, so the pages loaded after this one are appended.
                    activity.isRefreshing = false;
                    // 替换相册列表
                    activity.refreshData(lstPlaces);
                } else {
                    // 追加相册列表
                    activity.loadMoreData(lstPlaces);
                }

                // Example: after two non-empty pages, offset is 2. An empty page leaves offset
                // unchanged, and shows the empty view only if items is already empty.
                if (curPageCount > 0) {
                    activity.offset++;
                    activity.pullToRefreshList.setVisibility(View.VISIBLE);
                    activity.noContentView.setVisibility(View.GONE);
                } else if (0 == curPageCount) {
                    if ((null != activity.items) && activity.items.size() <= 0) {
                        activity.pullToRefreshList.setVisibility(View.GONE);
                        activity.noContentView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                LogEx.e(activity.TAG, "photo search count in pager is wrong");
            }

            activity.hideProgress();

            break;
        case 73: // MSG_PHOTO_PLACE_SEARCH_ERROR
            LogEx.e(activity.TAG, "MSG_PHOTO_PLACE_SEARCH_ERROR");

            activity.hideProgress();

            // 加載失败
            activity.pullToRefreshList.onLoadComplete();
            activity.pullToRefreshList.setVisibility(View.GONE);
            activity.noContentView.setVisibility(View.VISIBLE);
            break;
        case 39: // 照片删除成功
        case 43: // 照片删除成功 通知
            LogEx.i(activity.TAG, "MSG_PHOTO_DELETE_SUCCESS_BACK");

            // Both fields must be set before the request, so that its first page replaces the list
            // instead of being appended to it.
            activity.offset = 0;

            activity.isRefreshing = true;
            // 加载数据
            activity.request.searchPlacePhoto(activity.offset, activity.sortType, "");
            break;
        default:
            break;
        }
    }

}
