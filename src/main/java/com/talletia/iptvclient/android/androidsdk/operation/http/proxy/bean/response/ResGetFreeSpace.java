package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResGetFreeSpace extends ResInfoBase
{
    private String freesize;

    public String getFreesize()
    {
        return freesize;
    }
}
