/*
 * Carries a video download request: type, downloadurl, videoid, videoheadid, videoinfo and
 * expiredtime, all Strings, plus seq from ReqInfoBase.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqDownloadVideo extends ReqInfoBase
{
    private String type;
    private String downloadurl;
    private String videoid;
    private String videoheadid;
    /**
     * videoinfo is a single String, so Gson writes it as a quoted JSON string, not a nested
     * object: {"a":1} is sent as "videoinfo":"{\"a\":1}".
     */
    private String videoinfo;
    /**
     * Left null, this field is dropped from the JSON, not sent empty.
     */
    private String expiredtime;

    public void setType(String type)
    {
        this.type = type;
    }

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

    public void setVideoinfo(String videoinfo)
    {
        this.videoinfo = videoinfo;
    }

    public void setExpiredtime(String expiredtime)
    {
        this.expiredtime = expiredtime;
    }
}
