package com.talletia.androidsdk.http.bean;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Status, headers and body of an answered request. The body is read once, as bytes, when the
 * response is made, so it can be read again as text in the response charset.
 */
public class HttpResponse
{
    private final int mStatusCode;
    private byte[] mData;
    private String mCharset;
    private Map<String, String> mHeaderMap;

    public HttpResponse(int statusCode, HttpEntity entity)
    {
        mStatusCode = statusCode;
        try
        {
            mData = (null == entity) ? null : EntityUtils.toByteArray(entity);
        }
        catch (IOException e)
        {
            LogEx.w("HttpResponse", "read body failed: " + e.getMessage());
        }
    }

    public int getStatusCode()
    {
        return mStatusCode;
    }

    /**
     * @return the body as text in the response charset (UTF-8 when none is known), null without body
     */
    public String getBody()
    {
        if (null == mData)
        {
            return null;
        }
        try
        {
            return new String(mData, null == mCharset ? "UTF-8" : mCharset);
        }
        catch (IOException e)
        {
            return new String(mData);
        }
    }

    public void setCharset(String charset)
    {
        mCharset = charset;
    }

    public Map<String, String> getHeaderMap()
    {
        return mHeaderMap;
    }

    public void setHeaderMap(Map<String, String> headerMap)
    {
        mHeaderMap = headerMap;
    }
}
