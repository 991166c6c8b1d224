/*
 * Handles the reply to the load-balance (1080) request that SDKLoginMgr.startLogin80 sends. It
 * checks the request, the cancellation flag and the response, then the HTTP status and the body.
 * On a 200 it sets the EPG clock from the Date header and parses the JSON body into
 * loginMgr.epg80Rsp and loginMgr.epg80RspMap. Those fields are shared state:
 * SDKLoginMgr.getStepAddress uses epg80Rsp's server address for later steps when the 63 reply
 * gives no usable domain. Only a returncode of "0" hands the listener the parsed map; every other
 * report passes null.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG80Rsp;

import java.net.HttpURLConnection;
import java.util.Map;

	/**
	 * Callback for the load-balance request. Failure codes are built from 1080, and a failed HTTP
	 * status is passed through as the sub-code.
	 */
	class LoadBalanceDownloadListener implements IHttpDownloadListener {
		/**
		 * The login manager whose epg80Rsp and epg80RspMap fields this listener overwrites on each
		 * 200 reply with a body.
		 */
		final SDKLoginMgr loginMgr;
		/**
		 * May be null; then every outcome is only logged and nobody is told.
		 */
		final SDKLoginMgr.OnLoadBalanceReturnListener listener;
		LoadBalanceDownloadListener( SDKLoginMgr loginmgr, SDKLoginMgr.OnLoadBalanceReturnListener listener )
	    {
	        this.loginMgr = loginmgr;
	        this.listener = listener;
	    }
		 /**
		  * Gives no report; onData also returns without a report when the request is marked
		  * canceled.
		  */
		 public void onCancel(HttpRequest httprequest, HttpResponse httpresponse)
		    {
		    }

		    /**
		     * The checks run in a fixed order (request, cancellation, response, status, body), and
		     * each failing check ends the method.
		     */
		    public void onData(HttpRequest httprequest, HttpResponse httpresponse)
		    {
		        if(httprequest == null)
		        {
		            LogEx.e("SDKLoginMgr", "HttpRequest is null");
		            if(listener != null)
		            {
		                listener.onLoadBalanceReturn(String.valueOf(ErrCode.getErrCode(1080, 99)), "Request is null!", null);
		                return;
		            } else
		            {
		                return;
		            }
		        }
		        LogEx.d("SDKLoginMgr", (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" back").toString());
		        // A canceled request is dropped after logging, even when a response came with it.
		        if(httprequest.isCanceled())
		        {
		            LogEx.d("SDKLoginMgr", (new StringBuilder("HttpRequest canceled:")).append(httprequest).toString());
		            return;
		        }
		        if(httpresponse == null)
		        {
		            // A missing response is logged at warning level here, not at debug level.
		            LogEx.w("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" not response!").toString());
		            if(listener != null)
		            {
		                listener.onLoadBalanceReturn(String.valueOf(ErrCode.getErrCode(1080, 99)), (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" not response!").toString(), null);
		                return;
		            } else
		            {
		                return;
		            }
		        }
		        if(HttpURLConnection.HTTP_OK == httpresponse.getStatusCode())
		        {
		            // The Date header is read before the body is examined, so even an empty or
		            // unparsable 200 reply still updates the EPG time offset.
		            Map<String, String> headerMap = httpresponse.getHeaderMap();
		            if(headerMap != null)
		            {
		                String date = headerMap.get("Date");
		                if(date != null)
		                {
		                    ServerDate.setEpgTimeOffset(date);
		                }
		            }
		            String body = httpresponse.getBody();
		            // A null body and an empty body both lead to the sub-code 99 "response empty!"
		            // report below.
		            if(body != null && !"".equals(body))
		            {
		                try
		                {
		                    // Both parse results are stored before checking, so a failed reply
		                    // still replaces epg80Rsp and epg80RspMap.
		                    loginMgr.epg80Rsp = (EPG80Rsp)JsonObjectParser.reflectBean(body, EPG80Rsp.class);
		                    // toHashMap returns null for a body that is not a JSON object, which
		                    // sends control into the 202 branch below.
		                    loginMgr.epg80RspMap = SDKLoginMgr.toHashMap(body);
		                    if(loginMgr.epg80RspMap == null || loginMgr.epg80Rsp == null)
		                    {
		                        LogEx.w("SDKLoginMgr", (new StringBuilder("80 failed!")).append(body).toString());
		                        if(listener != null)
		                        {
		                            // The URL is put in front of the message with no separator
		                            // between them.
		                            listener.onLoadBalanceReturn(String.valueOf(ErrCode.getErrCode(1080, 202)), (new StringBuilder(String.valueOf(httprequest.getUrl()))).append("80 response can not be parsed!").toString(), null);
		                        }
		                    } else
		                    {
		                        // This reply is read with lowercase keys "returncode" and
		                        // "errormsg". The other login replies use "ReturnCode" and
		                        // "ErrorMsg".
		                        String returnCode = loginMgr.epg80RspMap.get("returncode");
		                        String s = loginMgr.epg80RspMap.get("errormsg");
		                        // A reply without a returncode key leaves returnCode null, so
		                        // equals throws a NullPointerException and the catch block reports
		                        // sub-code 202.
		                        if(returnCode.equals("0"))
		                        {
		                            if(listener != null)
		                            {
		                                listener.onLoadBalanceReturn(returnCode, s, loginMgr.epg80RspMap);
		                            }
		                            // Success returns here. All other 200 outcomes reach the
		                            // return after the body checks, so only a status other than
		                            // 200 gets the HTTP failure report.
		                            return;
		                        }
		                        // A non-zero returncode goes to the listener as the server sent
		                        // it, with its errormsg, and is not wrapped in a 1080 code; for
		                        // example, returncode "5" arrives as "5".
		                        LogEx.d("SDKLoginMgr", (new StringBuilder("80 failed!")).append(body).toString());
		                        if(listener != null)
		                        {
		                            listener.onLoadBalanceReturn(returnCode, s, null);
		                        }
		                    }
		                }
		                catch(Exception exception)
		                {
		                    // Any exception from the try block ends here, including one from
		                    // reflectBean. In that case neither field was assigned for this reply.
		                    exception.printStackTrace();
		                    LogEx.d("SDKLoginMgr", (new StringBuilder("80 response can not be parsed!")).append(body).toString());
		                    if(listener != null)
		                    {
		                        listener.onLoadBalanceReturn(String.valueOf(ErrCode.getErrCode(1080, 202)), "80 response can not be parsed!", null);
		                    }
		                }
		            } else
		            {
		                LogEx.d("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" response empty!").toString());
		                if(listener != null)
		                {
		                    listener.onLoadBalanceReturn(String.valueOf(ErrCode.getErrCode(1080, 99)), (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" response empty!").toString(), null);
		                }
		            }
		            return;
		        }
		        // For a status other than 200, the status is the sub-code. For example, 503 gives
		        // ErrCode.getErrCode(1080, 503).
		        LogEx.d("SDKLoginMgr", (new StringBuilder("Http failed on 80!")).append(httpresponse.getStatusCode()).toString());
		        if(listener != null)
		        {
		            listener.onLoadBalanceReturn(String.valueOf(ErrCode.getErrCode(1080, httpresponse.getStatusCode())), "Http failed on 80", null);
		        }
		    }

		    /**
		     * Transport errors use sub-code 103.
		     */
		    public void onError(Exception exception)
		    {
		        // No request or URL is available here, so the message is fixed and carries no
		        // address.
		        LogEx.exception(exception);
		        if(listener != null)
		        {
		            listener.onLoadBalanceReturn(String.valueOf(ErrCode.getErrCode(1080, 103)), "80 exception!", null);
		        }
		    }

	}
