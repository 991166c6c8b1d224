/*
 * Handles bind results for BaiduCountSmsActivity, and drops messages once the activity is
 * collected or finishing. Codes 274 and 287 are both successes: each hides progress, closes the
 * activity and, when loginRequest is set, returns the account as an OK result. Codes 273 and 286
 * are both failures that hide progress and show an account error.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class BaiduCountSmsHandler extends Handler {
	private WeakReference<BaiduCountSmsActivity> activityRef;

	public BaiduCountSmsHandler(BaiduCountSmsActivity baiduRecordActivity) {
		activityRef = new WeakReference<BaiduCountSmsActivity>(baiduRecordActivity);
	}

	@Override
	public final void handleMessage(Message msg) {
		final BaiduCountSmsActivity baiduRecordActivity = activityRef.get();
		if (baiduRecordActivity != null && !baiduRecordActivity.isFinishing()) {
			switch (msg.what) {
				case 274: {
					ToastUtil.showToast(R.string.text_setting_bind_sucess);
					if (baiduRecordActivity.loginRequest != null) {
						Intent intent = new Intent();
						intent.putExtra("account", baiduRecordActivity.account);
						intent.putExtra("pwd", baiduRecordActivity.pwd);
						baiduRecordActivity.setResult(Activity.RESULT_OK, intent);
					}
					baiduRecordActivity.hideProgress();
					baiduRecordActivity.finish();
					break;
				}
				// Same as 274, except the returned pwd extra is an empty string rather than the
				// activity's pwd.
				case 287: {
					ToastUtil.showToast(R.string.text_setting_bind_sucess);
					if (baiduRecordActivity.loginRequest != null) {
						Intent intent = new Intent();
						intent.putExtra("account", baiduRecordActivity.account);
						intent.putExtra("pwd", "");
						baiduRecordActivity.setResult(Activity.RESULT_OK, intent);
					}
					baiduRecordActivity.hideProgress();
					baiduRecordActivity.finish();
					break;
				}
				// This block is empty and has no break, so 273 runs the 286 code below.
				case 273: {
				}
				case 286: {
					baiduRecordActivity.hideProgress();
					ToastUtil.showToast(R.string.text_setting_login_account_error);
					break;
				}
				default:
					break;
			}
		}
	}
}
