/*
 * Drives the countdown on BaiduCountSmsActivity's get-code button, one step per message with what
 * 1. Each tick shows the remaining seconds and decrements them. At zero it stops the countdown and
 * re-enables the button with its retry text.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;

import java.lang.ref.WeakReference;

final class CountdownHandler extends Handler {
	private WeakReference<BaiduCountSmsActivity> activityRef;

	public CountdownHandler(BaiduCountSmsActivity baiduRecordActivity) {
		activityRef = new WeakReference<BaiduCountSmsActivity>(baiduRecordActivity);
	}

	@Override
	public final void handleMessage(Message msg) {
		final BaiduCountSmsActivity baiduRecordActivity = activityRef.get();
		if (baiduRecordActivity != null) {
			switch (msg.what) {
				case 1:
					// With countdownSeconds at 3, the ticks show 3s, 2s and 1s, and the fourth
					// tick restores the button.
					if (baiduRecordActivity.countdownSeconds > 0) {
						baiduRecordActivity.getCodeButton.setText(String
								.valueOf(baiduRecordActivity.countdownSeconds) + "s");
						baiduRecordActivity.countdownSeconds--;
					} else {
						baiduRecordActivity.stopCountdown();
						baiduRecordActivity.getCodeButton.setEnabled(true);
						baiduRecordActivity.getCodeButton
								.setText(R.string.text_setting_newvalidation);
					}
					break;

				default:
					break;
			}
		}
	}
}
