/*
 * Handles the reset-password screen's background results. A reset failure (17) maps its code to a
 * toast. A reset success (18) saves the account and starts a platform login. Login results 13, 14,
 * 20 and 21 either finish setup and go to the main screen or report an error. Message 21 carries
 * its code in arg1 and optional text in obj, whereas 13 carries the code in obj. On success paths
 * the phone number becomes the last-login and backup account, newPwd is preferred as the last
 * password, and accountEntity is published to SdkConfig.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class ResetPwdHandler extends Handler
{
	private WeakReference<ResetPwdActivity> activityRef;

	public ResetPwdHandler(ResetPwdActivity paramResetPwdActivity)
	{
		activityRef = new WeakReference<ResetPwdActivity>(paramResetPwdActivity);
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		ResetPwdActivity localResetPwdActivity = activityRef.get();
		// Every branch touches views or navigation, so a collected or finishing activity ends
		// handling here.
		if ((localResetPwdActivity == null) || localResetPwdActivity.isFinishing())
		{
			return;
		}
		switch (paramMessage.what)
		{
		default:
			return;
		case 17:
			localResetPwdActivity.hideProgress();
			// An empty or null code shows no toast, but the progress is still hidden.
			String str3 = (String) paramMessage.obj;
			if (!TextUtils.isEmpty(str3))
			{
				if (str3.equals("14012"))
				{
					ToastUtil.showToast(R.string.toast_validation_error);
				}
				else if (str3.equals("14011"))
				{
					ToastUtil.showToast(R.string.toast_validation_overdue);
				}
				else if (str3.equals("14013"))
				{
					ToastUtil.showToast(R.string.toast_validation_invalidation);
				}
				else if (str3.equals("13001"))
				{
					ToastUtil.showToast(R.string.toast_user_has_register);
				}
				else if (str3.equals("13002"))
				{
					ToastUtil.showToast(R.string.toast_user_has_exist);
				}
				else if (str3.equals("13003"))
				{
					ToastUtil.showToast(R.string.toast_user_not_register);
				}
				else if (str3.equals("14021"))
				{
					ToastUtil.showToast(R.string.toast_password_incorrect);
				}
				else if (str3.equals("14022"))
				{
					ToastUtil.showToast(R.string.toast_old_password_incorrect);
				}
				else if (str3.equals("14023"))
				{
					ToastUtil.showToast(R.string.toast_password_validate_fail);
				}
				else if (str3.equals("14024"))
				{
					ToastUtil.showToast(R.string.toast_password_checkout_fail);
				}
				else if (str3.equals("1"))
				{
					ToastUtil.showToast(R.string.toast_reset_pwd_fail);
				}
				else
				{
					ToastUtil.showToast(R.string.toast_reset_pwd_fail);
				}
			}
			return;
		case 15:
			ToastUtil.showToast(R.string.toast_sms_code_fail);
			return;
		case 18:
			localResetPwdActivity.hideProgress();
			ToastUtil.showToast(R.string.toast_reset_pwd_success);
			// The phone number, not accountEntity's account, is stored as the last login and is
			// used as the key for updateAccount.
			AppUtils.setLastLogin(localResetPwdActivity.phoneNum);
			AppUtils.setBackupAccount(localResetPwdActivity.phoneNum);
			if (!TextUtils.isEmpty(localResetPwdActivity.newPwd))
			{
				AppUtils.setLastPwd(localResetPwdActivity.newPwd);
			}
			localResetPwdActivity.dbProxy.updateAccount(localResetPwdActivity.phoneNum, localResetPwdActivity.accountEntity.toContentValues());
			// Logs in right away with the stored entity's credentials; the outcome is not handled
			// in this branch.
			CloudUiGateway.loginPlat(localResetPwdActivity.accountEntity.getAccount(), localResetPwdActivity.accountEntity.getPassword());
			// Records a Baidu Mobile Stat event tagging this login as started from the reset
			// screen.
			StatService.onEvent(localResetPwdActivity, "Login_AppCloudPlat", "ResetPwdActivity");
			return;
		case 13:
			SdkConfig.pendingState = -1;
			localResetPwdActivity.hideProgress();
			String str2 = (String) paramMessage.obj;
			if (TextUtils.isEmpty(str2))
			{
				return;
			}
			// 14032 is logged as a login without binding but still reaches the main screen with
			// state 1.
			if (str2.equals("14032"))
			{
				LogEx.d("ResetPwdActivity", "cloud login success but not bind");
				SdkConfig.pendingState = 1;
				SdkConfig.lastNetworkType = -1;
				// If accountEntity is null, nothing is saved but navigation still happens.
				if (localResetPwdActivity.accountEntity != null)
				{
					AppUtils.setLastLogin(localResetPwdActivity.phoneNum);
					AppUtils.setBackupAccount(localResetPwdActivity.phoneNum);
					if (!TextUtils.isEmpty(localResetPwdActivity.newPwd))
					{
						AppUtils.setLastPwd(localResetPwdActivity.newPwd);
					}
					SdkConfig.cloudAccount = localResetPwdActivity.accountEntity;
				}
				ResetPwdActivity.goToMain(localResetPwdActivity);

				return;
			}
			if (str2.equals("14033"))
			{
				// Must run before confirmDialog is shown, so that the dialog exists.
				ResetPwdActivity.initConfirmDialog(localResetPwdActivity);
				localResetPwdActivity.confirmDialog.showAtBottom();
				return;
			}
			String str4 = "(#" + str2 + ")";
			ToastUtil.showToast(AppUtils.getAccountErrorMessage(str2) + str4);

			return;
		case 14:
		// Cases 14 and 20 share this path; obj may carry a password, which is used only when
		// newPwd is empty and is then also written into accountEntity.
		case 20:
			localResetPwdActivity.hideProgress();
			String str1 = (String) paramMessage.obj;
			ToastUtil.showToast(R.string.text_login_success);
			SdkConfig.pendingState = 1;
			SdkConfig.lastNetworkType = -1;
			// Navigation is requested before the credentials are stored, but the stores below
			// still run within this same call.
			ResetPwdActivity.goToMain(localResetPwdActivity);
			if (localResetPwdActivity.accountEntity != null)
			{
				AppUtils.setLastLogin(localResetPwdActivity.phoneNum);
				AppUtils.setBackupAccount(localResetPwdActivity.phoneNum);
				if (!TextUtils.isEmpty(localResetPwdActivity.newPwd))
				{
					AppUtils.setLastPwd(localResetPwdActivity.newPwd);
				}
				else if (!TextUtils.isEmpty(str1))
				{
					AppUtils.setLastPwd(str1);
					localResetPwdActivity.accountEntity.setPassword(str1);
				}
				SdkConfig.cloudAccount = localResetPwdActivity.accountEntity;
			}
			return;

		case 21:
			SdkConfig.pendingState = -1;
			localResetPwdActivity.hideProgress();
			// arg1 is turned into text, e.g. 14032 becomes "14032", so the string comparisons
			// below apply to it.
			String strCode = String.valueOf(paramMessage.arg1);
			String strMessage = (String) paramMessage.obj;
			if (TextUtils.isEmpty(strCode))
			{
				return;
			}
			if (strCode.equals("14032"))
			{
				LogEx.d("ResetPwdActivity", "cloud login success but not bind");
				SdkConfig.pendingState = 1;
				SdkConfig.lastNetworkType = -1;
				if (localResetPwdActivity.accountEntity != null)
				{
					AppUtils.setLastLogin(localResetPwdActivity.phoneNum);
					AppUtils.setBackupAccount(localResetPwdActivity.phoneNum);
					if (!TextUtils.isEmpty(localResetPwdActivity.newPwd))
					{
						AppUtils.setLastPwd(localResetPwdActivity.newPwd);
					}
					else if (!TextUtils.isEmpty(strMessage))
					{
						AppUtils.setLastPwd(strMessage);
						localResetPwdActivity.accountEntity.setPassword(strMessage);
					}
					SdkConfig.cloudAccount = localResetPwdActivity.accountEntity;
				}
				ResetPwdActivity.goToMain(localResetPwdActivity);

				return;
			}
			if (strCode.equals("14033"))
			{
				ResetPwdActivity.initConfirmDialog(localResetPwdActivity);
				localResetPwdActivity.confirmDialog.showAtBottom();
				return;
			}
			// 14034 shows the binding-limit message; any other code gets the mapped error with
			// "(#code)" appended.
			if (strCode.equals("14034"))
			{
				ToastUtil.showToast(R.string.bind_stb_max);
			}
			else
			{

				String str5 = "(#" + strCode + ")";
				ToastUtil.showToast(AppUtils.getAccountErrorMessage(strCode) + str5);
			}
			return;
		}
	}
}
