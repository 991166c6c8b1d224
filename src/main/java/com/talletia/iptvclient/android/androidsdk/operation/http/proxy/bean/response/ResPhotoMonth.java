package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResPhotoMonth extends ResInfoBase
{
    private List<String> monthlist;

    public List<String> getMonthlist()
    {
        return monthlist;
    }
}
