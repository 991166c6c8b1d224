package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDeleteVideoFile extends ResInfoBase
{
    private List<String> fileidlist;

    public List<String> getFileidlist()
    {
        return fileidlist;
    }
}
