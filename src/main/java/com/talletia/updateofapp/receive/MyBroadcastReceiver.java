/*
 * Reacts to a broadcast by checking connectivity: when the network is available it asks the
 * DownloadMgr singleton to start downloading. Otherwise it takes a Notification and id from the
 * intent extras, resets the progress bar and shows a network-error message. It then re-posts that
 * notification through the shared notificationManager.
 */
package com.talletia.updateofapp.receive;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talletia.iptvclient.android.androidsdk.common.ClientNetworkInfo;
import com.talletia.updateofapp.DownloadMgr;
import com.talletia.updateofapp.R;
import com.talletia.updateofapp.UpdateOfAppOpt;

public class MyBroadcastReceiver extends BroadcastReceiver {

	private DownloadMgr mDownloadMgr;
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (ClientNetworkInfo.isNetworkAvailable(connectivityManager)) {
			mDownloadMgr = DownloadMgr.getInstance();
			mDownloadMgr.startDownLoad();
		} else {
			Notification notification = intent.getParcelableExtra("notification");
			// Without an "id" extra the notification is re-posted under id 0.
			int notificationId = intent.getIntExtra("id", 0);
			if (notification != null) {
				// Max 100, progress 0, determinate: the bar is emptied rather than left at its
				// last value.
				notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
				notification.contentView.setTextViewText(R.id.progress_percentage, context.getString(R.string.error_networkanormal));
				UpdateOfAppOpt.notificationManager.notify(notificationId, notification);
			}
		}
	}

}
