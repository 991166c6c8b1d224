/*
 * Passes file lists posted as message 134 to TransferDetailActivity.refreshFileList, skipping null
 * or empty lists. Any other code, or a message arriving after the weakly held activity is gone, is
 * ignored.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

final class TransferDetailHandler extends Handler {
	private WeakReference<TransferDetailActivity> activityRef;

	public TransferDetailHandler(TransferDetailActivity activity) {
		activityRef = new WeakReference<TransferDetailActivity>(activity);
	}

	public final void handleMessage(Message paramMessage) {
		TransferDetailActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		switch (paramMessage.what) {
		case 134:
			List fileItemList = (List) paramMessage.obj;
			if ((fileItemList != null) && (fileItemList.size() > 0)) {
				TransferDetailActivity.refreshFileList(activity, fileItemList);
			}
		}
	}
}
