/*
 * Holds one music track from a box reply: fileid, musicactor, musicpath, musicthumbain, musictitle
 * and timelength. All are Strings, kept as set with no checks.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean;

/**
 * One item of a box reply, as handed to the registered Handler.
 */
public class MusicInfo
{
    /**
     * fileid is a String, the same type as the entries of ReqDeleteMusicFile's fileidlist.
     */
    private String fileid;
    private String musicactor;
    private String musicpath;
    private String musicthumbain;
    private String musictitle;
    /**
     * timelength is text, so sorting or adding lengths needs parsing first, and null or
     * non-numeric text makes Long.parseLong throw.
     */
    private String timelength;

    public String getFileid()
    {
        return fileid;
    }

    public void setFileid(String fileid)
    {
        this.fileid = fileid;
    }

    public String getMusicactor()
    {
        return musicactor;
    }

    public void setMusicactor(String musicactor)
    {
        this.musicactor = musicactor;
    }

    public String getMusicpath()
    {
        return musicpath;
    }

    public void setMusicpath(String musicpath)
    {
        this.musicpath = musicpath;
    }

    public String getMusicthumbain()
    {
        return musicthumbain;
    }

    public void setMusicthumbain(String musicthumbain)
    {
        this.musicthumbain = musicthumbain;
    }

    public String getMusictitle()
    {
        return musictitle;
    }

    public void setMusictitle(String musictitle)
    {
        this.musictitle = musictitle;
    }

    public String getTimelength()
    {
        return timelength;
    }

    public void setTimelength(String timelength)
    {
        this.timelength = timelength;
    }
}
