package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResPhotoSource extends ResInfoBase
{
    private String totalcount;
    private List<String> foldername;
    private List<String> photonum;

    public String getTotalcount()
    {
        return totalcount;
    }

    public List<String> getFoldername()
    {
        return foldername;
    }

    public List<String> getPhotonum()
    {
        return photonum;
    }
}
