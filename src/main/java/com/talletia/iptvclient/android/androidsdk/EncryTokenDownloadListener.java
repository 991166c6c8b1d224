/*
 * Turns the HTTP result of the encrypted-token request (logged as "61") into a single outcome for
 * an OnEncryTokenReturnListener. onData checks the request, then cancellation, then the response,
 * then the status, in that order. On a 200 it records the server Date offset and parses the body
 * twice, into a bean and a string map, both stored on the shared SDKLoginMgr. It then reports
 * ReturnCode and ErrorMsg, adding the map only for a successful non-logout call. Local failures
 * carry codes from ErrCode.getErrCode with 1061: sub-code 99 for missing, empty or non-200 results
 * and 202 for parse exceptions.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG61Rsp;

import java.net.HttpURLConnection;
import java.util.Map;

	/**
	 * Callback for the request behind OnEncryTokenReturnListener. A "Logout" action gets the
	 * portal's ReturnCode and ErrorMsg as they are; a login gets the parsed map on success.
	 */
	class EncryTokenDownloadListener implements IHttpDownloadListener {
		/**
		 * Compared with "Logout" by equals on the literal, so null or any other value takes the
		 * login path.
		 */
		final String action;
		/**
		 * Receives epg61Rsp and epg61RspMap on every 200 response with a body, overwriting earlier
		 * values even when ReturnCode reports a failure.
		 */
		final SDKLoginMgr loginMgr;
		final SDKLoginMgr.OnEncryTokenReturnListener listener;
		
		/**
		 * Only stores references; the request itself is started elsewhere and this object is
		 * handed to it as the callback.
		 */
		EncryTokenDownloadListener( SDKLoginMgr loginmgr, SDKLoginMgr.OnEncryTokenReturnListener listener, String action )
	    {
			this.loginMgr = loginmgr;
			this.listener = listener;
			this.action = action;
	    }
		 /**
		  * Does nothing, and onData also returns silently for a cancelled request, so cancellation
		  * never reaches the listener from this class.
		  */
		 public void onCancel(HttpRequest httprequest, HttpResponse httpresponse)
		    {
		    }

		    public void onData(HttpRequest httprequest, HttpResponse httpresponse)
		    {
		        // A null request cannot be logged by URL, so a fixed message is sent with the
		        // 1061/99 code.
		        if(httprequest == null)
		        {
		            LogEx.e("SDKLoginMgr", "HttpRequest is null");
		            if(listener != null)
		            {
		                listener.onEncryTokenReturn(String.valueOf(ErrCode.getErrCode(1061, 99)), "Request is null!", null);
		                return;
		            } else
		            {
		                return;
		            }
		        }
		        LogEx.d("SDKLoginMgr", (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" back").toString());
		        // Returning before any parsing keeps a late reply to a cancelled request from
		        // overwriting the stored response fields.
		        if(httprequest.isCanceled())
		        {
		            LogEx.d("SDKLoginMgr", (new StringBuilder("HttpRequest canceled:")).append(httprequest).toString());
		            return;
		        }
		        // A missing response gets the same 1061/99 code as a non-200 status, with the URL
		        // in the message.
		        if(httpresponse == null)
		        {
		            LogEx.d("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" not response!").toString());
		            if(listener != null)
		            {
		                listener.onEncryTokenReturn(String.valueOf(ErrCode.getErrCode(1061, 99)), (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" not response!").toString(), null);
		                return;
		            } else
		            {
		                return;
		            }
		        }
		        // Only status 200 is parsed. Any other status is reported as no response.
		        if(HttpURLConnection.HTTP_OK == httpresponse.getStatusCode())
		        {
		            // The Date header is applied before the body is checked, so a 200 reply with
		            // an empty body still updates the EPG time offset.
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
		            // A null body and an empty body are both reported like a missing response.
		            if(body != null && !"".equals(body))
		            {
		                try
		                {
		                    // The bean result is used only as a non-null check in this class; the
		                    // listener receives the string map.
		                    loginMgr.epg61Rsp = (EPG61Rsp)JsonObjectParser.reflectBean(body, EPG61Rsp.class);
		                    loginMgr.epg61RspMap = SDKLoginMgr.toHashMap(body);
		                    // If toHashMap returned null, the get calls throw and the catch
		                    // reports sub-code 202.
		                    if("Logout".equals(action))
		                    {
		                        if(listener != null)
		                        {
		                            listener.onEncryTokenReturn(loginMgr.epg61RspMap.get("ReturnCode"), loginMgr.epg61RspMap.get("ErrorMsg"), null);
		                        }
		                    } else if(loginMgr.epg61RspMap != null && loginMgr.epg61Rsp != null)
		                    {
		                        String returnCode = loginMgr.epg61RspMap.get("ReturnCode");
		                        String errorMsg = loginMgr.epg61RspMap.get("ErrorMsg");
		                        // Matched as a string: ReturnCode "0" passes the map; "-1" or an
		                        // absent code reports that code and ErrorMsg with a null map.
		                        if("0".equals(returnCode))
		                        {
		                            listener.onEncryTokenReturn(returnCode, errorMsg, loginMgr.epg61RspMap);
		                            return;
		                        }
		                        LogEx.d("SDKLoginMgr", (new StringBuilder("61 failed!")).append(body).toString());
		                        if(listener != null)
		                        {
		                            listener.onEncryTokenReturn(returnCode, errorMsg, null);
		                        }
		                    } else
		                    {
		                        // Reached when either parse result is null; both are reported with
		                        // sub-code 99.
		                        LogEx.d("SDKLoginMgr", (new StringBuilder("61 failed!")).append(body).toString());
		                        if(listener != null)
		                        {
		                            listener.onEncryTokenReturn(String.valueOf(ErrCode.getErrCode(1061, 99)), "61 response can not be parsed!", null);
		                        }
		                    }
		                }
		                catch(Exception exception)
		                {
		                    // Catches any exception from the parsing and also from the listener
		                    // calls made inside the try, so a throwing listener is called a second
		                    // time with 1061/202.
		                    LogEx.d("SDKLoginMgr", (new StringBuilder("61 response can not be parsed!")).append(body).toString());
		                    if(listener != null)
		                    {
		                        listener.onEncryTokenReturn(String.valueOf(ErrCode.getErrCode(1061, 202)), "61 response can not be parsed!", null);
		                    }
		                }
		            } else
		            {
		                LogEx.d("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" response empty!").toString());
		                if(listener != null)
		                {
		                    listener.onEncryTokenReturn(String.valueOf(ErrCode.getErrCode(1061, 99)), (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" not response!").toString(), null);
		                }
		            }
		        } else
		        {
		            // For example, a 404 logs "status 404" but reaches the listener as 1061/99
		            // with "<url> not response!".
		            LogEx.d("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" status ").append(httpresponse.getStatusCode()).toString());
		            if(listener != null)
		            {
		                listener.onEncryTokenReturn(String.valueOf(ErrCode.getErrCode(1061, 99)), (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" not response!").toString(), null);
		            }
		        }
		    }

		    /**
		     * Reports an empty code rather than an ErrCode value; the message is whatever
		     * getMessage returns, which can be null.
		     */
		    public void onError(Exception exception)
		    {
		        exception.printStackTrace();
		        LogEx.e("SDKLoginMgr", (new StringBuilder("exception occured:")).append(exception.getMessage()).toString());
		        listener.onEncryTokenReturn("", exception.getMessage(), null);
		    }

	}
