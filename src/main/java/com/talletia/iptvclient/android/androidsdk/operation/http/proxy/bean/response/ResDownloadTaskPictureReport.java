package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDownloadTaskPictureReport extends ResInfoBase
{
    private String videoid;
    private String picurl;

    public String getVideoid()
    {
        return videoid;
    }

    public String getPicurl()
    {
        return picurl;
    }
}
