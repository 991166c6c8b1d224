/*
 * Reads the TLS settings from the request it holds instead of keeping its own copy, so later
 * changes on that request show through. When the request is a plain HttpRequest, both getters
 * return null.
 */
package com.talletia.androidsdk.http.bean;

import com.talletia.androidsdk.download.bean.DataAttribute;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * Request params that also carry the SSL context and hostname verifier of an https request.
 */
public class HttpsRequestParams extends HttpRequestParams
{
    public HttpsRequestParams(DataAttribute attr, HttpAttribute httpAttr, HttpRequest req,
                              IHttpDownloadListener listener)
    {
        super(attr, httpAttr, req, listener);
    }

    /**
     * Leaves the timeouts and listener null. A null HttpAttribute makes HttpsDownloadHelper.send
     * use its default timeouts.
     */
    public HttpsRequestParams(DataAttribute attr, HttpsRequest req)
    {
        super(attr, null, req, null);
    }

    public HostnameVerifier getHostnameVerifier()
    {
        return (getReq() instanceof HttpsRequest) ? ((HttpsRequest) getReq()).getHostnameVerifier() : null;
    }

    public SSLContext getSSLContext()
    {
        return (getReq() instanceof HttpsRequest) ? ((HttpsRequest) getReq()).getSSLContext() : null;
    }
}
