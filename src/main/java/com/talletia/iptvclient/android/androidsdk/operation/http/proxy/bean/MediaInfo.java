/*
 * Holds the counts from a box reply: musicnum, picnum and videonum, stored as given.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean;

/**
 * One item of a box reply, as handed to the registered Handler.
 */
public class MediaInfo
{
    /**
     * These are ints and start at 0, so a count whose setter was never called reads the same as an
     * empty one.
     */
    private int musicnum;
    private int picnum;
    private int videonum;

    public int getMusicnum()
    {
        return musicnum;
    }

    public void setMusicnum(int musicnum)
    {
        this.musicnum = musicnum;
    }

    public int getPicnum()
    {
        return picnum;
    }

    public void setPicnum(int picnum)
    {
        this.picnum = picnum;
    }

    public int getVideonum()
    {
        return videonum;
    }

    public void setVideonum(int videonum)
    {
        this.videonum = videonum;
    }
}
