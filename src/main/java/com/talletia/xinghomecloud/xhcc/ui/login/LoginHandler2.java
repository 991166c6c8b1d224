/*
 * Turns login results posted to the main thread into UI actions on the login screen. Message 13
 * carries a string code in obj, and message 14 is treated as success. Success paths save the
 * account and password from the activity through AppUtils and publish its loginRequest in
 * SdkConfig before leaving the screen. Messages are dropped once the activity is gone or
 * finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class LoginHandler2 extends Handler
{
	/**
	 * Held weakly so a queued message does not keep a destroyed activity reachable.
	 */
	private WeakReference<LoginActivity> activityRef;

	public LoginHandler2(LoginActivity paramLoginActivity)
	{
		activityRef = new WeakReference<LoginActivity>(paramLoginActivity);
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		LoginActivity localLoginActivity = activityRef.get();

		if ((localLoginActivity == null) || localLoginActivity.isFinishing())
		{
			return;
		}
		switch (paramMessage.what)
		{
		case 13:
			// Reset to -1 before the code is inspected; only the 14032 branch sets it back to 1.
			SdkConfig.pendingState = -1;
			localLoginActivity.hideProgress();
			// Progress is hidden and the state is reset even when a result arrives after the user
			// is no longer logging in; nothing else happens then.
			if (!localLoginActivity.loggingIn)
				break;
			String str2 = (String) paramMessage.obj;
			if (TextUtils.isEmpty(str2))
			{
				break;
			}
			else if (str2.equals("14032"))
			{
				// 14032 is logged as a login without binding but is handled like success: state 1,
				// credentials saved, main screen opened without a toast.
				LogEx.d(LoginActivity.TAG, "cloud login success but not bind");
				SdkConfig.pendingState = 1;
				SdkConfig.lastNetworkType = -1;
				if (localLoginActivity.loginRequest != null)
				{
					AppUtils.setLastLogin(localLoginActivity.account);
					AppUtils.setBackupAccount(localLoginActivity.account);
					AppUtils.setLastPwd(localLoginActivity.password);
					SdkConfig.cloudAccount = localLoginActivity.loginRequest;
				}
				localLoginActivity.goToMainActivity();
				return;
			}
			else if (str2.equals("14033"))
			{
				// initConfirmDialog must run first so confirmDialog exists before it is shown.
				localLoginActivity.initConfirmDialog();
				localLoginActivity.confirmDialog.showAtBottom();
				break;
			}
			else if (str2.equals("14034"))
			{
				ToastUtil.showToast(R.string.bind_stb_max);
				break;
			}
			// Other codes get the mapped message with the code appended, e.g. "12345" ends in
			// "(#12345)".
			String str3 = "(#" + str2 + ")";
			ToastUtil.showToast(AppUtils.getAccountErrorMessage(str2) + str3);

			break;
		case 14:
			SdkConfig.pendingState = 1;
			SdkConfig.lastNetworkType = -1;
			if (localLoginActivity.loggingIn)
			{
				ToastUtil.showToast(R.string.text_login_success);
				// Without a loginRequest nothing is saved, but navigation still happens.
				if (localLoginActivity.loginRequest != null)
				{
					AppUtils.setLastLogin(localLoginActivity.account);
					AppUtils.setBackupAccount(localLoginActivity.account);
					AppUtils.setLastPwd(localLoginActivity.password);
					SdkConfig.cloudAccount = localLoginActivity.loginRequest;
				}
				localLoginActivity.hideProgress();
				// Opened from settings, the screen just finishes instead of starting the main
				// screen.
				if (localLoginActivity.fromSetting)
				{
					LogEx.d(LoginActivity.TAG, "from setting finish");
					localLoginActivity.finish();
				}
				else
				{
					localLoginActivity.goToMainActivity();
				}
			}
			break;
		}
	}
}
