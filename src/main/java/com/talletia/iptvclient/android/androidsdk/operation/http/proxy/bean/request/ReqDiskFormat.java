/*
 * Carries a disk format request: diskpath, mode, partindex and force, all Strings, plus seq from
 * ReqInfoBase.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqDiskFormat extends ReqInfoBase
{
    private String diskpath;
    /**
     * getJsonString() writes each set field under its Java name, so renaming a field changes the
     * key the box reads. Gson leaves out fields that are still null.
     */
    private String mode;
    private String partindex;
    private String force;

    public void setDiskpath(String diskpath)
    {
        this.diskpath = diskpath;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public void setPartindex(String partindex)
    {
        this.partindex = partindex;
    }

    public void setForce(String force)
    {
        this.force = force;
    }
}
