package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqSetCurNetStatus extends ReqInfoBase
{
    private String netstatus;

    public void setNetstatus(String netstatus)
    {
        this.netstatus = netstatus;
    }
}
