package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqFolderList extends ReqInfoBase
{
    private String cmd;
    private String foldername;

    public void setCmd(String cmd)
    {
        this.cmd = cmd;
    }

    public void setFoldername(String foldername)
    {
        this.foldername = foldername;
    }
}
