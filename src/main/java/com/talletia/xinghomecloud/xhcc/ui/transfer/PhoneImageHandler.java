/*
 * Applies results posted to the photo upload screen: disk and folder replies pick the upload
 * target path and button label, and storage status codes show a toast or the disk dialog. Messages
 * arriving after the activity is gone are dropped. Case 161 builds the path from remotePath, which
 * case 240 sets, so 240 must run first for that path to be complete.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

final class PhoneImageHandler extends Handler {
	/**
	 * Held weakly so that a queued message does not keep a finished activity alive.
	 */
	private WeakReference<PhoneImageActivity> activityRef;

	public PhoneImageHandler(PhoneImageActivity activity) {
		activityRef = new WeakReference<PhoneImageActivity>(activity);
	}

	public final void handleMessage(Message paramMessage) {
		PhoneImageActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		switch (paramMessage.what) {
		case 161:
			// With no disk upload path, each listed folder named exactly uploadRootPath overwrites
			// the selection, so the last match wins. With no match, the path and the label stay
			// unchanged.
			if (TextUtils.isEmpty(activity.diskUploadPath)) {
				List<HcFile> local = (List<HcFile>) paramMessage.obj;
				int size = local.size();
				for (int i = 0; i < size; i += 1) {
					HcFile hcFile = local.get(i);
					if (activity.uploadRootPath.equals(hcFile.getFileName())) {
						String rootPath = activity.uploadRootPath;
						// Worked example: remotePath /a and root R give /a/photo/R on a slash
						// separator.
						activity.selectedUploadPath = activity.remotePath + File.separator + "photo"
								+ File.separator + rootPath;
						activity.uploadModifyButton.setText(activity.defaultUploadPath + File.separator + rootPath);
					}
				}
			} else {
				// Otherwise the app's image upload path is used, and the list in obj is ignored.
				activity.uploadModifyButton.setText(activity.getResources().getString(R.string.text_upload_to)
						+ AppUtils.getUploadImageDirPath());
				activity.selectedUploadPath = AppUtils.getUploadImagePath();
			}
			break;
		case 202:
			LogEx.w(PhoneImageActivity.TAG, "MSG_SETTING_QUERY_DISK_SPACE_ERROR");
			break;
		case 240:
			// Skipped while the paused flag is set. Only the first disk is used, and an empty app
			// space sends no query.
			if (!activity.paused) {
				LogEx.w(PhoneImageActivity.TAG, "MSG_QUERY_DISKMOUNTLIST_SUCCESS");
				List<DiskSpaceInfo> diskInfoList = (List<DiskSpaceInfo>) paramMessage.obj;
				if (diskInfoList != null && !diskInfoList.isEmpty()) {
					DiskSpaceInfo diskSpaceInfo = diskInfoList.get(0);
					activity.remotePath = diskSpaceInfo.getAppSpace();
					if (!TextUtils.isEmpty(activity.remotePath)) {
						BackupManager.queryFileList(activity.remotePath + File.separator + "photo", 0);
					}
				}
			}
			break;
		case 239:
			activity.diskChangeDialog.showAtBottom();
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
		}
	}
}
