/*
 * Reacts on the main thread to the outcome of a password change. Message 91 saves the new password
 * both as the last password and in the stored account record, then closes the screen. Message 92
 * shows a mapped error with its code appended. Messages are ignored once the activity is gone or
 * finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class ModifyPwdHandler extends Handler
{
	private WeakReference<ModifyPwdActivity> activityRef;

	public ModifyPwdHandler(ModifyPwdActivity paramModifyPwdActivity)
	{
		activityRef = new WeakReference<ModifyPwdActivity>(paramModifyPwdActivity);
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		ModifyPwdActivity localModifyPwdActivity = activityRef.get();

		if ((localModifyPwdActivity == null) || localModifyPwdActivity.isFinishing())
		{
			return;
		}
		switch (paramMessage.what)
		{
		case 91:
			localModifyPwdActivity.hideProgress();
			ToastUtil.showToast(R.string.modify_pwd_success);
			// Saved before the account lookup, so the plain new password is kept even when no
			// last-login account exists.
			AppUtils.setLastPwd(localModifyPwdActivity.newPwdStr);
			CloudAccount localCloudAccount = AppUtils.getLastLoginAccount();
			if (localCloudAccount == null)
			{
				localModifyPwdActivity.finish();
				return;
			}
			else
			{
				// The stored record gets the password run through AppUtils.encrypt with a constant
				// first argument, unlike the plain text given to setLastPwd; the row is matched by
				// curCloudAccount.
				localCloudAccount.setPassword(AppUtils.encrypt("xinghomecloud", localModifyPwdActivity.newPwdStr));
				localModifyPwdActivity.databaseProxy.updateAccount(localModifyPwdActivity.curCloudAccount, localCloudAccount.toContentValues());
				localModifyPwdActivity.finish();
				return;
			}
		case 92:
			localModifyPwdActivity.hideProgress();
			String str = (String) paramMessage.obj;
			// An empty or null code shows no toast.
			if (!TextUtils.isEmpty(str))
			{
				String str2 = "(#" + str + ")";
				ToastUtil.showToast(AppUtils.getAccountErrorMessage(str) + str2);
				return;
			}
		}
	}
}
