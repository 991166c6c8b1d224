package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqDeleteBookmark extends ReqInfoBase
{
    private String fileid;

    public void setFileid(String fileid)
    {
        this.fileid = fileid;
    }
}
