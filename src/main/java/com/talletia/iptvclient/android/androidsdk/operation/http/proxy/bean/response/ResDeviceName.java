package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDeviceName extends ResInfoBase
{
    private String devicename;

    public String getDevicename()
    {
        return devicename;
    }
}
