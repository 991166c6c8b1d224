/*
 * Gathers the parameters for a USB export: a list of file source ids, a destination path name and
 * a count.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

import java.util.List;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqUsbExport extends ReqInfoBase
{
    private List<String> filesourceid;
    private String dstpathname;
    private String totalcount;

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * request.
     */
    public void setFilesourceid(List<String> filesourceid)
    {
        this.filesourceid = filesourceid;
    }

    public void setDstpathname(String dstpathname)
    {
        this.dstpathname = dstpathname;
    }

    public void setTotalcount(String totalcount)
    {
        this.totalcount = totalcount;
    }
}
