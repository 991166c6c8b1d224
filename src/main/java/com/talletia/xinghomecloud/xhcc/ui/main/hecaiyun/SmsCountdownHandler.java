/*
 * Updates the verify button of HeCYSmsActivity for each tick message (what 1) posted by
 * SmsCountdownTask. While activity.time is positive the button shows the remaining count and time
 * is decreased by one; when it reaches 0 the timer task is cancelled and the button is re-enabled
 * with its resend label.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;

import java.lang.ref.WeakReference;

final class SmsCountdownHandler extends Handler
{
    private WeakReference<HeCYSmsActivity> activityRef;
    
    public SmsCountdownHandler(final HeCYSmsActivity activity)
    {
        activityRef = new WeakReference<HeCYSmsActivity>(activity);
    }
    
    @Override
    public final void handleMessage(final Message msg)
    {
        final HeCYSmsActivity activity = activityRef.get();
        // Only a collected activity stops the update; a finishing activity still has its button
        // changed.
        if (activity == null)
        {
            LogEx.w(HeCYSmsActivity.tag, "handleMessage activity: " + activity);
            return;
        }
        
        if (msg.what == 1)
        {
            // With time 3 the button reads 3s, 2s and 1s over three ticks, and the fourth tick
            // finds 0 and ends the countdown.
            if (activity.time > 0)
            {
                LogEx.w(HeCYSmsActivity.tag, "handleMessage time: " + activity.time);
                activity.mVerifyBtn.setText(String.valueOf(activity.time) + "s");
                activity.time--;
            }
            else
            {
                activity.cancelTimeTask();
                activity.mVerifyBtn.setEnabled(true);
                activity.mVerifyBtn.setText(R.string.text_setting_newvalidation);
            }
        }
    }
}
