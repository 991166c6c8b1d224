/*
 * Handles the reply to the portal-authentication (1075) request that SDKLoginMgr.startLogin75
 * sends. After the request, cancellation, response and status checks, a 200 reply sets the EPG
 * clock from the Date header. Its body is then parsed into loginMgr.epg75Rsp and
 * loginMgr.epg75RspMap, and one outcome goes to the OnPortalAuthReturnListener. A ReturnCode of
 * "0" moves the login on: it calls loginMgr.downloadProperties and loginMgr.startHeartbeat. The
 * stored epg75Rsp feeds later requests, because SDKLoginMgr.send fills "{frame}" in their URLs
 * from its StypeUrl.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG75Rsp;

import java.net.HttpURLConnection;
import java.util.Map;

	/**
	 * Callback for portal authentication. On success it also starts the properties download and
	 * the heartbeat.
	 */
	class PortalAuthDownloadListener implements IHttpDownloadListener {
		/**
		 * The login manager whose epg75 fields are overwritten and whose properties download and
		 * heartbeat are started on success.
		 */
		final SDKLoginMgr loginMgr;
		/**
		 * May be null; reports are then skipped, but a successful reply still starts the download
		 * and the heartbeat.
		 */
		final SDKLoginMgr.OnPortalAuthReturnListener listener;
		PortalAuthDownloadListener( SDKLoginMgr loginmgr, SDKLoginMgr.OnPortalAuthReturnListener listener )
	    {
	        this.loginMgr = loginmgr;
	        this.listener = listener;
	    }
		 /**
		  * Gives no report and leaves the heartbeat untouched.
		  */
		 public void onCancel(HttpRequest httprequest, HttpResponse httpresponse)
		    {
		    }

		 public void onData(HttpRequest httprequest, HttpResponse httpresponse)
		    {
		        // A null request ends the method with sub-code 99, before anything is logged with
		        // its URL.
		        if(httprequest == null)
		        {
		            LogEx.e("SDKLoginMgr", "HttpRequest is null");
		            if(listener != null)
		            {
		                listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1075, 99)), "Request is null!", null);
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
		        // Holds the reply's ErrorMsg, which is the description for both ReturnCode
		        // outcomes.
		        String s2;
		        if(httpresponse == null)
		        {
		            LogEx.d("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" not response!").toString());
		            if(listener != null)
		            {
		                listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1075, 99)), (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" not response!").toString(), null);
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
		            if(body != null && !"".equals(body))
		            {
		                try
		                {
		                    // Both parse results are stored before checking, so a failed reply
		                    // still replaces epg75Rsp and epg75RspMap.
		                    loginMgr.epg75Rsp = (EPG75Rsp)JsonObjectParser.reflectBean(body, EPG75Rsp.class);
		                    loginMgr.epg75RspMap = SDKLoginMgr.toHashMap(body);
		                    if(loginMgr.epg75RspMap != null && loginMgr.epg75Rsp != null)
		                    {
		                        String returnCode = loginMgr.epg75RspMap.get("ReturnCode");
		                        s2 = loginMgr.epg75RspMap.get("ErrorMsg");
		                        // Comparing from the "0" literal keeps a missing ReturnCode from
		                        // throwing, so that case takes the failure path.
		                        if("0".equals(returnCode))
		                        {
		                            // On ReturnCode "0" the listener is told first.
		                            // downloadProperties and startHeartbeat then run even when the
		                            // listener is null.
		                            if(listener != null)
		                            {
		                                listener.onPortalAuthReturn(String.valueOf(returnCode), s2, loginMgr.epg75RspMap);
		                            }
		                            // The same listener is passed on to the properties download.
		                            loginMgr.downloadProperties(listener);
		                            // startHeartbeat stops any running heartbeat timer first and
		                            // resets the fail count, so repeated successes keep a single
		                            // timer.
		                            loginMgr.startHeartbeat();
		                            return;
		                        }
		                        // Any other ReturnCode skips both the properties download and the
		                        // heartbeat.
		                        LogEx.d("SDKLoginMgr", (new StringBuilder("75 failed!")).append(body).toString());
		                        if(listener != null)
		                        {
		                            // A missing ReturnCode reaches the listener as the text
		                            // "null", because String.valueOf turns a null reference into
		                            // that string.
		                            listener.onPortalAuthReturn(String.valueOf(returnCode), s2, null);
		                        }
		                        return;
		                    }
		                    // Reached when either parse result is null; for example, a body that
		                    // is not a JSON object makes toHashMap return null.
		                    LogEx.d("SDKLoginMgr", (new StringBuilder("75 failed!")).append(body).toString());
		                    if(listener != null)
		                    {
		                        // A null parse result and a thrown parse error both report
		                        // sub-code 202.
		                        listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1075, 202)), "75 response can not be parsed!", null);
		                    }
		                    return;
		                }
		                catch(Exception exception)
		                {
		                    // Any exception thrown in the try block ends here, including one from
		                    // reflectBean or toHashMap.
		                    LogEx.d("SDKLoginMgr", (new StringBuilder("75 response can not be parsed!")).append(body).toString());
		                    if(listener != null)
		                    {
		                        listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1075, 202)), "75 response can not be parsed!", null);
		                    }
		                    exception.printStackTrace();
		                    return;
		                }
		            }
		            // Reached only for a null or empty body, because every path through the block
		            // above returns.
		            LogEx.d("SDKLoginMgr", (new StringBuilder("HomePage ")).append(httprequest.getUrl()).append(" response empty!").toString());
		            if(listener != null)
		            {
		                // A null or empty body reports sub-code 99, with the URL followed by "
		                // response empty!".
		                listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1075, 99)), (new StringBuilder(String.valueOf(httprequest.getUrl()))).append(" response empty!").toString(), null);
		                return;
		            }
		        } else
		        {
		            // For a status other than 200, the status itself is the sub-code. For example,
		            // a 404 reply gives ErrCode.getErrCode(1075, 404).
		            LogEx.d("SDKLoginMgr", (new StringBuilder("Http failed on 75!")).append(httpresponse.getStatusCode()).toString());
		            if(listener != null)
		            {
		                listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1075, httpresponse.getStatusCode())), "Http failed on 75", null);
		            }
		        }
		    }

		  /**
		   * Transport errors use sub-code 103 and start neither the download nor the heartbeat.
		   */
		  public void onError(Exception exception)
		    {
		        // The exception is logged, and the listener is told only when it is non-null.
		        LogEx.exception(exception);
		        if(listener != null)
		        {
		            listener.onPortalAuthReturn(String.valueOf(ErrCode.getErrCode(1075, 103)), "75 exception!", null);
		        }
		    }

		
	}
