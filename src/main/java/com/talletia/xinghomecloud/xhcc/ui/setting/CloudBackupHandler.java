/*
 * Dispatches result messages for the cloud backup and restore screen by message.what, onto the
 * activity held through a weak reference. Cloud info results (674) go to processBaiduCloudInfo.
 * Account, enable and notify results update the activity's backup state and the credentials stored
 * in AppUtils. Several success cases (670, 678 when auto backup is turned off, and 685) then call
 * queryCloudDriveCloudInfo for the current mtype so the screen reloads. Failures mostly show a
 * toast, and 501 closes the activity.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class CloudBackupHandler extends Handler {
	private WeakReference<CloudBackupAndRestoreActivity> activityRef;

	public CloudBackupHandler(CloudBackupAndRestoreActivity activity) {
		activityRef = new WeakReference<CloudBackupAndRestoreActivity>(activity);
	}

	@Override
	public final void handleMessage(Message message) {
		CloudBackupAndRestoreActivity activity = activityRef.get();
		// Unlike the dot handler, this handler still acts on messages while the activity is
		// finishing. Only a collected activity is skipped.
		if (null == activity) {
			return;
		}
		switch (message.what) {
		case 674:
			if (message.obj != null) {
				FileQuery info = (FileQuery) message.obj;
				if (info != null) {
					activity.processBaiduCloudInfo(info);
				}
			}
			break;
		// Account change result. It is ignored unless the token equals the current cloud type as
		// text, e.g. mtype 1 needs token "1". An empty name turns backup off. A name that differs
		// from the type's stored account replaces that type's stored token and account and is shown.
		case 700:
			LogEx.w("CloudBackupAndRestoreActivity",
					"MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
			FileQuery info = (FileQuery) message.obj;
			// Returning here has the same effect as break, because nothing follows the switch.
			if (info == null ) {
				return;
			} else if (TextUtils.isEmpty(info.getToken())
					|| !info.getToken().equals(String.valueOf(activity.mtype))) {
				break;
			} else {
				String mstrmail = info.getName();
				String mstraccesstoken = info.getUserId();
				if (TextUtils.isEmpty(mstrmail)) {
					activity.setBackupdisable();
				} else if (!TextUtils.isEmpty(mstrmail)
						&& !mstrmail.equals(activity.mtype == 1 ? AppUtils.getTianyiAccount()
								: activity.mtype == 2 ? AppUtils.getBackupHeAccount() : AppUtils.getBaiduAccount())) {
					activity.mstrAccesstoken = mstraccesstoken;
					// Types 1 and 2 each write their own token and account pair. Every other mtype
					// writes the access-token pair, so the store that is written matches the
					// account compared just above.
					if (activity.mtype == 1) {
						AppUtils.setTianyiToken(activity.mstrAccesstoken);
						AppUtils.setTianyiAccount(mstrmail);
					} else if (activity.mtype == 2) {
						AppUtils.setBackupToken(activity.mstrAccesstoken);
						AppUtils.setBackupHeAccount(mstrmail);
					} else {
						AppUtils.setAccessToken(activity.mstrAccesstoken);
						AppUtils.setBaiduAccount(mstrmail);
					}
					// The label changes only when the account changed. An unchanged name leaves
					// the screen as it is.
					activity.mtvAccountInfo.setText(mstrmail);
				}
				break;
			}

		case 670:
			// Backup is enabled first. Then the cloud info is queried again, with a caller id
			// prefixed by the activity tag.
			activity.setBackupenable();
			activity.mainManager.queryCloudDriveCloudInfo(activity.mtype,
					AppUtils.prefixWithId("CloudBackupAndRestoreActivity"));
			break;
		case 673:
			activity.setBackupdisable();
			break;
		case 679:
			ToastUtil.showToast(R.string.text_auto_backup_error);
			break;
		case 678:
			LogEx.w("CloudBackupAndRestoreActivity",
					"MSG_SETTING_BAIDU_AUTO_BACKUP_FLAG_SUCCESS");
			// The checkbox already shows the requested state, so it decides which toast appears.
			// Turning auto backup off also reloads the cloud info.
			if (activity.mchbAutoBackup.isChecked()) {
				ToastUtil.showToast(R.string.text_auto_backup_open_success);
			} else {
				ToastUtil.showToast(R.string.text_auto_backup_off_success);
				activity.mainManager.queryCloudDriveCloudInfo(activity.mtype,
						AppUtils.prefixWithId("CloudBackupAndRestoreActivity"));
			}
			break;
		// The four notify cases (681, 680, 686, 687) accept a page only when its cloud drive type
		// is the current cloud type. Pages for other types are dropped. The boolean passed on
		// is true for 681 and 686 and false for 680 and 687.
		case 681:
			LogEx.w("CloudBackupAndRestoreActivity",
					"MSG_SETTING_BAIDU_BACUP_NOTIFY_SUCCESS");
			if (message.obj != null) {
				// The type is compared as text, so a page typed "2" is handled only while mtype is
				// 2.
				DirectoryPage directoryPage = (DirectoryPage) message.obj;
				if (directoryPage == null) {
					break;
				} else if (directoryPage.getCloudDriveType() == null || !directoryPage.getCloudDriveType().equals(String.valueOf(activity.mtype))) {
					break;
				} 
					activity.dealBackupNotify(directoryPage, true);
			
			}
			break;
		case 680:
			if (message.obj != null) {
				DirectoryPage directoryPage = (DirectoryPage) message.obj;
				if (directoryPage == null) {
					break;
				} else if (directoryPage.getCloudDriveType() == null || !directoryPage.getCloudDriveType().equals(String.valueOf(activity.mtype))) {
					break;
	
				} else {
				 activity.dealBackupNotify(directoryPage, false);
				}

			}
			break;
		case 686:
			LogEx.w("CloudBackupAndRestoreActivity",
					"MSG_SETTING_BAIDU_RECOVERY_NOTIFY_SUCCESS");
			if (message.obj != null) {
				DirectoryPage directoryPage = (DirectoryPage) message.obj;
				if (directoryPage == null) {
					break;
				} else if (directoryPage.getCloudDriveType() == null || !directoryPage.getCloudDriveType().equals(String.valueOf(activity.mtype))) {
					break;
				} 

					activity.dealRecoveryNotify(directoryPage, true);
				
			}
			break;
		case 687:
			if (message.obj != null) {
				DirectoryPage directoryPage = (DirectoryPage) message.obj;
				if (directoryPage == null) {
					break;
				} else if (directoryPage.getCloudDriveType() == null || !directoryPage.getCloudDriveType().equals(String.valueOf(activity.mtype))) {
					break;
				}else {
					activity.dealRecoveryNotify(directoryPage, false);
				}

			}
			break;
		case 685:
			// A successful stop ends the recovery display and reloads the cloud info for the
			// current type.
			activity.stopRecovery();
			activity.mainManager.queryCloudDriveCloudInfo(activity.mtype,
					AppUtils.prefixWithId("CloudBackupAndRestoreActivity"));
			break;
		case 684:
			// A failed stop only informs the user. The recovery state is left as it was.
			ToastUtil.showToast(R.string.baidu_cloud_stop_recovery_fail);
			break;
		case 683:
			LogEx.w("CloudBackupAndRestoreActivity",
					"start recovery success");
			// A successful recovery start only switches the activity into its recovery state. No
			// toast is shown.
			activity.startRecovery();
			break;
        case 682:
        	LogEx.w("CloudBackupAndRestoreActivity",
					"start recovery error");
        	ToastUtil.showToast(R.string.baidu_cloud_start_recovery_fail);
		    break;
        case 501:
            // Closes the screen outright.
            activity.finish();
            break;
		default:
			break;
		}
	}

}
