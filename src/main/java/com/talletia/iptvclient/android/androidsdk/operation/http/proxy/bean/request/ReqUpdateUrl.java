package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqUpdateUrl extends ReqInfoBase
{
    private String downloadurl;
    private String videoid;
    private String videoheadid;

    public void setDownloadurl(String downloadurl)
    {
        this.downloadurl = downloadurl;
    }

    public void setVideoid(String videoid)
    {
        this.videoid = videoid;
    }

    public void setVideoheadid(String videoheadid)
    {
        this.videoheadid = videoheadid;
    }
}
