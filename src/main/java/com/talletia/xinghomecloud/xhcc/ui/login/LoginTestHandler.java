/*
 * Reacts to login and bind results posted to CaptureTestActivity and follows the same message
 * codes as LoginHandler, with several differences. Code 4 picks its toast from requestState[0] and
 * then shifts requestState[1] into slot 0; it does nothing while requestedPermission is set. A
 * routed success adds a bind-success toast. Code 605 opens MainActivity itself before dispatching
 * 605 to it. Failures clear the waiting result and close the activity. None of its paths touch
 * SdkConfig.lastNetworkState.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileItem;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class LoginTestHandler extends Handler
{

    public LoginTestHandler(CaptureTestActivity captureTestActivity)
    {
        activityRef = new WeakReference(captureTestActivity);
    }

    public final void handleMessage(Message message)
    {
        // Messages that arrive after the activity has been collected are ignored.
        CaptureTestActivity captureTestActivity = (CaptureTestActivity)activityRef.get();
        if(captureTestActivity == null)
            return;
        captureTestActivity.hideProgress();
        switch(message.what)
        {
        case -1:
            LogEx.d(CaptureTestActivity.TAG, "bind failed");
            break;

        case 4:
            if(!captureTestActivity.requestedPermission)
            {
                LogEx.w(CaptureTestActivity.TAG, "MSG_LOGIN_PLAT_START");
                // requestState[0] of 1 gives the no-network toast and 2 gives the timeout toast;
                // any other value shows no toast, but the activity still finishes.
                if(captureTestActivity.requestState[0] == 1)
                    ToastUtil.showToast(R.string.login_fail_net_error_no);
                else
                if(captureTestActivity.requestState[0] == 2)
                    ToastUtil.showToast(R.string.toast_login_timeout);
                captureTestActivity.hideProgress();
                // Shifts the queued state forward. For example, {2, 1} shows the timeout toast and
                // becomes {1, 0}.
                captureTestActivity.requestState[0] = captureTestActivity.requestState[1];
                captureTestActivity.requestState[1] = 0;
                captureTestActivity.finish();
            }
            return;

        case 7:
        case 263:
        case 264:
            captureTestActivity.hideProgress();
            SessionManager.getInstance();
            SessionManager.getHc100Version();
            // A null obj leaves the activity open and opens no screen.
            if(message.obj != null)
            {
                if(((FileItem)message.obj).getSelected())
                {
                    // Box type 1 also sends message 601 to MainActivity before it is opened.
                    if(1 == AppUtils.getLastBoxType())
                    {
                        Message message1 = Message.obtain();
                        message1.what = 601;
                        AppUtils.dispatchMessage(message1, new String[]{MainActivity.class.getSimpleName()});
                    }
                    ToastUtil.showToast(R.string.text_setting_bind_sucess);
                    Intent intent = new Intent(captureTestActivity, MainActivity.class);
                    captureTestActivity.startActivity(intent);
                } else
                {
                    // Unselected results start the background task and open album backup, with
                    // "splashback" under the extra key "1".
                    CaptureTestActivity.startBackgroundTask();
                    Intent intent1 = new Intent(captureTestActivity, PhoneAlbumBackupActivity.class);
                    intent1.putExtra("1", "splashback");
                    captureTestActivity.startActivity(intent1);
                }
                captureTestActivity.finish();
            }
            return;

        case 11:
            break;

        case 605:
            Message message2 = Message.obtain();
            LogEx.w(CaptureTestActivity.TAG, "MSG_LOGIN_PLAT_START");
            message2.what = 605;
            // MainActivity is started before the 605 message is dispatched to it by its simple
            // class name.
            captureTestActivity.startActivity(new Intent(captureTestActivity, MainActivity.class));
            AppUtils.dispatchMessage(message2, new String[]{MainActivity.class.getSimpleName()});
            CaptureTestActivity.setRequestedPermission(captureTestActivity);
            captureTestActivity.finish();
            return;

        default:
            return;
        }
        // bind and login failures end up here
        LogEx.d(CaptureTestActivity.TAG, "log in failed");
        // Unlike LoginHandler, a failure here also finishes the activity after the error toast for
        // the code in arg1.
        CaptureTestActivity.clearWaitingResult(captureTestActivity);
        captureTestActivity.hideProgress();
        int j = message.arg1;
        CaptureTestActivity.showErrorToast(j);
        captureTestActivity.finish();
    }

    private WeakReference activityRef;
}
