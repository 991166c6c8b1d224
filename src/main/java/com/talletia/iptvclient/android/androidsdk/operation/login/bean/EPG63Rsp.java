/*
 * Holds the user-token reply as text fields with plain accessors, and a field left unset reads as
 * null. Its EPGDomain is the kind of value that UpdateUserToken takes as its first constructor
 * argument.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Reply of the EPG portal to request 1063 (user token), read from its JSON (fields under the reply's own key names).
 */
public class EPG63Rsp
{
    private String ReturnCode;
    private String ErrorMsg;
    private String UserToken;
    /**
     * This may be a full URL or a bare server address. UpdateUserToken reduces a URL to its host
     * and optional port and passes anything else through unchanged.
     */
    private String EPGDomain;
    private String SerIpAddress;

    public String getReturnCode()
    {
        return ReturnCode;
    }

    public void setReturnCode(String ReturnCode)
    {
        this.ReturnCode = ReturnCode;
    }

    public String getErrorMsg()
    {
        return ErrorMsg;
    }

    public void setErrorMsg(String ErrorMsg)
    {
        this.ErrorMsg = ErrorMsg;
    }

    public String getUserToken()
    {
        return UserToken;
    }

    public void setUserToken(String UserToken)
    {
        this.UserToken = UserToken;
    }

    public String getEPGDomain()
    {
        return EPGDomain;
    }

    public void setEPGDomain(String EPGDomain)
    {
        this.EPGDomain = EPGDomain;
    }

    public String getSerIpAddress()
    {
        return SerIpAddress;
    }

    public void setSerIpAddress(String SerIpAddress)
    {
        this.SerIpAddress = SerIpAddress;
    }
}
