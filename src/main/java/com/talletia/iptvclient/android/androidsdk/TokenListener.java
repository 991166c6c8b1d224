/*
 * Forwards each token update from TokenUpdateMgr unchanged to mgr.mUserTokenListener, read at the
 * time of the call. Nothing happens when that listener is null.
 */
package com.talletia.iptvclient.android.androidsdk;

class TokenListener implements TokenUpdateMgr.UserTokenListener {
	final SDKLoginMgr mgr;
	
	TokenListener(SDKLoginMgr mgr) { 
		this.mgr = mgr;
	}	
	
	@Override
	public void TokenOndata(final boolean bUserToken, final String userinfo,final String value,
			String domain, String IPTVVersion, Object o) 
	{
		if(mgr.mUserTokenListener!=null)
			mgr.mUserTokenListener.TokenOndata(bUserToken, userinfo,value,domain,IPTVVersion,o);
	}

}
