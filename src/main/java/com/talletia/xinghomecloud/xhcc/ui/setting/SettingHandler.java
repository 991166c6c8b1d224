/*
 * Dispatches settings-screen results to SettingActivity by message code. The codes cover disk
 * space, auto-backup info, samba state and storage path, device list, master-disk warnings, speed
 * limit, device network loss and Baidu account changes. Most cases store msg.obj or msg.arg1 in an
 * activity field, then call a static SettingActivity method to refresh the view. The account cases
 * also write the access token and Baidu account through AppUtils and keep the static accountCache
 * in step. Only a collected activity is skipped.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

final class SettingHandler extends Handler {
	final SettingActivity settingActivity;
	private WeakReference<SettingActivity> activityRef;

	public SettingHandler(SettingActivity parent, SettingActivity s) {
		super();
		this.settingActivity = parent;
		activityRef = new WeakReference<SettingActivity>(s);
	}

	@Override
	public final void handleMessage(Message msg) {
		final SettingActivity settingActivity = activityRef.get();
		if (settingActivity != null) {
			switch (msg.what) {
			case 201: {
				// A null obj marks a failed disk-space query, which is only logged.
				if (msg.obj != null) {
					LogEx.d(SettingActivity.TAG, "query disk space success");
					settingActivity.diskInfo = (DiskSpaceInfo) msg.obj;
					SettingActivity.parseDiskSpace(settingActivity);
				} else {
					LogEx.d(SettingActivity.TAG, "query disk space fail");
				}
				break;
			}
			case 231: {
				// A null page is ignored without any feedback.
				if (msg.obj != null) {
					settingActivity.settingsInfo = (DirectoryPage) msg.obj;
					SettingActivity.checkAutoBackupStatus(settingActivity);
				}

				break;
			}
			case 232: {
				LogEx.p(SettingActivity.TAG, "query phone album backup info error", "P_37000");
				ToastUtil.showToast(settingActivity.getResources().getString(R.string.toast_query_backupinfo_fail));
				break;
			}
			case 207: {
				settingActivity.sambaState = msg.arg1;
				LogEx.d(SettingActivity.TAG, "sambastate:" + settingActivity.sambaState);
				SettingActivity.updateSambaState(settingActivity);
				break;
			}

			case 209: {
				// Flips the cached state instead of re-reading it: 0 becomes 1, and any other
				// value becomes 0.
				settingActivity.sambaState = (settingActivity.sambaState == 0 ? 1 : 0);
				SettingActivity.updateSambaState(settingActivity);
				break;
			}
			case 210: {
				LogEx.p(SettingActivity.TAG, "setting set samba status error", "P_37001");
				String errorCode = (String) msg.obj;
				// Only code -1800 unchecks the share box; every other error is only logged.
				if (errorCode != null && errorCode.equals("-1800")) {
					ToastUtil.showToast(R.string.text_not_support);
					settingActivity.dataShareCheckBox.setChecked(false);
				}
				break;
			}
			case 235: {
				if (msg.obj != null) {
					settingActivity.deviceList = (List) msg.obj;
					SettingActivity.updateDeviceCount(settingActivity);
				}
				break;
			}
			case 239:
				settingActivity.masterDiskChangeDialog.showAtBottom();
				break;
			case 304: {
				// Clearing first means a null query in the fall-through leaves everything empty,
				// while a non-null query leaves only its new values.
				SettingActivity.accountCache = null;
				AppUtils.setAccessToken("");
				AppUtils.setBaiduAccount("");
			}
			// falls through to re-read the account from the message
			case 300: {

				FileQuery query = (FileQuery) msg.obj;
				if (query != null) {
					String account = query.getName();
					SettingActivity.accountCache = account;
					// The query's user id is what gets stored as the access token.
					settingActivity.cachedText = query.getUserId();

					// The stored token and account are written together, and only when the token
					// differs. So an unchanged token with a new name updates accountCache but not
					// the stored account.
					if (!settingActivity.cachedText.equals(
							AppUtils.getAccessToken())) {
						AppUtils.setAccessToken(settingActivity.cachedText);
						AppUtils.setBaiduAccount(account);
					}
				} else {
					AppUtils.setAccessToken("");
					AppUtils.setBaiduAccount("");
				}
			}
			break;
			case 243:
				LogEx.p(SettingActivity.TAG, "setting masterdisk instalization", "P_37004");
				ToastUtil.showToast(R.string.toast_masterdisk_initialization);
				break;
			case 242:
				LogEx.p(SettingActivity.TAG, "setting masterdisk no space", "P_37002");
				ToastUtil.showToast(R.string.toast_storage_no_space);
				break;
			case 244:
				LogEx.p(SettingActivity.TAG, "setting masterdisk temphige", "P_37003");
				ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
				break;
			case 245:
				LogEx.p(SettingActivity.TAG, "setting masterdisk format", "P_37005");
				ToastUtil.showToast(R.string.toast_masterdisk_format);
				break;
			case 259: {
				settingActivity.storagePath = (String) msg.obj;
				SettingActivity.updateSambaState(settingActivity);
				LogEx.w(SettingActivity.TAG, "MSG_GET_MASTERDISKNAME_SUCCESS:" + settingActivity.storagePath);
				break;
			}
			case 289: {
				settingActivity.limitSpeed = msg.arg1;
				SettingActivity.updateSpeedLimitText(settingActivity, settingActivity.limitSpeed);
				break;
			}
			// Starts a fresh speed-limit query; the limit itself is applied in case 289 from arg1.
			case 291: {
				BackupManager.queryDownloadSpeedLimit();
				break;
			}
			case 501: {
				String errorCode = (String) msg.obj;

				// Only a loss reported for the primary device's id is acted on: lastNetworkType
				// becomes -1, and the samba text is reset according to the share box. Any other id
				// returns before super.handleMessage.
				if (SdkConfig.hc100Primary != null && errorCode.equals(SdkConfig.hc100Primary.hcId)) {
					ToastUtil.showToast(R.string.toast_device_net_disconnect);
					SdkConfig.lastNetworkType = -1;
					if (settingActivity.dataShareCheckBox.isChecked()) {
						settingActivity.sambaText.setText("");
					} else {
						settingActivity.sambaText.setText(settingActivity.getString(R.string.text_support_samba));
					}
				} else {
					return;
				}
				break;
			}
			case 700: {
				LogEx.w(SettingActivity.TAG, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
				FileQuery query = (FileQuery) msg.obj;
				// A change of another cloud type's account (token "1" or "2") leaves the Baidu
				// account and token as they are.
				if (query != null && !TextUtils.isEmpty(query.getToken()) && !"0".equals(query.getToken())) {
					break;
				}
				if (query != null) {
					String account = query.getName();
					String token = query.getUserId();
					// An empty account clears only accountCache and returns, leaving the stored
					// token and account in place. A different account replaces the cache, token
					// and account. The same account changes nothing.
					if (TextUtils.isEmpty(account)) {
						//退出帐号
						SettingActivity.accountCache = null;
						return;
					} else if (!TextUtils.isEmpty(account) && !account.equals(AppUtils.getBaiduAccount())) {
						//切换帐号
						SettingActivity.accountCache = account;
						AppUtils.setAccessToken(token);
						AppUtils.setBaiduAccount(account);
					}
				} else {
					// A null query clears the cache as well as the stored token and account.
					SettingActivity.accountCache = null;
					AppUtils.setAccessToken("");
					AppUtils.setBaiduAccount("");
				}
			}
			break;
			default:
			}
			// Reached after every case except the early returns in cases 501 and 700.
			super.handleMessage(msg);
		}
	}
}
