/*
 * Timer task that posts a what 1 message to the activity's myHandler on every run, so the
 * countdown's view changes happen on that handler's thread rather than the timer thread. The
 * activity is held weakly, and the task cancels itself once it has been collected.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class SmsCountdownTask extends TimerTask
{
    private WeakReference<HeCYSmsActivity> activityRef;
    
    public SmsCountdownTask(final HeCYSmsActivity activity)
    {
        activityRef = new WeakReference<HeCYSmsActivity>(activity);
    }
    
    @Override
    public final void run()
    {
        final HeCYSmsActivity activity = activityRef.get();
        if (activity == null)
        {
            LogEx.w(HeCYSmsActivity.tag, "MytimeTask activity: " + activity);
            // cancel() prevents further runs of this task; this run posts nothing.
            cancel();
        }
        else
        {
            LogEx.w(HeCYSmsActivity.tag, "MytimeTask activity 1:");
            Message msg = new Message();
            msg.what = 1;
            // A new Message is built per run because a sent Message must not be reused.
            activity.myHandler.sendMessage(msg);
        }
    }
}
