/*
 * Holds the command, sequence number, return code and error message that the reply classes
 * extending this class share.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Fields every reply from the box carries; returncode 0 is success.
 */
public class ResInfoBase
{
    private String cmd;
    private String seq;
    /**
     * Being an int, it starts at 0 and so reads as success until setReturncode stores another
     * value.
     */
    private int returncode;
    private String errormsg;

    public String getSeq()
    {
        return seq;
    }

    public int getReturncode()
    {
        return returncode;
    }

    public void setCmd(String cmd)
    {
        this.cmd = cmd;
    }

    public void setSeq(String seq)
    {
        this.seq = seq;
    }

    public void setReturncode(int returncode)
    {
        this.returncode = returncode;
    }

    public void setErrormsg(String errormsg)
    {
        this.errormsg = errormsg;
    }
}
