package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResQueryProxyState extends ResInfoBase
{
    private String proxystate;

    public String getProxystate()
    {
        return proxystate;
    }
}
