/*
 * Applies paged results of the album-folder search to the folder list screen. The activity's
 * loadingFlag decides whether a page replaces the list (the flag is set after a reset) or is
 * appended to it. pageIndex advances only on a non-empty page, so the next search asks for the
 * following page. Delete notices reset paging and start a fresh search from the first page.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LocalAlbumFolderHandler extends Handler {

    private WeakReference<LocalAlbumFolderActivity> activityRef;

    public LocalAlbumFolderHandler(LocalAlbumFolderActivity activity) {
        this.activityRef = new WeakReference<LocalAlbumFolderActivity>(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumFolderActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        case 63: // MSG_PHOTO_PHYSICAL_SEARCH_SUCCESS
            LogEx.i(activity.tag, "MSG_PHOTO_PHYSICAL_SEARCH_SUCCESS");

            activity.hideProgress();

            int curPageCount = msg.arg2;
            ArrayList lstFolders = (ArrayList) msg.obj;
            // arg2 is the count reported for the page; a page whose list size differs from it is
            // only logged and never shown.
            if (curPageCount == lstFolders.size()) {
                if (0 == lstFolders.size()) {
                    activity.pullRefreshListView.setLoadEndHint(activity.getResources()
                            .getString(R.string.pull_to_refresh_load_end));
                }

                // 加载完成
                if (activity.loadingFlag) {
                    // The flag is cleared before the list is replaced, so the pages that load-more
                    // fetches later are appended.
                    activity.loadingFlag = false;
                    // 替换相册列表
                    LocalAlbumFolderActivity.setFolderList(activity, lstFolders);
                } else {
                    // 追加相册列表
                    LocalAlbumFolderActivity.appendFolderList(activity, lstFolders);
                }

                // Example: a page of 20 folders moves pageIndex from 0 to 1. An empty page leaves
                // pageIndex as it is, and shows the empty view only when albumList is already
                // empty.
                if (curPageCount > 0) {
                    activity.pageIndex++;
                    activity.pullRefreshListView.setVisibility(View.VISIBLE);
                    activity.noContentView.setVisibility(View.GONE);
                } else if (curPageCount == 0) {
                    if (null != activity.albumList && activity.albumList.size() <= 0) {
                        activity.pullRefreshListView.setVisibility(View.GONE);
                        activity.noContentView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                LogEx.e(activity.tag, "photo search count in pager is wrong");
            }

            activity.hideProgress();

            break;
        case 62: // MSG_PHOTO_PHYSICAL_SEARCH_ERROR
            LogEx.i(activity.tag, "MSG_PHOTO_PHYSICAL_SEARCH_ERROR");

            activity.hideProgress();

            // 加载失败
            activity.pullRefreshListView.onLoadComplete();

            activity.pullRefreshListView.setVisibility(View.GONE);
            activity.noContentView.setVisibility(View.VISIBLE);

            break;
        case 39:
        case 43:
            LogEx.i(activity.tag, "MSG_PHOTO_DELETE_SUCCESS_BACK");

            // The reset and loadingFlag must both be set before the search, so that its first page
            // replaces the stale list rather than being appended to it.
            LocalAlbumFolderActivity.resetPageIndex(activity);

            activity.loadingFlag = true;
            // 加载数据
            activity.albumLoader.searchPhysicalPhoto(activity.pageIndex, activity.sortType, "");

        default:
            break;
        }
    }

}
