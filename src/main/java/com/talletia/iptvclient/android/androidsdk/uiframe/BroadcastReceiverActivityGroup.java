/*
 * An ActivityGroup that registers a receiver for phone-state, logout, heartbeat and shutdown
 * broadcasts while it is resumed, and unregisters it when paused. A static counter tracks how many
 * of these groups have a receiver registered, going up on each resume and down on each pause.
 * Heartbeat errors can be queued in a second static counter, and the next onResume replays them as
 * a single heartbeat call before clearing the count. The inner receiver dispatches each broadcast
 * by its action string to a handler for that action.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * 
 * Description: 接受广播型的ActivityGroup
 * 
 * 该ActivityGroup可接收广播消息，并返回给相应地广播接收对象
 * 
 */
public class BroadcastReceiverActivityGroup extends ActivityGroup
{
    /**
     * Shared by every instance of the group: it goes up in onResume and down in onPause, so it
     * counts the receivers currently registered.
     */
    private static int m_iCurrBroadcastReceiverNum = 0;
    /**
     * Pending heartbeat errors. Any positive value causes exactly one replay on the next resume,
     * so three queued errors still produce a single onHeartbeat call.
     */
    private static int m_iCurrHeartbeatErrorMsgNum = 0;
    private BroadcastReceiverMgr m_mgrBroadcast = null;

    @Override
    protected void onResume()
    {
        // A new receiver is built on each resume, so onPause unregisters the same instance that
        // was registered here.
        m_mgrBroadcast = new BroadcastReceiverMgr();
        
        // 注册各种广播的接收
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        // 电话状态
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        
        // 注销用户广播
        intentFilter.addAction("com.talletia.iptvclient.android.broadcast.action.logout");

        // 心跳广播
        intentFilter.addAction("com.talletia.iptvclient.android.broadcast.action.heartbeat");

        //系统关机广播
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);

        // Priority 1000 places this receiver early in the delivery order of ordered broadcasts.
        intentFilter.setPriority(1000);
        registerReceiver(m_mgrBroadcast, intentFilter);
        m_iCurrBroadcastReceiverNum++;
        // 处理暂存的心跳消息
        if (m_iCurrHeartbeatErrorMsgNum > 0)
        {
            // The replay passes an empty Intent, which has no action or extras but does pass the
            // handler's null check.
            m_mgrBroadcast.onHeartbeat(this, new Intent());
            // Cleared after the replay so the same queued errors are not replayed again on later
            // resumes.
            m_iCurrHeartbeatErrorMsgNum = 0;
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Pairs with the registerReceiver call in onResume and removes the receiver created by the
        // most recent resume.
        unregisterReceiver(m_mgrBroadcast);
        m_iCurrBroadcastReceiverNum--;
        super.onPause();
        
    }
    
    /**
     * 
     * 获取当前活动的接收广播消息的ActivityGroup数量
     * 
     * @return 当前活动的接收广播消息的ActivityGroup数量 
     * 
     */
    public static int getCurrBroadcastReceiverNum()
    {
    	return m_iCurrBroadcastReceiverNum;
    }

    /**
     * 
     * 暂存心跳消息，待下次onResume时处理
     * 
     */
    public static void addCurrHeartbeatErrorMsgNum()
    {
        // A zero or negative count restarts at 1 instead of being incremented, so a stored value
        // of -2 becomes 1, not -1.
        if (m_iCurrHeartbeatErrorMsgNum <= 0)
        {
            m_iCurrHeartbeatErrorMsgNum = 1;
        }
        else
        {
            m_iCurrHeartbeatErrorMsgNum++;
        }
    }

    /**
     * 
     * Description: 广播消息的接收管理器
     * 
     */
    public class BroadcastReceiverMgr extends BroadcastReceiver
    {
        /**
         * 
         * Description: 收到广播消息的接收方法，按广播名称分发到电话、心跳、注销的处理函数
         * 
         * @param ctx Context
         * @param intent Intent
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         * 
         */
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // Logs the enclosing group instance, which shows which group received the broadcast
            // when several are registered.
            LogEx.d("AndroidSDK", "receive broadcast, receiver is " + BroadcastReceiverActivityGroup.this);
            if ((ctx == null) || (intent == null))
            {
                LogEx.e("AndroidSDK", "ctx is null or intent is null!");
                return;
            }

            // 各种广播的名称
            String strAction = intent.getAction();
            LogEx.d("AndroidSDK", "strAction=" + strAction);
            // 电话
            if (strAction.equals("android.intent.action.PHONE_STATE"))
            {
                // Phone-state broadcasts return right away; the other branches simply reach the
                // end of the method.
                onPhoneStateChanged(ctx, intent);

                return;
            }
            // 心跳
            else if (strAction.equals("com.talletia.iptvclient.android.broadcast.action.heartbeat"))
            {
                onHeartbeat(ctx, intent);
            }
            // 注销用户
            else if (strAction.equals("com.talletia.iptvclient.android.broadcast.action.logout"))
            {
                onLogout(ctx, intent);
            }
            // 机顶盒开机启动
            else if (strAction.equals(Intent.ACTION_BOOT_COMPLETED))
            {
                // Boot-completed broadcasts are only logged as a warning.
                LogEx.w("AndroidSDK", "action is ACTION_BOOT_COMPLETED !");
            }
        }

        /**
         * 
         * Description: 接收到电话状态改变时的处理方法，需进一步实现
         * 
         * @param ctx Context
         * @param intent Intent
         * 
         */
        private void onPhoneStateChanged(Context ctx, Intent intent)
        {
            if ((ctx == null) || (intent == null))
            {
                LogEx.e("AndroidSDK", "ctx is null or intent is null!");
                return;
            }

            // The call state is read from TelephonyManager, not from the intent's extras. Only
            // idle, off-hook and ringing are logged, and any other value is ignored.
            TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getCallState();
            switch (state)
            {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogEx.i("AndroidSDK", "idle.");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogEx.i("AndroidSDK", "offhook.");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogEx.i("AndroidSDK", "ringing.");
                    break;
                default:
                    break;
            }
        }

        /**
         * 
         * Description: 接收到注销广播时的处理方法，需进一步实现
         * 
         * @param ctx Context
         * @param intent Intent
         * 
         */
        private void onLogout(Context ctx, Intent intent)
        {
            if ((ctx == null) || (intent == null))
            {
                LogEx.e("AndroidSDK", "ctx is null or intent is null!");
                return;
            }
            
            // 得到注销或退出
            String strLogoutType = intent.getStringExtra("BroadcastParamField");
            // The string extra "BroadcastParamField" tells "Exit" apart from "Logout". Calling
            // equals on the literal means a missing extra (null) just falls into the else branch.
            if ("Exit".equals(strLogoutType))
            {
            }
            else if ("Logout".equals(strLogoutType))
            {
            }
            else
            {
                // 其它情况暂不处理
            }
            if ("Exit".equals(strLogoutType))
            {
            }
        }
        
        /**
         * 
         * Description: 接收到心跳广播时的处理方法，需进一步实现
         * 
         * @param ctx Context
         * @param intent Intent
         * 
         */
        public void onHeartbeat(Context ctx, Intent intent)
        {
            // This method is public so the outer onResume can call it to replay queued heartbeat
            // errors.
            if ((ctx == null) || (intent == null))
            {
                LogEx.w("AndroidSDK", "ctx is null or intent is null!");
                return;
            }
        }
    }
}
