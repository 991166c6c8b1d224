/*
 * Updates STBBackupActivity from the set-top-box backup flow. The master disk name (259) triggers
 * a mount-list query, whose result (240 or 241) fills the device list or shows the no-disk state.
 * Later messages report backup status, progress, completion, failure and stop. While the activity
 * is paused, 240 and 259 replies are dropped. Only a collected activity is skipped.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ShareInfo;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class StbBackupHandler extends Handler {
	private WeakReference<STBBackupActivity> activityRef;

	public StbBackupHandler(STBBackupActivity parent) {
		activityRef = new WeakReference<STBBackupActivity>(parent);
	}

	@Override
	public final void handleMessage(Message msg) {
		STBBackupActivity stbBackupActivity = activityRef.get();
		if (stbBackupActivity != null) {
			switch (msg.what) {

				case 240: {
					LogEx.d(STBBackupActivity.TAG, "MSG_QUERY_DISKMOUNTLIST_SUCCESS");
					// Returning rather than breaking also skips super.handleMessage.
					if (stbBackupActivity.paused) {
						return;
					}

					// A null list is treated like the 241 error and shows the no-disk state.
					if (msg.obj == null) {
						LogEx.e(STBBackupActivity.TAG, "query disk info fail");
						stbBackupActivity.showNoUDiskState();
						return;
					}

					// The list is passed on to updateDeviceList as a raw ArrayList.
					List<DiskSpaceInfo> diskList = (ArrayList<DiskSpaceInfo>) msg.obj;
					STBBackupActivity.updateDeviceList(stbBackupActivity, (ArrayList) diskList);

					break;
				}

				case 241: {
					LogEx.e(STBBackupActivity.TAG, "MSG_QUERY_DISKMOUNTLIST_ERROR");

					stbBackupActivity.showNoUDiskState();

					break;
				}

				// master disk name received
				case 259: {
					if (stbBackupActivity.paused) {
						return;
					}
					stbBackupActivity.currentDeviceName = (String) msg.obj;
					stbBackupActivity.stbController.querydiskMountList();
					break;
				}
				case 260: {
					LogEx.e(STBBackupActivity.TAG, "query masterdiskname fail");
					stbBackupActivity.showNoUDiskState();
					break;
				}

				case 213: {
					// A null status is logged and dropped without touching the view.
					if (msg.obj == null) {
						LogEx.e(STBBackupActivity.TAG, "query disk space fail");
						return;
					}

					LogEx.d(STBBackupActivity.TAG, "query stb backup to disk success");
					stbBackupActivity.backupStatus = (ShareInfo) msg.obj;
					STBBackupActivity.showBackupInfo(stbBackupActivity);
					break;
				}
				case 212: {
					LogEx.d(STBBackupActivity.TAG, "获取目标位置设备失败");

					break;
				}
				case 250: {
					LogEx.d(STBBackupActivity.TAG, "上报进度");
					ShareInfo info = (ShareInfo) msg.obj;
					// Null progress returns early, skipping super.handleMessage.
					if (info != null) {
						STBBackupActivity.updateBackupProgress(stbBackupActivity, info);
					} else {
						return;
					}

					break;
				}

				case 215: {
					LogEx.d(STBBackupActivity.TAG, "立即备份成功");
					String info = (String) msg.obj;
					// An empty time string shows the no-backup-time text in progressText instead.
					if (!TextUtils.isEmpty(info)) {
						stbBackupActivity.showLastBackupTime(info);
					} else {

						stbBackupActivity.progressText.setText(stbBackupActivity
								.getResources().getString(R.string.text_no_backup_time));
					}

					break;
				}
				case 216: {
					LogEx.d(STBBackupActivity.TAG, "立即备份失败");
					LogEx.p(STBBackupActivity.TAG, "stb backup fail", "P_34004");
					String errorCode = (String) msg.obj;
					// Codes -1, -1021 and -1202 each show a toast, show the error state and stop
					// the progress timer. Code -1700 is only logged, leaving progress running, and
					// any other code does nothing beyond the logs.
					if (errorCode.equals("-1")) {
						ToastUtil.showToast(R.string.text_backup_error);
						STBBackupActivity.showBackupError(stbBackupActivity);
						stbBackupActivity.stopProgressTimer();
					} else if (errorCode.equals("-1021")) {
						ToastUtil.showToast(R.string.toast_storage_no_space);
						STBBackupActivity.showBackupError(stbBackupActivity);
						stbBackupActivity.stopProgressTimer();
					}
					else if (errorCode.equals("-1202")) {
						ToastUtil.showToast(R.string.toast_no_disk);
						STBBackupActivity.showBackupError(stbBackupActivity);
						stbBackupActivity.stopProgressTimer();
					} else if (errorCode.equals("-1700")) {
						LogEx.d(STBBackupActivity.TAG, "backup task exsit");

					}
					break;
				}
				case 229: {
					LogEx.d(STBBackupActivity.TAG, "停止备份成功");
					// Only a successful stop resets the backup button; a failed stop (230) is only
					// logged.
					stbBackupActivity.resetBackupButton();
				}
				break;
				case 230: {
					LogEx.d(STBBackupActivity.TAG, "停止备份失败");
					LogEx.p(STBBackupActivity.TAG, "stop backup fail", "P_34005");
				}
				break;
				default:
					break;
			}// end switch
			super.handleMessage(msg);
		}
	}
}
