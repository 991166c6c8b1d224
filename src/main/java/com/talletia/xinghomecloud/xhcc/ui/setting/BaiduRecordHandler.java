/*
 * Handles unbind results for BaiduRecordActivity, and ignores them once the activity is collected
 * or finishing. A failure only shows a toast and leaves the screen open. A success shows a toast,
 * sets an OK result with an empty intent and closes the activity.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class BaiduRecordHandler extends Handler {
	private WeakReference<BaiduRecordActivity> activityRef;

	public BaiduRecordHandler(BaiduRecordActivity baiduRecordActivity) {
		activityRef = new WeakReference<BaiduRecordActivity>(baiduRecordActivity);
	}

	@Override
	public final void handleMessage(Message msg) {
		final BaiduRecordActivity baiduRecordActivity = activityRef.get();
		if (baiduRecordActivity != null && !baiduRecordActivity.isFinishing()) {
			switch (msg.what) {
				// unbind failed
				case 280: {
					ToastUtil.showToast(R.string.text_setting_unbind_fail);
					break;
				}
				// unbind succeeded
				case 281: {
					ToastUtil.showToast(R.string.text_setting_unbind_sucess);
					// The intent carries no extras, so the caller only learns that the unbind
					// succeeded.
					baiduRecordActivity.setResult(Activity.RESULT_OK, new Intent());
					baiduRecordActivity.finish();
					break;
				}
				default:
					break;
			}
		}
	}
}
