/*
 * Each instance registers a fresh receiver in onResume and unregisters it in onPause. Two static
 * counters are shared by all instances: one counts registered receivers, the other counts
 * heartbeat errors, which onResume logs and resets. The receiver itself only logs the action and
 * the instance.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Activity counterpart of BroadcastReceiverActivityGroup: while resumed it receives the phone
 * state, logout, heartbeat and shutdown broadcasts, and counts itself among the receivers; a
 * heartbeat error stored while none was resumed is taken on the next resume.
 */
public class BroadcastReceiverActivity extends Activity
{
    private static int m_iCurrBroadcastReceiverNum = 0;
    private static int m_iCurrHeartbeatErrorMsgNum = 0;
    private BroadcastReceiver m_rcvBroadcast = null;

    @Override
    protected void onResume()
    {
        // A new receiver is made on each resume, since the one from the last resume was
        // unregistered in onPause.
        m_rcvBroadcast = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctx, Intent intent)
            {
                LogEx.d("AndroidSDK", "receive broadcast " + intent.getAction() + ", receiver is " + BroadcastReceiverActivity.this);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("com.talletia.iptvclient.android.broadcast.action.logout");
        intentFilter.addAction("com.talletia.iptvclient.android.broadcast.action.heartbeat");
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        // Priority 1000 ranks this receiver early for ordered broadcasts.
        intentFilter.setPriority(1000);
        registerReceiver(m_rcvBroadcast, intentFilter);
        // This is paired with the decrement in onPause, so the count equals the number of
        // instances between resume and pause.
        m_iCurrBroadcastReceiverNum++;
        if (m_iCurrHeartbeatErrorMsgNum > 0)
        {
            LogEx.d("AndroidSDK", "stored heartbeat errors: " + m_iCurrHeartbeatErrorMsgNum);
            m_iCurrHeartbeatErrorMsgNum = 0;
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        unregisterReceiver(m_rcvBroadcast);
        m_iCurrBroadcastReceiverNum--;
        super.onPause();
    }

    public static int getCurrBroadcastReceiverNum()
    {
        return m_iCurrBroadcastReceiverNum;
    }

    public static void addCurrHeartbeatErrorMsgNum()
    {
        // A negative count is clamped to zero first, so -3 becomes 1, not -2.
        m_iCurrHeartbeatErrorMsgNum = Math.max(m_iCurrHeartbeatErrorMsgNum, 0) + 1;
    }
}
