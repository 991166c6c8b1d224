/*
 * Subclass of UpdateUserToken whose showView hands the refresh result to the login listener. It
 * passes the result code plus the NewUserToken and TokenExpiredTime values from the first response
 * data map. When the list is empty or its first entry is null, it passes empty strings instead. A
 * null response is only logged, and the listener is not called.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.login.impl.UpdateUserToken;

import java.util.Map;

class RefreshUserTokenTask extends UpdateUserToken {
	final SDKLoginMgr mgr;
	final SDKLoginMgr.ISDKLoginReturnListener listener;
	
	RefreshUserTokenTask(SDKLoginMgr mgr, String EPGDomain,
			String UserID, String DomainID,
			String UserGroupID, String VersionNo, SDKLoginMgr.ISDKLoginReturnListener listener) {
		super(EPGDomain, UserID, DomainID, UserGroupID, VersionNo);
		this.mgr = mgr;
		this.listener = listener;		
	}
	
	@Override
	public void showView(BaseRequest req, BaseResponse rsp) {
		if (rsp == null) {			
			LogEx.w("SDKLoginMgr", "UpdateUserToken rsp is null");
        } else {
            if (rsp.getResponseDataList().size() > 0 && rsp.getResponseDataList().get(0)!= null) {
            	// The first entry is cast to a raw Map and its values to String, so a non-Map
            	// entry or a non-String value throws ClassCastException. The listener is called
            	// without a null check.
            	this.listener.onRefreshUserTokeReturn(rsp.getResultCode(), (String) ((Map) rsp.getResponseDataList().get(0)).get("NewUserToken"), (String) ((Map) rsp.getResponseDataList().get(0)).get("TokenExpiredTime"));
	        } else {
	        	this.listener.onRefreshUserTokeReturn(rsp.getResultCode(), "", "");
	        }
        }
	}

}
