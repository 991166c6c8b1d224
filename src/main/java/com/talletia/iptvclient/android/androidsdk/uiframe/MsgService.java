/*
 * Service that handles heartbeat and logout replies, both as Handler messages and as SDKLoginMgr
 * callbacks through ISDKLoginReturnListener. A failed heartbeat is turned into a heartbeat-action
 * broadcast. The receiver registered in onStart counts that broadcast through
 * BroadcastReceiverActivity when that class reports no current receivers. A logout reply calls
 * reloginOrExit, which stops the service and, depending on ActivityMgr's application status, kills
 * the process or resets the login status. The service re-registers itself as the login listener at
 * construction, start and bind, so the latest instance receives the callbacks.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr.ISDKLoginReturnListener;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;

/**
 * 该服务类为心跳和注销处理
 */
public class MsgService extends Service implements ISDKLoginReturnListener 
{
	private SDKLoginMgr m_sdkLoginMgr = null;
	/**
	 * Held so that a later onStart or onDestroy can unregister exactly the receiver that was
	 * registered.
	 */
	private BroadcastReceiver m_heartbeatBroadcastReceiver = null;
	
	/**
	 * Requires a MessageData with both a request and a response and a session that SessionMgr
	 * reports valid; it then dispatches on the request's message code.
	 */
	private Handler m_hanHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			LogEx.d("AndroidSDK", "heartbeat service receive msg,msg.what=" + msg.what + ",msg.arg1=" + msg.arg1
					+ ",msg.obj=" + msg.obj);
			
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
			
			BaseRequest req = msgData.getRequest();
			if (null == req)
			{
				LogEx.w("AndroidSDK", "req is null!");
				return;
			}
			
			BaseResponse rsp = msgData.getResponse();
			if (null == rsp)
			{
				LogEx.w("AndroidSDK", "rsp is null!");
				return;
			}
			
			LogEx.d("AndroidSDK", "req.getMsgCode()=" + req.getMsgCode());
			String strSessionID = msgData.getSessionCode();
			LogEx.d("AndroidSDK", "strSessionID=" + strSessionID);
			
			// Unlike the activity handlers, an empty session code gets no exemption here; it must
			// be valid or the message is dropped.
			if (!SessionMgr.getInstance().isSessionValid(strSessionID))
			{
				LogEx.w("AndroidSDK", "invalid sessionid " + strSessionID);
				return;
			}
			
			switch (req.getMsgCode())
			{
				// 心跳应答
				case 1000:
				// Codes 1000 and 1300 share the heartbeat branch; result code 0 counts as success.
				case 1300:
					if (0 == rsp.getResultCode())
					{
						LogEx.d("AndroidSDK", "Recive heartbeat msg,heartbeat success!");
					}
					else
					{
						LogEx.w("AndroidSDK", "Recive heartbeat msg,heartbeat error! errorcode:"
								+ rsp.getResultCode() + ";error msg:" + rsp.getErrorMsg());
						// A failed heartbeat is only broadcast, so it reaches the receiver
						// registered in onStart and any other receiver of this action.
						Intent intent = new Intent();
						intent.setAction("com.talletia.iptvclient.android.broadcast.action.heartbeat");
						sendBroadcast(intent);
					}
					break;
				// 注销应答
				case 1200:
					LogEx.d("AndroidSDK", "Receive logout msg.");
					// Code 1200 is handled as a logout reply and goes through the same path as
					// onLogoutReturn.
					reloginOrExit();
					break;
				default:
					LogEx.w("AndroidSDK", "Unsupported msgcode:" + req.getMsgCode());
					break;
			}
			
			// Reached for every message code, including unsupported ones, but not after any early
			// return above.
			SessionMgr.getInstance().finishSession(strSessionID);
			LogEx.d("AndroidSDK", "finish strSessionID=" + strSessionID);
		}
	};
	
	public MsgService() 
	{
		// Registers this instance with ActivityMgr before any lifecycle callback runs, then takes
		// over the login callbacks.
		ActivityMgr.getActivityMgr().addService(this);
		m_sdkLoginMgr = SDKLoginMgr.getInstance();
		m_sdkLoginMgr.setLoginReturnListener(this);
		LogEx.w("AndroidSDK", "MsgService create:");
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		m_sdkLoginMgr = SDKLoginMgr.getInstance();
		m_sdkLoginMgr.setLoginReturnListener(this);
		
		// Unregistering the previous receiver before creating a new one keeps a single heartbeat
		// receiver across repeated starts.
		if (null != m_heartbeatBroadcastReceiver)
		{
			unregisterReceiver(m_heartbeatBroadcastReceiver);
		}
		m_heartbeatBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Counts a heartbeat error only when BroadcastReceiverActivity reports zero or
				// fewer current receivers.
				if (BroadcastReceiverActivity.getCurrBroadcastReceiverNum() <= 0) 
				{
					BroadcastReceiverActivity.addCurrHeartbeatErrorMsgNum();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talletia.iptvclient.android.broadcast.action.heartbeat");
		registerReceiver(m_heartbeatBroadcastReceiver, intentFilter);
		
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() 
	{
		// Null until the first onStart, so a service destroyed without being started unregisters
		// nothing.
		if (null != m_heartbeatBroadcastReceiver)
		{
			unregisterReceiver(m_heartbeatBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Stops the service first, then acts on the application status: 4 kills the process, 3 kills
	 * it only when there is no current activity and otherwise sets login status 0, and any other
	 * status leaves the process running.
	 */
	final void reloginOrExit()
	{
		stopSelf();
		
		if (4 == ActivityMgr.getActivityMgr().getApplicationStatus())
		{
			Process.killProcess(Process.myPid());
		}
		else if (3 == ActivityMgr.getActivityMgr().getApplicationStatus())
		{
			if (null == ActivityMgr.getCurrentActivity())
			{
				Process.killProcess(Process.myPid());
			}
			else
			{
				ActivityMgr.getActivityMgr().setLoginStatus(0);
			}
		}
	}
	
	/**
	 * Returns null, so binding yields no interface; the call is used only to re-register this
	 * instance as the login listener.
	 */
	@Override
	public IBinder onBind(Intent arg0) 
	{
		// 重新设置登录回调监听者
		m_sdkLoginMgr = SDKLoginMgr.getInstance();
		m_sdkLoginMgr.setLoginReturnListener(this);
		
		return null;
	}
	
	@Override
	public void onLoginReturn(String resultCode, String resultMsg) 
	{
		// 登录回调忽略
	}
	
	/**
	 * Logout callbacks take the same exit path as a 1200 reply on the Handler.
	 */
	@Override
	public void onLogoutReturn(String resultCode, String resultMsg) 
	{
		LogEx.d("AndroidSDK", "Receive logout msg.");
		reloginOrExit();
	}
	
	@Override
	public void onHeartbeatReturn(String resultCode, String resultMsg)
	{
		// Parses the string result code; a null or non-numeric value throws NumberFormatException
		// out of this callback before anything is logged or broadcast.
		int nResultCode = Integer.valueOf(resultCode);
		if (0 == nResultCode)
		{
			LogEx.d("AndroidSDK", "Recive heartbeat msg,heartbeat success!");
		}
		else
		{
			LogEx.w("AndroidSDK", "Recive heartbeat msg,heartbeat error! errorcode:" + resultCode + ";error msg:" + resultMsg);
			Intent intent = new Intent();
			intent.setAction("com.talletia.iptvclient.android.broadcast.action.heartbeat");
			sendBroadcast(intent);
		}
	}

	/**
	 * Other replies and token refresh replies are accepted and ignored.
	 */
	@Override
	public void onOtherRecvReturn(int msgID, String resultCode, String resultMsg) 
	{
	}

	@Override
	public void onRefreshUserTokeReturn(int msgID, String resultCode, String resultMsg) 
	{
	}
}
