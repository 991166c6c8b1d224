/*
 * Returns one page of photo entries: totalcount and currecord as text, and separate lists of file
 * ids, file names, path names, photo date-times and star values.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResPhotoQuery extends ResInfoBase
{
    private String totalcount;
    private String currecord;
    /**
     * The getters below hand back these list objects themselves, so a caller that edits one
     * changes what every later caller reads.
     */
    private List<String> fileid;
    private List<String> filename;
    private List<String> pathname;
    private List<String> photodatetime;
    private List<String> star;

    public String getTotalcount()
    {
        return totalcount;
    }

    public String getCurrecord()
    {
        return currecord;
    }

    public List<String> getFileid()
    {
        return fileid;
    }

    public List<String> getFilename()
    {
        return filename;
    }

    public List<String> getPathname()
    {
        return pathname;
    }

    public List<String> getPhotodatetime()
    {
        return photodatetime;
    }

    public List<String> getStar()
    {
        return star;
    }
}
