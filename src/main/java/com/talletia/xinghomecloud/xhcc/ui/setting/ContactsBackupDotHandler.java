/*
 * Animates the contacts backup progress dots. Message 1 advances dotFrame and message 2 moves
 * dotFrameLimit back, each selecting a dot through selectDot. Both are dropped once the activity
 * is collected or finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ContactsBackupDotHandler extends Handler {

	private WeakReference<ContactsBackupAndRestoreActivity> activityRef;

	public ContactsBackupDotHandler(ContactsBackupAndRestoreActivity activity) {
		activityRef = new WeakReference<ContactsBackupAndRestoreActivity>(activity);
	}

	@Override
	public final void handleMessage(Message message) {
		ContactsBackupAndRestoreActivity activity = activityRef.get();

		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (message.what == 1) {
			// The forward index is reset through resetDotFrame once it equals the dot count, and
			// before any dot is selected.
			if (activity.dotFrame == activity.progressDots.length) {
				ContactsBackupAndRestoreActivity.resetDotFrame(activity);
			}
			ContactsBackupAndRestoreActivity.selectDot(activity, activity.dotFrame);
			activity.dotFrame++;
		}
		if (message.what == 2) {
			// A value of -1 means the backward walk has passed the first dot, so the index is
			// reset before a dot is selected.
			if (activity.dotFrameLimit == -1) {
				ContactsBackupAndRestoreActivity.resetDotFrameLimit(activity);
			}
			ContactsBackupAndRestoreActivity.selectDot(activity, activity.dotFrameLimit);
			activity.dotFrameLimit--;
		}
	}
}
