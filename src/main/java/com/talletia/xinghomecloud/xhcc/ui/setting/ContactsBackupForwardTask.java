/*
 * A timer tick that posts a what-1 message to queryListener. Once the activity is collected or
 * finishing, it cancels itself so the Timer stops running it.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class ContactsBackupForwardTask extends TimerTask {

	private WeakReference<ContactsBackupAndRestoreActivity> activityRef;

	public ContactsBackupForwardTask(ContactsBackupAndRestoreActivity activity) {
		activityRef = new WeakReference<ContactsBackupAndRestoreActivity>(activity);
	}

	@Override
	public final void run() {
		ContactsBackupAndRestoreActivity activity = activityRef.get();

		if (activity == null || activity.isFinishing()) {
			cancel();
		} else {
			Message message = new Message();
			message.what = 1;
			activity.queryListener.sendMessage(message);
		}

	}

}
