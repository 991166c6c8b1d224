/*
 * Reports download tasks as a totalcount string plus ten lists, one per attribute such as videoid,
 * progress, totalsize, downloadsize and state, each read only through its getter.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResReportAllDownloadInfo extends ResInfoBase
{
    /**
     * Held as text and not derived from any list, so nothing here makes it match a list's size.
     */
    private String totalcount;
    private List<String> videohead;
    private List<String> videoid;
    private List<String> progress;
    private List<String> fincount;
    private List<String> picurl;
    /**
     * Sizes stay Strings; a percentage such as downloadsize "512" over totalsize "2048" needs both
     * parsed first, which gives 25.
     */
    private List<String> totalsize;
    private List<String> downloadsize;
    private List<String> state;
    private List<String> seriescount;
    private List<String> contenttype;

    public String getTotalcount()
    {
        return totalcount;
    }

    public List<String> getVideohead()
    {
        return videohead;
    }

    public List<String> getVideoid()
    {
        return videoid;
    }

    public List<String> getProgress()
    {
        return progress;
    }

    public List<String> getFincount()
    {
        return fincount;
    }

    public List<String> getPicurl()
    {
        return picurl;
    }

    public List<String> getTotalsize()
    {
        return totalsize;
    }

    public List<String> getDownloadsize()
    {
        return downloadsize;
    }

    public List<String> getState()
    {
        return state;
    }

    public List<String> getSeriescount()
    {
        return seriescount;
    }

    public List<String> getContenttype()
    {
        return contenttype;
    }
}
