/*
 * Drives the screen of ignored faces: it shows paged face search results and reacts to merge,
 * ignore, restore and delete outcomes. Most state-changing successes reset the page index, set one
 * of the activity's flags (restore, clear-history or ignore) and call searchFacePhoto again with
 * type "1" and a request id built from the tag. That rebuilds the list from the first page. The
 * handler shares faceList, selectedFaces, totalCount and the grid views with the activity, and
 * acts only while the weak reference still resolves.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LocalAlbumIgnoreFaceHandler extends Handler {

    private WeakReference<LocalAlbumIgnoreFaceActivity> activityRef;

    public LocalAlbumIgnoreFaceHandler(LocalAlbumIgnoreFaceActivity activity) {
        this.activityRef = new WeakReference<LocalAlbumIgnoreFaceActivity>(activity);
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumIgnoreFaceActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        case 58: { // MSG_PHOTO_FACE_SEARCH_SUCCESS
            LogEx.i(activity.tag, "MSG_PHOTO_FACE_SEARCH_SUCCESS");

            activity.hideProgress();

            int curPageCount = msg.arg2;
            // arg1 holds the total across pages and arg2 the count for this page. totalCount is
            // stored on the activity even when the page is rejected below.
            activity.totalCount = msg.arg1;
            LogEx.w(activity.tag, "MSG_PHOTO_FACE_SEARCH_SUCCESS type:" + activity.totalCount);
            LogEx.i(activity.tag, "curPageCount:" + curPageCount);

            // 加载成功 展示相册文件夹列表
            ArrayList faces = (ArrayList) msg.obj;

            // A page is applied only when its reported count equals the list size; any other page
            // is logged and dropped.
            if (curPageCount == faces.size()) {
                if (0 == faces.size()) {
                    activity.pullRefreshGridView.setLoadEndHint(activity.getResources().getString(
                            R.string.pull_to_refresh_load_end));
                }
                // 追加人物文件夹列表
                LocalAlbumIgnoreFaceActivity.updateFaceList(activity, faces);
                if (curPageCount > 0) {
                    if (curPageCount == faces.size()) {
                        activity.pullRefreshGridView.setVisibility(View.VISIBLE);
                    }
                    activity.noContentView.setVisibility(View.GONE);
                } else if (0 == curPageCount) {
                    LogEx.i(activity.tag, "activity.mlstFaces:" + activity.faceList);
                    if (null != activity.faceList && activity.faceList.size() <= 0) {
                        LogEx.i(activity.tag, "activity.mlstFaces.size():" + activity.faceList.size());
                        activity.pullRefreshGridView.setVisibility(View.GONE);
                        activity.noContentView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                LogEx.e(activity.tag, "photo search count in pager is wrong");
            }
            activity.hideProgress();
        }
            break;
        case 59: // MSG_PHOTO_FACE_SEARCH_ERROR
            LogEx.e(activity.tag, "MSG_PHOTO_FACE_SEARCH_ERROR");
            activity.hideProgress();
            // 加載失败
            activity.pullRefreshGridView.onLoadComplete();
            activity.pullRefreshGridView.setVisibility(View.GONE);
            activity.noContentView.setVisibility(View.VISIBLE);
            break;

        case 67: // MSG_PHOTO_FACE_MERGE_SUCCESS
            LogEx.i(activity.tag, "MSG_PHOTO_FACE_MERGE_SUCCESS");
            activity.hideProgress();
            activity.enterExitMode();
            // The reset and the flag must both come before the search, so that its first page
            // rebuilds the list instead of being appended to it.
            LocalAlbumIgnoreFaceActivity.resetPageIndex(activity);
            LocalAlbumIgnoreFaceActivity.setRestoreFlag(activity);
            activity.faceLoader.searchFacePhoto(activity.pageIndex, activity.sortType, "", "1", AppUtils.prefixWithId(activity.tag));
            break;
        case 66: // MSG_PHOTO_FACE_MERGE_ERROR
            LogEx.e(activity.tag, "MSG_PHOTO_FACE_MERGE_ERROR");
            activity.hideProgress();
            ToastUtil.showToast(R.string.toast_merge_fail);
            break;
        case 69: // MSG_PHOTO_FACE_IGNORE_SUCCESS
            LogEx.i(activity.tag, "MSG_PHOTO_FACE_IGNORE_SUCCESS");
            activity.hideProgress();
            // Ignored faces are removed from the shown list directly; a full reload happens only
            // when that leaves the list empty.
            activity.faceList.removeAll(activity.selectedFaces);
            if (activity.faceList.size() <= 0) {
                LocalAlbumIgnoreFaceActivity.resetPageIndex(activity);
                activity.reloadFaces();
            }
            activity.selectedFaces.clear();
            activity.enterExitMode();
            break;
        case 68:
            LogEx.e(activity.tag, "MSG_PHOTO_FACE_MERGE_ERROR");
            activity.hideProgress();
            break;
        case 43: // MSG_PHOTO_DELETE_SUCCESS_BACK
            LogEx.i(activity.tag, "MSG_PHOTO_DELETE_SUCCESS_BACK");
            // 重新加载数据
            LocalAlbumIgnoreFaceActivity.setClearHistoryFlag(activity);
            LocalAlbumIgnoreFaceActivity.resetPageIndex(activity);
            activity.faceLoader.searchFacePhoto(activity.pageIndex, activity.sortType, "", "1", AppUtils.prefixWithId(activity.tag));
            
            break;
        case 71:
            // Reloads from the first page the same way, with the ignore flag set.
            LocalAlbumIgnoreFaceActivity.setIgnoreFlag(activity);
            LocalAlbumIgnoreFaceActivity.resetPageIndex(activity);
            activity.faceLoader.searchFacePhoto(activity.pageIndex, activity.sortType, "", "1", AppUtils.prefixWithId(activity.tag));
            break;
        case 77: // 人物恢复失败
            ToastUtil.showToast(R.string.face_restore_error);
            break;

        case 78: // 人物恢复成功，刷新列表
            LogEx.i(activity.tag, "MSG_PHOTO_FACE_SEARCH_SUCCESS");
            ToastUtil.showToast(R.string.face_restore_sucess);
            activity.hideProgress();
            activity.enterExitMode();
            // As in the merge case, selection mode is left before paging is reset and the restore
            // flag is set for the reload.
            LocalAlbumIgnoreFaceActivity.resetPageIndex(activity);
            LocalAlbumIgnoreFaceActivity.setRestoreFlag(activity);
            activity.faceLoader.searchFacePhoto(activity.pageIndex, activity.sortType, "", "1", AppUtils.prefixWithId(activity.tag));
            break;

        default:
            break;
        }
    }

}
