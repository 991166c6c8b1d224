/*
 * Runs data requests over HTTP. query settles the page size on a BaseRequest and passes it to
 * requery, which turns the request's parameter map and headers into an HttpRequest and sends it
 * through the DataDownload singleton. The listener wraps the result in a BaseResponse, packs it
 * with the request and its session ID into a Message, and queues that on the WorkerThreadPool with
 * the handler given at construction; onPoolProcessMessage then hands pool messages to the
 * ICommonDataProcess set by setICommonDataAccesser. requery, reset, destroy and finalize share one
 * pending-request handle, which the last three cancel.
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
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPool;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPool.IWorkerThreadPool;
import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPoolMsgData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http internet data access
 */
public class HttpDataAccesser implements ICommonDataAccesser, IWorkerThreadPool{
	static final String LOG_TAG = HttpDataAccesser.class.getSimpleName();

	/**
	 * Handle of the most recently sent request; each requery replaces it, and reset, destroy and
	 * finalize cancel it and set it to null so a repeat call does nothing.
	 */
	private HttpRequestParams httpRequestParams = null;
	/**
	 * Tri-state: -1 until setRawMode is first called, then 1 or 0; both raw-mode getters report
	 * true only for 1.
	 */
	private int mbIsRawMode = -1;
	private String mstrErrorCodeKey = null;
	private String mstrErrorMsgKey = null;
	private String mstrNotNullMarkKeyWord = null;
	/**
	 * Assigned only by query, so setPageNum needs a prior query call to have a request to update.
	 */
	private BaseRequest mReqCurrent = null;

	private List<String> mListResultFields = null;
	/**
	 * Page size remembered across queries and applied when a request leaves its own page size at
	 * 0.
	 */
	private int miRecordNumPerPage = 10;

	/**
	 * Target handler for the finished Message, also given to the worker pool as the UI-side
	 * handler.
	 */
	Handler mHandler = null;
	/**
	 * Status codes besides 200 that onData treats as success; addOtherSuccessResultCode keeps them
	 * free of duplicates.
	 */
	List<Integer> mlistOtherSucessResultCodes = new ArrayList<Integer>();

	/**
	 * Receives pool messages in onPoolProcessMessage; stays null until a non-null processor is
	 * registered.
	 */
	private ICommonDataProcess m_instanceICommonDataAccesser = null;

	// constructor
	public HttpDataAccesser(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void destroy() {
		if (httpRequestParams != null) {
            DataDownload.getInstance().cancelHttpRequest(httpRequestParams);
			httpRequestParams = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Same cancellation as destroy, for an instance collected without destroy having been
		// called.
		if (httpRequestParams != null) {
            DataDownload.getInstance().cancelHttpRequest(httpRequestParams);
			httpRequestParams = null;
		}
		super.finalize();
	}

	@Override
	public void addOtherSuccessResultCode(int code) {
		if (!this.mlistOtherSucessResultCodes.contains(code)) {
			this.mlistOtherSucessResultCodes.add(code);
		}
	}

	@Override
	public void setResposeHeadFields(List<String> listHeadFields) {

	}

	@Override
	public void setRawMode(boolean isRawAccess) {
		if (isRawAccess) {
			mbIsRawMode = 1;
		} else {
			mbIsRawMode = 0;
		}
	}

	@Override
	public boolean getRawMode() {
		return 1 == mbIsRawMode ? true : false;
	}

	@Override
	public boolean isRawMode() {
		return 1 == mbIsRawMode ? true : false;
	}

	@Override
	public void setErrorCodeKey(String strErrorCode) {
		this.mstrErrorCodeKey = strErrorCode;
	}

	@Override
	public void setErrorMsgKey(String strErrorMsg) {
		this.mstrErrorMsgKey = strErrorMsg;
	}

	@Override
	public void setRequestCodeKey(String msgCode) {

	}

	@Override
	public void setErrorCodeOK(int iErrorCodeOK) {
	}

	@Override
	public String getNotNullMarkKeyWord() {
		return mstrNotNullMarkKeyWord;
	}

	@Override
	public void setNotNullMarkKeyWord(String NotNullMarkKeyWord) {
		this.mstrNotNullMarkKeyWord = NotNullMarkKeyWord;
	}

	@Override
	public void setJBaseDSParamNeedSetFlag(boolean flag) {
	}

	@Override
	public void setGetAllResult(boolean flag) {

	}

	@Override
	public void reset() {
		// also stop the pending data request
		if (httpRequestParams != null) {
            DataDownload.getInstance().cancelHttpRequest(httpRequestParams);
			httpRequestParams = null;
		}
	}

	@Override
	public void setPageNum(int iPageNum) {
		mReqCurrent.setPageNum(iPageNum);
	}

	@Override
	public int requery(final BaseRequest req, int iSessionCode) {

        DataAttribute dataAttr=new DataAttribute();
        // The cache key is read here, before HttpURL is removed from the parameter map below.
        dataAttr.setUniqueKey(req.getRequestParamsMap().get("HttpURL"));
        HttpAttribute httpAttr=new HttpAttribute();
        Map<String,String> requestParamsMap=req.getRequestParamsMap();
		String url = null;
		if (requestParamsMap != null) {
			// Removing HttpURL and Method keeps them out of the parameter list built below; an
			// empty URL is turned into null.
			url = requestParamsMap.remove("HttpURL");
			if ((null == url) || ("".equals(url))){
				url = null;
			}
		}

		String method = null;
        if (requestParamsMap != null) {
            method = requestParamsMap.remove("Method");
        }
        String formatMethod;
		// Method is matched by substring, case-insensitively, with post checked first: for example
		// "HTTP_POST" lowers to "http_post", contains "post" and becomes "Post", while "put"
		// contains neither and passes through lowercased. A missing Method defaults to "Get".
		if (method == null){
			formatMethod = "Get";
		}
		else{
			String inputstr = method.toLowerCase();
			if (-1 != inputstr.indexOf("post")){
				formatMethod = "Post";
			}
			else if (-1 != inputstr.indexOf("get")){
				formatMethod = "Get";
			}
			else{
				formatMethod = inputstr;
			}
		}

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String entity = null;
        if (requestParamsMap != null) {
            Set<String> keys = requestParamsMap.keySet();

            // HttpPostBody and requestData supply the body instead of a parameter; if both are
            // present, whichever the map yields later wins. Routing and control keys are dropped,
            // requestIP and {frame} are forwarded only while the proxy is enabled, and every other
            // key becomes a name-value parameter.
            for (String key : keys) {
                if ("HttpPostBody".equals(key) || "requestData".equals(key)){
                    entity=requestParamsMap.get(key);
                } else if ("".equalsIgnoreCase(key)) {
                    continue;
                }
                else if ("requestID".equalsIgnoreCase(key))
                {
                    continue;
                }
                else if ("requestIP".equalsIgnoreCase(key))
                {
                    if (ConfigMgr.isProxyEnable()) {
                        params.add(new BasicNameValuePair(key, requestParamsMap.get(key)));
                    }
                    continue;
                }
                else if ("ServerUrl".equalsIgnoreCase(key))
                {
                    continue;
                }
                else if ("IsReturnRawData".equalsIgnoreCase(key))
                {
                    continue;
                }
                else if ("requestMethod".equalsIgnoreCase(key))
                {
                    continue;
                }
                else if ("{frame}".equalsIgnoreCase(key))
                {
                    if (ConfigMgr.isProxyEnable()) {
                    params.add(new BasicNameValuePair(key, requestParamsMap.get(key)));
                    }
                    continue;
                }
                else if ("HTTP.charset".equalsIgnoreCase(key))//ignore the key of carset.
                {
                    continue;
                }
                else {
                    params.add(new BasicNameValuePair(key, requestParamsMap.get(key)));
                }
            }
        }

        // Any body forces Post, overriding Get or whatever other method was chosen above.
        if (entity != null) {
            LogEx.d(LOG_TAG, "Post body:" + entity);
            formatMethod = "Post";
        }

		final HttpRequest httprequest = new HttpRequest(formatMethod, url, params, entity);
		httprequest.enableAutoRedirect(req.isAutoRedirect());

        if (req.getHeaderMap() != null) {
            Map<String,String> headMap = req.getHeaderMap();
            for(String key : headMap.keySet()) {
                httprequest.addHeader(key, headMap.get(key));
            }
        }

        httprequest.setExtra(req);

		httpRequestParams=new HttpRequestParams(dataAttr,httpAttr,httprequest,new IHttpDownloadListener() {
            @Override
            public void onError(Exception e) {
                LogEx.exception(e);
                // Reported through the missing-response path so the caller still gets a result.
                onData(httprequest, null);
            }

            @Override
            public void onData(HttpRequest httpRequest, HttpResponse httpResponse) {
                // A null request, or one already canceled, ends here with no message queued.
                if(httpRequest==null){
                    LogEx.e(LOG_TAG,"HttpRequest is null");
                    return;
                }
                LogEx.d(LOG_TAG, httpRequest.getUrl() + " back");
                if(httpRequest.isCanceled()){
                    LogEx.d(LOG_TAG, "HttpRequest canceled:"+httpRequest);
                    return;
                }
                BaseResponse response=new BaseResponse();
                // A null response, which onError also produces, becomes result code
                // ErrCode.getErrCode(0,99) with an error message and no data list.
                if(httpResponse==null){
                    response.setResultCode(ErrCode.getErrCode(0,99));
                    response.setErrorMsg("Response body is null or empty.");
                }else if(HttpURLConnection.HTTP_OK != httpResponse.getStatusCode()
                        && !mlistOtherSucessResultCodes.contains(httpResponse.getStatusCode())){
                    // 206 is reported with its body as RawData even though it is not in the
                    // success set, but unlike the success path its headers are not copied; other
                    // failing codes carry the status and headers without a data list.
                    if (HttpURLConnection.HTTP_PARTIAL == httpResponse.getStatusCode()) {
                        List<Map<String, Object>> listRepData=new ArrayList<Map<String, Object>>();
                        Map<String, Object> rawDataMap = new HashMap<String, Object>();
                        rawDataMap.put("RawData", httpResponse.getBody());
                        listRepData.add(rawDataMap);
                        response.setResultCode(HttpURLConnection.HTTP_PARTIAL);
                        response.setResponseDataList(listRepData);
                    } else {
                        response.setResultCode(httpResponse.getStatusCode());
                        response.getResponseHeadData().putAll(httpResponse.getHeaderMap());
                    }
                }
                else {
                    // Success, meaning 200 or a code added by addOtherSuccessResultCode: the body
                    // goes under the RawData key of a single-row data list, next to the status
                    // code and headers.
                    List<Map<String, Object>> listRepData=new ArrayList<Map<String, Object>>();
                    Map<String, Object> rawDataMap=new HashMap<String,Object>();
                    rawDataMap.put("RawData",  httpResponse.getBody());
                    listRepData.add(rawDataMap);
                    response.setResultCode(httpResponse.getStatusCode());
                    response.setResponseDataList(listRepData);
                    response.getResponseHeadData().putAll(httpResponse.getHeaderMap());
                }

                // Checked again because a cancel may arrive while the response was being built; a
                // canceled request must not reach the handler.
                if(httpRequest.isCanceled()){
                    LogEx.d(LOG_TAG, "HttpRequest canceled:"+httpRequest);
                    return;
                }
                Message message = mHandler.obtainMessage();
                MessageData md = new MessageData();
                md.setRequest(req);
                md.setResponse(response);
                // The session code comes from the request itself, not from the iSessionCode
                // argument of requery.
                md.setSessionCode(req.getSessionId());
                message.obj = md;
                WorkerThreadPoolMsgData poolMsgData = new WorkerThreadPoolMsgData();
                poolMsgData.setHandlerInUI(mHandler);
                poolMsgData.setInstanceIWorkderThreadPool(HttpDataAccesser.this);
                poolMsgData.setMessage(message);
                // This instance is passed as the pool-side processor; its onPoolProcessMessage
                // forwards to the registered ICommonDataProcess.
                WorkerThreadPool.getInstance().addMsgData(poolMsgData);
                LogEx.d(LOG_TAG, "add to worker thread list.");

            }

            @Override
            public void onCancel(HttpRequest httpRequest, HttpResponse httpResponse) {
                LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpRequest);
            }
        });
        // requery always returns 0 after this hand-off; the outcome is delivered only through the
        // listener.
        DataDownload.getInstance().sendHttpRequest(httpRequestParams);
		return 0;
	}

	@Override
	public int query(BaseRequest req, List<String> listResultFields) {
		LogEx.d(LOG_TAG, "Test query: " + req.getMsgCode());
		mReqCurrent = req;
		mListResultFields = listResultFields;

		if (!req.isValidateReq()) {
			LogEx.w(LOG_TAG, "Invalid req.");
		}
		// An invalid request or an empty field list is only logged; the query still goes ahead.
		if ((listResultFields == null) || (listResultFields.size() <= 0)) {
			LogEx.w(LOG_TAG, "listResultFields is null");
		}

		LogEx.d(LOG_TAG, "req=" + req + ",listResultFields="
				+ listResultFields);

		LogEx.d(LOG_TAG, "msgCode=" + req.getMsgCode());
		// 0 takes the remembered page size, -1 is remembered as is, and any other value becomes
		// the new remembered size. Example: with the default 10, a request with 0 is set to 10;
		// after one with 25, a later request with 0 becomes 25.
		if (req.getRecordNumPerPage() == 0)
			req.setRecordNumPerPage(miRecordNumPerPage);
		else if (-1 == req.getRecordNumPerPage())
			miRecordNumPerPage = -1;
		else
			miRecordNumPerPage = req.getRecordNumPerPage();

		return requery(req, 1);
	}

	@Override
	public void OnData(long startPos, String msg, int bitRate, String url) {
	}

	@Override
	public Map<String, Object> getData(int position, String strType) {
		return null;
	}

	@Override
	public List<Map<String, Object>> getDatas(int start, int length,
			String strType) {
		return null;
	}

	@Override
	public int downloadImage(String url) {
		return 0;
	}

	@Override
	public Object onPoolProcessMessage(Message msg) {
		LogEx.d(LOG_TAG, "onProcessMessage begin");
		Object objResult = null;
		// Without a registered processor the message is dropped and null is returned.
		if (m_instanceICommonDataAccesser != null) {
			objResult = m_instanceICommonDataAccesser.ProcessRspMsg(msg);
		} else {

			LogEx.d(LOG_TAG, "onProcessMessage end");
		}

		return objResult;
	}
	@Override
	public void setICommonDataAccesser(ICommonDataProcess instanceICommonDataAccesser) {
		// A null argument is ignored, so once set, the processor cannot be cleared through this
		// method.
		if(instanceICommonDataAccesser != null){
			m_instanceICommonDataAccesser = instanceICommonDataAccesser;
		}
	}
}
