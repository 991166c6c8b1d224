/*
 * Reacts to SMS-code and login results for HeCYSmsActivity on the handler's thread, showing a
 * toast for each and, on the final outcomes, closing the activity. The activity is held weakly,
 * and messages are ignored once it is collected or finishing. Code 670 is not handled directly but
 * forwarded as 104 to the activity's mLoginHandler.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class SmsCodeHandler extends Handler
{
    private WeakReference<HeCYSmsActivity> activityRef;
    
    public SmsCodeHandler(final HeCYSmsActivity activity)
    {
        activityRef = new WeakReference<HeCYSmsActivity>(activity);
    }
    
    @Override
    public final void handleMessage(final Message msg)
    {
        final HeCYSmsActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        
        switch (msg.what)
        {
            case 100:
                // Starting the countdown here is what makes SmsCountdownTask begin posting ticks
                // to the countdown handler.
                activity.startTimeTask();
                ToastUtil.showToast(R.string.hecloud_smscode_ok);
                break;
            case 101:
                // The countdown is started when sending the code fails as well as when it
                // succeeds.
                activity.startTimeTask();
                ToastUtil.showToast(R.string.hecloud_smscode_error);
                break;
            case 102:
                ToastUtil.showToast(R.string.hecloud_login_code_already);
                break;
            case 103:
                ToastUtil.showToast(R.string.hecloud_login_code_error);
                break;
            case 104:
                ToastUtil.showToast(R.string.hecloud_login_code_ok);
                
                Intent intent = new Intent();
                // MCLOUD_BACK is used as both the extra's key and its value.
                intent.putExtra(HeCYSmsActivity.MCLOUD_BACK, HeCYSmsActivity.MCLOUD_BACK);
                // The result must be set before finish() so the calling activity receives
                // RESULT_OK with this intent.
                activity.setResult(android.app.Activity.RESULT_OK, intent);
                
                activity.finish();
                
                break;
            case 670:
                // The success path runs through whatever mLoginHandler does with 104, not through
                // this switch.
                activity.mLoginHandler.sendEmptyMessage(104);
                
                break;
            case 671:
                ToastUtil.showToast(R.string.text_login_fail);
                activity.finish();
                break;
            
            default:
                break;
        }
    }
    
}
