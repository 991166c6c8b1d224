package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqSetDeviceName extends ReqInfoBase
{
    private String newname;

    public void setNewname(String newname)
    {
        this.newname = newname;
    }
}
