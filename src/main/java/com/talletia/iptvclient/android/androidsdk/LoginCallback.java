/*
 * Relays login-engine events to mgr's ISDKLoginReturnListener. Each call is posted onto
 * SDKMgr.mhandler, so the listener runs on that handler's thread, in the order the events arrive.
 * On login success it also configures the portal settings. When mUpdateToken is set, it then
 * starts periodic token refresh through TokenUpdateMgr. The userId is used only in the success
 * message.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.configure.PortalConfig;
import com.talletia.iptvclient.android.androidsdk.operation.login.IIPTVLoginCallback;

class LoginCallback implements IIPTVLoginCallback {
	final SDKLoginMgr mgr;
	final String userId;
	
	LoginCallback(SDKLoginMgr mgr, String userId) { 
		this.mgr = mgr; this.userId = userId; 
	}

	@Override
	public void onLoginSuccess() 
	{
		LogEx.i("SDKLoginMgr", "onLoginSuccess");
		// The portal configuration runs on the calling thread before the success report is posted.
		PortalConfig.getInstance().configure();
		SDKMgr.mhandler.post(new Runnable() {
			@Override
			public void run() {
				mgr.m_instanceISDKLoginReturnListener.onLoginReturn(Integer.toString(0), userId + " logined.");
				if(mgr.mUpdateToken)
				{
					//启动token定时更新
					String userToken = mgr.getUserInfo("UserToken");
					String UserTokenExpiredTime = mgr.getUserInfo("UserTokenExpiredTime");
					// Without an expiry time no token refresh is started, although success has
					// already been reported above.
					if(UserTokenExpiredTime == null){
						return;
					}
					long expiredTime  = mgr.getExpiredTime(UserTokenExpiredTime);
					// The update info comes from mTokenUpdateMap and is set before
					// startTokenUpdate, which then gets the URL derived from mUrl, the user id,
					// the token and the parsed expiry.
					TokenUpdateMgr.getInstance().initTokenUpdateInfo(mgr.mTokenUpdateMap);
					String tokenUpdateUrl = mgr.getTokenUpdateUrl(mgr.mUrl);
					TokenUpdateMgr.getInstance().startTokenUpdate(tokenUpdateUrl, mgr.mUserId, userToken, expiredTime);
				}
			
			}
		});
	}

	@Override
	public void onCancel() 
	{
		LogEx.i("SDKLoginMgr", "onCancel");
		SDKMgr.mhandler.post(new Runnable() {
			@Override
			public void run() {
				// A user cancel is reported as code "102".
				mgr.m_instanceISDKLoginReturnListener.onLoginReturn(Integer.toString(102), "User canceled.");
			}
		});
	}

	@Override
	public void onLoginFailed(final long errCode, final String msg) 
	{
		LogEx.i("SDKLoginMgr", "onLoginFailed");
		SDKMgr.mhandler.post(new Runnable() {
			@Override
			public void run() {
				mgr.m_instanceISDKLoginReturnListener.onLoginReturn(Long.toString(errCode), msg);
			}
		});
	}

	@Override
	public void onLogout(final int errCode, final String msg) 
	{
		SDKMgr.mhandler.post(new Runnable() {
			@Override
			public void run() {
				mgr.m_instanceISDKLoginReturnListener.onLogoutReturn(Integer.toString(errCode), msg);
			}
		});
	}

	@Override
	public void onError(final int msgId, final long errCode, final String msg) 
	{
		LogEx.i("SDKLoginMgr", "onError");
		SDKMgr.mhandler.post(new Runnable() {
			@Override
			public void run() {
				mgr.m_instanceISDKLoginReturnListener.onOtherRecvReturn(msgId, Long.toString(errCode), msg);
			}
		});
	}

	@Override
	public void onNotify(final int msgId, final long errCode, final String msg) 
	{
		LogEx.i("SDKLoginMgr", "onNotify");
		SDKMgr.mhandler.post(new Runnable() {
			@Override
			public void run() {
				//心跳响应
				if (1300 == msgId) {
					mgr.m_instanceISDKLoginReturnListener.onHeartbeatReturn(Long.toString(errCode), msg);
				} else {
					mgr.m_instanceISDKLoginReturnListener.onOtherRecvReturn(msgId, Long.toString(errCode), msg);
				}
			}
		});
	}
}
