package com.talletia.androidsdk.http.bean;

/**
 * Connect and read timeouts of a request in milliseconds; 0 keeps the helper's default.
 */
public class HttpAttribute
{
    private int mConnectTimeout;
    private int mSocketTimeout;

    public int getConnectTimeout()
    {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout)
    {
        mConnectTimeout = connectTimeout;
    }

    public int getSocketTimeout()
    {
        return mSocketTimeout;
    }

    public void setSocketTimeout(int socketTimeout)
    {
        mSocketTimeout = socketTimeout;
    }
}
