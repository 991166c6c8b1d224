package com.talletia.iptvclient.android.androidsdk.operation.agent.bean;

/**
 * Reply of the token agent to an accounts request, read from its JSON.
 */
public class CBTAgentAccountsRsp
{
    private String error;
    private String error_description;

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
}
