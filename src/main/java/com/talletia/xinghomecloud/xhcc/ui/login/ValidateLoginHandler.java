/*
 * Keeps a weak reference to its validate-login activity and, on each message, only returns early
 * when that activity is gone or finishing; no message code is acted on.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ValidateLoginHandler extends Handler
{
	/**
	 * Weak, so queued messages do not hold the activity.
	 */
	private WeakReference<ValidateLoginActivity> activityRef;

	public ValidateLoginHandler(ValidateLoginActivity paramValidateLoginActivity)
	{
		activityRef = new WeakReference<ValidateLoginActivity>(paramValidateLoginActivity);
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		ValidateLoginActivity localValidateLoginActivity = activityRef.get();

		if ((localValidateLoginActivity == null) || localValidateLoginActivity.isFinishing())
		{
			return;
		}
	}
}
