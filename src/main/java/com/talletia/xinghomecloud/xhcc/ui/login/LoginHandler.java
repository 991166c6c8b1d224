/*
 * Reacts to login and bind results posted to CaptureActivity, choosing by message.what after
 * hiding the progress indicator. Success codes 7, 263 and 264 carry a FileItem in obj whose
 * selected flag decides between opening MainActivity and the album backup screen, and the activity
 * then finishes. Code 605 forwards a 605 message to MainActivity and finishes. Code 4 shows a
 * timeout toast. Codes -1 and 11 fall through to a shared failure tail. The shared
 * SdkConfig.lastNetworkState is set to 1 on a routed success and to -1 on failure.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileItem;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class LoginHandler extends Handler
{

	public LoginHandler(CaptureActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message message)
	{
		// The reference is cleared once the activity has been collected, and any later message is
		// then dropped.
		CaptureActivity captureActivity = (CaptureActivity)activityRef.get();
		if (captureActivity == null)
		{
			return;
		}
		captureActivity.hideProgress();
		switch (message.what)
		{
			case -1:
				// -1 also falls into the failure tail, which sets the same state again; only the
				// extra log line distinguishes it from 11.
				SdkConfig.lastNetworkState = -1;
				LogEx.d(CaptureActivity.logTag, "bind failed");
				break;
			case 4:
				captureActivity.hideProgress();
				ToastUtil.showToast(R.string.toast_login_timeout);
				return;
			case 7:
			case 263:
			case 264:
				captureActivity.hideProgress();
				SessionManager.getInstance();
				SessionManager.getHc100Version();
				// A success code with a null obj opens no screen and leaves the activity open.
				if (message.obj != null)
				{
					if (((FileItem)message.obj).getSelected())
					{
						// When the last box type is 1, MainActivity is sent message 601 before it
						// is opened.
						if (1 == AppUtils.getLastBoxType())
						{
							Message message1 = Message.obtain();
							message1.what = 601;
							AppUtils.dispatchMessage(message1, new String[]{MainActivity.class.getSimpleName()});
						}
						Intent intent = new Intent(captureActivity, MainActivity.class);
						captureActivity.startActivity(intent);
					}
					else
					{
						// The unselected branch starts the background task before opening the
						// backup screen, with "splashback" under the extra key "1".
						CaptureActivity.startBackgroundTask();
						Intent intent = new Intent(captureActivity, PhoneAlbumBackupActivity.class);
						intent.putExtra("1", "splashback");
						captureActivity.startActivity(intent);
					}
					SdkConfig.lastNetworkState = 1;
					captureActivity.finish();
				}
				return;
			case 11:
				break;
			case 605:
			{
				Message message1 = Message.obtain();
				LogEx.w(CaptureActivity.logTag, "MSG_LOGIN_PLAT_START");
				message1.what = 605;
				AppUtils.dispatchMessage(message1, new String[]{MainActivity.class.getSimpleName()});
				captureActivity.finish();
				return;
			}
			default:
				// Unlisted codes have no effect beyond the progress being hidden above.
				return;
		}
		// bind and login failures end up here
		LogEx.d(CaptureActivity.logTag, "log in failed");
		captureActivity.hideProgress();
		// arg1 carries the code passed to showErrorToast.
		int j = message.arg1;
		SdkConfig.lastNetworkState = -1;
		CaptureActivity.showErrorToast(j);
	}

	private WeakReference activityRef;
}
