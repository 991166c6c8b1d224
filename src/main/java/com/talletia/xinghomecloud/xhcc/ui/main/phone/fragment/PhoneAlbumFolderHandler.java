/*
 * Delivers messages to a PhoneAlbumFolderFragment on the handler's thread. Each message code maps
 * to one UI reaction: refreshing the upload target path and button label, showing the loading
 * dialog, showing a result or disk-state toast, finishing the activity, or storing a mount path.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class PhoneAlbumFolderHandler extends Handler{
	
	/**
	 * Weak so that a queued message does not keep the fragment alive; get() returns null once the
	 * fragment has been collected.
	 */
	private WeakReference<PhoneAlbumFolderFragment> fragmentRef;
	public PhoneAlbumFolderHandler(PhoneAlbumFolderFragment fragment){
		fragmentRef = new WeakReference<PhoneAlbumFolderFragment>(fragment);
	}
	@Override
	public final void handleMessage(Message msg) {
		PhoneAlbumFolderFragment fragment = fragmentRef.get();
		// Messages that arrive while the fragment is not attached to an activity are ignored.
		if(fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()){
			switch (msg.what) {
				case 161:
					fragment.targetPath = AppUtils.getUploadFilePath();
					fragment.uploadModifyButton.setText(fragment.getActivity().getResources().getString(R.string.text_upload_to) + AppUtils.getUploadFileDirPath());
					break;
				case 239:
					fragment.loadingDialog.showAtBottom();
					break;
				case 750:
					ToastUtil.showToast(R.string.text_delete_ok);
					// Both delete outcomes reset the selection count, leave edit mode and reload,
					// so the listing is refreshed whether or not the deletion succeeded.
					fragment.activityCallback.updateSelectCount(0);
					fragment.setEditMode(false);
					fragment.reloadCurrent();
					break;
				case 751:
					ToastUtil.showToast(R.string.text_delete_failed);
					fragment.activityCallback.updateSelectCount(0);
					fragment.setEditMode(false);
					fragment.reloadCurrent();
					break;
				case 242:
					ToastUtil.showToast(R.string.toast_storage_no_space);
					break;
				case 2222:
					fragment.getActivity().finish();
					break;
				case 265:
					DiskSpaceInfo info = (DiskSpaceInfo)msg.obj;
					if(info != null){
						// rootFolder is static, so this mount path is seen by every
						// PhoneAlbumFolderFragment; a null payload keeps the earlier value.
						PhoneAlbumFolderFragment.rootFolder = info.getMountPath();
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
				default:
					break;	
			}
		}
	}
	
}
