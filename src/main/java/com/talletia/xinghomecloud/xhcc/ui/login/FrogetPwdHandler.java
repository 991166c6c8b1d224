/*
 * Message handler for FrogetPwdActivity that reaches the activity only through a weak reference,
 * so queued messages do not keep it in memory, and that returns early once the activity is
 * finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FrogetPwdHandler extends Handler
{

	public FrogetPwdHandler(FrogetPwdActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg)
	{
		FrogetPwdActivity activity=(FrogetPwdActivity)activityRef.get();
		if(activity!=null&&activity.isFinishing())
			return;
	}

	private WeakReference activityRef;
}
