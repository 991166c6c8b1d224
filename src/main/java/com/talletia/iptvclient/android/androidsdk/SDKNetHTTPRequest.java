/*
 * Sends HTTP requests either through the SDK's DataDownload queue or through OkHttp, and reports
 * each outcome to a single listener on the main thread. Each start method stores the listener in
 * mListener. The async callback then stores the trimmed body in mContent and posts a message to a
 * main-looper Handler. Message code 0 calls onDataReturn with mContent, and any other code calls
 * onFailReturn with that code and the message text. Headers passed to setHeader go into one shared
 * map; the SDK path attaches it to its request, while the OkHttp methods only read its charset and
 * content_type entries. Starting a new request before an earlier one returns replaces the listener
 * that the earlier result is delivered to.
 */
package com.talletia.iptvclient.android.androidsdk;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SDKNetHTTPRequest
{
    private final static String LOG_TAG = "SDKNetHTTPRequest";
    /**
     * Keys are stored lowercased and trimmed by setHeader. The same map instance is handed to
     * every SDK request that this object starts.
     */
    private Map<String, String> headerMap = null;
    /**
     * Replaced by every start method and set to null by cancelRequest. The handler checks it at
     * delivery time, so whichever listener is current then receives the result.
     */
    IHTTPRequestReturnListener mListener = null;

    /**
     * Success messages carry the text "success" rather than the body, so the handler reads the
     * body from this field. It is written on a callback thread and read later on the main thread.
     */
    String mContent = "";

    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread the
     * network callback used. Code 0 means success; any other code is a failure, and msg.obj holds
     * its description string.
     */
    Handler mhandlerInUIHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                if (mListener != null)
                {
                    mListener.onDataReturn(mContent);
                }
            }
            else
            {
                if (mListener != null)
                {
                    mListener.onFailReturn(msg.what, (String) msg.obj);
                }
            }

        }
    };

    public SDKNetHTTPRequest()
    {
        headerMap = new HashMap<String, String>();
    }

    /**
     * Normalises the method flag, attaches the shared headers, and queues the request on
     * DataDownload; the result comes back through the anonymous listener below.
     */
    public void startRequest(String strURL, String strMethodFlag, String strPostData,
        IHTTPRequestReturnListener listener)
    {
        LogEx.d(LOG_TAG, "start request");
        String realMethodFlag = null;
        HttpAttribute attr = null;
        HttpRequest request = null;

        mListener = listener;
        // getRealMethod already maps the flag, and this block repeats the same mapping on its
        // result. For example, "HTTP_POST" becomes "Post" and then stays "Post". A flag containing
        // neither word, such as "PUT", comes through as lowercase "put". Because "post" is tested
        // first, a flag containing both words becomes "Post".
        realMethodFlag = getRealMethod(strMethodFlag);

        // Created with its defaults; no attributes are set before it is passed into the params.
        attr = new HttpAttribute();
        if (null != realMethodFlag)
        {
            realMethodFlag = realMethodFlag.toLowerCase();
            if (-1 != realMethodFlag.indexOf("post"))
            {
                realMethodFlag = "Post";
            }
            else if (-1 != realMethodFlag.indexOf("get"))
            {
                realMethodFlag = "Get";
            }
        }
        else
        {
            realMethodFlag = "Get";
        }

        LogEx.d(LOG_TAG, "url=" + strURL);
        LogEx.d(LOG_TAG, "body=" + strPostData);
        request = new HttpRequest(realMethodFlag, strURL, strPostData);

        request.setHeaderMap(headerMap);
        HttpRequestParams request_params = new HttpRequestParams(null, attr,
            request, new IHttpDownloadListener()
            {

                // Any exception from the SDK download is reported with the same failure code that
                // the other SDK error paths use.
                @Override
                public void onError(Exception exception)
                {
                    LogEx.exception(exception);
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "exception";
                    msg.what = 1720000103;
                    mhandlerInUIHandler.sendMessage(msg);
                }

                @Override
                public void onData(HttpRequest request, HttpResponse response)
                {
                    if (request == null)
                    {
                        LogEx.e(LOG_TAG, "HttpRequest is null");
                        Message msg = mhandlerInUIHandler.obtainMessage();
                        msg.obj = "param is null";
                        msg.what = 1720000103;
                        mhandlerInUIHandler.sendMessage(msg);

                        return;
                    }
                    LogEx.d(LOG_TAG, request.getUrl() + " back");
                    LogEx.d(LOG_TAG, "start request1");
                    // A cancelled request is only logged; no message is posted, so the listener
                    // gets no callback for it.
                    if (request.isCanceled())
                    {
                        LogEx.d(LOG_TAG, "HttpRequest canceled:" + request);
                    }
                    else if (response == null)
                    {
                        LogEx.d(LOG_TAG, "HomePage " + request.getUrl()
                            + " not response!");
                        Message msg = mhandlerInUIHandler.obtainMessage();
                        msg.obj = "get data failed";
                        msg.what = 1720000103;
                        mhandlerInUIHandler.sendMessage(msg);
                    }
                    else if (HttpURLConnection.HTTP_OK == response.getStatusCode())
                    {
                        Map<String, String> headerMap = null;
                        String strDate = null;
                        headerMap = response.getHeaderMap();
                        if (headerMap != null)
                        {
                            // The lookup uses the exact key "Date". The value is passed to
                            // ServerDate before the content is stored.
                            strDate = headerMap.get("Date");
                            if (strDate != null)
                            {
                                ServerDate.setEpgTimeOffset(strDate);
                            }
                        }

                        String body = response.getBody();
                        // With a null body, the content is reported as an empty string.
                        mContent = (body != null) ? body.trim() : "";
                        LogEx.d(LOG_TAG, "content is: " + mContent);

                        Message msg = mhandlerInUIHandler.obtainMessage();
                        msg.obj = "success";
                        msg.what = 0;
                        mhandlerInUIHandler.sendMessage(msg);
                    }
                    else
                    {
                        LogEx.d(LOG_TAG, "response: status code = "
                            + response.getStatusCode());
                        Message msg = mhandlerInUIHandler.obtainMessage();
                        msg.obj = "get data failed : response statuscode ="
                            + response.getStatusCode();
                        msg.what = 1720000103;
                        mhandlerInUIHandler.sendMessage(msg);
                    }

                }

                // Left empty, so a cancellation reported here produces no listener callback.
                @Override
                public void onCancel(HttpRequest request, HttpResponse response)
                {

                }
            });
        // Returns straight away; the listener receives the result later through the handler.
        DataDownload.getInstance().sendHttpRequest(request_params);
    }

    /**
     * Sends a POST through OkHttp. The charset and MIME type come from the "charset" and
     * "content_type" header entries, with defaults of UTF-8 and application/json. Because
     * setHeader lowercases keys, setHeader("Charset", "GBK") is found here and yields the media
     * type "application/json; charset=gbk".
     */
    public void startPostRequestByOKHttp(String strURL, String strPostData,
        final IHTTPRequestReturnListener listener)
    {
        LogEx.w(LOG_TAG, "url=" + strURL + ", body=" + strPostData);
        
        this.mListener = listener;

        String encoding = "UTF-8";
        if ((this.headerMap != null)
                && (!StringUtil.isEmptyString(this.headerMap.get("charset"))))
        {
            encoding = this.headerMap.get("charset");
        }

        String content_type = "application/json";
        if ((this.headerMap != null)
                && (!StringUtil.isEmptyString(this.headerMap.get("content_type"))))
        {
            content_type = this.headerMap.get("content_type");
        }

        LogEx.w(LOG_TAG, "encoding = " + encoding + "; content_type = "
                + content_type);

        // The URL is encoded with the chosen charset before the request is built.
        strURL = HttpDownloadHelper.encodeURL(strURL, encoding);
        LogEx.w(LOG_TAG, "url = " + strURL);
        
        MediaType MIME_TYPE = MediaType.parse(content_type + "; charset="
                + encoding.toLowerCase());
        // A new client is created for each call.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MIME_TYPE, strPostData);
        Request request = new Request.Builder().url(strURL).post(body).build();
        client.newCall(request).enqueue(new Callback()
        {

            // A 2xx status is reported as success with the body as content; any other status is
            // reported as failure.
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                LogEx.w(LOG_TAG, "onResponse back");
                if (!response.isSuccessful())
                {
                    // The unread body is closed on the failure path. Failures here use code -1,
                    // while the SDK path uses a different fixed code, so listeners see different
                    // codes depending on which method started the request.
                    response.body().close();
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "get data failed : response statuscode =" + response.code();
                    msg.what = -1;
                    mhandlerInUIHandler.sendMessage(msg);
                    call.cancel();
                    return;
                }
                // string() reads the whole body. An IOException while reading escapes onResponse
                // without a message being posted.
                mContent = (response.body().string()).trim();
                LogEx.w(LOG_TAG, "content is: " + mContent);

                Message msg = mhandlerInUIHandler.obtainMessage();
                msg.obj = "success";
                msg.what = 0;
                mhandlerInUIHandler.sendMessage(msg);

                call.cancel();
            }

            // Network errors, including timeouts, are reported as code -1 with a fixed
            // description, and the exception text is only logged.
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogEx.w(LOG_TAG, "onFailure back, errmsg: " + e.toString());
                Message msg = mhandlerInUIHandler.obtainMessage();
                msg.obj = "get data failed";
                msg.what = -1;
                mhandlerInUIHandler.sendMessage(msg);

                call.cancel();
            }
        });
    }
    
    /**
     * Sends a GET through OkHttp. Only the charset entry of headerMap affects this request; no
     * entries are added as headers to the builder.
     */
    public void startGetRequestByOKHttp(String strURL, final IHTTPRequestReturnListener listener)
    {
        LogEx.w(LOG_TAG, "url=" + strURL);

        this.mListener = listener;

        String encoding = "UTF-8";
        if ((this.headerMap != null)
                && (!StringUtil.isEmptyString(this.headerMap.get("charset"))))
        {
            encoding = this.headerMap.get("charset");
        }

        LogEx.w(LOG_TAG, "encoding = " + encoding);

        strURL = HttpDownloadHelper.encodeURL(strURL, encoding);
        LogEx.w(LOG_TAG, "url = " + strURL);
        
        String content_type = "application/json";

        
        MediaType MIME_TYPE = MediaType.parse(content_type + "; charset="
                + encoding.toLowerCase());
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(strURL).build();
        client.newCall(request).enqueue(new Callback()
        {

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                LogEx.w(LOG_TAG, "onResponse back");
                // Any non-2xx status closes the body and reports code -1 with the status in its
                // description.
                if (!response.isSuccessful())
                {
                    response.body().close();
                    Message msg = mhandlerInUIHandler.obtainMessage();
                    msg.obj = "get data failed : response statuscode =" + response.code();
                    msg.what = -1;
                    mhandlerInUIHandler.sendMessage(msg);
                    call.cancel();
                    return;
                }
                mContent = (response.body().string()).trim();
                LogEx.w(LOG_TAG, "content is: " + mContent);

                Message msg = mhandlerInUIHandler.obtainMessage();
                msg.obj = "success";
                msg.what = 0;
                mhandlerInUIHandler.sendMessage(msg);
                
                call.cancel();
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                LogEx.w(LOG_TAG, "onFailure back, errmsg: " + e.toString());
                Message msg = mhandlerInUIHandler.obtainMessage();
                msg.obj = "get data failed";
                msg.what = -1;
                mhandlerInUIHandler.sendMessage(msg);
                call.cancel();
            }
        });
    }

    /**
     * Maps a blank flag to "Get". A flag that contains "post" in any case becomes "Post", and one
     * that contains "get" becomes "Get". Any other flag is returned lowercased; for example,
     * "Delete" returns "delete".
     */
    private String getRealMethod(String strMethodFlag)
    {
        String realMethodFlag = strMethodFlag;
        if (StringUtil.isEmptyString(strMethodFlag))
        {
            realMethodFlag = "Get";
        }
        else
        {
            realMethodFlag = strMethodFlag.toLowerCase();
            if (-1 != realMethodFlag.indexOf("post"))
            {
                realMethodFlag = "Post";
            }
            else if (-1 != realMethodFlag.indexOf("get"))
            {
                realMethodFlag = "Get";
            }
        }
        return realMethodFlag;
    }

    /**
     * Ignores a key or value that is null or blank after trimming. A repeated key overwrites the
     * earlier value, and keys differing only in case map to the same entry. The log line shows the
     * key lowercased but not yet trimmed.
     */
    public void setHeader(String strKey, String strValue)
    {
        if ((strKey != null) && (!"".equals(strKey.trim())) && (strValue != null)
            && (!"".equals(strValue.trim())))
        {
            String lowerCaseKey = strKey.toLowerCase();
            headerMap.put(lowerCaseKey.trim(), strValue.trim());
            LogEx.d(LOG_TAG, "headerMap put : key = " + lowerCaseKey + ",value="
                + strValue);
        }
    }

    /**
     * Does not stop any request in flight. It only clears the listener, so the handler drops the
     * result when it arrives. A later start call installs a listener again.
     */
    public void cancelRequest()
    {
        if (mListener != null)
        {
            mListener = null;
        }
    }

    /**
     * Both methods are invoked on the main thread. onDataReturn receives the trimmed body, and
     * onFailReturn receives either code -1 from the OkHttp paths or the fixed SDK failure code,
     * together with a description.
     */
    public interface IHTTPRequestReturnListener
    {
        /**
         * HTTP返回结果
         * 
         * @param strContent
         */
        public void onDataReturn(String strContent);

        /**
         * 返回失败
         * 
         * @param errorCode
         * @param strDescription
         */
        public void onFailReturn(int errorCode, String strDescription);
    }

}
