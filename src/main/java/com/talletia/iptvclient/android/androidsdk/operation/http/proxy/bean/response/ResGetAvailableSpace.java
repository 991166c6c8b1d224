package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResGetAvailableSpace extends ResInfoBase
{
    private String availablesize;

    public String getAvailablesize()
    {
        return availablesize;
    }
}
