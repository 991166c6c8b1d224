/*
 * Applies the results of actions started from LocalAlbumFaceDetailActivity: sharing, adding
 * uploads, deleting, moving faces, removing a single photo, and face and photo searches. The
 * handler reaches the activity through a weak reference and edits its photoList and selectedList
 * in place, then calls adapter.notifyDataSetChanged so the grid shows the change. Search pages in
 * messages 58 and 60 are used only when arg2 equals the list size; they are then passed to
 * updateFaceList or processGettedData. When the last photo goes, message 43 is sent on to
 * LocalAlbumFaceActivity and the detail screen finishes.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class FaceDetailHandler extends Handler {
    private WeakReference<LocalAlbumFaceDetailActivity> activityRef;


    public FaceDetailHandler(LocalAlbumFaceDetailActivity activity) {
        activityRef = new WeakReference<LocalAlbumFaceDetailActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumFaceDetailActivity activity = activityRef.get();

        if (null == activity) {
            return;
        }

        switch (msg.what) {
            case 35:
                // The object is a path string, even though the variable is named photoId, and it
                // is wrapped in a File for prepareShare.
                String photoId = (String) msg.obj;
                activity.prepareShare(new File(photoId));
                break;
            case 701:
                LogEx.w(LocalAlbumFaceDetailActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
                ToastUtil.showToast(R.string.toast_upload_now);

                // The result carries the extras from_exupload and type 2 to the caller, but it is
                // delivered only once the activity later finishes.
                Intent data = new Intent();
                data.putExtra("from_exupload", "from_exupload");
                data.putExtra("type", 2);
                activity.setResult(Activity.RESULT_OK, data);
                break;
            case 702:
                LogEx.w(LocalAlbumFaceDetailActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
                ToastUtil.showToast(R.string.text_ope_error);
                break;
            case 39:
                LogEx.d(LocalAlbumFaceDetailActivity.TAG, "delete photo success");
                ToastUtil.showToast(R.string.text_delete_ok);
                // Deleted items are the current selection, so they are removed from photoList
                // before the selection is cleared. An emptied list calls onRefresh, and the count
                // text shows the remaining size.
                activity.photoList.removeAll(activity.selectedList);
                if (activity.photoList.size() <= 0) {
                    activity.onRefresh();
                }
                activity.countText.setText(String.format(activity.getString(R.string.face_count), activity.photoList.size()));
                activity.adapter.notifyDataSetChanged();
                activity.selectedList.clear();
                activity.enterExitMode();
                activity.hideProgress();
                break;
            case 40:
                ToastUtil.showToast(R.string.text_ope_error);
                // The object lists photos that failed. The other selected photos are dropped from
                // photoList, and then the selection is set to the failed ones. For example, with
                // {a,b,c} selected and {b} failed, a and c leave photoList and {b} stays selected.
                // A null list only shows the toast.
                List<Photo> list = (List<Photo>) msg.obj;
                if (list != null) {
                    activity.selectedList.removeAll(list);
                    activity.photoList.removeAll(activity.selectedList);
                    activity.adapter.notifyDataSetChanged();
                    activity.selectedList.clear();
                    activity.selectedList.addAll(list);
                    activity.hideProgress();
                }
                break;
            case 602:
                ToastUtil.showToast(R.string.face_move_error);
                activity.hideProgress();
                activity.enterExitMode();
                break;
            case 603: {
                // After a successful move the bottom bar is hidden and the screen closes.
                activity.mBottomLayout.setVisibility(View.GONE);
                ToastUtil.showToast(R.string.face_move_sucess);
                activity.finish();
            }
            break;
            case 43:
                // The removed photo is matched by equals. When it was the last one, message 43 is
                // sent to LocalAlbumFaceActivity, which FaceActivityHandler treats as a new face
                // search. The screen then finishes and returns before the adapter is notified.
                Photo photo = (Photo) msg.obj;
                if (photo != null) {
                    activity.photoList.remove(photo);
                    if (activity.photoList.size() <= 0) {
                        activity.refreshGrid.setVisibility(View.GONE);
                        activity.noContentText.setVisibility(View.VISIBLE);
                        Message deleteMsg = Message.obtain();
                        deleteMsg.what = 43;
                        AppUtils.dispatchMessage(deleteMsg, new String[]{LocalAlbumFaceActivity.class.getSimpleName()});
                        activity.finish();
                        return;
                    }
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 58:
                activity.hideProgress();
                int ret = msg.arg1;
                int curcount = msg.arg2;
                // arg1 is stored as pendingCount, and only 0 lets the face list through. It is
                // then applied only if arg2 equals its size.
                activity.pendingCount = ret;
                if (activity.pendingCount == 0) {
                    LogEx.i(LocalAlbumFaceDetailActivity.TAG, "Count:" + curcount);
                    ArrayList faces = (ArrayList) msg.obj;
                    if (curcount == faces.size()) {
                        activity.updateFaceList(faces);
                    }
                }
                break;
            case 60:
                // A null object skips the whole case, including hideProgress. Otherwise a page
                // whose size matches arg2 is processed. A size of exactly 1 sets the load-end
                // text, and exactly 1000 makes the grid visible.
                if (msg.obj != null) {
                    LogEx.i(LocalAlbumFaceDetailActivity.TAG, "MSG_PHOTO_2D_SEARCH_SUCCESS");
                    ArrayList<Photo> fotos = (ArrayList<Photo>) msg.obj;
                    int currentcount = msg.arg2;
                    LogEx.w(LocalAlbumFaceDetailActivity.TAG, "current count : " + currentcount + " size:" + fotos.size());
                    if (currentcount == fotos.size()) {
                        if (fotos.size() == 1) {
                            activity.refreshGrid.setLoadEndText(activity.getResources().getString(R.string.pull_to_refresh_load_end));
                        }

                        activity.processGettedData(fotos);

                        if (currentcount > 0) {
                            if (currentcount == 1000) {
                                activity.refreshGrid.setVisibility(View.VISIBLE);
                            }
                            activity.noContentText.setVisibility(View.GONE);
                        } else if (activity.photoList != null && activity.photoList.size() <= 0) {
                            activity.refreshGrid.setVisibility(View.GONE);
                            activity.noContentText.setVisibility(View.VISIBLE);
                        }
                    }
                    activity.hideProgress();
                }
                break;
            case 61:
                LogEx.i(LocalAlbumFaceDetailActivity.TAG, "MSG_PHOTO_2D_SEARCH_ERROR");
                activity.hideProgress();
                // The refresh is completed before the grid is hidden, so the pull indicator does
                // not keep running.
                activity.refreshGrid.onRefreshComplete();
                activity.refreshGrid.setVisibility(View.GONE);
                activity.noContentText.setVisibility(View.VISIBLE);
                break;
            case 118:
                activity.updatePhotoDatas2UI();
                break;
            default:
                break;
        }
    }

}
