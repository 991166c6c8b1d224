package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqStartDiskSmart extends ReqInfoBase
{
    private String diskpath;
    private String online;

    public void setDiskpath(String diskpath)
    {
        this.diskpath = diskpath;
    }

    public void setOnline(String online)
    {
        this.online = online;
    }
}
