/*
 * Activity-group base class that does the same routing as the single-activity base: MessageData
 * arriving on its Handler either starts or stops a refresh (what 504 or 505) or, after a session
 * check, goes to onRecvMsg. After onRecvMsg the refresh is stopped and the session is finished in
 * SessionMgr. Subclasses override the public hooks, which are empty by default. The constructor is
 * protected, so only subclasses create instances.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;

public abstract class MsgProcessActivityGroup extends BroadcastReceiverActivityGroup 
{
	protected MsgProcessActivityGroup () 
	{
		super();
	}
	
	/**
	 * 开始数据自动刷新
	 * 
	 * @param strSessionID
	 */
	public void startRefreshData(String strSessionID)
	{
	}
	
	/**
	 * 停止数据自动刷新
	 * 
	 * @param strSessionID
	 */
	public void stopRefreshData(String strSessionID)
	{
	}
	
	/**
	 * 处理响应流程
	 * 
	 */
	public void onRecvMsg(MessageData messageData)
	{	
	}

	/**
	 * Created with the group, so it uses the Looper of the thread that constructs the group.
	 */
	private Handler m_handlerMsg = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (!(msg.obj instanceof MessageData))
			{
				LogEx.w("AndroidSDK", "msg.obj not instanceof MessageData:" + msg.obj);
				return;
			}
			
			MessageData msgData = (MessageData) msg.obj;
			if (null == msgData)
			{
				LogEx.w("AndroidSDK", "msgData is null!");
				return;
			}
			
			String  strSessionID  = msgData.getSessionCode();
			LogEx.d("AndroidSDK", "msgcode" + msg.what + "strSessionID=" + strSessionID);
			
			// 504 starts and 505 stops the session's refresh; both return without calling
			// onRecvMsg or finishing the session.
			if (504 == msg.what || 505 == msg.what)
			{
				if (504 == msg.what)
				{
					LogEx.d("AndroidSDK", "Start refresh session:" + strSessionID);
					startRefreshData(strSessionID);
				}
				else
				{
					LogEx.d("AndroidSDK", "Stop refresh session:" + strSessionID);
					stopRefreshData(strSessionID);
				}
				
				return;
			}
			
			// 判断是否为非法session
			if (!StringUtil.isEmptyString(strSessionID) && !SessionMgr.getInstance().isSessionValid(strSessionID))
			{
				// Only a non-empty session code is checked, so messages without a session code are
				// always processed.
				LogEx.w("AndroidSDK", "Invalid session id=" + strSessionID);
				return;
			}
			
			// Request and response are only logged here; either may be null and is still handed to
			// onRecvMsg.
			if (null != msgData.getRequest())
			{
				LogEx.d("AndroidSDK", "MsgCode=" + msgData.getRequest().getMsgCode());
			}
			
			if (null != msgData.getResponse())
			{
				LogEx.d("AndroidSDK", "ResultCode=" + msgData.getResponse().getResultCode() 
						+ ";ErrorMsg=" + msgData.getResponse().getErrorMsg());
			}
						
			// 业务数据处理
			onRecvMsg(msgData);

			// The stop and finish run even when onRecvMsg ignores the data, so each processed
			// response closes its session exactly once here.
			LogEx.d("AndroidSDK", "Stop refresh session:" + strSessionID);
			stopRefreshData(strSessionID);
			
			SessionMgr.getInstance().finishSession(strSessionID);
		}
	};		
	
	/**
	 * Callers send MessageData results to this Handler; it is the only entry point to the routing
	 * above.
	 */
	public Handler getHandler()
	{
		return m_handlerMsg;
	}
}
