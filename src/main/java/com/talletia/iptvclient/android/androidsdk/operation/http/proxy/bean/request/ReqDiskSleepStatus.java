package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqDiskSleepStatus extends ReqInfoBase
{
    private String devicepath;

    public void setDevicepath(String devicepath)
    {
        this.devicepath = devicepath;
    }
}
