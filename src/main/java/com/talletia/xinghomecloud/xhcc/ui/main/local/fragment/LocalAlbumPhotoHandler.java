/*
 * Turns background results for the local album photo grid into UI changes on the main thread:
 * upload, page-load, delete, star and push-to-TV results, plus storage warnings. The handler holds
 * the fragment weakly and reaches straight into its fields (the displayed and selected lists, the
 * grid, the empty view, the load offset and the pending-state flags) and calls its methods. The
 * activity callback is also told when selection mode should end. Each message is dispatched on its
 * what code. Payloads come in obj (a photo list or a single Photo), arg1 (a result code) and arg2
 * (an expected count).
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.SelectModeListener;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class LocalAlbumPhotoHandler extends Handler {
    /**
     * Held weakly so that queued messages do not keep the fragment reachable after it goes away; a
     * cleared reference makes every message a no-op.
     */
    private WeakReference<LocalAlbumPhotoFragment> fragmentRef;

    public LocalAlbumPhotoHandler(LocalAlbumPhotoFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Runs on the handler's looper, so every field access below happens on that thread.
     */
    @Override
    public final void handleMessage(Message msg) {
        LocalAlbumPhotoFragment fragment = fragmentRef.get();
        // Messages arriving after the fragment is collected, detached or its activity is finishing
        // are dropped silently, because each branch touches views and the activity.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            switch (msg.what) {
                // Reported upload-added success: marks the activity result OK with a marker extra
                // before leaving select mode, so the caller can tell the result came from this
                // upload path.
                case 701:
                    LogEx.w(fragment.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
                    ToastUtil.showToast(R.string.toast_upload_now);
                    Intent retIntent = new Intent();
                    retIntent.putExtra("from_exupload", "from_exupload");
                    fragment.getActivity().setResult(fragment.getActivity().RESULT_OK, retIntent);
                    // update(false) is called before cancelAll(); the push-to-TV success branch
                    // uses the same order.
                    fragment.update(false);
                    fragment.cancelAll();
                    break;
                case 702:
                    LogEx.w(fragment.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
                    ToastUtil.showToast(R.string.text_ope_error);
                    fragment.cancelAll();
                    break;
                // Page of photos loaded: obj is the page list and arg2 is the count the sender
                // expected for it.
                case 31:
                    LogEx.w(fragment.TAG, "MSG_PHOHT_THUMBNAIL_SERRCH_SUCCESS");
                    if (msg.obj != null) {
                        ArrayList<Photo> currentPhotos = (ArrayList<Photo>) msg.obj;
                        int currentCount = msg.arg2;
                        LogEx.w(fragment.TAG, "current count : " + currentCount + "list size" + currentPhotos.size());
                        // An empty first answer, with arg2 0 and an empty list, deletes the stored
                        // upload-order and time-order records for the primary device's hcId. The
                        // delete is skipped when no primary device is set.
                        if (currentCount == 0 && currentPhotos.size() == 0 && SdkConfig.hc100Primary != null) {
                            fragment.databaseProxy.deletePhotoUploads(SdkConfig.hc100Primary.hcId);
                            fragment.databaseProxy.deletePhotoTimes(SdkConfig.hc100Primary.hcId);
                        }
                        // The page is applied only when the expected count matches the list size;
                        // for example arg2 = 3 with three photos is applied, while arg2 = 3 with
                        // two is ignored apart from hiding the progress indicator.
                        if (currentCount == currentPhotos.size()) {
                            // Ends a load-more cycle; a page holding exactly one photo also shows
                            // the load-end footer label, even when no load-more was running.
                            if (fragment.isLoadingMore || currentPhotos.size() == 1) {
                                LogEx.w(fragment.TAG, "isloadmore: " + fragment.isLoadingMore);
                                fragment.pullRefreshGrid.setFooterLabel(fragment.getResources().getString(R.string.pull_to_refresh_load_end));
                                fragment.isLoadingMore = false;
                            }
                            SelectModeListener listener = fragment.activityCallback;
                            fragment.onPhotosReceived(currentPhotos);
                            // A non-empty page advances loadOffset by one page, so the next
                            // request continues after it, and the grid replaces the empty view. An
                            // empty page shows the empty view only when nothing is displayed yet.
                            if (currentCount > 0) {
                                fragment.loadOffset++;
                                fragment.pullRefreshGrid.setVisibility(View.VISIBLE);
                                fragment.noContentView.setVisibility(View.GONE);
                                fragment.activityCallback.onDeleteSelected();
                            } else if (fragment.displayedPhotos != null && fragment.displayedPhotos.size() <= 0) {
                                fragment.pullRefreshGrid.setVisibility(View.GONE);
                                fragment.noContentView.setVisibility(View.VISIBLE);
                                fragment.activityCallback.onExitSelectMode();
                                if (fragment.scrollBar.getVisibility() == View.VISIBLE) {
                                    fragment.scrollBar.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            SelectModeListener listener = fragment.activityCallback;
                        }
                        fragment.hideProgress();
                    }
                    break;
                // Page load failed: the empty view is shown and select mode is left whatever the
                // code. arg1 then picks the toast, with -1001 split further by the last box type
                // (1, 3 and 4 get one text, any other value the other).
                case 32:
                    fragment.isLoadingMore = false;
                    int reusltCode = msg.arg1;
                    SelectModeListener listener = fragment.activityCallback;
                    fragment.pullRefreshGrid.setVisibility(View.GONE);
                    fragment.noContentView.setVisibility(View.VISIBLE);
                    fragment.activityCallback.onExitSelectMode();
                    if (fragment.scrollBar.getVisibility() == View.VISIBLE) {
                        fragment.scrollBar.setVisibility(View.GONE);
                    }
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
                // Loading is finished: the footer is closed and marked complete only if a
                // load-more was in progress.
                case 74:
                    if (fragment.isLoadingMore) {
                        LogEx.w(fragment.TAG, "isloadmore: " + fragment.isLoadingMore);
                        fragment.pullRefreshGrid.setFooterLabel(fragment.getResources().getString(R.string.pull_to_refresh_load_end));
                        fragment.pullRefreshGrid.onFooterRefreshComplete();
                        fragment.pullRefreshGrid.setLoadFinished(true);
                        fragment.isLoadingMore = false;
                    }
                    // deliver the request of sort
                    if (fragment.sortUploadPending || fragment.sortTimePending) {
                        // A pending upload-order or time-order sort is consumed here: both flags
                        // are cleared and the grid scrolls back to the first item, so the
                        // re-sorted list is seen from the top.
                        fragment.sortUploadPending = false;
                        fragment.sortTimePending = false;
                        fragment.gridView.setSelection(0);
                    }
                    break;
                // Delegates to the fragment to show photos it has queued.
                case 118:
                    fragment.showPendingPhotos();
                    break;
                // Delete succeeded. The clear-all path and the selected-items path differ, and
                // both end by refreshing the adapter, emptying the selection and hiding progress.
                case 39:
                    LogEx.d(fragment.TAG, "delete photo success");
                    // Clear-all: the activity gets the displayed list while it still holds the
                    // photos, then the list is emptied. The four stored order records for the
                    // primary device are deleted; this path does not check that a primary device
                    // is set.
                    if (fragment.clearPending) {
                        ToastUtil.showToast(R.string.toast_clear_success);
                        fragment.pullRefreshGrid.setVisibility(View.GONE);
                        fragment.noContentView.setVisibility(View.VISIBLE);
                        fragment.activityCallback.onExitSelectMode();
                        if (fragment.scrollBar.getVisibility() == View.VISIBLE) {
                            fragment.scrollBar.setVisibility(View.GONE);
                        }
                        fragment.clearPending = false;
                        ((LocalAlbumActivity) fragment.getActivity()).setPhotoItems(fragment.displayedPhotos, true);
                        ((LocalAlbumActivity) fragment.getActivity()).setClassItems(fragment.displayedPhotos);
                        fragment.displayedPhotos.clear();
                        fragment.databaseProxy.deletePhotoUploads(SdkConfig.hc100Primary.hcId);
                        fragment.databaseProxy.deletePhotoTimes(SdkConfig.hc100Primary.hcId);
                        fragment.databaseProxy.deletePhotoStarUploads(SdkConfig.hc100Primary.hcId);
                        fragment.databaseProxy.deletePhotoStarTimes(SdkConfig.hc100Primary.hcId);
                    } else {
                        // Only when the activity's tab 0 is showing is the deletion applied to the
                        // in-memory list. On any other tab the first page is simply requested
                        // again.
                        if (((LocalAlbumActivity) fragment.getActivity()).getCurrentTab() == 0) {
                            ToastUtil.showToast(R.string.text_delete_ok);
                            fragment.displayedPhotos.removeAll(fragment.selectedPhotos);
                            // If nothing is left, loadOffset is reset to 0 before asking for the
                            // first page, so paging restarts from the beginning.
                            if (fragment.displayedPhotos.size() <= 0) {
                                fragment.loadOffset = 0;
                                fragment.requestFirstPage();
                            }
                            ((LocalAlbumActivity) fragment.getActivity()).setPhotoItems(fragment.selectedPhotos, false);
                            fragment.update(false);
                            fragment.cancelAll();
                            fragment.adapter.selectAll(false);
                        } else {
                            fragment.requestFirstPage();
                        }
                    }
                    fragment.adapter.notifyDataSetChanged();
                    fragment.selectedPhotos.clear();
                    fragment.hideProgress();
                    break;
                // Delete partly failed: obj lists the photos that were not deleted. A null list
                // shows only the error toast.
                case 40:
                    ToastUtil.showToast(R.string.text_ope_error);
                    List<Photo> retainPhotos = (List<Photo>) msg.obj;
                    if (retainPhotos != null) {
                        // A failed clear-all drops the selection and reloads the first page with
                        // the progress indicator shown, instead of guessing what remains.
                        if (fragment.clearPending) {
                            ToastUtil.showToast(R.string.toast_clear_fail);
                            fragment.clearPending = false;
                            fragment.selectedPhotos.clear();
                            fragment.showProgress();
                            fragment.requestFirstPage();
                        } else {
                            // Worked example: selected {A,B,C} and retained {C}. The selection
                            // becomes {A,B}, those two leave the grid and go to the activity, and
                            // then the selection is reset to {C}. onPositionChanged receives 1.
                            fragment.selectedPhotos.removeAll(retainPhotos);
                            fragment.displayedPhotos.removeAll(fragment.selectedPhotos);
                            fragment.adapter.notifyDataSetChanged();
                            ((LocalAlbumActivity) fragment.getActivity()).setPhotoItems(fragment.selectedPhotos, false);
                            fragment.selectedPhotos.clear();
                            fragment.selectedPhotos.addAll(retainPhotos);
                            fragment.activityCallback.onPositionChanged(retainPhotos.size());
                            fragment.hideProgress();
                        }
                    }
                    break;
                // One photo deleted elsewhere: it is removed by equals. The empty state is shown
                // only once the list runs out.
                case 43:
                    LogEx.d(fragment.TAG, "MSG_PHOTO_DELETE_SUCCESS_BACK");
                    Photo deletePhoto = (Photo) msg.obj;
                    if (deletePhoto != null) {
                        fragment.displayedPhotos.remove(deletePhoto);
                        if (fragment.displayedPhotos.size() <= 0) {
                            fragment.pullRefreshGrid.setVisibility(View.GONE);
                            fragment.noContentView.setVisibility(View.VISIBLE);
                            fragment.activityCallback.onExitSelectMode();
                            if (fragment.scrollBar.getVisibility() == View.VISIBLE) {
                                fragment.scrollBar.setVisibility(View.GONE);
                            }
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                // Star set: the matching displayed photo, found by equals, is flagged in place. A
                // photo not in the list is ignored.
                case 44:
                    Photo favPhoto = (Photo) msg.obj;
                    if (favPhoto != null) {
                        int i = fragment.displayedPhotos.indexOf(favPhoto);
                        if (i != -1) {
                            fragment.displayedPhotos.get(i).setIsStar(true);
                        }
                    }
                    break;
                // Star removed: the same lookup as above, clearing the flag instead.
                case 45:
                    Photo cancelPhoto = (Photo) msg.obj;
                    if (cancelPhoto != null) {
                        int i = fragment.displayedPhotos.indexOf(cancelPhoto);
                        if (i != -1) {
                            fragment.displayedPhotos.get(i).setIsStar(false);
                        }
                    }
                    break;
                // Shows the disk-change dialog at the bottom of the screen.
                case 239:
                    LogEx.d(fragment.TAG, "album master disk change");
                    fragment.masterDiskChangeDialog.showAtBottom();
                    break;
                case 251:
                    LogEx.w(fragment.TAG, "MSG_PUSH_TO_TV_SUCCESS");
                    ToastUtil.showToast(R.string.text_local_video_tv_play_success);
                    fragment.update(false);
                    fragment.cancelAll();
                    break;
                case 252:
                    LogEx.w(fragment.TAG, "MSG_PUSH_TO_TV_FAIL");
                    ToastUtil.showToast(R.string.text_local_video_tv_play_fail);
                    break;
                // Messages 242 to 245 only show a storage or disk-state toast and leave the
                // fragment's state alone.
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
                default:
                    break;
            }
        }
    }
}
