/*
 * Sends configured IPTV data requests over HTTP and hands each parsed response back through a
 * worker thread pool. query stores the request and its result fields, settles the records-per-page
 * value and calls requery. requery looks the request up in the request configuration, fills URL
 * placeholders, picks the method, parameters and body, and sends through a proxy agent or directly
 * through DataDownload. The anonymous listener parses the reply and queues a message holding the
 * request and response. The pool later calls onPoolProcessMessage, which passes that message to
 * the processor given to setICommonDataAccesser.
 */
package com.talletia.iptvclient.android.androidsdk.operation.datasource;

import android.os.Handler;
import android.os.Message;

import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.download.bean.DataAttribute;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.iptvclient.config.RequestConfigParser;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.agent.IAgent;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;
import com.talletia.iptvclient.android.androidsdk.operation.common.RequestBodyGenerator;
import com.talletia.iptvclient.android.androidsdk.operation.common.ResultParser;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.operation.login.IIPTVLoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.login.impl.IPTVLogin;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPool;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPoolMsgData;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPool.IWorkerThreadPool;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One instance holds per-query state in fields. The listener reads mListResultFields when a
 * response arrives, not when the request is sent, so a later query changes the fields used to
 * parse earlier requests still in flight.
 */
public class IPTVDataAccesser implements ICommonDataAccesser,IWorkerThreadPool
{
	static final String LOG_TAG = IPTVDataAccesser.class.getSimpleName();
	/**
	 * Params of the most recent requery. Each requery overwrites this, so destroy, reset and
	 * finalize can cancel only that last request.
	 */
	HttpRequestParams httpRequestParams = null;
	/**
	 * Stays -1 until setRawMode is called. requery copies 0 or 1 into the request configuration,
	 * and -1 leaves the configured return-raw setting as it is.
	 */
	private int mbIsRawMode = -1;
	/**
	 * These three keys are handed to the ClientRequest on every requery, even while still null.
	 */
	private String mstrErrorCodeKey = null;
	private String mstrErrorMsgKey = null;
	private String mstrNotNullMarkKeyWord = null;
	/**
	 * Set by query and read by setPageNum, so setPageNum needs a query to have run first.
	 */
	private BaseRequest mReqCurrent = null;
	List<String> mListResultFields = null;
	/**
	 * Reused when a request asks for 0 records per page; query updates it from any nonzero request
	 * value.
	 */
	private int miRecordNumPerPage = 10;
	/**
	 * Used to obtain every delivered Message and passed to the pool as the UI handler, so it must
	 * be non-null before any response arrives.
	 */
	Handler mHandler = null;

	public IPTVDataAccesser(Handler handler)
	{
		this.mHandler = handler;
	}

	@Override
	public void setResposeHeadFields(List<String> listHeadShow)
	{
	}


	@Override
	public void setRawMode(boolean bIsRawMode)
	{
		if (bIsRawMode)
		{
			//数据接口直接返回请求结果
			this.mbIsRawMode = 1;
		}
		else
		{
			//返回结果是经过解析处理过的
			this.mbIsRawMode = 0;
		}
	}

	@Override
	public boolean getRawMode()
	{
		// True only after setRawMode(true); both the initial -1 and 0 give false.
		if (1 == this.mbIsRawMode)
		{
			return true;
		}

		return false;
	}

	@Override
	public boolean isRawMode()
	{
		// Same test as getRawMode.
		if (1 == this.mbIsRawMode)
		{
			return true;
		}

		return false;
	}

	@Override
	public void setErrorCodeKey(String code)
	{
		this.mstrErrorCodeKey = code;
	}

	@Override
	public void setErrorMsgKey(String key)
	{
		this.mstrErrorMsgKey = key;
	}

	@Override
	public void setRequestCodeKey(String key)
	{
	}

	@Override
	public void setErrorCodeOK(int code)
	{

	}

	@Override
	public void addOtherSuccessResultCode(int errorcode)
	{
	}

	/**
	 * 判断结果批次是否有效的标识字段
	 */
	@Override
	public String getNotNullMarkKeyWord()
	{
		return mstrNotNullMarkKeyWord;
	}

	@Override
	public void setNotNullMarkKeyWord(String strNotNullMarkKeyWord)
	{
		mstrNotNullMarkKeyWord = strNotNullMarkKeyWord;
	}

	@Override
	public void setJBaseDSParamNeedSetFlag(boolean flag)
	{
	}

	@Override
	public void setGetAllResult(boolean bGetAll)
	{
	}


	@Override
	public void destroy()
	{
		// Cancels the pending request and clears the field, so a second call does nothing.
		if (httpRequestParams != null){
			DataDownload.getInstance().cancelHttpRequest(httpRequestParams);
			httpRequestParams = null;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Same cancel as destroy, run when the object is collected.
		if (httpRequestParams != null){
			DataDownload.getInstance().cancelHttpRequest(httpRequestParams);
			httpRequestParams = null;
		}
		super.finalize();
	}

	@Override
	public void reset()
	{
		// Same cancel as destroy; later queries can still build and send new requests.
		if (httpRequestParams != null){
			DataDownload.getInstance().cancelHttpRequest(httpRequestParams);
			httpRequestParams = null;
		}
	}


	@Override
	public void OnData(long sessionSEQ, String pageIdx, int totalSize, String listResultFields)
	{

	}

	@Override
	public Map<String, Object> getData(int groupIndex, String strKey)
	{
		return null;
	}

	@Override
	public List<Map<String, Object>> getDatas(int start, int count, String strKey)
	{
		return null;
	}

	@Override
	public int downloadImage(String strUrlPath)
	{
		return 0;
	}

    @Override
    public void setPageNum(int pageNum)
    {
        // Changes the page on the request stored by the last query; it does not send anything by
        // itself.
        mReqCurrent.setPageNum(pageNum);
    }

    @Override
    public int requery(final BaseRequest req, int pageNum)
	{
        // Result codes: 0 when the request was handed off, -1 when the proxy is on but no agent
        // exists, -2 when the request is not configured, -3 when no server URL can be found.
        int iResult = 0;
        int msgCode = req.getMsgCode();
        String requestCode = req.getRequestCode();
        if (requestCode == null)
        {
            // With no request code, the numeric message code becomes the lookup key; for example,
            // msgCode 1201 is looked up as "1201".
            requestCode = Integer.toString(msgCode);
        }

        final ClientRequest clientRequest = RequestConfigParser.getInstance().getRequestCofig(requestCode);
        if (clientRequest == null)
        {
            LogEx.w(LOG_TAG, "request is not confiured in requestconfig.xml! RequestId:" + requestCode);
            iResult = -2;
        }
        else
        {
            // Only an explicit setRawMode choice overrides the configuration; -1 skips both
            // branches.
            if (this.mbIsRawMode == 0)
            {
                clientRequest.setReturnRawData(false);
            }
            else if (1 == this.mbIsRawMode)
            {
                clientRequest.setReturnRawData(true);
            }

            clientRequest.setResponseReturnCodeKey(mstrErrorCodeKey);
            clientRequest.setResponseErrorMsgKey(mstrErrorMsgKey);
            clientRequest.setResponseMarkFieldKey(mstrNotNullMarkKeyWord);

            DataAttribute dataAttr = new DataAttribute();
            String uniqueKey = clientRequest.getMergeMode() + "-" + clientRequest.getServerUrl();
            dataAttr.setMergeMode(clientRequest.getMergeMode());
            dataAttr.setConcurrentNum(clientRequest.getConcurrentNum());
            dataAttr.setUniqueKey(uniqueKey);

            HttpAttribute httpAttr = new HttpAttribute();
            // Configured timeouts are in seconds and converted to milliseconds; 30 becomes 30000.
            // A value of 0 or below leaves the HttpAttribute default.
            if (clientRequest.getConnectTimeout() > 0)
            {
                httpAttr.setConnectTimeout(clientRequest.getConnectTimeout() * 1000);
            }
            if (clientRequest.getSocketTimeout() > 0)
            {
                httpAttr.setSocketTimeout(clientRequest.getSocketTimeout() * 1000);
            }

            Map<String, String> requestParamsMap = req.getRequestParamsMap();
            String serverUrl = null;
            if (requestParamsMap != null)
            {
                // A "ServerUrl" parameter replaces the configured URL; an empty string counts as
                // absent.
                serverUrl = requestParamsMap.get("ServerUrl");
                if (serverUrl == null || "".equals(serverUrl))
                {
                    serverUrl = null;
                }
                requestParamsMap.get("HTTP.charset");

            }

            if (serverUrl == null)
            {
                serverUrl = clientRequest.getServerUrl();
                if (serverUrl == null || "".equals(serverUrl))
                {
                    LogEx.w(LOG_TAG, "ServerUrl is not confiured in requestconfig.xml! RequestId:" + requestCode);
                    return -3;
                }
                LogEx.d(LOG_TAG, "RequestId:" + requestCode + " ServerUrl:" + serverUrl);
            }

            // The address is built from the request's IP and port first, then from the login
            // server IP, then from the home page host and EPG port.
            if (-1 != serverUrl.indexOf("{ipadd:port}"))
            {
                String serverAddr = "";
                if (requestParamsMap != null)
                {
                    String requestIP = requestParamsMap.get("requestIP");
                    if (requestIP != null)
                    {
                        serverAddr = requestIP;
                    }
                    String requestPort = requestParamsMap.get("requestPort");
                    if (requestPort != null)
                    {
                        serverAddr += (":" + requestPort);
                    }
                }

                LogEx.d(LOG_TAG, "serverAddr is 1: " + serverAddr);

                // With no IP or port in the request, the address comes from the login manager's
                // server IP when one is set.
                if ("".equals(serverAddr))
                {
                    String serIpAddress = SDKLoginMgr.getInstance().getSerIpAddress();

                    if (serIpAddress != null)
                    {
                        serverAddr = serIpAddress;
                    }
                }
                else if (serverAddr.startsWith(":"))
                {
                    // A port-only value such as ":8080" gets the login server IP in front of it.
                    String serIpAddress = SDKLoginMgr.getInstance().getSerIpAddress();

                    if (serIpAddress != null)
                    {
                        serverAddr = (serIpAddress + serverAddr);
                    }
                }

                // Only a value still lacking a colon or a host falls back to the home page; if
                // getHomePage returns null the value is used as it stands.
                if (-1 == serverAddr.indexOf(":") || serverAddr.startsWith(":"))
                {
                    URL url = SDKLoginMgr.getInstance().getHomePage();
                    if (url != null)
                    {
                        String host = url.getHost();
                        if ("".equals(serverAddr))
                        {
                            serverAddr = host + ":" + SDKLoginMgr.getInstance().getEPGPort();
                        }
                        else if (serverAddr.startsWith(":"))

                        {
                            serverAddr = host + serverAddr;
                        }
                        else if (-1 == serverAddr.indexOf(":"))
                        {
                            serverAddr += (":" + SDKLoginMgr.getInstance().getEPGPort());
                        }
                    }
                }

                // String.replace swaps every occurrence of the placeholder.
                serverUrl = serverUrl.replace("{ipadd:port}", serverAddr);
            }

            if (-1 != serverUrl.indexOf("{frame}"))
            {
                // A "{frame}" request parameter takes precedence over the user info value
                // "StypeUrl".
                String frame = null;
                if (requestParamsMap != null)
                {
                    frame = requestParamsMap.get("{frame}");
                }

                if (frame == null)
                {
                    frame = SDKLoginMgr.getInstance().getUserInfo("StypeUrl");
                }

                if (frame != null)
                {
                    // Nothing is filled when the request has no parameter map. With the proxy on,
                    // the URL keeps the placeholder and the value goes into the map, and the
                    // parameter filter below lets "{frame}" through in that case.
                    if (requestParamsMap != null)
                    {
                        if (ConfigMgr.isProxyEnable())
                        {
                            requestParamsMap.put("{frame}", frame);
                        }
                        else
                        {
                            serverUrl = serverUrl.replace("{frame}", frame);
                        }
                    }
                }
            }

            String requestMethod = clientRequest.getRequestMethod();
            if (requestMethod == null)
            {
                requestMethod = "Get";
            }
            else
            {
                // Matching is case-insensitive and by substring, so "HTTP_POST" becomes "Post". A
                // value containing neither "post" nor "get" is kept in lower case, and a null
                // method defaults to "Get".
                requestMethod = requestMethod.toLowerCase();
                if (-1 != requestMethod.indexOf("post"))
                {
                    requestMethod = "Post";
                }
                else if (-1 != requestMethod.indexOf("get"))
                {
                    requestMethod = "Get";
                }
            }

            // The page number is written only when the map already has the configured page key and
            // pageNum is positive; pageNum 3 stores "3".
            if (requestParamsMap != null && requestParamsMap.containsKey(clientRequest.getRequestPageNoKey()) && pageNum > 0)
            {
                requestParamsMap.put(clientRequest.getRequestPageNoKey(), Integer.toString(pageNum));
            }

            // A generated body always makes the request a Post with that body and no separate
            // parameter list.
            String strBody = RequestBodyGenerator.generateBody(clientRequest, requestParamsMap);
            HttpRequest httpReq;
            if (strBody == null)
            {
                List<NameValuePair> paramsList = new ArrayList<>();
                if (requestParamsMap != null)
                {
                    for (String key : requestParamsMap.keySet())
                    {
                        // Either key supplies a raw body instead of a parameter. If both are
                        // present, the one reached last in iteration wins.
                        if ("HttpPostBody".equals(key) || "requestData".equals(key))
                        {
                            strBody = requestParamsMap.get(key);
                        }
                        else
                        {
                            // Keys are compared without case. Routing and control keys are kept
                            // out of the query parameters, and "requestIP" and "{frame}" pass only
                            // when the proxy is enabled.
                            if (!"".equalsIgnoreCase(key) && //
                                    !"requestID".equalsIgnoreCase(key) && //
                                    (!"requestIP".equalsIgnoreCase(key) || ConfigMgr.isProxyEnable()) && //
                                    !"ServerUrl".equalsIgnoreCase(key) && //
                                    !"IsReturnRawData".equalsIgnoreCase(key) && //
                                    !"requestMethod".equalsIgnoreCase(key) && //
                                    (!"{frame}".equalsIgnoreCase(key) || ConfigMgr.isProxyEnable()) && //
                                    !"HTTP.charset".equalsIgnoreCase(key))//
                            {
                                paramsList.add(new BasicNameValuePair(key, requestParamsMap.get(key)));
                            }
                        }
                    }
                }

                if (strBody != null)
                {
                    LogEx.d(LOG_TAG, "Post body:" + strBody);
                    // A body taken from the map forces Post even if the configuration said Get.
                    requestMethod = "Post";
                }

                httpReq = new HttpRequest(requestMethod, serverUrl, paramsList, strBody);
            }
            else
            {
                LogEx.d(LOG_TAG, "Post body:" + strBody);
                requestMethod = "Post";
                httpReq = new HttpRequest(requestMethod, serverUrl, strBody);
            }

            // Every request header is copied onto the HTTP request. The listener later reads the
            // same map for a "charset" entry.
            Map<String, String> headerMap = req.getHeaderMap();
            if (headerMap != null)
            {
                for (String key : headerMap.keySet())
                {
                    httpReq.addHeader(key, headerMap.get(key));
                }
            }

            // Attaches the originating request to the HTTP request.
            httpReq.setExtra(req);

            // The listener is created inside the HttpRequestParams constructor call, so it cannot
            // refer to that object directly. This one-slot array is filled right after
            // construction, which lets a relogin resend the very same params.
            final HttpRequestParams[] sentParams = new HttpRequestParams[1];
            httpRequestParams = new HttpRequestParams(dataAttr, httpAttr, httpReq, new IHttpDownloadListener()
            {
                @Override
                public void onError(Exception e)
                {
                    LogEx.exception(e);
                    // Reported through the missing-response path so the caller still gets a result.
                    onData(httpReq, null);
                }

                @Override
                public void onData(final HttpRequest httpRequest, HttpResponse httpResponse)
                {
                    // A null or canceled request is only logged and produces no message.
                    if (httpRequest == null)
                    {
                        LogEx.e(LOG_TAG, "HttpRequest is null");
                    }
                    else if (httpRequest.isCanceled())
                    {
                        LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpRequest);
                    }
                    else
                    {
                        // Result code 4 marks the case where the request finished without a
                        // response, including the exception path in onError.
                        BaseResponse parsedResponse = new BaseResponse();
                        if (httpResponse == null)
                        {
                            parsedResponse.setResultCode(4);
                            parsedResponse.setErrorMsg("HttpResponse is null");
                        }
                        else
                        {
                            LogEx.i(LOG_TAG,  "Request " + httpRequest.getUrl() + " response code:" + httpResponse.getStatusCode());
                            if (HttpStatus.SC_OK == httpResponse.getStatusCode())
                            {
                                // Only EPG data, or data with no source configured, adjusts the
                                // server time offset from the response's Date header.
                                String dataFrom = clientRequest.getDataFrom();
                                if (null == dataFrom || "epg".equals(dataFrom))
                                {
                                    Map<String, String> headers = httpResponse.getHeaderMap();
                                    if (headers != null)
                                    {
                                        String dataTime = headers.get("Date");

                                        if (dataTime != null)
                                        {
                                            ServerDate.setEpgTimeOffset(dataTime);
                                        }
                                    }
                                }

                                if (req.getHeaderMap() != null)
                                {
                                    Map<String, String> heads = req.getHeaderMap();
                                    for (String key : heads.keySet())
                                    {
                                        // A request header named "charset" sets how the response
                                        // body is decoded before parsing.
                                        if (StringUtil.isSameString(key, "charset"))
                                        {
                                            httpResponse.setCharset(heads.get(key));
                                        }
                                    }
                                }

                                LogEx.d(LOG_TAG,  "Request " + httpRequest.getUrl() + " response body:" + httpResponse.getBody());
                                // The result fields are read from the field at this moment, so
                                // they are those of the latest query.
                                parsedResponse = ResultParser.parseResult(httpResponse.getBody(), mListResultFields, clientRequest);
                                if (null == dataFrom || "epg".equals(dataFrom))
                                {
                                    // A -1001 result from the EPG triggers a relogin and returns
                                    // without delivering anything now. On login success the
                                    // params built for this same request are sent again, through the
                                    // agent when the proxy is enabled. On login failure or error
                                    // the original -1001 response is delivered instead.
                                    if (-1001 == parsedResponse.getResultCode())
                                    {
                                        // Held so either failure callback can still deliver the
                                        // original -1001 response to the caller.
                                        final BaseResponse reloginResponse = parsedResponse;
                                        IPTVLogin login = (IPTVLogin) SDKLoginMgr.getInstance().getLoginImpl();
                                        login.relogin(new IIPTVLoginCallback()
                                        {
                                            @Override
                                            public void onNotify(int reason, long resultSetLen, String result)
                                            {

                                            }

                                            @Override
                                            public void onLogout(int reason, String extensionXml)
                                            {

                                            }

                                            @Override
                                            public void onLoginSuccess()
                                            {
                                                // On success the same params are resent, so the same
                                                // listener gets the new reply. Whether the agent or
                                                // DataDownload is used depends on the proxy setting
                                                // at that moment.
                                                if (ConfigMgr.isProxyEnable())
                                                {
                                                    IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
                                                    if (agent != null)
                                                    {
                                                        agent.send(clientRequest, sentParams[0]);
                                                    }
                                                }
                                                else
                                                {
                                                    DataDownload.getInstance().sendHttpRequest(sentParams[0]);
                                                }
                                            }

                                            @Override
                                            public void onLoginFailed(long reason, String desc)
                                            {
                                                // Delivered the same way as a normal response, but
                                                // carrying the -1001 result.
                                                Message message = mHandler.obtainMessage();
                                                MessageData data = new MessageData();
                                                data.setRequest(req);
                                                data.setResponse(reloginResponse);
                                                data.setSessionCode(req.getSessionId());
                                                message.obj = data;
                                                WorkerThreadPoolMsgData msgData = new WorkerThreadPoolMsgData();
                                                msgData.setHandlerInUI(mHandler);
                                                msgData.setInstanceIWorkderThreadPool(IPTVDataAccesser.this);
                                                msgData.setMessage(message);
                                                WorkerThreadPool.getInstance().addMsgData(msgData);
                                                LogEx.d(LOG_TAG, "add to worker thread list.");
                                            }


                                            @Override
                                            public void onError(int retry, long reason, String desc)
                                            {
                                                // Unlike onLoginFailed, this path drops the response
                                                // when the original request was canceled in the
                                                // meantime.
                                                if (httpRequest.isCanceled())
                                                {
                                                    LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpRequest);
                                                }
                                                else
                                                {
                                                    Message message = mHandler.obtainMessage();
                                                    MessageData data = new MessageData();
                                                    data.setRequest(req);
                                                    data.setResponse(reloginResponse);
                                                    data.setSessionCode(req.getSessionId());
                                                    message.obj = data;
                                                    WorkerThreadPoolMsgData msgData = new WorkerThreadPoolMsgData();
                                                    msgData.setHandlerInUI(mHandler);
                                                    msgData.setInstanceIWorkderThreadPool(IPTVDataAccesser.this);
                                                    msgData.setMessage(message);
                                                    WorkerThreadPool.getInstance().addMsgData(msgData);
                                                    LogEx.d(LOG_TAG, "add to worker thread list.");
                                                }
                                            }

                                            @Override
                                            public void onCancel()
                                            {

                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                            else if (HttpStatus.SC_PARTIAL_CONTENT == httpResponse.getStatusCode())
                            {
                                // 直接就成功了，但是输入结果是原始报文，所以resultCode设置成206，给后面传递结果
                                List<Map<String, Object>> resposeList = new ArrayList<Map<String, Object>>();
                                // The unparsed body is wrapped as one list entry under the key
                                // "RawData".
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("RawData", httpResponse.getBody());
                                resposeList.add(map);
                                parsedResponse.setResultCode(HttpStatus.SC_PARTIAL_CONTENT);
                                parsedResponse.setResponseDataList(resposeList);
                            }
                            else
                            {
                                // Any other HTTP status becomes the result code as it is, for
                                // example 404, with no parsing.
                                parsedResponse.setResultCode(httpResponse.getStatusCode());
                            }
                        }

                        // Checked again because the request may have been canceled while the
                        // response was being parsed.
                        if (httpRequest.isCanceled())
                        {
                            LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpRequest);
                        }
                        else
                        {
                            if (httpResponse != null)
                            {
                                Map<String, String> headMap = httpResponse.getHeaderMap();
                                // Response headers are copied into an Object-valued map for the
                                // response; a missing header map gives an empty one.
                                Map<String, Object> respHeadMap = new HashMap<String, Object>();
                                if (headMap != null)
                                {
                                    for (Map.Entry<String, String> entry : headMap.entrySet())
                                    {
                                        respHeadMap.put(entry.getKey(), entry.getValue());
                                    }
                                }
                                parsedResponse.setResponseHeadData(respHeadMap);
                            }

                            // The message carries request, response and session id. The pool is
                            // given this object, so it later calls onPoolProcessMessage on the
                            // handler's side.
                            Message message = mHandler.obtainMessage();
                            MessageData data = new MessageData();
                            data.setRequest(req);
                            data.setResponse(parsedResponse);
                            data.setSessionCode(req.getSessionId());
                            message.obj = data;
                            WorkerThreadPoolMsgData msgData = new WorkerThreadPoolMsgData();
                            msgData.setHandlerInUI(mHandler);
                            msgData.setInstanceIWorkderThreadPool(IPTVDataAccesser.this);
                            msgData.setMessage(message);
                            WorkerThreadPool.getInstance().addMsgData(msgData);
                            LogEx.d(LOG_TAG, "add to worker thread list.");
                        }
                    }
                }

                @Override
                public void onCancel(HttpRequest httpRequest, HttpResponse httpResponse)
                {
                    LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpRequest);
                }
            });
            // Filled before sending, so the params are in place before any response or relogin can
            // read them.
            sentParams[0] = httpRequestParams;

            // With the proxy enabled, the agent for the configured proxy type sends the request;
            // otherwise DataDownload sends it directly.
            if (ConfigMgr.isProxyEnable())
            {
                IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
                if (agent == null)
                {
                    iResult = -1;
                }
                else
                {
                    agent.send(clientRequest, httpRequestParams);
                }
            }
            else
            {
                DataDownload.getInstance().sendHttpRequest(httpRequestParams);
            }
        }

		return iResult;
	}

    @Override
    public int query(BaseRequest req, List<String> listResultFields)
	{
		int iResult;
		LogEx.d(LOG_TAG, "Test query: " + req.getMsgCode());
		// Stored before validation, so even an invalid request becomes the one setPageNum changes.
		mReqCurrent = req;
		this.mListResultFields = listResultFields;

		if (!req.isValidateReq())
		{
			LogEx.w(LOG_TAG, "Invalid req.");
			// Invalid requests are not sent; the error code comes from ErrCode.
			iResult = ErrCode.getErrCode(0, 2);
		}
		else
		{
			if (listResultFields == null || listResultFields.size() <= 0)
			{
				// An empty or null field list only logs a warning, and the request is still sent.
				LogEx.w(LOG_TAG, "listResultFields is null");
			}
			LogEx.d(LOG_TAG, "req=" + req + ",listResultFields=" + listResultFields);
			LogEx.d(LOG_TAG, "msgCode=" + req.getMsgCode());
			// For example, a first query asking for 0 gets 10. A query asking for 20 stores 20, so
			// a later 0 gets 20, and -1 is stored and handed to later 0 requests the same way.
			if (req.getRecordNumPerPage() == 0)
			{
				req.setRecordNumPerPage(miRecordNumPerPage);
			}
			else if (-1 == req.getRecordNumPerPage())
			{
				miRecordNumPerPage = -1;
			}
			else
			{
				miRecordNumPerPage = req.getRecordNumPerPage();
			}

            // Page 0 is sent as page 1; any other page number is passed through unchanged.
            if (req.getPageNum() == 0){
                iResult = requery(req, 1);
            }
            else{
                iResult = requery(req, req.getPageNum());
            }
		}

		return iResult;
	}

	@Override
	public void setICommonDataAccesser(
			ICommonDataProcess instanceICommonDataAccesser)
	{
		// A null argument is ignored and keeps the processor set earlier.
		if (instanceICommonDataAccesser != null)
		{
			m_instanceICommonDataAccesser = instanceICommonDataAccesser;
		}
	}

	private ICommonDataProcess m_instanceICommonDataAccesser = null;

	@Override
	public Object onPoolProcessMessage(Message msg)
	{
		LogEx.d(LOG_TAG, "onProcessMessage begin");
		Object result = null;

		// Without a processor the message is dropped and null is returned.
		if (m_instanceICommonDataAccesser != null)
		{
			result = m_instanceICommonDataAccesser.ProcessRspMsg(msg);
		}
		else
		{
			LogEx.d(LOG_TAG, "onProcessMessage end");
		}

		return result;
	}
}
