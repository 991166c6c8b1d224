package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read field by field (videoinfo stays JSON text).
 */
public class ResQueryVideoInfo extends ResInfoBase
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

    public String getVideoinfo()
    {
        return videoinfo;
    }
}
