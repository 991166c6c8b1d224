/*
 * Turns messages posted for LocalAlbumFaceActivity into screen updates and new face searches. The
 * handler reaches the activity only through a weak reference and works directly on its fields:
 * faces, selectedFaces, pageIndex, sortType, extraCount, showIgnoreEntry and the grid and
 * no-content views. Messages 43, 67 and 71 end in a searchFacePhoto request. Messages 58 and 59,
 * logged as the search success and error, then apply or reject the returned page. Message 69
 * removes the selected faces, and 76 sets whether the ignore entry is shown.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A queued message does not keep the activity reachable, because only a weak reference is held.
 */
final class FaceActivityHandler extends Handler {
    private WeakReference<LocalAlbumFaceActivity> activityRef;

    public FaceActivityHandler(LocalAlbumFaceActivity activity) {
        activityRef = new WeakReference<LocalAlbumFaceActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumFaceActivity clsLocalFaceActivity = activityRef.get();

        // Once the activity has been collected, every message is dropped without any effect.
        if (null == clsLocalFaceActivity) {
            return;
        }

        switch (msg.what) {
            case 43:
                clsLocalFaceActivity.showProgress();

                // resetData runs before the request is sent, so the page that later arrives in
                // message 58 is applied after the reset.
                clsLocalFaceActivity.resetData();

                BackupManager backupManager = clsLocalFaceActivity.dataRequest;
                backupManager.searchFacePhoto(clsLocalFaceActivity.pageIndex, clsLocalFaceActivity.sortType,
                        "", "0", AppUtils.prefixWithId(LocalAlbumFaceActivity.TAG));
                break;
            case 58:
                clsLocalFaceActivity.hideProgress();
                // arg1 is a status that is stored into extraCount, and only 0 lets the page
                // through. arg2 is the expected page size. For example, arg2 3 with a list of 3
                // faces is processed, while arg2 3 with 2 faces is only logged as wrong.
                int req = msg.arg1;
                int size = msg.arg2;
                clsLocalFaceActivity.extraCount = req;
                LogEx.w(LocalAlbumFaceActivity.TAG, "MSG_PHOTO_FACE_SEARCH_SUCCESS tupe:" + req);
                if (req == 0) {
                    LogEx.i(LocalAlbumFaceActivity.TAG, "curPageCount:" + size);
                    ArrayList facesTemp = (ArrayList) msg.obj;
                    LogEx.i(LocalAlbumFaceActivity.TAG, "faces.size():" + facesTemp.size());
                    if (size == facesTemp.size()) {
                        if (facesTemp.size() == 0) {
                            // An empty page sets the load-end text on the pull-to-refresh grid.
                            clsLocalFaceActivity.pullRefreshGridView.setLoadEndText(clsLocalFaceActivity.getResources().getString(R.string.pull_to_refresh_load_end));
                        }

                        clsLocalFaceActivity.processData(facesTemp);

                        // A page with faces hides the no-content view, but the grid is made
                        // visible only when the size is exactly 1000. An empty page swaps the grid
                        // for the no-content view only if faces is non-null and already empty.
                        if (size > 0) {
                            if (size == 1000) {
                                clsLocalFaceActivity.pullRefreshGridView.setVisibility(View.VISIBLE);
                            }
                            clsLocalFaceActivity.noContentView.setVisibility(View.GONE);
                        } else if (size == 0 && clsLocalFaceActivity.faces != null && clsLocalFaceActivity.faces.size() <= 0) {
                            clsLocalFaceActivity.pullRefreshGridView.setVisibility(View.GONE);
                            clsLocalFaceActivity.noContentView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        LogEx.e(LocalAlbumFaceActivity.TAG, "photo search count in pager is wrong");
                    }
                    clsLocalFaceActivity.hideProgress();
                }
                break;
            case 59:
                LogEx.e(LocalAlbumFaceActivity.TAG, "MSG_PHOTO_FACE_SEARCH_ERROR");
                clsLocalFaceActivity.hideProgress();
                // The refresh is completed so the pull-to-refresh indicator stops before the grid
                // is replaced by the no-content view.
                clsLocalFaceActivity.pullRefreshGridView.onRefreshComplete();
                clsLocalFaceActivity.pullRefreshGridView.setVisibility(View.GONE);
                clsLocalFaceActivity.noContentView.setVisibility(View.VISIBLE);
                break;
            case 76:
                int result = msg.arg1;

                // arg1 0 hides the ignore entry, and any other value shows it.
                if (result == 0) {
                    clsLocalFaceActivity.showIgnoreEntry = false;
                } else {
                    clsLocalFaceActivity.showIgnoreEntry = true;
                }
                break;
            case 67:
                LogEx.i(LocalAlbumFaceActivity.TAG, "MSG_PHOTO_FACE_MERGE_SUCCESS");
                clsLocalFaceActivity.hideProgress();
                // After a merge, the handler leaves selection mode, reloads and requests page
                // pageIndex again, in the same way as message 43.
                clsLocalFaceActivity.enterExitMode();
                clsLocalFaceActivity.resetData();
                clsLocalFaceActivity.loadFaces();
                backupManager = clsLocalFaceActivity.dataRequest;
                backupManager.searchFacePhoto(clsLocalFaceActivity.pageIndex, clsLocalFaceActivity.sortType,
                        "", "0", AppUtils.prefixWithId(LocalAlbumFaceActivity.TAG));
                break;
            case 66:
                LogEx.e(LocalAlbumFaceActivity.TAG, "MSG_PHOTO_FACE_MERGE_ERROR");
                clsLocalFaceActivity.hideProgress();
                ToastUtil.showToast(R.string.toast_merge_fail);
                break;
            case 68:
                LogEx.e(LocalAlbumFaceActivity.TAG, "MSG_PHOTO_FACE_MERGE_ERROR");
                clsLocalFaceActivity.hideProgress();
                break;
            case 71:
                clsLocalFaceActivity.showProgress();

                clsLocalFaceActivity.resetData();

                BackupManager backupManager2 = clsLocalFaceActivity.dataRequest;
                backupManager2.searchFacePhoto(clsLocalFaceActivity.pageIndex, clsLocalFaceActivity.sortType,
                        "", "0", AppUtils.prefixWithId(LocalAlbumFaceActivity.TAG));
                break;
            case 69:
                LogEx.i(LocalAlbumFaceActivity.TAG, "MSG_PHOTO_FACE_IGNORE_SUCCESS");
                clsLocalFaceActivity.hideProgress();
                // The selected faces are removed from faces before selectedFaces is cleared;
                // clearing first would make removeAll remove nothing. An emptied list triggers a
                // reset and reload.
                clsLocalFaceActivity.faces.removeAll(clsLocalFaceActivity.selectedFaces);
                if (clsLocalFaceActivity.faces.size() <= 0) {
                    clsLocalFaceActivity.resetData();
                    clsLocalFaceActivity.loadFaces();
                }
                clsLocalFaceActivity.selectedFaces.clear();
                clsLocalFaceActivity.enterExitMode();

                break;
            default:
                break;
        }
    }
}
