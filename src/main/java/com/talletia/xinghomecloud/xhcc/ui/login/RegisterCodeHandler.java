/*
 * Drives the registration-code screen from background results. Registration success (81) and a
 * binding update success (84) both call login(). Login results 13 and 14 either save a new account
 * and go to the main screen or show an error. Unlike the login screen's handler, this one builds a
 * fresh CloudAccount from the activity's account and password, stamped with the current time. It
 * also finishes the registration screen through its static instance before navigating. Messages
 * are ignored once the activity is gone or finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class RegisterCodeHandler extends Handler
{
	private WeakReference<RegisterCodeActivity> activityRef;

	public RegisterCodeHandler(RegisterCodeActivity paramRegisterCodeActivity)
	{
		activityRef = new WeakReference<RegisterCodeActivity>(paramRegisterCodeActivity);
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		RegisterCodeActivity localRegisterCodeActivity = activityRef.get();

		if ((localRegisterCodeActivity == null) || localRegisterCodeActivity.isFinishing())
		{
			return;
		}
		switch (paramMessage.what)
		{
		// Unknown message codes are ignored.
		default:
			return;
		case 81:
			ToastUtil.showToast(R.string.text_register_success);
			// The progress is not hidden here; it stays until a later result hides it.
			localRegisterCodeActivity.login();
			return;
		case 82:
			localRegisterCodeActivity.hideProgress();
			String str1 = (String) paramMessage.obj;
			// 13001 gets its own message with "(#13001)" appended; any other code fills the
			// placeholder of the generic failure string.
			if (str1.equals("13001"))
			{
				String str4 = localRegisterCodeActivity.getResources().getString(R.string.toast_user_has_register) + "(#" + str1 + ")";
				ToastUtil.showToast(str4);
				return;
			}
			ToastUtil.showToast(String.format(localRegisterCodeActivity.getResources().getString(R.string.text_register_fail), str1));
			return;
		case 13:
			// Left at -1 for every outcome except 14032.
			SdkConfig.pendingState = -1;
			localRegisterCodeActivity.hideProgress();
			String str2 = (String) paramMessage.obj;
			if (TextUtils.isEmpty(str2))
			{
				return;
			}
			else if (str2.equals("14032"))
			{
				LogEx.d(RegisterCodeActivity.TAG, "cloud login success but not bind");
				SdkConfig.pendingState = 1;
				SdkConfig.lastNetworkType = -1;
				// The account holds the password as typed on the activity and the current time in
				// milliseconds, as a string.
				CloudAccount localObject = new CloudAccount();
				localObject.setAccount(localRegisterCodeActivity.account);
				localObject.setPassword(localRegisterCodeActivity.password);
				localObject.setTime(String.valueOf(System.currentTimeMillis()));
				AppUtils.setLastLogin(localRegisterCodeActivity.account);
				AppUtils.setBackupAccount(localRegisterCodeActivity.account);
				AppUtils.setLastPwd(localRegisterCodeActivity.password);
				SdkConfig.cloudAccount = localObject;
				// The registration screen is closed through its static reference when it still
				// exists.
				if (RegisterActivity.instance != null)
				{
					RegisterActivity.instance.finish();
				}
				RegisterCodeActivity.goToMain(localRegisterCodeActivity);
				return;
			}
			else if (str2.equals("14034"))
			{
				ToastUtil.showToast(R.string.bind_stb_max);
				return;
			}
			String str3 = "(#" + str2 + ")";
			ToastUtil.showToast(AppUtils.getAccountErrorMessage(str2) + str3);

			return;
		case 14:
			ToastUtil.showToast(R.string.text_login_success);
			localRegisterCodeActivity.hideProgress();
			SdkConfig.pendingState = 1;
			SdkConfig.lastNetworkType = -1;
			CloudAccount localCloudAccount = new CloudAccount();
			localCloudAccount.setAccount(localRegisterCodeActivity.account);
			localCloudAccount.setPassword(localRegisterCodeActivity.password);
			localCloudAccount.setTime(String.valueOf(System.currentTimeMillis()));
			AppUtils.setLastLogin(localRegisterCodeActivity.account);
			AppUtils.setBackupAccount(localRegisterCodeActivity.account);
			// Unlike the 14032 branch, an empty password is not written as the last password.
			if (!TextUtils.isEmpty(localRegisterCodeActivity.password))
			{
				AppUtils.setLastPwd(localRegisterCodeActivity.password);
			}
			SdkConfig.cloudAccount = localCloudAccount;
			if (RegisterActivity.instance != null)
			{
				RegisterActivity.instance.finish();
			}
			RegisterCodeActivity.goToMain(localRegisterCodeActivity);
			return;
		case 15:
			ToastUtil.showToast(R.string.toast_sms_code_fail);
			return;
		case 84:
			LogEx.d(RegisterCodeActivity.TAG, "MSG_UPDATE_BINDES_SUCCESS");
			localRegisterCodeActivity.login();
			return;
		case 85:
			LogEx.e(RegisterCodeActivity.TAG, "MSG_UPDATE_BINDES_ERROR");
			localRegisterCodeActivity.hideProgress();
			String str4 = (String) paramMessage.obj;
			// The failure string is formatted with the code from obj.
			ToastUtil.showToast(String.format(localRegisterCodeActivity.getResources().getString(R.string.text_login_fail_errorcode), str4));
			return;
		}

	}
}
