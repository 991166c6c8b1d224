package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResGetSmartInfo extends ResInfoBase
{
    private String diskpath;
    private String status;

    public String getDiskpath()
    {
        return diskpath;
    }

    public String getStatus()
    {
        return status;
    }
}
