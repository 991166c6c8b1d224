/*
 * A mutable request value. The constructors chain from the method-only one, each adding a URL,
 * params or a body, and any part left out stays null. Equality and hash use only the method, URL,
 * params and body. So the headers, cancel flag, redirect flag and extra never stop two requests
 * from matching. The cancel flag is volatile, so one thread can set it while another thread that
 * is sending the request reads it.
 */
package com.talletia.androidsdk.http.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;

/**
 * One HTTP request: method ("Get" or "Post"), URL, form or query params, body and headers. Two
 * requests with the same method, URL, params and body are equal, so DataDownload merges them.
 */
public class HttpRequest
{
    private String mMethod;
    private String mUrl;
    private List<NameValuePair> mParams;
    private String mBody;
    /**
     * Starts as an empty map so addHeader works on a fresh request. setHeaderMap replaces this
     * map, and after it is given null, addHeader throws NullPointerException.
     */
    private Map<String, String> mHeaderMap = new HashMap<String, String>();
    private volatile boolean mbCanceled = false;
    private boolean mbAutoRedirect = true;
    private Object mExtra;

    public HttpRequest(String method)
    {
        mMethod = method;
    }

    public HttpRequest(String method, String url)
    {
        this(method);
        mUrl = url;
    }

    public HttpRequest(String method, String url, String body)
    {
        this(method, url);
        mBody = body;
    }

    public HttpRequest(String method, String url, List<NameValuePair> params)
    {
        this(method, url);
        mParams = params;
    }

    public HttpRequest(String method, String url, List<NameValuePair> params, String body)
    {
        this(method, url, params);
        mBody = body;
    }

    public String getMethod()
    {
        return mMethod;
    }

    public void setMethod(String method)
    {
        mMethod = method;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void setUrl(String url)
    {
        mUrl = url;
    }

    public List<NameValuePair> getParams()
    {
        return mParams;
    }

    public void setParams(List<NameValuePair> params)
    {
        mParams = params;
    }

    public String getBody()
    {
        return mBody;
    }

    public void setBody(String body)
    {
        mBody = body;
    }

    /**
     * Returns the live map rather than a copy, so any change made through it reaches the request.
     */
    public Map<String, String> getHeaderMap()
    {
        return mHeaderMap;
    }

    public void setHeaderMap(Map<String, String> headerMap)
    {
        mHeaderMap = headerMap;
    }

    public void addHeader(String name, String value)
    {
        mHeaderMap.put(name, value);
    }

    public boolean isCanceled()
    {
        return mbCanceled;
    }

    public void setCanceled(boolean canceled)
    {
        mbCanceled = canceled;
    }

    public boolean isAutoRedirect()
    {
        return mbAutoRedirect;
    }

    public void enableAutoRedirect(boolean autoRedirect)
    {
        mbAutoRedirect = autoRedirect;
    }

    /**
     * @return what the sender attached to the request, e.g. its BaseRequest
     */
    public Object getExtra()
    {
        return mExtra;
    }

    public void setExtra(Object extra)
    {
        mExtra = extra;
    }

    /**
     * @return true if the other request asks for the same thing
     */
    public boolean compareTo(HttpRequest other)
    {
        // Objects.equals counts two nulls as equal, so two Get requests to the same URL with no
        // params and no body match. Params are compared with List.equals, element by element and
        // in order, so the same pairs in another order do not match.
        return null != other && Objects.equals(mMethod, other.mMethod) && Objects.equals(mUrl, other.mUrl)
                && Objects.equals(mParams, other.mParams) && Objects.equals(mBody, other.mBody);
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof HttpRequest) && compareTo((HttpRequest) o);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that compareTo compares, so equal requests get equal hashes,
        // as hash-based maps need. Changing any of these fields after the request is stored in
        // such a map makes it unfindable there.
        return Objects.hash(mMethod, mUrl, mParams, mBody);
    }
}
