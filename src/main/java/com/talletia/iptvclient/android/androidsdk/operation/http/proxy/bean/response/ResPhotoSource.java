/*
 * Returns a list of photo file sources, a filesourceidnum list, and totalcount and currecord as
 * text.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResPhotoSource extends ResInfoBase
{
    private String totalcount;
    private String currecord;
    /**
     * The two lists are stored separately, and nothing here keeps their sizes equal.
     */
    private List<String> filesource;
    private List<String> filesourceidnum;

    public String getTotalcount()
    {
        return totalcount;
    }

    public String getCurrecord()
    {
        return currecord;
    }

    public List<String> getFilesource()
    {
        return filesource;
    }

    public List<String> getFilesourceidnum()
    {
        return filesourceidnum;
    }
}
