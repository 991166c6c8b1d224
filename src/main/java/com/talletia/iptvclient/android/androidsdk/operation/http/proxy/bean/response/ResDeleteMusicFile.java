package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDeleteMusicFile extends ResInfoBase
{
    private List<String> fileidlist;
    private String totalnum;

    public List<String> getFileidlist()
    {
        return fileidlist;
    }

    public String getTotalnum()
    {
        return totalnum;
    }
}
