/*
 * Holds the authentication reply as text fields with plain accessors. Nothing is parsed or
 * checked, and a field left unset reads as null. UserID, DomainID, UserGroupID and VersionNo have
 * the same names as UpdateUserToken's constructor parameters.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Reply of the EPG portal to request 1075 (portal authentication): the user's info, read from its JSON (fields under the reply's own key names).
 */
public class EPG75Rsp
{
    /**
     * This is a text code, as in the other EPG replies, and the class does not decide success from
     * it.
     */
    private String ReturnCode;
    private String ErrorMsg;
    private String UserID;
    private String UserToken;
    /**
     * The expiry is stored as the reply's text and no date or duration format is assumed here. Any
     * comparison with the current time must parse it first.
     */
    private String UserTokenExpiredTime;
    private String StypeUrl;
    private String DomainID;
    private String UserGroupID;
    private String VersionNo;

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

    public String getUserID()
    {
        return UserID;
    }

    public void setUserID(String UserID)
    {
        this.UserID = UserID;
    }

    public String getUserToken()
    {
        return UserToken;
    }

    public void setUserToken(String UserToken)
    {
        this.UserToken = UserToken;
    }

    public String getUserTokenExpiredTime()
    {
        return UserTokenExpiredTime;
    }

    public void setUserTokenExpiredTime(String UserTokenExpiredTime)
    {
        this.UserTokenExpiredTime = UserTokenExpiredTime;
    }

    public String getStypeUrl()
    {
        return StypeUrl;
    }

    public void setStypeUrl(String StypeUrl)
    {
        this.StypeUrl = StypeUrl;
    }

    public String getDomainID()
    {
        return DomainID;
    }

    public void setDomainID(String DomainID)
    {
        this.DomainID = DomainID;
    }

    public String getUserGroupID()
    {
        return UserGroupID;
    }

    public void setUserGroupID(String UserGroupID)
    {
        this.UserGroupID = UserGroupID;
    }

    public String getVersionNo()
    {
        return VersionNo;
    }

    public void setVersionNo(String VersionNo)
    {
        this.VersionNo = VersionNo;
    }
}
