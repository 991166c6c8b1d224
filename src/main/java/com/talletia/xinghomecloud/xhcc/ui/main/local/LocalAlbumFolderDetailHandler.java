/*
 * Applies the results of background work to the photo grid of one local album folder, on the
 * handler's thread. That work covers loaded photo pages, removal of one photo or a selection,
 * queuing of an upload, and a share file becoming ready. The activity is reached only through a
 * weak reference, so a message that arrives after it has been collected is dropped. The handler
 * reads and writes the activity's items, selectedList, adapter, grid and empty view directly, so
 * the two classes share that state.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class LocalAlbumFolderDetailHandler extends Handler {

    /**
     * Kept weak so that a queued message does not hold a closed activity in memory.
     */
    private WeakReference<LocalAlbumFolderDetailActivity> activityRef;

    public LocalAlbumFolderDetailHandler(LocalAlbumFolderDetailActivity activity) {
        this.activityRef = new WeakReference<LocalAlbumFolderDetailActivity>(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumFolderDetailActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
        // Sets the activity's result to OK with the extras from_exupload and type 2, so the screen
        // that started it can tell an upload was queued; this screen itself stays open.
        case 701: // MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS
            LogEx.w(activity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
            ToastUtil.showToast(R.string.toast_upload_now);
            Intent intent = new Intent();
            intent.putExtra("from_exupload", "from_exupload");
            intent.putExtra("type", 2);
            activity.setResult(activity.RESULT_OK, intent);
            break;
        case 702: // MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR
            LogEx.w(activity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
            ToastUtil.showToast(R.string.text_ope_error);
            break;
        case 118:
            LocalAlbumFolderDetailActivity.showLoadedPhotos(activity);
            break;
        case 43: // 单张照片被移除
            // A null obj is ignored. Removing the last photo hides the grid, shows the empty view
            // and closes the screen; otherwise only the adapter is refreshed.
            Photo photoRemove = (Photo) msg.obj;
            if (null != photoRemove) {
                activity.items.remove(photoRemove);
                if (activity.items.size() <= 0) {
                    activity.pullToRefreshGrid.setVisibility(View.GONE);
                    activity.noContentView.setVisibility(View.VISIBLE);
                    activity.finish();
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
            }
            break;

        case 60: // MSG_PHOTO_2D_SEARCH_SUCCESS
            // 加载成功 更新照片
            if (null != msg.obj) {
                LogEx.i(activity.TAG, "MSG_PHOTO_2D_SEARCH_SUCCESS");
                ArrayList<Photo> itemsTemp = (ArrayList<Photo>) msg.obj;
                // arg2 carries the count reported for this batch. The list is applied only when
                // that count matches its real size; a mismatched batch changes nothing on screen,
                // though the progress is still hidden.
                int curCount = msg.arg2;
                LogEx.d(activity.TAG, "current count : " + curCount);
                if (curCount == itemsTemp.size()) {
                    // 加载完成
                    if (1 == itemsTemp.size()) {
                        activity.pullToRefreshGrid.setLoadEndHint(activity.getResources().getString(
                                R.string.pull_to_refresh_load_end));

                    }
                    // 添加新匹配的照片 追加集合
                    LocalAlbumFolderDetailActivity.loadPhotoList(activity, itemsTemp);

                    // A zero count shows the empty view only when no photos are on screen yet, so
                    // an empty final batch after earlier ones keeps the grid visible.
                    if (curCount > 0) {
                        activity.pullToRefreshGrid.setVisibility(View.VISIBLE);
                        activity.noContentView.setVisibility(View.GONE);
                    } else if (null != activity.items && activity.items.size() <= 0) {
                        activity.pullToRefreshGrid.setVisibility(View.GONE);
                        activity.noContentView.setVisibility(View.VISIBLE);
                    }

                }
                activity.hideProgress();
            }
            break;
        case 61: // MSG_PHOTO_2D_SEARCH_ERROR
            LogEx.i(activity.TAG, "MSG_PHOTO_2D_SEARCH_ERROR");
            activity.hideProgress();
            // 加载失败
            activity.pullToRefreshGrid.onLoadComplete();
            activity.pullToRefreshGrid.setVisibility(View.GONE);
            activity.noContentView.setVisibility(View.VISIBLE);
            break;
        case 39: // 照片删除成功，更新UI
            LogEx.d(activity.TAG, "delete photo success");
            ToastUtil.showToast(R.string.text_delete_ok);

            // Every selected photo is dropped from the shown list, and onRefresh reloads from the
            // source only if nothing is left. In both cases the selection is cleared and selection
            // mode is left afterwards.
            activity.items.removeAll(activity.selectedList);
            if (activity.items.size() <= 0) {
                activity.onRefresh();
            }
            activity.adapter.notifyDataSetChanged();

            activity.selectedList.clear();
            activity.enterExitMode();
            activity.hideProgress();
            break;
        case 40: // 照片删除失败
            ToastUtil.showToast(R.string.text_ope_error);
            // The obj photos are taken out of the selection first, every other selected photo is
            // then removed from the grid, and finally the selection is set to exactly the obj
            // photos so that only they remain selected.
            List<Photo> photo = (List<Photo>) msg.obj;

            if (null != photo) {
                activity.selectedList.removeAll(photo);
                activity.items.removeAll(activity.selectedList);
                activity.adapter.notifyDataSetChanged();

                activity.selectedList.clear();
                activity.selectedList.addAll(photo);
                activity.hideProgress();
            }
            break;

        case 35: // 分享文件已准备好
            // obj is the path of the prepared file, passed to the share dialog as a File.
            String photoPath = (String) msg.obj;

            LocalAlbumFolderDetailActivity.updateShareDialog(activity, new File(photoPath));
            break;
        default:
            break;
        }
    }

}
