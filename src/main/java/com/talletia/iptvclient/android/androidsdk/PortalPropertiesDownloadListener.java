/*
 * Handles the download of a properties file. On a 200 reply with a non-empty body it loads the
 * text into a new Properties object stored as mgr.teamProperties. Failures go to the portal-auth
 * listener with ErrCode values in category 1099, and the Date header of a 200 reply updates the
 * server time offset. A successful load makes no listener call here, and a cancelled request
 * returns silently.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Properties;

class PortalPropertiesDownloadListener implements IHttpDownloadListener {
	final SDKLoginMgr mgr;
	final SDKLoginMgr.OnPortalAuthReturnListener listener;
	
	PortalPropertiesDownloadListener(SDKLoginMgr mgr, SDKLoginMgr.OnPortalAuthReturnListener listener) {
		this.mgr = mgr;
		this.listener = listener;
	}
	
	@Override
	public void onCancel(HttpRequest httpRequest, HttpResponse httpResponse) {
	}

	@Override
	public void onError(Exception e) {
		// A transport exception is logged and reported as (1099, 103).
		LogEx.exception(e);
		if (listener != null) {
			listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1099, 103)), 
					"download protal.properteis exception!", null);
		}
	}

	@Override
	public void onData(HttpRequest httpRequest, HttpResponse httpResponse) {
        // A null request is reported as (1099, 99), the same code used for a missing response or
        // an empty body.
        if (httpRequest == null) {
            LogEx.e("SDKLoginMgr","HttpRequest is null");
            if (listener != null) {
    			listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1099, 99)), 
    					"Request is null!", null);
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
    			listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1099, 99)), 
    					httpRequest.getUrl() + " not response!", null);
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
	    			listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1099, 99)), 
	    					httpRequest.getUrl() + " response empty!", null);
	    		}
	            return;
	        }

        	// The field is replaced before load runs, so if load throws, mgr keeps this new,
        	// possibly partly filled object and not the previous one.
        	mgr.teamProperties = new Properties();
			try {
				// getBytes uses the platform default charset, while Properties.load(InputStream)
				// reads the bytes as ISO 8859-1, so non-ASCII text may decode differently.
				mgr.teamProperties.load(new ByteArrayInputStream(strJson.getBytes()));
			} catch (IOException e) {
				LogEx.d("SDKLoginMgr","Load portal.properteis failed! " + httpRequest.getUrl());
				if (listener != null) {
	    			listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1099, 103)), 
	    					httpRequest.getUrl() + " response error!", null);
	    		}
			}

        } else {
        	LogEx.d("SDKLoginMgr","Http failed on download portal.properties!" + httpResponse.getStatusCode());
        	if (listener != null) {
    			// The HTTP status becomes the detail part of the code; for example, a 404 reply
    			// gives getErrCode(1099, 404).
    			listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1099, httpResponse.getStatusCode())), 
    					"Http failed on download portal.properties!", null);
    		}
        } 

	}

}
