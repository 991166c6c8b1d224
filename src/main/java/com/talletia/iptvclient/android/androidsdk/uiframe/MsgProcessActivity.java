/*
 * Base activity that receives MessageData results on the UI side through the Handler returned by
 * getHandler and routes them to three overridable hooks, which do nothing by default. Messages
 * with what 504 or 505 only call startRefreshData or stopRefreshData. Any other message is dropped
 * when its non-empty session code is not valid in SessionMgr. Otherwise it is passed to onRecvMsg,
 * after which the refresh for that session is stopped and the session is finished.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;

public abstract class MsgProcessActivity extends BroadcastReceiverActivity
{
	public MsgProcessActivity ()
	{
		super();
	}
	
	/**
	 * 开始数据自动刷新
	 * 
	 * @param strSessionID
	 */
	protected void startRefreshData(String strSessionID)
	{
	}
	
	/**
	 * 停止数据自动刷新
	 * 
	 * @param strSessionID
	 */
	protected void stopRefreshData(String strSessionID)
	{
	}
	
	/**
	 * 业务处理完毕
	 * 
	 */
	public void onRecvMsg(MessageData messageData)
	{}

	/**
	 * Built when the activity is constructed, so it binds to the Looper of the constructing
	 * thread; every MessageData sent here is handled on that thread.
	 */
	private Handler m_handlerMsg = new Handler()
	{
		@Override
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
			LogEx.d("AndroidSDK", "msgcode=" + msg.what + ",strSessionID=" + strSessionID);
			
			// Refresh control messages return early, so they never reach onRecvMsg and never
			// finish their session.
			if (504 == msg.what || 505 == msg.what)
			{
				// 开始/停止数据刷新消息处理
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
				// Reached only for a non-empty session code that SessionMgr no longer reports as
				// valid; a message with an empty code skips this check and is processed.
				LogEx.w("AndroidSDK", "Invalid session id=" + strSessionID);
				return;
			}
			
			if (msgData.getRequest () != null)
			{
				LogEx.d("AndroidSDK", "MsgCode=" + msgData.getRequest().getMsgCode());
			}
			
			if (msgData.getResponse() != null)
			{
				LogEx.d("AndroidSDK", "ResultCode=" + msgData.getResponse().getResultCode() + ";ErrorMsg=" + msgData.getResponse().getErrorMsg());
			}
						
			// 业务处理
			onRecvMsg(msgData);

			// Runs only after onRecvMsg returns, so one response ends its session; if the hook
			// throws, neither the refresh stop nor finishSession happens.
			LogEx.d("AndroidSDK", "Stop refresh session:" + strSessionID);
			stopRefreshData(strSessionID);
			
			SessionMgr.getInstance().finishSession(strSessionID);
		}
	};		
	
	/**
	 * Senders target this Handler with a MessageData in obj and the what code that selects refresh
	 * control or normal processing.
	 */
	public Handler getHandler()
	{
		return m_handlerMsg;
	}
}
