/*
 * Turns background results for the starred-photos grid into UI changes on the main thread: delete,
 * star, unstar, page-load and push-to-TV results, plus storage warnings. The handler holds the
 * fragment weakly and edits its photo and selection lists, its grid and empty view, and its page
 * index directly. It reports back through the fragment's callback, using onRefresh when photos
 * remain and onSelectAll when the list becomes empty. Payloads come in obj (a photo list or a
 * single Photo), arg1 (a result code) and arg2 (an expected count).
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.SelectModeListener;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class LocalAlbumStarHandler extends Handler {
    /**
     * Weak, so pending messages do not keep the fragment reachable; once it is collected, messages
     * are ignored.
     */
    private WeakReference<LocalAlbumStarFragment> fragmentRef;

    public LocalAlbumStarHandler(LocalAlbumStarFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumStarFragment fragment = fragmentRef.get();
        // Dropped when the fragment or its activity is gone or finishing, since every branch
        // touches views.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            switch (msg.what) {
                case 39:
                    LogEx.d(fragment.TAG, "delete photo success");
                    ToastUtil.showToast(R.string.text_delete_ok);
                    // The deleted selection leaves the grid and goes to the activity, and the
                    // position count is reset to 0. An emptied list resets startIndex to 0 and
                    // loads again from the start.
                    fragment.photos.removeAll(fragment.selectedPhotos);
                    ((LocalAlbumActivity) fragment.getActivity()).setVideoItems(fragment.selectedPhotos);
                    fragment.callback.onPositionChanged(0);
                    if (fragment.photos.size() <= 0) {
                        fragment.startIndex = 0;
                        fragment.loadMorePhotos();
                    }
                    fragment.update(false);
                    fragment.cancelAll();
                    fragment.gridAdapter.notifyDataSetChanged();
                    fragment.selectedPhotos.clear();
                    fragment.hideProgress();
                    break;
                // Partial delete failure: obj holds the photos still present. For selected {A,B}
                // with {B} retained, A is removed and passed on, the selection becomes {B}, and
                // the count passed on is 1.
                case 40:
                    ToastUtil.showToast(R.string.text_ope_error);
                    List<Photo> retainPhotos = (List<Photo>) msg.obj;
                    if (retainPhotos != null) {
                        fragment.selectedPhotos.removeAll(retainPhotos);
                        fragment.photos.removeAll(fragment.selectedPhotos);
                        fragment.gridAdapter.notifyDataSetChanged();
                        ((LocalAlbumActivity) fragment.getActivity()).setVideoItems(fragment.selectedPhotos);
                        fragment.selectedPhotos.clear();
                        fragment.selectedPhotos.addAll(retainPhotos);
                        fragment.callback.onPositionChanged(retainPhotos.size());
                        fragment.hideProgress();
                    }
                    break;
                // A single deletion: an empty list switches to the empty view and calls
                // onSelectAll; otherwise the callback gets onRefresh.
                case 43:
                    Photo deletePhoto = (Photo) msg.obj;
                    if (deletePhoto != null) {
                        fragment.photos.remove(deletePhoto);
                        if (fragment.photos.size() <= 0) {
                            fragment.gridView.setVisibility(View.GONE);
                            fragment.emptyView.setVisibility(View.VISIBLE);
                            fragment.callback.onSelectAll();
                        } else {
                            fragment.callback.onRefresh();
                        }
                        fragment.gridAdapter.notifyDataSetChanged();
                    }
                    break;
                // A newly starred photo is handed to the fragment to add to this grid.
                case 44:
                    LogEx.d(fragment.TAG, "MSG_PHOTO_STAR_SUCCESS_BACK");

                    Photo favPhoto = (Photo) msg.obj;
                    if (favPhoto != null) {
                        fragment.addPhoto(favPhoto);
                    }
                    break;
                // Unstarring removes the photo from this grid, with the same empty-or-refresh
                // handling as a single deletion.
                case 45:
                    LogEx.d(fragment.TAG, "MSG_PHOTO_STARCANCEL_SUCCESS_BACK");
                    Photo cancelPhoto = (Photo) msg.obj;
                    if (cancelPhoto != null) {
                        fragment.photos.remove(cancelPhoto);
                        if (fragment.photos.size() <= 0) {
                            fragment.gridView.setVisibility(View.GONE);
                            fragment.emptyView.setVisibility(View.VISIBLE);
                            fragment.callback.onSelectAll();
                        } else {
                            fragment.callback.onRefresh();
                        }
                        fragment.gridAdapter.notifyDataSetChanged();
                    }
                    break;
                // Push-to-TV success resets the position count to 0, then calls update(false)
                // before cancelAll().
                case 251:
                    ToastUtil.showToast(R.string.text_local_video_tv_play_success);
                    fragment.callback.onPositionChanged(0);
                    fragment.update(false);
                    fragment.cancelAll();
                    break;
                case 252:
                    ToastUtil.showToast(R.string.text_local_video_tv_play_fail);
                    break;
                case 242:
                    ToastUtil.showToast(R.string.toast_storage_no_space);
                    break;
                case 243:
                    ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 244:
                    ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 245:
                    ToastUtil.showToast(R.string.toast_masterdisk_format);
                    break;
                // Page loaded: obj is the list and arg2 the expected count. Nothing is applied
                // when the two disagree, but progress is hidden in every case with a non-null
                // list.
                case 48:
                    LogEx.d(fragment.TAG, "MSG_PHOHT_THUMBNAIL_SERRCH_SUCCESS");
                    if (msg.obj != null) {
                        ArrayList<Photo> currentPhotos = (ArrayList<Photo>) msg.obj;
                        int currentCount = msg.arg2;
                        LogEx.d(fragment.TAG, "current count : " + currentCount);
                        // Unlike the photo grid, there is no load-more flag here; only a one-photo
                        // page shows the load-end footer label.
                        if (currentCount == currentPhotos.size()) {
                            if (currentPhotos.size() == 1) {
                                fragment.pullRefreshGridView.setFooterLabel(fragment.getResources().getString(R.string.pull_to_refresh_load_end));
                            }
                            fragment.handlePhotoList(currentPhotos);
                            // A non-empty page advances startIndex by one. An empty page shows the
                            // empty view only when no photos are held.
                            if (currentCount > 0) {
                                fragment.startIndex++;
                                fragment.gridView.setVisibility(View.VISIBLE);
                                fragment.emptyView.setVisibility(View.GONE);
                                fragment.callback.onRefresh();
                            } else if (fragment.photos != null && fragment.photos.size() <= 0) {
                                fragment.gridView.setVisibility(View.GONE);
                                fragment.emptyView.setVisibility(View.VISIBLE);
                                fragment.callback.onSelectAll();
                            }
                        }
                        fragment.hideProgress();
                    }
                    break;
                // Page load failed: this branch hides the pull-refresh grid rather than the inner
                // grid view, then shows the empty view.
                case 49:
                    int reusltCode = msg.arg1;
                    SelectModeListener listener = fragment.callback;
                    fragment.pullRefreshGridView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.callback.onSelectAll();
                    // -1001 picks its toast from the last box type (1, 3 or 4 versus any other
                    // value), -1000 has its own toast, and every other code shows the generic
                    // error.
                    if (reusltCode == -1001) {
                        if (AppUtils.getLastBoxType() != 1
                                && AppUtils.getLastBoxType() != 3
                                && AppUtils.getLastBoxType() != 4) {
                            ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
                        } else {
                            ToastUtil.showToast(R.string.toast_not_external_storage);
                        }
                    } else if (reusltCode == -1000) {
                        ToastUtil.showToast(R.string.toast_device_relogin_please);
                    } else {
                        ToastUtil.showToast(R.string.text_ope_error);
                    }
                    fragment.hideProgress();
                    break;
                default:
                    break;
            }
        }
    }
}
