/*
 * Carries a music page request: numperpage, pageno, ordertype and sorttype, plus seq from
 * ReqInfoBase.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqMusic extends ReqInfoBase
{
    /**
     * The paging values are Strings, so Gson writes them quoted: setPageno("2") gives
     * "pageno":"2", not a number. Unset fields are left out.
     */
    private String numperpage;
    private String pageno;
    private String ordertype;
    private String sorttype;

    public void setNumperpage(String numperpage)
    {
        this.numperpage = numperpage;
    }

    public void setPageno(String pageno)
    {
        this.pageno = pageno;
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
