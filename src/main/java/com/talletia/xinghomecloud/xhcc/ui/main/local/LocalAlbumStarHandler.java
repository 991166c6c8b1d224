/*
 * Handles main-thread messages for the starred local album screen and applies each result to its
 * activity. The results are paged photo loads, star and unstar results, batch deletion outcomes,
 * storage and upload notices, and a path to share. Only a weak reference to the activity is held,
 * so messages that arrive after it is collected are dropped. Each branch works directly on the
 * activity's photoList, selectedList, pageOffset, adapter and the grid and empty views. The branch
 * is chosen by msg.what, and payloads travel in obj, arg1 and arg2.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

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

/**
 * 落地相册相片收藏Handler
 */
final class LocalAlbumStarHandler extends Handler {

    /**
     * 持有Activity的弱引用
     */
    private WeakReference< LocalAlbumStarActivity > activityRef;

    public LocalAlbumStarHandler( LocalAlbumStarActivity localAlbumStarActivity ) {
        this.activityRef = new WeakReference< LocalAlbumStarActivity >( localAlbumStarActivity );
    }

    /**
     * 主线程回调消息类型
     * @param msg 消息
     */
    @Override
    public final void handleMessage( Message msg ) {
        // A null referent means the activity is gone, and the whole message is then ignored,
        // including hideProgress.
        LocalAlbumStarActivity albumStarActivity = activityRef.get();
        if ( albumStarActivity != null ) {
            switch ( msg.what ) {
                case 48:
                    LogEx.d( LocalAlbumStarActivity.TAG, "MSG_PHOHT_THUMBNAIL_SERRCH_SUCCESS" );
                    if ( msg.obj != null ) {
                        @SuppressWarnings( "unchecked" )
                        ArrayList< Photo > photos = (ArrayList< Photo >) msg.obj;
                        // arg2 carries the photo count reported by the sender. The page is applied
                        // only when that count matches the list size; a mismatched page is
                        // discarded, but the progress indicator is still hidden.
                        int photosNumber = msg.arg2;
                        LogEx.d( LocalAlbumStarActivity.TAG, "current count : " + photosNumber );
                        if ( photosNumber == photos.size() ) {
                            // A page with exactly one photo sets the end-of-load text on the grid.
                            // Larger pages leave the footer text as it was.
                            if ( photos.size() == 1 ) {
                                albumStarActivity.refreshGridView.setLoadEndText( albumStarActivity.getString( R.string.pull_to_refresh_load_end ) );
                            }
                            albumStarActivity.onPhotosLoaded( photos );
                            // pageOffset advances once per non-empty page, and an empty page
                            // leaves it unchanged. Example: loads returning 20 photos and then 0
                            // photos leave pageOffset at 1.
                            if ( photosNumber > 0 ) {
                                albumStarActivity.pageOffset++;
                                albumStarActivity.refreshGridView.setVisibility( View.VISIBLE );
                                albumStarActivity.noContentView.setVisibility( View.GONE );
                            }
                            else {
                                // An empty page shows the empty view only when nothing is listed
                                // yet, so reaching the end of a non-empty list keeps the grid
                                // visible.
                                if ( albumStarActivity.photoList != null && albumStarActivity.photoList.size() <= 0 ) {
                                    albumStarActivity.refreshGridView.setVisibility( View.GONE );
                                    albumStarActivity.noContentView.setVisibility( View.VISIBLE );
                                }
                            }
                        }
                        albumStarActivity.hideProgress();
                    }
                    break;
                case 49:
                    int errCode = msg.arg1;
                    // Any load failure hides the grid, whatever was already listed, and then picks
                    // a toast from arg1.
                    albumStarActivity.refreshGridView.setVisibility( View.GONE );
                    albumStarActivity.noContentView.setVisibility( View.VISIBLE );
                    if ( errCode == -1001 ) {
                        // For error -1001 the toast depends on the last box type: types 1, 3 and 4
                        // get the external storage message, and every other type gets the
                        // disk-format message.
                        if ( ( AppUtils.getLastBoxType() == 1 ) || ( AppUtils.getLastBoxType() == 3 ) || ( AppUtils.getLastBoxType() == 4 ) ) {
                            ToastUtil.showToast( R.string.toast_not_external_storage );
                        }
                        else {
                            ToastUtil.showToast( R.string.text_ope_error_disk_not_format );
                        }
                    }
                    else if ( errCode == -1000 ) {
                        ToastUtil.showToast( R.string.toast_device_relogin_please );
                    }
                    else {
                        ToastUtil.showToast( R.string.text_ope_error );
                    }
                    albumStarActivity.hideProgress();
                    break;
                case 44:
                    LogEx.d( LocalAlbumStarActivity.TAG, "MSG_PHOTO_STAR_SUCCESS_BACK" );
                    Photo photo = (Photo) msg.obj;
                    if ( photo != null ) {
                        albumStarActivity.onPhotoAdded( photo );
                    }
                    break;
                case 45:
                    // 取消收藏
                    LogEx.d( LocalAlbumStarActivity.TAG, "MSG_PHOTO_STARCANCEL_SUCCESS_BACK" );
                    Photo cancelphoto = (Photo) msg.obj;
                    if ( cancelphoto != null ) {
                        // remove uses Photo equality against the listed instances. If nothing
                        // matches, the list is unchanged but the adapter still refreshes.
                        albumStarActivity.photoList.remove( cancelphoto );
                        if ( albumStarActivity.photoList.size() <= 0 ) {
                            albumStarActivity.refreshGridView.setVisibility( View.GONE );
                            albumStarActivity.noContentView.setVisibility( View.VISIBLE );
                        }
                        albumStarActivity.adapter.notifyDataSetChanged();
                    }
                    break;
                case 39:
                    LogEx.d( LocalAlbumStarActivity.TAG, "delete photo success" );
                    // 删除成功
                    ToastUtil.showToast( R.string.text_delete_ok );
                    // Every photo in selectedList counts as deleted here. This removal must run
                    // before selectedList is cleared below, or nothing would leave photoList.
                    albumStarActivity.photoList.removeAll( albumStarActivity.selectedList );
                    if ( albumStarActivity.photoList.size() <= 0 ) {
                        // When the deletion empties the list, paging restarts from offset 0 so
                        // that the next page can refill the grid.
                        albumStarActivity.pageOffset = 0;
                        albumStarActivity.loadNextPage();
                    }
                    albumStarActivity.adapter.notifyDataSetChanged();
                    // 删除成功后，清除已删除列表
                    albumStarActivity.selectedList.clear();
                    // 退出管理模式
                    albumStarActivity.enterExitMode();
                    albumStarActivity.hideProgress();
                    break;
                case 40:
                    // 删除失败
                    ToastUtil.showToast( R.string.text_ope_error );
                    @SuppressWarnings( "unchecked" )
                    List< Photo > failedList = (List< Photo >) msg.obj;
                    if ( failedList != null ) {
                        // On partial failure the photos that failed stay selected and listed, and
                        // the rest are removed. Example: selected {A, B, C} with failed {B}
                        // removes A and C from photoList and leaves selectedList as {B}.
                        albumStarActivity.selectedList.removeAll( failedList );
                        albumStarActivity.photoList.removeAll( albumStarActivity.selectedList );
                        albumStarActivity.adapter.notifyDataSetChanged();
                        albumStarActivity.selectedList.clear();
                        albumStarActivity.selectedList.addAll( failedList );
                        albumStarActivity.hideProgress();
                    }
                    break;
                case 43:
                    Photo orperPhoto = (Photo) msg.obj;
                    if ( orperPhoto != null ) {
                        // Unlike the unstar branch, emptying the list here closes the screen
                        // instead of only showing the empty view.
                        albumStarActivity.photoList.remove( orperPhoto );
                        if ( albumStarActivity.photoList.size() <= 0 ) {
                            albumStarActivity.refreshGridView.setVisibility( View.GONE );
                            albumStarActivity.noContentView.setVisibility( View.VISIBLE );
                            albumStarActivity.finish();
                        }
                        else {
                            albumStarActivity.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // These storage notices only show a toast and leave the lists and the progress
                // state untouched.
                case 242:
                    ToastUtil.showToast( R.string.toast_storage_no_space );
                    break;
                case 243:
                    ToastUtil.showToast( R.string.toast_masterdisk_initialization );
                    break;
                case 244:
                    ToastUtil.showToast( R.string.toast_masterdisk_temphigh );
                    break;
                case 245:
                    ToastUtil.showToast( R.string.toast_masterdisk_format );
                    break;
                case 701:
                    LogEx.w( LocalAlbumStarActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS " ); // 添加上传请求成功
                    ToastUtil.showToast( R.string.toast_upload_now );
                    Intent intent = new Intent();
                    intent.putExtra( "from_exupload", "from_exupload" );
                    intent.putExtra( "type", 2 );
                    // -1 is Activity.RESULT_OK. The extras tell the caller that the result came
                    // from an upload request, with type 2, and the screen stays open.
                    albumStarActivity.setResult( -1, intent );
                    break;
                case 702:
                    LogEx.w( LocalAlbumStarActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR " ); // 添加上传请求失败
                    ToastUtil.showToast( R.string.text_ope_error );
                    break;
                case 35:
                    String path = (String) msg.obj;
                    // obj is expected to be a String path, which the share dialog receives wrapped
                    // as a File.
                    albumStarActivity.setupShareDialog( new File( path ) );
                    break;
                default:
                    break;
            }
        }
    }
}
