/*
 * A plain holder: each field has a getter and setter that store and return the value unchecked, so
 * any field stays null when the reply lacks it.
 */
package com.talletia.iptvclient.android.androidsdk.operation.agent.bean;

/**
 * Reply of the token agent to a token grant, read from its JSON.
 */
public class CBTAgentTokenRsp
{
    private String error;
    private String error_description;
    /**
     * The access and refresh tokens are opaque strings here; nothing in this class reads or checks
     * them.
     */
    private String access_token;
    private String refresh_token;
    /**
     * Held as text, as the reply gives it; a caller needing a number must parse it and handle a
     * missing or non-numeric value.
     */
    private String expires_in;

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

    public String getAccess_token()
    {
        return access_token;
    }

    public void setAccess_token(String access_token)
    {
        this.access_token = access_token;
    }

    public String getRefresh_token()
    {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token)
    {
        this.refresh_token = refresh_token;
    }

    public String getExpires_in()
    {
        return expires_in;
    }

    public void setExpires_in(String expires_in)
    {
        this.expires_in = expires_in;
    }
}
