/*
 * Returns one page of video file records: totalcount and currecord as text, and twenty-seven lists
 * such as fileid, filename, serialname, thumbnail, videotitle and bookmark. Every field is written
 * only from outside this class, so each list reads null until it is assigned.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResVideoFile extends ResInfoBase
{
    /**
     * Held as text, so callers parse it; Integer.parseInt("45") gives 45, while a null or
     * non-numeric value throws NumberFormatException.
     */
    private String totalcount;
    private String currecord;
    private List<String> downloadtime;
    private List<String> fileid;
    private List<String> filename;
    /**
     * Each entry's size is text, so summing across entries means parsing each one, and a single
     * null entry makes a plain parse throw.
     */
    private List<String> filesize;
    private List<String> filesource;
    private List<String> filetype;
    private List<String> mymark;
    private List<String> pathname;
    private List<String> serialname;
    /**
     * serialno, serialnow and serialnum are three separate lists with their own getters; since all
     * are List<String>, using one in place of another still compiles.
     */
    private List<String> serialno;
    private List<String> serialnow;
    private List<String> serialnum;
    private List<String> serialpath;
    private List<String> serialtype;
    private List<String> srcfrom;
    /**
     * star and videostar are distinct lists, and getStar and getVideostar return different
     * objects.
     */
    private List<String> star;
    private List<String> thumbnailid;
    private List<String> thumbnail;
    private List<String> thumbnailpath;
    private List<String> updateflag;
    private List<String> videoactor;
    private List<String> videodetail;
    private List<String> videodiretor;
    private List<String> videosnapfile;
    private List<String> videostar;
    private List<String> videotitle;
    /**
     * Like the other fields, this list is null rather than empty until it is assigned.
     */
    private List<String> bookmark;

    /**
     * The getters return the stored references directly, so edits to a returned list change this
     * object's data for every later reader.
     */
    public String getTotalcount()
    {
        return totalcount;
    }

    /**
     * Also text; nothing here checks it against totalcount or against any list's size.
     */
    public String getCurrecord()
    {
        return currecord;
    }

    public List<String> getDownloadtime()
    {
        return downloadtime;
    }

    public List<String> getFileid()
    {
        return fileid;
    }

    public List<String> getFilename()
    {
        return filename;
    }

    public List<String> getFilesize()
    {
        return filesize;
    }

    public List<String> getFilesource()
    {
        return filesource;
    }

    public List<String> getFiletype()
    {
        return filetype;
    }

    public List<String> getMymark()
    {
        return mymark;
    }

    public List<String> getPathname()
    {
        return pathname;
    }

    public List<String> getSerialname()
    {
        return serialname;
    }

    public List<String> getSerialno()
    {
        return serialno;
    }

    public List<String> getSerialnow()
    {
        return serialnow;
    }

    public List<String> getSerialnum()
    {
        return serialnum;
    }

    public List<String> getSerialpath()
    {
        return serialpath;
    }

    public List<String> getSerialtype()
    {
        return serialtype;
    }

    public List<String> getSrcfrom()
    {
        return srcfrom;
    }

    public List<String> getStar()
    {
        return star;
    }

    public List<String> getThumbnailid()
    {
        return thumbnailid;
    }

    public List<String> getThumbnail()
    {
        return thumbnail;
    }

    public List<String> getThumbnailpath()
    {
        return thumbnailpath;
    }

    public List<String> getUpdateflag()
    {
        return updateflag;
    }

    public List<String> getVideoactor()
    {
        return videoactor;
    }

    public List<String> getVideodetail()
    {
        return videodetail;
    }

    public List<String> getVideodiretor()
    {
        return videodiretor;
    }

    public List<String> getVideosnapfile()
    {
        return videosnapfile;
    }

    public List<String> getVideostar()
    {
        return videostar;
    }

    public List<String> getVideotitle()
    {
        return videotitle;
    }

    public List<String> getBookmark()
    {
        return bookmark;
    }
}
