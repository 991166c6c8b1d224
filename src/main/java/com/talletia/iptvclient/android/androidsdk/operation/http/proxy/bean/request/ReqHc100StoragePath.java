package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqHc100StoragePath extends ReqInfoBase
{
    private String type;

    public void setType(String type)
    {
        this.type = type;
    }
}
