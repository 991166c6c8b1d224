/*
 * Turns the HTTP result of the user-token request (logged as "63") into a single outcome for an
 * OnUserTokenReturnListener. onData checks the request, then cancellation, then the response, then
 * the status. On a 200 it records the server Date offset, then parses the body into epg63Rsp and
 * epg63RspMap on the shared SDKLoginMgr. The listener gets ReturnCode and ErrorMsg, plus the map
 * only when ReturnCode is "0". Sub-codes with 1063 are 99 for a null request, null response or
 * empty body, 202 for parse failures and non-200 status, and 103 for onError; every listener call
 * is guarded by a null check.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG63Rsp;

import java.net.HttpURLConnection;
import java.util.Map;

	/**
	 * Callback for the user-token request. It follows the same steps as EncryTokenDownloadListener
	 * but has no logout shortcut, and every failure code is built from 1063.
	 */
	class UserTokenDownloadListener implements IHttpDownloadListener {
		final SDKLoginMgr loginMgr;
		/**
		 * May be null; each callback is skipped then, while the response fields are still stored.
		 */
		final SDKLoginMgr.OnUserTokenReturnListener listener;
		/**
		 * Only stores references; nothing is sent from here.
		 */
		UserTokenDownloadListener( SDKLoginMgr loginmgr, SDKLoginMgr.OnUserTokenReturnListener listener )
	    {
	        this.loginMgr = loginmgr;
	        this.listener = listener;
	    }
		
		/**
		 * Intentionally empty; a cancelled request seen in onData also returns without calling the
		 * listener.
		 */
		public void onCancel(HttpRequest httprequest, HttpResponse httpresponse)
		{
		}
		

	    public void onData(HttpRequest httprequest, HttpResponse httpresponse)
	    {
	        String body;
	        if(httprequest == null)
	        {
	            LogEx.e("SDKLoginMgr", "HttpRequest is null");
	            if(listener != null)
	            {
	                listener.onUserTokenReturn(String.valueOf(ErrCode.getErrCode(1063, 99)), "63 exception!", null);
	                return;
	            } else
	            {
	                return;
	            }
	        }
	        LogEx.d("SDKLoginMgr", (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" back").toString());
	        // Returns before parsing, so a cancelled request leaves epg63Rsp and epg63RspMap
	        // unchanged.
	        if(httprequest.isCanceled())
	        {
	            LogEx.d("SDKLoginMgr", (new StringBuilder("HttpRequest canceled:")).append(httprequest).toString());
	            return;
	        }
	        // A missing response and a null request share the fixed message "63 exception!" and
	        // 1063/99.
	        if(httpresponse == null)
	        {
	            LogEx.d("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" not response!").toString());
	            if(listener != null)
	            {
	                listener.onUserTokenReturn(String.valueOf(ErrCode.getErrCode(1063, 99)), "63 exception!", null);
	                return;
	            } else
	            {
	                return;
	            }
	        }
	        // Unlike the encrypted-token path, a non-200 status here uses sub-code 202, not 99.
	        if(HttpURLConnection.HTTP_OK == httpresponse.getStatusCode())
	        {
	            // Applied before the body check, so even an empty 200 reply updates the EPG time
	            // offset.
	            Map<String, String> map = httpresponse.getHeaderMap();
	            if(map != null)
	            {
	                String s = map.get("Date");
	                if(s != null)
	                {
	                    ServerDate.setEpgTimeOffset(s);
	                }
	            }
	            body = httpresponse.getBody();
	            // Empty and null bodies both fall to the 1063/99 branch.
	            if(body != null && !"".equals(body))
	            {
	                try
	                {
	                    // Both parse results are stored before validation, so a failed reply still
	                    // replaces the previous values.
	                    loginMgr.epg63Rsp = (EPG63Rsp)JsonObjectParser.reflectBean(body, EPG63Rsp.class);
	                    loginMgr.epg63RspMap = SDKLoginMgr.toHashMap(body);
	                    // A null parse result is reported with sub-code 202, the same as a thrown
	                    // parse error. EncryTokenDownloadListener uses 99 for this case.
	                    if(loginMgr.epg63RspMap == null || loginMgr.epg63Rsp == null)
	                    {
	                        LogEx.d("SDKLoginMgr", (new StringBuilder("63 failed!")).append(body).toString());
	                        if(listener != null)
	                        {
	                            listener.onUserTokenReturn(String.valueOf(ErrCode.getErrCode(1063, 202)), "63 response can not be parsed!", null);
	                            return;
	                        }
	                    } else
	                    {
	                        String s1 = loginMgr.epg63RspMap.get("ReturnCode");
	                        String s2 = loginMgr.epg63RspMap.get("ErrorMsg");
	                        // String match: "0" sends the map; any other code, or none, sends the
	                        // code and ErrorMsg with a null map.
	                        if("0".equals(s1))
	                        {
	                            if(listener != null)
	                            {
	                                listener.onUserTokenReturn(s1, s2, loginMgr.epg63RspMap);
	                                return;
	                            }
	                        } else
	                        {
	                            LogEx.d("SDKLoginMgr", (new StringBuilder("63 failed!")).append(body).toString());
	                            if(listener != null)
	                            {
	                                listener.onUserTokenReturn(s1, s2, null);
	                                return;
	                            }
	                        }
	                    }
	                }
	                catch(Exception exception)
	                {
	                    // Also catches exceptions thrown by the listener inside the try, which
	                    // leads to a second callback with 1063/202.
	                    LogEx.d("SDKLoginMgr", (new StringBuilder("63 response can not be parsed!")).append(body).toString());
	                    if(listener != null)
	                    {
	                        listener.onUserTokenReturn(String.valueOf(ErrCode.getErrCode(1063, 202)), "63 response can not be parsed!", null);
	                        return;
	                    }
	                }
	            } else
	            {
	                LogEx.d("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" response empty!").toString());
	                if(listener != null)
	                {
	                    listener.onUserTokenReturn(String.valueOf(ErrCode.getErrCode(1063, 99)), "63 exception!", null);
	                    return;
	                }
	            }
	        } else
	        {
	            // For example, status 503 is logged with its number and reported as 1063/202 "Http
	            // failed on 63".
	            LogEx.d("SDKLoginMgr", (new StringBuilder("Http failed on 63!")).append(httpresponse.getStatusCode()).toString());
	            if(listener != null)
	            {
	                listener.onUserTokenReturn(String.valueOf(ErrCode.getErrCode(1063, 202)), "Http failed on 63", null);
	                return;
	            }
	        }
	    }

	    /**
	     * Logs through LogEx and sends 1063/103 with a fixed message, so the exception text does
	     * not reach the listener.
	     */
	    public void onError(Exception exception)
	    {
	        LogEx.exception(exception);
	        if(listener != null)
	        {
	            listener.onUserTokenReturn(String.valueOf(ErrCode.getErrCode(1063, 103)), "63 exception!", null);
	        }
	    }

	    
	}
