/*
 * Bundles what one send needs. The attributes and the request are fixed at construction, while the
 * listener can be replaced later. Nothing here checks for null; HttpsRequestParams, for example,
 * passes null timeouts and a null listener.
 */
package com.talletia.androidsdk.http.bean;

import com.talletia.androidsdk.download.bean.DataAttribute;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;

/**
 * What DataDownload needs to send one request: merge attributes, timeouts, the request and its
 * listener.
 */
public class HttpRequestParams
{
    private final DataAttribute mAttr;
    private final HttpAttribute mHttpAttr;
    private final HttpRequest mReq;
    /**
     * Not final, unlike the other fields, so a listener can be set after a constructor has left it
     * null.
     */
    private IHttpDownloadListener mListener;

    public HttpRequestParams(DataAttribute attr, HttpAttribute httpAttr, HttpRequest req,
                             IHttpDownloadListener listener)
    {
        mAttr = attr;
        mHttpAttr = httpAttr;
        mReq = req;
        mListener = listener;
    }

    public DataAttribute getAttr()
    {
        return mAttr;
    }

    public HttpAttribute getHttpAttr()
    {
        return mHttpAttr;
    }

    public HttpRequest getReq()
    {
        return mReq;
    }

    public IHttpDownloadListener getListener()
    {
        return mListener;
    }

    public void setListener(IHttpDownloadListener listener)
    {
        mListener = listener;
    }
}
