package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDownloadTaskErrorReport extends ResInfoBase
{
    private String videoid;
    private String errorno;

    public String getVideoid()
    {
        return videoid;
    }

    public String getErrorno()
    {
        return errorno;
    }
}
