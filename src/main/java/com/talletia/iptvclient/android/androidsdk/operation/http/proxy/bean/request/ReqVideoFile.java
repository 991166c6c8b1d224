/*
 * Holds the paging and ordering parameters for a video file query, each written by its own setter
 * and null until then.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqVideoFile extends ReqInfoBase
{
    private String serialtype;
    private String serialname;
    /**
     * Page number and page size are text, so their setters do no numeric check, and values like
     * "0", "-1" or "abc" are stored as given.
     */
    private String pageno;
    private String numperpage;
    private String ordertype;
    private String sorttype;

    public void setSerialtype(String serialtype)
    {
        this.serialtype = serialtype;
    }

    public void setSerialname(String serialname)
    {
        this.serialname = serialname;
    }

    public void setPageno(String pageno)
    {
        this.pageno = pageno;
    }

    public void setNumperpage(String numperpage)
    {
        this.numperpage = numperpage;
    }

    public void setOrdertype(String ordertype)
    {
        this.ordertype = ordertype;
    }

    public void setSorttype(String sorttype)
    {
        this.sorttype = sorttype;
    }
}
