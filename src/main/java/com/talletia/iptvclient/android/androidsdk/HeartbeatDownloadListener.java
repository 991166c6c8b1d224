/*
 * Handles each heartbeat HTTP reply and tracks failures in mgr.mHeartbeatFailCnt, a counter shared
 * with SDKLoginMgr. A transport error, no response, an empty body, an unparseable body, a nonzero
 * return code or a non-200 status each add one to the counter and then call checkHeartBeatFail.
 * That method either resends after two seconds or stops the heartbeat and reports to the
 * portal-auth listener. A parsed reply with return code 0 resets the counter. A null or cancelled
 * request returns without touching the counter.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPGHeartBeatRsp;

import java.net.HttpURLConnection;
import java.util.Map;

class HeartbeatDownloadListener implements IHttpDownloadListener {
	final SDKLoginMgr mgr;
	final SDKLoginMgr.OnPortalAuthReturnListener listener;
	
	HeartbeatDownloadListener(SDKLoginMgr mgr, SDKLoginMgr.OnPortalAuthReturnListener listener) {
		this.mgr = mgr;
		this.listener = listener;
	}
	
	/**
	 * Callers increment mHeartbeatFailCnt before calling, so the comparison already counts this
	 * failure. For example, with a threshold of 3, the first two failures schedule
	 * sendHeartBeatRequest on SDKMgr.mhandler 2000 ms later, and the third stops the heartbeat.
	 * With a null listener the heartbeat stops without any report.
	 */
	private void checkHeartBeatFail(final int returnCode,
			final String message) {

		if (mgr.mHeartbeatFailCnt >= SDKLoginMgr.HEARTBEAT_FAIL_THRESHOD) {
			mgr.stopHeartbeat();
			if (listener != null) {
				listener.onPortalAuthReturn(
						String.valueOf(returnCode), message, null);
			}
		} else {
			SDKMgr.mhandler.postDelayed(new Runnable() {
				public void run() {
					mgr.sendHeartBeatRequest();
				}
			}, 2000L);
		}
	}
	@Override
	public void onError(Exception e) {
		// A transport exception counts as one failure, reported with ErrCode.getErrCode(1050, 103)
		// and the exception's message appended.
		mgr.mHeartbeatFailCnt++;
		checkHeartBeatFail(ErrCode.getErrCode(1050, 103), "Heartbeat exception!" + e.getMessage());
	}

	@Override
	public void onData(HttpRequest httpRequest, HttpResponse httpResponse) {
        
        // A null request is only logged: there is no counter change and no retry from this path.
        if (httpRequest == null) {
            LogEx.e("SDKLoginMgr","HttpRequest is null");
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
        	mgr.mHeartbeatFailCnt++;
    		checkHeartBeatFail(ErrCode.getErrCode(1050, 99), httpRequest.getUrl() + " not response!");
            return;
        }
        
        // Any status other than 200 goes to the else branch at the end and counts as a failure.
        if (HttpURLConnection.HTTP_OK == httpResponse.getStatusCode()) {
        	
        	Map<String, String> hearders = httpResponse.getHeaderMap();
        	if (hearders != null) {
        		String dateString = hearders.get("Date");
        		if (dateString != null) {
        			// The server's Date header updates the EPG time offset even when the body
        			// later turns out empty or invalid.
        			ServerDate.setEpgTimeOffset(dateString);
        		}
        	}

	        String strJson = httpResponse.getBody();
	        if (null == strJson || "".equals(strJson)) {
	        	LogEx.d("SDKLoginMgr","HomePage " + httpRequest.getUrl() + " response empty!");
	        	mgr.mHeartbeatFailCnt++;
	    		checkHeartBeatFail(ErrCode.getErrCode(1050, 99), httpRequest.getUrl() + " response empty!");
	            return;
	        }
	        
	        try {
	        	EPGHeartBeatRsp rsp = (EPGHeartBeatRsp) JsonObjectParser.reflectBean(strJson, EPGHeartBeatRsp.class);
	        	if (rsp == null) {
	        		LogEx.d("SDKLoginMgr","EPG heartbeat failed!" + strJson);
	        		mgr.mHeartbeatFailCnt++;
	        		checkHeartBeatFail(ErrCode.getErrCode(1050, 
	        				202), "EPG heartbeat response can not be parsed!");
	        	} else {
	        		// Integer.parseInt throws NumberFormatException on a null or non-numeric
	        		// return code, and the catch below reports that as a parse failure.
	        		int returnCode = Integer.parseInt(rsp.getReturncode());
	        		if (returnCode != 0) {
	        			String message = rsp.getErrormsg();
	        			LogEx.d("SDKLoginMgr","EPG heartbeat failed!" + strJson);
	        			mgr.mHeartbeatFailCnt++;
	        			// A nonzero code from the server is passed through unchanged as the
	        			// reported code, together with the server's error message.
	        			checkHeartBeatFail(returnCode, message);
	        		} else {
	        			// This is the only reset, so the threshold counts failures since the last
	        			// successful heartbeat.
	        			mgr.mHeartbeatFailCnt = 0;
	        		}
	        	}
	        } catch (Exception e) {
	        	LogEx.d("SDKLoginMgr","EPG heartbeat response can not be parsed!" + strJson);
	        	mgr.mHeartbeatFailCnt++;
        		checkHeartBeatFail(ErrCode.getErrCode(1050, 
        				202), "EPG heartbeat response can not be parsed!");
	        }
	        
        } else {
        	LogEx.d("SDKLoginMgr","Http failed on EPG heartbeat!" + httpResponse.getStatusCode());
        	mgr.mHeartbeatFailCnt++;
    		checkHeartBeatFail(ErrCode.getErrCode(1050, 
    				202), "Http failed on EPG heartbeat!");
        }
	}

	@Override
	public void onCancel(HttpRequest httpRequest, HttpResponse httpResponse) {	
	}

}
