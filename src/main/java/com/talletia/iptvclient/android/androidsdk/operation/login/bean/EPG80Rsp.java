package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Reply of the EPG portal to request 1080 (load balance), read from its JSON (fields under the reply's own key names).
 */
public class EPG80Rsp
{
    private String returncode;
    private String errormsg;
    private String seripaddress;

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

    public String getSeripaddress()
    {
        return seripaddress;
    }

    public void setSeripaddress(String seripaddress)
    {
        this.seripaddress = seripaddress;
    }
}
