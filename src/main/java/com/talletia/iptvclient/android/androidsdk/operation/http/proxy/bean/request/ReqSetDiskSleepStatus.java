package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqSetDiskSleepStatus extends ReqInfoBase
{
    private String devicepath;
    private String timeout;
    private String type;

    public void setDevicepath(String devicepath)
    {
        this.devicepath = devicepath;
    }

    public void setTimeout(String timeout)
    {
        this.timeout = timeout;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
