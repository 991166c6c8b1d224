/*
 * Adds two TLS settings to an ordinary request. Both start null, and HttpsDownloadHelper.send
 * installs each on the connection only when it is set. These fields are outside equals and
 * hashCode, so two requests that differ only in these settings still count as equal.
 */
package com.talletia.androidsdk.http.bean;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;

/**
 * An https request; a null SSL context or hostname verifier means the platform defaults.
 */
public class HttpsRequest extends HttpRequest
{
    private HostnameVerifier mHostnameVerifier;
    private SSLContext mSSLContext;

    public HttpsRequest(String method, String url)
    {
        super(method, url);
    }

    public HttpsRequest(String method, String url, List<NameValuePair> params, String body)
    {
        super(method, url, params, body);
    }

    public HostnameVerifier getHostnameVerifier()
    {
        return mHostnameVerifier;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier)
    {
        mHostnameVerifier = hostnameVerifier;
    }

    public SSLContext getSSLContext()
    {
        return mSSLContext;
    }

    public void setSSLContext(SSLContext sslContext)
    {
        mSSLContext = sslContext;
    }
}
