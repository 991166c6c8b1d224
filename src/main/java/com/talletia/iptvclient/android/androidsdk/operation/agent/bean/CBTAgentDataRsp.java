package com.talletia.iptvclient.android.androidsdk.operation.agent.bean;

/**
 * Reply of the token agent to a forwarded data request: the server's reply in payload, read from its JSON.
 */
public class CBTAgentDataRsp
{
    private String error;
    private String error_description;
    private String payload;
    private String jsessionid;

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public String getError_description()
    {
        return error_description;
    }

    public void setError_description(String error_description)
    {
        this.error_description = error_description;
    }

    public String getPayload()
    {
        return payload;
    }

    public void setPayload(String payload)
    {
        this.payload = payload;
    }

    public String getJsessionid()
    {
        return jsessionid;
    }

    public void setJsessionid(String jsessionid)
    {
        this.jsessionid = jsessionid;
    }
}
