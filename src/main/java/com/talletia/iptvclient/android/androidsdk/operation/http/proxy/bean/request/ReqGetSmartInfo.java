package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqGetSmartInfo extends ReqInfoBase
{
    private String diskpath;

    public void setDiskpath(String diskpath)
    {
        this.diskpath = diskpath;
    }
}
