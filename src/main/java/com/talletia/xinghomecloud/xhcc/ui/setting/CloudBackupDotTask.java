/*
 * A timer tick that posts a what-2 message to the activity's mhandlerBackup while the activity is
 * alive and not finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class CloudBackupDotTask extends TimerTask {

	private WeakReference<CloudBackupAndRestoreActivity> activityRef;

	public CloudBackupDotTask(CloudBackupAndRestoreActivity activity) {
		activityRef = new WeakReference<CloudBackupAndRestoreActivity>(activity);
	}

	@Override
	public final void run() {
		CloudBackupAndRestoreActivity activity = activityRef.get();

		if (activity == null || activity.isFinishing()) {
			// Cancelling stops any further runs of this task on its Timer.
			cancel();
		} else {
			Message message = new Message();
			message.what = 2;
			activity.mhandlerBackup.sendMessage(message);
		}

	}

}
