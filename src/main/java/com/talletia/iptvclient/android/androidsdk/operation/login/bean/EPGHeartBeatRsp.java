package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Reply of the EPG portal to request 1050 (heartbeat), read from its JSON (fields under the reply's own key names).
 */
public class EPGHeartBeatRsp
{
    private String returncode;
    private String errormsg;

    public String getReturncode()
    {
        return returncode;
    }

    public void setReturncode(String returncode)
    {
        this.returncode = returncode;
    }

    public String getErrormsg()
    {
        return errormsg;
    }

    public void setErrormsg(String errormsg)
    {
        this.errormsg = errormsg;
    }
}
