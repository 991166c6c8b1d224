/*
 * Holds the encrypt-token reply as text fields, each with a plain getter and setter. Nothing is
 * validated, so any field left unset reads as null. It shares ReturnCode, ErrorMsg, SerIpAddress,
 * AuthStr and EmgInfo with EPG60Rsp, adds EncryToken, and carries no real user ID or password.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Reply of the EPG portal to request 1061 (encrypt token), read from its JSON (fields under the reply's own key names).
 */
public class EPG61Rsp
{
    private String ReturnCode;
    private String ErrorMsg;
    /**
     * The token is kept as the reply sends it; this class neither decodes nor checks it.
     */
    private String EncryToken;
    private String SerIpAddress;
    private String AuthStr;
    private String EmgInfo;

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

    public String getEncryToken()
    {
        return EncryToken;
    }

    public void setEncryToken(String EncryToken)
    {
        this.EncryToken = EncryToken;
    }

    public String getSerIpAddress()
    {
        return SerIpAddress;
    }

    public void setSerIpAddress(String SerIpAddress)
    {
        this.SerIpAddress = SerIpAddress;
    }

    public String getAuthStr()
    {
        return AuthStr;
    }

    public void setAuthStr(String AuthStr)
    {
        this.AuthStr = AuthStr;
    }

    public String getEmgInfo()
    {
        return EmgInfo;
    }

    public void setEmgInfo(String EmgInfo)
    {
        this.EmgInfo = EmgInfo;
    }
}
