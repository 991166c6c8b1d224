package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

import java.util.List;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqSetAllStorePath extends ReqInfoBase
{
    private List<String> storepath;
    private String totalnum;

    public void setStorepath(List<String> storepath)
    {
        this.storepath = storepath;
    }

    public void setTotalnum(String totalnum)
    {
        this.totalnum = totalnum;
    }
}
