package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

import java.util.List;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqPhotoDelete extends ReqInfoBase
{
    private List<String> fileidlist;
    private String totalnum;

    public void setFileidlist(List<String> fileidlist)
    {
        this.fileidlist = fileidlist;
    }

    public void setTotalnum(String totalnum)
    {
        this.totalnum = totalnum;
    }
}
