package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Options of one HttpHelper request: timeouts in ms (0 keeps the default), request headers as
 * "Key:value;Key2:value2", charsets, the download progress callback and a cancel flag.
 */
public class HttpAttr
{
    private int miConnectTimeout;
    private int miSocketTimeout;
    private String mstrReqHeader;
    private String mstrCharset;
    private String mstrEncoding;
    private IRecevingCallback mRspCallback;
    private volatile boolean mbCanceled = false;

    public int getConnectTimeout()
    {
        return miConnectTimeout;
    }

    public int getSocketTimeout()
    {
        return miSocketTimeout;
    }

    public String getReqHeader()
    {
        return mstrReqHeader;
    }

    public String getCharset()
    {
        return mstrCharset;
    }

    public String getEncoding()
    {
        return mstrEncoding;
    }

    public IRecevingCallback getRspCallback()
    {
        return mRspCallback;
    }

    public void setRspCallback(IRecevingCallback callback)
    {
        mRspCallback = callback;
    }

    public boolean isCanceled()
    {
        return mbCanceled;
    }

    public void cancel()
    {
        mbCanceled = true;
    }
}
