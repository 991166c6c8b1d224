/*
 * Animates the cloud backup screen's progress dots. Message 1 steps miBackuplocation forward and
 * message 2 steps miRestorelocation backward, and each message selects one dot through initDot.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;

final class CloudBackupDotHandler extends Handler {

	private WeakReference<CloudBackupAndRestoreActivity> activityRef;

	public CloudBackupDotHandler(CloudBackupAndRestoreActivity activity) {
		activityRef = new WeakReference<CloudBackupAndRestoreActivity>(activity);
	}

	@Override
	public final void handleMessage(Message message) {
		CloudBackupAndRestoreActivity activity = activityRef.get();

		// The activity is held weakly, so a message that arrives after the activity is collected
		// or while it is finishing is dropped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (message.what == 1) {
			// The index wraps before drawing, so with 5 dots the order is 0,1,2,3,4,0 and so on.
			if (activity.miBackuplocation == activity.mviewDots.length) {
				activity.miBackuplocation = 0;
			}
			activity.initDot(activity.miBackuplocation);
			activity.miBackuplocation++;

		}
		if (message.what == 2) {
			LogEx.w("CloudBackupAndRestoreActivity", "location: "+ activity.miRestorelocation);
                activity.initDot(activity.miRestorelocation);
            // The index wraps after drawing, so with 5 dots, starting at 0, the order is
            // 0,4,3,2,1,0.
            if (activity.miRestorelocation == 0) {
                activity.miRestorelocation = (activity.mviewDots.length);
            }
            activity.miRestorelocation--;	
		}

	}
}
