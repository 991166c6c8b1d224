package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDiskSleepStatus extends ResInfoBase
{
    private String state;

    public String getState()
    {
        return state;
    }
}
