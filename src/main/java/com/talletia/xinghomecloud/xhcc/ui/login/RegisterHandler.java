/*
 * Holds its registration activity weakly and, on each message, only checks that the activity is
 * still alive and not finishing; no message code triggers any action.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class RegisterHandler extends Handler
{
	/**
	 * Weak, so pending messages never keep the activity alive.
	 */
	private WeakReference<RegisterActivity> activityRef;

	public RegisterHandler(RegisterActivity paramRegisterActivity)
	{
		activityRef = new WeakReference<RegisterActivity>(paramRegisterActivity);
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		RegisterActivity localRegisterActivity = activityRef.get();
		if ((localRegisterActivity == null) || localRegisterActivity.isFinishing())
		{
			return;
		}
	}
}
