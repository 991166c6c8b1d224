/*
 * The title is fixed at construction. The artist is optional and stays null until setArtist is
 * called.
 */
package com.talletia.androidsdk.lrc.bean;

/**
 * The song whose lyrics are looked up.
 */
public class LrcInfoReq
{
    private final String title;

    private String artist;

    public LrcInfoReq(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public String getArtist()
    {
        return artist;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }
}
