/*
 * Receives login-engine callbacks during logout and forwards only onLogout to mgr's listener as
 * onLogoutReturn, with the code converted to a string. The call is posted on SDKMgr.mhandler.
 * Every other event is ignored.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.iptvclient.android.androidsdk.operation.login.IIPTVLoginCallback;

class LogoutCallback implements IIPTVLoginCallback {
	final SDKLoginMgr mgr;
	
	LogoutCallback(SDKLoginMgr mgr) { 
		this.mgr = mgr; 
	}
	@Override
	public void onLoginSuccess() {}
	@Override
	public void onCancel() {}
	@Override
	public void onLoginFailed(final long errCode, final String msg) {}
	@Override
	public void onError(final int msgId, final long errCode, final String msg) {}
	@Override
	public void onNotify(final int msgId, final long errCode, final String msg) {}
	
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
}
