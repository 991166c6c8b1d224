/*
 * Carries a photo month page request: type, ordertype, pageno and numperpage, plus seq from
 * ReqInfoBase.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqPhotoMonth extends ReqInfoBase
{
    private String type;
    private String ordertype;
    /**
     * Paging values go out as quoted strings, and any field left null is dropped from the JSON.
     */
    private String pageno;
    private String numperpage;

    public void setType(String type)
    {
        this.type = type;
    }

    public void setOrdertype(String ordertype)
    {
        this.ordertype = ordertype;
    }

    public void setPageno(String pageno)
    {
        this.pageno = pageno;
    }

    public void setNumperpage(String numperpage)
    {
        this.numperpage = numperpage;
    }
}
