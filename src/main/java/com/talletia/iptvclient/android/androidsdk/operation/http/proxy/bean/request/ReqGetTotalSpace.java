package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqGetTotalSpace extends ReqInfoBase
{
    private String videopath;

    public void setVideopath(String videopath)
    {
        this.videopath = videopath;
    }
}
