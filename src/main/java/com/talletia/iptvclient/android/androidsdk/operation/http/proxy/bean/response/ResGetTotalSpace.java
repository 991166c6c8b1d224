package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResGetTotalSpace extends ResInfoBase
{
    private String totalsize;

    public String getTotalsize()
    {
        return totalsize;
    }
}
