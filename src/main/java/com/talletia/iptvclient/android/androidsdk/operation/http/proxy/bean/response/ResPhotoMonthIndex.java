package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResPhotoMonthIndex extends ResInfoBase
{
    private String index;

    public String getIndex()
    {
        return index;
    }
}
