/*
 * Hands face folder pages found by a search to the move screen, which builds its list through
 * processData; every other message is ignored.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LocalAlbumMoveHandler extends Handler {

	private WeakReference<LocalAlbumMoveActivity> activityRef;
	
	public LocalAlbumMoveHandler(LocalAlbumMoveActivity activity) {
		this.activityRef = new WeakReference<LocalAlbumMoveActivity>(activity);
	}
	
	@SuppressWarnings("unchecked")
	@Override
    public final void handleMessage(Message msg) {
	    LocalAlbumMoveActivity activity = activityRef.get();
	    if (activity == null) {
	        return;
	    }

        switch (msg.what) {
        case 58: // 人物文件夹查询成功
            activity.hideProgress();
            int curCount = msg.arg2;
            // arg1 is stored as pendingIndex and arg2 is the count for this page. The faces are
            // processed only when that count matches the list size; otherwise the page is dropped
            // without a log.
            activity.pendingIndex = msg.arg1;
            LogEx.w(activity.TAG, "Count:" + curCount);
            ArrayList faces = (ArrayList) msg.obj;

            if (curCount == faces.size()) {
                activity.processData(faces);
            }
            break;
        default:
            break;
        }
	}
}
