/*
 * A timer task that posts what 1 to BaiduCountSmsActivity's smsCallback on every run, one
 * countdown tick each time. It cancels itself only once the activity has been collected, not while
 * it is finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	private WeakReference<BaiduCountSmsActivity> activityRef;

	public CountdownTask(BaiduCountSmsActivity baiduRecordActivity) {
		activityRef = new WeakReference<BaiduCountSmsActivity>(baiduRecordActivity);
	}

	@Override
	public final void run() {
		BaiduCountSmsActivity baiduRecordActivity = activityRef.get();
		if (baiduRecordActivity == null) {
			cancel();
		} else {
			Message message = new Message();
			message.what = 1;
			baiduRecordActivity.smsCallback.sendMessage(message);
		}
	}
}
