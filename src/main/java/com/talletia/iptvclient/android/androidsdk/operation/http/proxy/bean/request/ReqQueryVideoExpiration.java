package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqQueryVideoExpiration extends ReqInfoBase
{
    private String videoid;

    public void setVideoid(String videoid)
    {
        this.videoid = videoid;
    }
}
