/*
 * Carries a photo file query in eight String fields: sorttype, ordertype, month, srcfrom,
 * monthtype, pageno, numperpage and uploadtime, plus seq from ReqInfoBase.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqPhotoQuery extends ReqInfoBase
{
    /**
     * Only fields given a value reach the box, because Gson skips nulls by default. A query that
     * sets only pageno "1" and numperpage "20" carries just those two keys, plus seq if it was
     * set.
     */
    private String sorttype;
    private String ordertype;
    private String month;
    private String srcfrom;
    private String monthtype;
    private String pageno;
    private String numperpage;
    /**
     * uploadtime is sent as text exactly as set. Nothing here checks its format.
     */
    private String uploadtime;

    public void setSorttype(String sorttype)
    {
        this.sorttype = sorttype;
    }

    public void setOrdertype(String ordertype)
    {
        this.ordertype = ordertype;
    }

    public void setMonth(String month)
    {
        this.month = month;
    }

    public void setSrcfrom(String srcfrom)
    {
        this.srcfrom = srcfrom;
    }

    public void setMonthtype(String monthtype)
    {
        this.monthtype = monthtype;
    }

    public void setPageno(String pageno)
    {
        this.pageno = pageno;
    }

    public void setNumperpage(String numperpage)
    {
        this.numperpage = numperpage;
    }

    public void setUploadtime(String uploadtime)
    {
        this.uploadtime = uploadtime;
    }
}
