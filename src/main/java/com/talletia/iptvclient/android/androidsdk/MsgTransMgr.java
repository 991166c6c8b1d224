/*
 * Turns received pass-through messages into Android Message objects and queues them on the shared
 * ProcessMessageThread, which later hands them back to this class's processMsg, where they are
 * only logged. The message ID goes in what, the user argument in arg1 and the payload in obj. A
 * single lazily created instance is shared through createInstance and getInstance.
 */
package com.talletia.iptvclient.android.androidsdk;

import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ProcessMessageThread;
import com.talletia.iptvclient.android.androidsdk.operation.common.ProcessMessageThread.IProcessMessageThread;
import com.talletia.iptvclient.android.androidsdk.operation.common.ProcessMessageThread.ThreadMessageData;

import java.lang.ref.WeakReference;

public class MsgTransMgr implements IProcessMessageThread {
    /**
     * Shared instance; createInstance and getInstance both create it only while it is still null.
     */
    private static volatile MsgTransMgr m_msgTransMgr = null;
    private static final String LOG_TAG = "MsgTransMgr";

    public static void createInstance(){
        if(null == m_msgTransMgr) {
            m_msgTransMgr = new MsgTransMgr();
        }
    }

    public static MsgTransMgr getInstance(){
        if(null == m_msgTransMgr){
            m_msgTransMgr = new MsgTransMgr();
        }
        return m_msgTransMgr;
    }

    /**
     * @Title:  callbackRecvTransMsgFromQCS
     * @Description:    透传
     * @Param:  iMsgID 该类型消息的ID
     * @Param:  iUserArg 安卓引擎自用参数
     * @Param:  objUserData 传递给安卓引擎的数据，是char*类型，需要强转
     * @return void    返回类型
     */
    public void callbackRecvTransMsgFromQCS(int iMsgID, long iUserArg, Object objUserData){
        LogEx.d(LOG_TAG, "callbackRecvTransMsgFromQCS begin.");
        LogEx.d(LOG_TAG, "iUserArg="+iUserArg+", objUserData="+objUserData+", iMsgID="+iMsgID);

        // 把相关参数封装成Message
        Message msg = new Message();
        msg.what = iMsgID;
        // The long argument is narrowed to int, keeping only its low 32 bits, so 4294967297L
        // arrives as 1.
        msg.arg1 = (int) iUserArg;
        msg.obj = objUserData;

        //传递给队列
        ThreadMessageData threadMessageData = new ThreadMessageData();
        threadMessageData.m_msg = msg;
        // A weak reference, so the queued entry does not by itself keep this manager reachable.
        threadMessageData.m_instanceIProcessMsgThread =  new WeakReference<IProcessMessageThread>(this);
        ProcessMessageThread.getInstance().addMessage(threadMessageData);
        LogEx.d(LOG_TAG, "callbackRecvTransMsgFromQCS end.");
    }

    /**
     * 处理callbackRecvTransMsgFromQCS方法传递过来的消息
     * @param msg
     */
    @Override
    public void processMsg(final Message msg) {
        // Assumes the payload is a String: null passes, any other type throws ClassCastException.
        String strMsg = (String)msg.obj;
        // This is the user argument narrowed in callbackRecvTransMsgFromQCS, logged here as a
        // result.
        int iResult = msg.arg1;
        String strCmd = "call ProcessMsg ,iResult=" + iResult + ",strMsgContent=" + strMsg;
        LogEx.d("AndroidSDK",strCmd);

        String strMsgLog = "call ProcessMsg succ.";
        LogEx.d("AndroidSDK",strMsgLog);
    }
}
