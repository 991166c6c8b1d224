/*
 * Receives message 700 for CloudsActivity, holding the activity weakly and ignoring messages after
 * it is gone or finishing. The FileQuery in msg.obj picks one of three cloud account sets by its
 * token. It stores the name and user id as that set's account name and access token, both on the
 * activity and through the AppUtils setters, then calls that set's refresh method.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.ref.WeakReference;

final class CloudsHandler extends Handler {

	private WeakReference<CloudsActivity> activityRef;

	public CloudsHandler(CloudsActivity activity) {
		activityRef = new WeakReference<CloudsActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		CloudsActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 700:
			LogEx.w(CloudsActivity.TAG, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
			FileQuery query = (FileQuery) msg.obj;
			if (query != null) {
				// The query's token acts as the selector, its name as the account name and its
				// userId as the access token.
				String version = query.getToken();
				String AuthURL = query.getName();
				String ChargeURL = query.getUserId();
				if (!TextUtils.isEmpty(version)) {
					// For example a token of "2" with name "a" and userId "t" stores "a" and "t"
					// in the third set and refreshes only that set; any token other than "0", "1"
					// or "2" changes nothing.
					if (version.equals("0")) {
						activity.baiduAccountName = AuthURL;
						activity.baiduAccessToken = ChargeURL;
						AppUtils.setAccessToken(ChargeURL);
						AppUtils.setBaiduAccount(AuthURL);
						activity.refreshBaiduAccount();

					} else if (version.equals("1")) {
						activity.tianyiAccountName = AuthURL;
						activity.tianyiAccessToken = ChargeURL;
						AppUtils.setTianyiToken(ChargeURL);
						AppUtils.setTianyiAccount(AuthURL);
						activity.refreshTianyiAccount();
					} else if (version.equals("2")) {
						activity.hecaiyunAccountName = AuthURL;
						activity.hecaiyunAccessToken = ChargeURL;
						AppUtils.setBackupToken(ChargeURL);
						AppUtils.setBackupHeAccount(AuthURL);
						activity.refreshHecaiyunAccount();
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
