package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

import java.util.List;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqPhotoFavorite extends ReqInfoBase
{
    private List<String> fileidlist;
    private String totalnum;
    private String op;

    public void setFileidlist(List<String> fileidlist)
    {
        this.fileidlist = fileidlist;
    }

    public void setTotalnum(String totalnum)
    {
        this.totalnum = totalnum;
    }

    public void setOp(String op)
    {
        this.op = op;
    }
}
