/*
 * Handles login results for BaiduCountActivity on its looper, and ignores messages once the
 * activity is collected or finishing. Code 274 shows a success toast, returns the entered account
 * and password as an OK result when loginInfo is set, then hides progress and closes. Code 273
 * hides progress and shows an account error.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class BaiduCountHandler extends Handler {
	private WeakReference<BaiduCountActivity> activityRef;

	public BaiduCountHandler(BaiduCountActivity baiduRecordActivity) {
		activityRef = new WeakReference<BaiduCountActivity>(baiduRecordActivity);
	}

	@Override
	public final void handleMessage(Message msg) {
		final BaiduCountActivity baiduRecordActivity = activityRef.get();
		if (baiduRecordActivity != null && !baiduRecordActivity.isFinishing()) {
			switch (msg.what) {
				// login succeeded
				case 274: {
					ToastUtil.showToast(R.string.text_login_success);
					// Without loginInfo the activity still closes, but no result is set here.
					if (baiduRecordActivity.loginInfo != null) {
						Intent intent = new Intent();
						intent.putExtra("account", baiduRecordActivity.account);
						intent.putExtra("pwd", baiduRecordActivity.password);
						baiduRecordActivity.setResult(Activity.RESULT_OK, intent);
					}
					baiduRecordActivity.hideProgress();
					baiduRecordActivity.finish();
					break;
				}
				// login failed
				case 273: {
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
