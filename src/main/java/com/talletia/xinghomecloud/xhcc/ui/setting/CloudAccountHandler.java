/*
 * Handles unbind results for CloudAccountActivity. Code 672 shows a failure toast. Code 673 wipes
 * the stored credentials for the activity's account type, returns that type as an OK result and
 * closes. Only a collected activity is skipped, so messages still act while it is finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class CloudAccountHandler extends Handler {
	private WeakReference<CloudAccountActivity> activityRef;

	public CloudAccountHandler(CloudAccountActivity baiduRecordActivity) {
		activityRef = new WeakReference<CloudAccountActivity>(baiduRecordActivity);
	}

	@Override
	public final void handleMessage(Message msg) {
		final CloudAccountActivity baiduRecordActivity = activityRef.get();
		if (baiduRecordActivity != null) {
			switch (msg.what) {
				// unbind failed
				case 672: {
					ToastUtil.showToast(R.string.text_setting_unbind_fail);
					break;
				}
				// unbind succeeded: clear the stored credentials of the account type
				case 673: {
					// Type 0 clears the access token, Baidu account, refresh token and expiry.
					// Type 1 clears the Tianyi account and token, and type 2 clears the backup
					// account and token. Any other type clears nothing but still shows the toast
					// and finishes.
					if (baiduRecordActivity.type == 0) {
						AppUtils.setAccessToken("");
						AppUtils.setBaiduAccount("");
						AppUtils.setAccessTokenRefresh("");
						AppUtils.setBaiduExpiresIn(0);
					} else if (1 == baiduRecordActivity.type) {
						AppUtils.setTianyiAccount("");
						AppUtils.setTianyiToken("");
					} else if (2 == baiduRecordActivity.type) {
						AppUtils.setBackupHeAccount("");
						AppUtils.setBackupToken("");
					}
					ToastUtil.showToast(R.string.text_setting_unbind_sucess);
					Intent intent = new Intent();
					intent.putExtra("type", baiduRecordActivity.type);
					baiduRecordActivity.setResult(Activity.RESULT_OK, intent);
					baiduRecordActivity.finish();
				}
				break;
				default:
					break;
			}
		}
	}
}
