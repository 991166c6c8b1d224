package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqPhotoMonthIndex extends ReqInfoBase
{
    private String browsetype;
    private String month;
    private String ordertype;

    public void setBrowsetype(String browsetype)
    {
        this.browsetype = browsetype;
    }

    public void setMonth(String month)
    {
        this.month = month;
    }

    public void setOrdertype(String ordertype)
    {
        this.ordertype = ordertype;
    }
}
