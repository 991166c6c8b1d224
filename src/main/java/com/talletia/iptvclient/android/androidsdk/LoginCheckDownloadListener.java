/*
 * Handles the reply to a login-check request. On a 200 reply with a body, it parses the JSON
 * twice, into an EPG60Rsp bean and a string map, and stores both on mgr. It then reports
 * ReturnCode and ErrorMsg to the listener and passes the map only when the code is "0". Other
 * failures report either an ErrCode value in category 1060 or the HTTP status, always with a null
 * map. Nothing here retries, and a cancelled request returns without any report.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG60Rsp;

import java.net.HttpURLConnection;
import java.util.Map;

class LoginCheckDownloadListener implements IHttpDownloadListener {
	final SDKLoginMgr mgr;
	final SDKLoginMgr.OnLoginCheckReturnListener listener;
	
	LoginCheckDownloadListener(SDKLoginMgr mgr, SDKLoginMgr.OnLoginCheckReturnListener listener) {
		this.mgr = mgr;
		this.listener = listener;
	}
	@Override
	public void onError(Exception e) {
		// Every transport exception gives the same code (1060, 103) and a fixed message, whatever
		// the cause.
		LogEx.exception(e);
		if (listener != null) {
			listener.onLoginCheckReturn(String.valueOf(ErrCode.getErrCode(1060, 103)), 
					"Encrypt password failed!", null);
		}
	}

	@Override
	public void onCancel(HttpRequest httpRequest, HttpResponse httpResponse) {
	}

	@Override
	public void onData(HttpRequest httpRequest, HttpResponse httpResponse) {
        // A null request is reported as (1060, 99), the same code used for a missing response or
        // an empty body.
        if (httpRequest == null) {
            LogEx.e("SDKLoginMgr","HttpRequest is null");
            if (listener != null) {
    			listener.onLoginCheckReturn(String.valueOf(ErrCode.getErrCode(1060, 99)), 
    					"Encrypt password failed!", null);
    		}
            return;
        }
	     //收到返回
		LogEx.d("SDKLoginMgr",httpRequest.getUrl() + " back");
        
        //取消了
        if (httpRequest.isCanceled())
        {
            LogEx.d("SDKLoginMgr","HttpRequest canceled:" + httpRequest);
            return;
        }
        
        //如果是空的
        if (null == httpResponse)
        {
        	LogEx.d("SDKLoginMgr","HomePage " + httpRequest.getUrl() + " not response!");
        	if (listener != null) {
    			listener.onLoginCheckReturn(String.valueOf(ErrCode.getErrCode(1060, 99)), 
    					"Encrypt password failed!", null);
    		}
            return;
        }
        
        if (HttpURLConnection.HTTP_OK == httpResponse.getStatusCode()) {
        	
        	Map<String, String> hearders = httpResponse.getHeaderMap();
        	if (hearders != null) {
        		String dateString = hearders.get("Date");
        		if (dateString != null) {
        			ServerDate.setEpgTimeOffset(dateString);
        		}
        	}

	        String strJson = httpResponse.getBody();
	        if (null == strJson || "".equals(strJson)) {
	        	LogEx.d("SDKLoginMgr","HomePage " + httpRequest.getUrl() + " response empty!");
	        	if (listener != null) {
	    			listener.onLoginCheckReturn(String.valueOf(ErrCode.getErrCode(1060, 99)), 
	    					"Encrypt password failed!", null);
	    		}
	            return;
	        }

	        try {
				// Both fields are assigned before the null check, so after a reply reported as
				// failed, mgr may still hold null or partly updated values.
				mgr.epg60Rsp = (EPG60Rsp) JsonObjectParser.reflectBean(strJson, EPG60Rsp.class);
				mgr.epg60RspMap = SDKLoginMgr.toHashMap(strJson);
				if (mgr.epg60RspMap == null || mgr.epg60Rsp == null) {
					LogEx.d("SDKLoginMgr","60 failed!" + strJson);
					if (listener != null) {
		    			listener.onLoginCheckReturn(String.valueOf(ErrCode.getErrCode(1060, 202)), 
		    					"Encrypt password failed!", null);
		    		}
				} else {
					final String returnCode = mgr.epg60RspMap.get("ReturnCode");
					final String message = mgr.epg60RspMap.get("ErrorMsg");
					// If the map has no ReturnCode key, returnCode is null and equals throws
					// NullPointerException, which the catch below reports.
					if (!returnCode.equals("0")) {
						LogEx.d("SDKLoginMgr","60 failed!" + strJson);
						if (listener != null) {
			    			listener.onLoginCheckReturn(String.valueOf(returnCode), 
			    					message, null);
			    		}
					} else {
						if (listener != null) {
			    			// Only this path hands the parsed map to the listener.
			    			listener.onLoginCheckReturn(String.valueOf(returnCode), message, mgr.epg60RspMap);
			    		}
					}
				}
			} catch (Exception e) {
				// A parse exception is reported with the HTTP status as its code, which is 200 on
				// this branch, and with the exception's message.
				if (listener != null) {
	    			listener.onLoginCheckReturn(String.valueOf(httpResponse.getStatusCode()), 
	    					e.getMessage(), null);
	    		}
			}
        } else {
        	LogEx.d("SDKLoginMgr","60 rsp is wrong");
        	if (listener != null) {
    			// A non-200 reply passes its raw status, for example "404", with an empty message.
    			listener.onLoginCheckReturn(String.valueOf(httpResponse.getStatusCode()), 
    					"", null);
    		}
        }        		
	}

}
