package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqReportAllDownloadInfo extends ReqInfoBase
{
    private String type;
    private String videoheadid;

    public void setType(String type)
    {
        this.type = type;
    }

    public void setVideoheadid(String videoheadid)
    {
        this.videoheadid = videoheadid;
    }
}
