/*
 * Routes messages to the album browser activity, keyed by each message's code, and turns results
 * into changes to the activity's fields, its adapters and toasts. It holds the activity only
 * weakly and drops every message once the activity is gone or finishing. A delete result takes the
 * head of the activity's queued deleted ids, sends it to the other album screens and removes it
 * from the shown items. The disk-mount result stores the activity's pendingPath, which the later
 * folder-query result reads to build the upload path, so the mount result must be handled first.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumClassFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

final class LocalAlbumBrowserHandler extends Handler {
	/**
	 * Held weakly so messages still queued on this handler do not keep a destroyed activity in
	 * memory.
	 */
	private WeakReference<LocalAlbumBrowserActivity> activityRef;
	
	public LocalAlbumBrowserHandler(LocalAlbumBrowserActivity a) {
		activityRef = new WeakReference<>(a);
	}

	@Override
	public final void handleMessage(Message msg) {
		LocalAlbumBrowserActivity activity = activityRef.get();
		// The activity may have closed while the message waited in the queue, so its views are not
		// touched then.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 8:
			activity.sendPageChange(activity.position);
			break;
		case 35: {
			// msg.obj must be a String path here; any other type fails the cast.
			String filePath = (String) msg.obj;
			activity.prepareShare(new File(filePath));
		}
			break;
		case 39:
		case 107:
			// deletedPaths works as a queue: each result consumes index 0, so with two queued ids
			// the first result handles the first id and the next result handles the second.
			if (activity.deletedPaths.size() > 0) {
				Photo photoDeleted = new Photo();
				photoDeleted.setPhotoId(activity.deletedPaths.get(0));

				// Other screens get code 43 with a Photo carrying only the deleted id, so they can
				// drop the same entry from their own lists.
				Message msgCallback = Message.obtain();
				msgCallback.what = 43;
				msgCallback.obj = photoDeleted;
				AppUtils.dispatchMessage(msgCallback,
						LocalAlbumPhotoFragment.class.getSimpleName(),
						LocalAlbumVideoFragment.class.getSimpleName(),
						LocalAlbumStarActivity.class.getSimpleName(),
						LocalAlbumFolderDetailActivity.class.getSimpleName(),
						LocalAlbumFaceDetailActivity.class.getSimpleName(),
						LocalAlbumFromActivity.class.getSimpleName(),
						LocalAlbumFolderActivity.class.getSimpleName(),
						LocalAlbumClassFragment.class.getSimpleName(),
						LocalAlbumPlaceActivity.class.getSimpleName());
				// Tells the gallery adapter that the list changed, so it reloads the selected
				// item's thumbnail.
				activity.dataChanged = true;

				// Removal matches against a Photo that holds only the id, so it depends on how
				// Photo compares entries.
				activity.items.remove(photoDeleted);
				activity.deletedPaths.remove(0);
				// With no items left there is nothing to browse, so the screen closes. Otherwise
				// both adapters refresh, keeping the strip and the pager in step.
				if (activity.items.isEmpty()) {
					activity.finish();
				} else {
					activity.galleryAdapter.notifyDataSetChanged();
					activity.pagerAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 40:
		case 108:
			ToastUtil.showToast(R.string.text_ope_error);
			break;
		case 42:
			LogEx.p(LocalAlbumBrowserActivity.TAG, "photo star fail", "P_32002");
			ToastUtil.showToast(R.string.text_ope_error);
			break;
		case 41: {
			String photoId = (String) msg.obj;
			if (TextUtils.isEmpty(photoId)) {
				return;
		}
		Photo photoStarred = new Photo();
		photoStarred.setPhotoId(photoId);
		// An index of -1 means no item matches the id, and the star result is ignored.
		int isHave = activity.items.indexOf(photoStarred);
		if (isHave == -1) {
				return;
		}
		photoStarred = activity.items.get(isHave);

			if (photoStarred != null) {
					activity.toggleFavourite(photoStarred);
			}
		}
			break;
		case 161:
			// Only source 5 builds an upload path from the folder query.
			if(5 ==activity.source){
				LogEx.w(LocalAlbumBrowserActivity.TAG , "MSG_FOLDER_QUEAY_SUCCESS:"+activity.uploadPathTemp);
				// With no uploadPathTemp, each returned folder named deviceTitle sets the path to
				// pendingPath/photo/deviceTitle. For example, "/d" and "X" give "/d/photo/X".
				if(TextUtils.isEmpty(activity.uploadPathTemp)){
					List<HcFile> files = (List<HcFile>) msg.obj;
					for(int j=0,size = files.size();j<size;j++){
						HcFile file = files.get(j);
						if(activity.deviceTitle.equals(file.getFileName())){
							final String folderId = activity.deviceTitle;
							activity.uploadPath = activity.pendingPath +File.separator+"photo" +File.separator+ folderId;
							activity.uploadPathView.setText(activity.uploadToText+File.separator+folderId);
						}
					}
				}else{
					// Otherwise the default upload image path and its label are used.
					activity.uploadPath = AppUtils.getUploadImagePath();
					activity.uploadPathView.setText(activity.getResources().getString(R.string.text_upload_to) +AppUtils.getUploadImageDirPath());
				}
			
			}
			break;
		case 202:
			LogEx.w(LocalAlbumBrowserActivity.TAG , "MSG_SETTING_QUERY_DISK_SPACE_ERROR");
			break;
		case 240:
			// While paused the result is dropped, so pendingPath keeps its old value.
			if (activity.paused) {
				return;
			}
			LogEx.w(LocalAlbumBrowserActivity.TAG , "MSG_QUERY_DISKMOUNTLIST_SUCCESS");
			List<DiskSpaceInfo> diskMountList = (List<DiskSpaceInfo>) msg.obj;
			if(diskMountList!=null && !diskMountList.isEmpty()){
				// Only the first disk's app space is used. An empty app
				// space leaves the photo directory unchecked.
				activity.pendingPath = diskMountList.get(0).getAppSpace();
				if (TextUtils.isEmpty(activity.pendingPath)) {
					return;
				}
				// Only the first disk's app space is watched, under its "photo" subfolder.
				String uploadDirPath = activity.pendingPath	+ File.separator + "photo";
				LocalAlbumBrowserActivity.watchUploadPath(uploadDirPath);
			}
			break;
		case 242:
			ToastUtil.showToast(R.string.toast_storage_no_space);
			break;
		case 701:
			 LogEx.w(LocalAlbumBrowserActivity.TAG , "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
			ToastUtil.showToast(R.string.toast_upload_now);
			// The result intent tells the caller which screen queued the upload.
			Intent i = new Intent();
			i.putExtra("from_exupload", "from_exupload");
			i.putExtra("type", 2);
        	activity.setResult(Activity.RESULT_OK, i);
			break;
		case 702:
			LogEx.w(LocalAlbumBrowserActivity.TAG , "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
			ToastUtil.showToast(R.string.text_ope_error);
			break;
		case 501:
			final  String m_chkServicePath =(String) msg.obj;
			// The toast shows only when the lost path equals the primary device's inner IP. If
			// there is no primary device, nothing is shown.
			if(SdkConfig.hc100Primary != null && m_chkServicePath.equals(SdkConfig.hc100Primary.innerIp)){
				ToastUtil.showToast(R.string.toast_device_net_disconnect);
			}
			break;
		case 111:
			List<Photo> m_items = (List<Photo>) msg.obj;
			// Only an empty result list counts as a failed download. Any entry means no toast.
			if(m_items.size() == 0){
				ToastUtil.showToast(R.string.text_download_fail);
				LogEx.p(LocalAlbumBrowserActivity.TAG,
						"download photo fail",
						"P_32003");
			}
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
		case 239:
			activity.diskChangeDialog.showAtBottom();
			break;
		default:
		}
	}
}
