package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

import com.google.gson.Gson;

/**
 * Fields shared by every request to the box.
 */
public class ReqInfoBase
{
    private String seq;

    public void setSeq(String seq)
    {
        this.seq = seq;
    }

    /** The request as the box reads it: each set field under its own name. */
    public String getJsonString()
    {
        return new Gson().toJson(this);
    }
}
