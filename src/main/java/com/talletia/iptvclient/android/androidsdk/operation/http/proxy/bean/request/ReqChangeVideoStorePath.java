package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqChangeVideoStorePath extends ReqInfoBase
{
    private String storepath;

    public void setStorepath(String storepath)
    {
        this.storepath = storepath;
    }
}
