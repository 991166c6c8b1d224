/*
 * A repeating timer task. On each run it posts a message with what 1 to the backup activity's
 * mhandlerBackup. It cancels itself once that activity has been collected or has begun finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class BackupTimerTask extends TimerTask {
	private WeakReference<CloudBackupAndRestoreActivity> activityRef;

	public BackupTimerTask(CloudBackupAndRestoreActivity baiduRecordActivity) {
		activityRef = new WeakReference<CloudBackupAndRestoreActivity>(baiduRecordActivity);
	}

	@Override
	public final void run() {
		CloudBackupAndRestoreActivity baiduRecordActivity = activityRef.get();
		if (baiduRecordActivity == null || baiduRecordActivity.isFinishing()) {
			cancel();
		} else {
			Message message = new Message();
			message.what = 1;
			baiduRecordActivity.mhandlerBackup.sendMessage(message);
		}
	}
}
