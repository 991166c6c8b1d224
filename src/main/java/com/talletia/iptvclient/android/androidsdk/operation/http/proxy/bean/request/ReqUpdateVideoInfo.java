package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqUpdateVideoInfo extends ReqInfoBase
{
    private String videoid;
    private String videoinfo;

    public void setVideoid(String videoid)
    {
        this.videoid = videoid;
    }

    public void setVideoinfo(String videoinfo)
    {
        this.videoinfo = videoinfo;
    }
}
