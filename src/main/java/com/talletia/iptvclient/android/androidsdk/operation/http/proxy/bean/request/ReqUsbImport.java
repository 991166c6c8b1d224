package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

import java.util.List;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqUsbImport extends ReqInfoBase
{
    private List<String> srcpathname;
    private String totalcount;

    public void setSrcpathname(List<String> srcpathname)
    {
        this.srcpathname = srcpathname;
    }

    public void setTotalcount(String totalcount)
    {
        this.totalcount = totalcount;
    }
}
