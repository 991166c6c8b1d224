package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResUpload extends ResInfoBase
{
    private String status;

    public String getStatus()
    {
        return status;
    }
}
