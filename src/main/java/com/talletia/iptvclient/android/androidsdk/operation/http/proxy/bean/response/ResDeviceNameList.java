/*
 * Lists device names alongside a total count held as text; both read null until assigned, and the
 * getter returns the stored list itself, not a copy.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDeviceNameList extends ResInfoBase
{
    private List<String> devicenamelist;
    private String totalnum;

    public List<String> getDevicenamelist()
    {
        return devicenamelist;
    }

    public String getTotalnum()
    {
        return totalnum;
    }
}
