/*
 * Applies messages posted to the music upload screen. Case 161 points remotePath and the upload
 * button at the app's music upload folder, and case 1000 refreshes the uploaded count. Case 239
 * shows the disk dialog, and cases 242 to 245 show storage status toasts. Other codes, and any
 * message after the weakly held activity is gone, are dropped.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class PhoneMusicHandler extends Handler {
	private WeakReference<PhoneMusicActivity> activityRef;

	public PhoneMusicHandler(PhoneMusicActivity activity) {
		activityRef = new WeakReference<PhoneMusicActivity>(activity);
	}

	public final void handleMessage(Message paramMessage) {
		PhoneMusicActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		switch (paramMessage.what) {
		case 161:
			// The payload is not read here; the fixed music path always replaces remotePath.
			activity.remotePath = AppUtils.getUploadMusicPath();
			activity.uploadButton.setText(activity.getResources().getString(R.string.text_upload_to)
					+ AppUtils.getUploadMusicDirPath());
			break;
		case 1000:
			activity.updateUploadedCount();
			break;
		case 239:
			activity.masterDiskDialog.showAtBottom();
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
		default:
			return;
		}
	}
}
