package com.talletia.androidsdk.lrc.bean;

/**
 * One lyric line and the playback time (ms) at which it starts.
 */
public class Lrc
{
    private final String content;

    private final long endtime;

    public Lrc(String content, long endtime)
    {
        this.content = content;
        this.endtime = endtime;
    }

    public String getContent()
    {
        return content;
    }

    public long getEndtime()
    {
        return endtime;
    }
}
