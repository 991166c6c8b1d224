package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResStopVideoDownload extends ResInfoBase
{
    private String videoid;

    public String getVideoid()
    {
        return videoid;
    }
}
