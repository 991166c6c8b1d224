/*
 * Returns one page of music entries: totalcount and currecord as text, plus one list per
 * attribute, such as file id, actor, path name, file name, title, snapshot path, snapshot file and
 * time length.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResMusic extends ResInfoBase
{
    private String totalcount;
    private String currecord;
    /**
     * Each list is held on its own, and nothing here checks that the lists share a length, so code
     * that pairs index i across lists must check sizes first.
     */
    private List<String> fileid;
    private List<String> musicactor;
    private List<String> pathname;
    private List<String> filename;
    private List<String> musictitle;
    private List<String> musicsnappath;
    private List<String> musicsnapfile;
    private List<String> timelength;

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

    public List<String> getMusicactor()
    {
        return musicactor;
    }

    public List<String> getPathname()
    {
        return pathname;
    }

    public List<String> getFilename()
    {
        return filename;
    }

    public List<String> getMusictitle()
    {
        return musictitle;
    }

    public List<String> getMusicsnappath()
    {
        return musicsnappath;
    }

    public List<String> getMusicsnapfile()
    {
        return musicsnapfile;
    }

    public List<String> getTimelength()
    {
        return timelength;
    }
}
