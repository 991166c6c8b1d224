/*
 * Applies result messages for a LocalAlbumVideoFragment's video list: page loads, load errors,
 * deletes, star changes, push and upload results, and storage-state toasts. The fragment is held
 * only through a weak reference, and a message is dropped once the fragment is gone or its
 * activity is null or finishing. Each case reads and changes the fragment's shared state directly
 * (displayList, selectedPhotos, offset, isClearAll and the sort flags). It then updates grid and
 * empty-view visibility, the adapter and albumCallback. Several paths end with hideProgress so the
 * spinner shown for the request is cleared.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class LocalAlbumVideoHandler extends Handler
{
    /**
     * Weak, so messages still queued do not keep a destroyed fragment in memory.
     */
    private WeakReference<LocalAlbumVideoFragment>  fragmentRef;

    public LocalAlbumVideoHandler(LocalAlbumVideoFragment fragment)
    {
        this.fragmentRef = new WeakReference<LocalAlbumVideoFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        LocalAlbumVideoFragment fragment = this.fragmentRef.get();
        // Every branch below touches views, resources or getActivity(), so messages that arrive
        // after teardown are ignored here.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing())
        {
            return;
        }
        switch (msg.what)
        {
            case 31:
                LogEx.d(LocalAlbumVideoFragment.TAG, "MSG_PHOHT_THUMBNAIL_SERRCH_SUCCESS");
                if (msg.obj != null)
                {
                    // Unchecked cast: the sender must put an ArrayList of Photo in obj.
                    List<Photo> showPhotos = (ArrayList<Photo>)msg.obj;
                    // arg2 is read as the page index and is logged as the current count.
                    int pageIndex = msg.arg2;
                    LogEx.d(LocalAlbumVideoFragment.TAG, "current count : " + pageIndex);
                    // The cleanup also needs a primary device, because its hcId selects the
                    // records to delete; with no primary device the cleanup is skipped.
                    if (pageIndex == 0 && showPhotos.size() == 0 && SdkConfig.hc100Primary != null)
                    {
                        // 如果第一页查询到的照片数量为空，需要清空数据库
                        fragment.databaseProxy.deletePhotoVideoUploads(SdkConfig.hc100Primary.hcId);
                        fragment.databaseProxy.deletePhotoVideoTimes(SdkConfig.hc100Primary.hcId);
                    }
                    // The page is applied only when the index equals the list size: with pageIndex
                    // 3 and 3 photos the page is shown, but with pageIndex 2 and 3 photos only the
                    // progress is hidden.
                    if (pageIndex == showPhotos.size())
                    {
                        // A page holding a single photo sets the grid's load-end hint before the
                        // list is handed over.
                        if (showPhotos.size() == 1)
                        {
                            fragment.gridView.setLoadEndHint(fragment.getResources().getString(R.string.pull_to_refresh_load_end));
                        }
                        fragment.onAlbumListReceived(showPhotos);
                        // A positive index advances offset so the next load asks for the following
                        // page. Index 0 (an empty list, given the check above) shows the empty
                        // view, and only when displayList exists and is empty.
                        if (0 < pageIndex)
                        {
                            fragment.offset++;
                            fragment.gridView.setVisibility(View.VISIBLE);
                            fragment.noContentView.setVisibility(View.GONE);
                            fragment.albumCallback.onRefresh();
                        }
                        else
                        {
                            if (null != fragment.displayList && fragment.displayList.size() <= 0)
                            {
                                fragment.gridView.setVisibility(View.GONE);
                                fragment.noContentView.setVisibility(View.VISIBLE);
                                fragment.albumCallback.onSelectAll();
                            }
                        }
                    }
                    fragment.hideProgress();
                }
                break;
            case 32:
                // arg1 carries the error code; every error hides the grid and leaves select mode
                // before the toast is chosen.
                int errorCode = msg.arg1;
                fragment.gridView.setVisibility(View.GONE);
                fragment.noContentView.setVisibility(View.VISIBLE);
                fragment.albumCallback.onExitSelectMode();
                // For -1001 the toast depends on the last box type: types 1, 3 and 4 get the
                // no-external-storage message, and any other type gets the disk-not-formatted
                // message.
                if (errorCode == -1001)
                {
                    if (AppUtils.getLastBoxType() != 1 && 
                            AppUtils.getLastBoxType() != 3 && 
                            AppUtils.getLastBoxType() != 4)
                    {
                        ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
                    }
                    else
                    {
                        ToastUtil.showToast(R.string.toast_not_external_storage);
                    }
                }
                else
                    if (errorCode == -1000)
                    {
                        ToastUtil.showToast(R.string.toast_device_relogin_please);
                    }
                    else
                    {
                        ToastUtil.showToast(R.string.text_ope_error);
                    }
                fragment.hideProgress();
                break;

            case 39:
                LogEx.w(LocalAlbumVideoFragment.TAG, "delete photo success");
                // isClearAll is reset here so the next delete is handled as a normal selection
                // delete.
                if (fragment.isClearAll)
                {
                    fragment.gridView.setVisibility(View.GONE);
                    fragment.noContentView.setVisibility(View.VISIBLE);
                    fragment.albumCallback.onExitSelectMode();
                    fragment.isClearAll = false;
                    ((LocalAlbumActivity)fragment.getActivity()).setVideoItems(fragment.displayList);
                    fragment.displayList.clear();
                    //清空相册显示列表和数据库
                    fragment.databaseProxy.deletePhotoUploads(SdkConfig.hc100Primary.hcId);
                    fragment.databaseProxy.deletePhotoTimes(SdkConfig.hc100Primary.hcId);
                    
                    fragment.databaseProxy.deletePhotoVideoUploads(SdkConfig.hc100Primary.hcId);
                    fragment.databaseProxy.deletePhotoVideoTimes(SdkConfig.hc100Primary.hcId);
                }
                else
                {
                    // On tab 1 the deleted items are removed locally; on other tabs the whole list
                    // is reloaded from the server.
                    if (((LocalAlbumActivity)fragment.getActivity()).getCurrentTab() == 1)
                    {
                        ToastUtil.showToast(R.string.text_delete_ok);
                        fragment.displayList.removeAll(fragment.selectedPhotos);
                        // If the delete emptied the list, offset goes back to 0 and the first page
                        // is loaded again.
                        if (fragment.displayList.size() <= 0)
                        {
                            fragment.offset = 0;
                            fragment.loadNextPage();
                        }
                        ((LocalAlbumActivity)fragment.getActivity()).setVideoItems(fragment.selectedPhotos);
                        fragment.update(false);
                        fragment.cancelAll();
                        fragment.adapter.selectAll(false);
                    }
                    else
                    {
                        fragment.requestFromServer();
                    }
                }
                // Runs after either branch, so the adapter redraws and the used selection is
                // cleared.
                fragment.adapter.notifyDataSetChanged();
                fragment.selectedPhotos.clear();
                fragment.hideProgress();
                break;
            case 40:
                ToastUtil.showToast(R.string.text_ope_error);
                // obj holds the photos that stay selected after the failure; a null list leaves
                // the state as it was.
                List<Photo> reloadPhotos = (List<Photo>)msg.obj;
                if (null != reloadPhotos)
                {
                    // A failed clear-all resets the flag and the selection, then reloads the full
                    // list with the spinner shown.
                    if (fragment.isClearAll)
                    {
                        ToastUtil.showToast(R.string.toast_clear_fail);
                        fragment.isClearAll = false;
                        fragment.selectedPhotos.clear();
                        fragment.showProgress();
                        fragment.requestFromServer();
                    }
                    else
                    {
                        // Trace: selected {A,B,C} and reload {B} leave {A,C}, which are removed
                        // from displayList and sent to the activity. The selection then becomes
                        // {B}, and the callback gets 1.
                        fragment.selectedPhotos.removeAll(reloadPhotos);
                        fragment.displayList.removeAll(fragment.selectedPhotos);
                        fragment.adapter.notifyDataSetChanged();
                        ((LocalAlbumActivity)fragment.getActivity()).setVideoItems(fragment.selectedPhotos);
                        fragment.selectedPhotos.clear();
                        fragment.selectedPhotos.addAll(reloadPhotos);
                        fragment.albumCallback.onPositionChanged(reloadPhotos.size());
                        fragment.hideProgress();
                    }
                }
                break;
            case 251:
                LogEx.w(LocalAlbumVideoFragment.TAG, "MSG_PUSH_TO_TV_SUCCESS");
                fragment.update(false);
                fragment.cancelAll();
                break;
            case 252:
                LogEx.w(LocalAlbumVideoFragment.TAG, "MSG_PUSH_TO_TV_FAIL");
                break;

            case 118:
                fragment.refreshGridView();
                break;

            case 74:
                // The sort flags are consumed once: after a sort, the sticky grid scrolls back to
                // the top a single time.
                if (fragment.isSortTakeTime || fragment.isSortUpload)
                {
                    fragment.isSortTakeTime = false;
                    fragment.isSortUpload = false;
                    fragment.stickyGridView.setSelection(0);
                }
                break;

            case 44:
            {
                Photo starPhoto = (Photo)msg.obj;
                if (null != starPhoto)
                {
                    // indexOf matches through Photo.equals, so the star flag is set on the list's
                    // own instance, not on obj.
                    int index = fragment.displayList.indexOf(starPhoto);
                    if (index != -1)
                    {
                        fragment.displayList.get(index).setIsStar(true);
                    }
                }
                break;
            }
            case 45:
            {
                Photo unStarPhoto = (Photo)msg.obj;
                if (null != unStarPhoto)
                {
                    int index = fragment.displayList.indexOf(unStarPhoto);
                    if (index != -1)
                    {
                        fragment.displayList.get(index).setIsStar(false);
                    }
                }
                break;
            }

            case 43:
                Photo unStarRemovePhoto = (Photo)msg.obj;
                if (null != unStarRemovePhoto)
                {
                    // When the removal empties the list, the empty view shows and select mode
                    // ends.
                    fragment.displayList.remove(unStarRemovePhoto);
                    if (fragment.displayList.size() <= 0)
                    {
                        fragment.gridView.setVisibility(View.GONE);
                        fragment.noContentView.setVisibility(View.VISIBLE);
                        fragment.albumCallback.onExitSelectMode();
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 244:
                ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                break;
            case 245:
                ToastUtil.showToast(R.string.toast_masterdisk_format);
                break;
            case 243:
                ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                break;

            case 239:
                fragment.showMasterDiskChangeDialog();
                break;
            case 242:
                ToastUtil.showToast(R.string.toast_storage_no_space);
                break;
                
            case 701:
                LogEx.w(LocalAlbumVideoFragment.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
                ToastUtil.showToast(R.string.toast_upload_now);
                // The activity's result is RESULT_OK with the from_exupload extra, so its caller
                // can tell an upload was queued.
                Intent intent = new Intent();
                intent.putExtra("from_exupload", "from_exupload");
                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                fragment.update(false);
                fragment.cancelAll();
                break;
                
            case 702:
                LogEx.w(LocalAlbumVideoFragment.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
                ToastUtil.showToast(R.string.text_ope_error);
                // On error only the selection is cancelled; update(false) is not called.
                fragment.cancelAll();
                break;
            default:
                break;
        }
    }
}
