/*
 * Holds one video file entry from a box reply in 27 String fields: file details, serial* fields,
 * thumbnail fields, video text fields, mymark, star values and bookmark. Each getter returns its
 * field and each setter overwrites it, with no trimming, checks or conversion. Every value is null
 * until set, and number-like values stay text.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean;

/**
 * One item of a box reply, as handed to the registered Handler.
 */
public class VideoFile
{
    /**
     * downloadtime is text like every other field here, so comparing two times as Strings orders
     * them by characters, not by value, unless the format sorts that way.
     */
    private String downloadtime;
    private String fileid;
    private String filename;
    /**
     * filesize is a String. Summing sizes needs Long.parseLong, which throws NumberFormatException
     * on null or non-numeric text, so for example "1024" parses but "" does not.
     */
    private String filesize;
    private String filesource;
    private String filetype;
    private String mymark;
    private String pathname;
    /**
     * The six serial* fields are independent Strings, and nothing here relates one to another or
     * checks them.
     */
    private String serialname;
    private String serialno;
    private String serialnow;
    private String serialnum;
    private String serialpath;
    private String serialtype;
    private String srcfrom;
    /**
     * star and videostar are separate fields with separate setters; setting one leaves the other
     * unchanged.
     */
    private String star;
    /**
     * thumbnailid, thumbnail and thumbnailpath are three separate values; none is derived from
     * another.
     */
    private String thumbnailid;
    private String thumbnail;
    private String thumbnailpath;
    private String updateflag;
    private String videoactor;
    private String videodetail;
    private String videodiretor;
    private String videosnapfile;
    private String videostar;
    private String videotitle;
    /**
     * bookmark is a String, the same type as the bookmark field that ReqAddBookmark sends.
     */
    private String bookmark;

    public String getDownloadtime()
    {
        return downloadtime;
    }

    public void setDownloadtime(String downloadtime)
    {
        this.downloadtime = downloadtime;
    }

    /**
     * fileid is a String, the same type as ReqAddBookmark's and ReqDeleteBookmark's fileid and as
     * the entries of ReqDeleteVideoFile's fileidlist.
     */
    public String getFileid()
    {
        return fileid;
    }

    public void setFileid(String fileid)
    {
        this.fileid = fileid;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public String getFilesize()
    {
        return filesize;
    }

    public void setFilesize(String filesize)
    {
        this.filesize = filesize;
    }

    public String getFilesource()
    {
        return filesource;
    }

    public void setFilesource(String filesource)
    {
        this.filesource = filesource;
    }

    public String getFiletype()
    {
        return filetype;
    }

    public void setFiletype(String filetype)
    {
        this.filetype = filetype;
    }

    public String getMymark()
    {
        return mymark;
    }

    public void setMymark(String mymark)
    {
        this.mymark = mymark;
    }

    public String getPathname()
    {
        return pathname;
    }

    public void setPathname(String pathname)
    {
        this.pathname = pathname;
    }

    public String getSerialname()
    {
        return serialname;
    }

    public void setSerialname(String serialname)
    {
        this.serialname = serialname;
    }

    public String getSerialno()
    {
        return serialno;
    }

    public void setSerialno(String serialno)
    {
        this.serialno = serialno;
    }

    public String getSerialnow()
    {
        return serialnow;
    }

    public void setSerialnow(String serialnow)
    {
        this.serialnow = serialnow;
    }

    public String getSerialnum()
    {
        return serialnum;
    }

    public void setSerialnum(String serialnum)
    {
        this.serialnum = serialnum;
    }

    public String getSerialpath()
    {
        return serialpath;
    }

    public void setSerialpath(String serialpath)
    {
        this.serialpath = serialpath;
    }

    public String getSerialtype()
    {
        return serialtype;
    }

    public void setSerialtype(String serialtype)
    {
        this.serialtype = serialtype;
    }

    public String getSrcfrom()
    {
        return srcfrom;
    }

    public void setSrcfrom(String srcfrom)
    {
        this.srcfrom = srcfrom;
    }

    public String getStar()
    {
        return star;
    }

    public void setStar(String star)
    {
        this.star = star;
    }

    public String getThumbnailid()
    {
        return thumbnailid;
    }

    /**
     * Writes thumbnailid. The method is named setThumbnaiid as it stands, so look it up by that
     * spelling when tracing writes.
     */
    public void setThumbnaiid(String thumbnailid)
    {
        this.thumbnailid = thumbnailid;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailpath()
    {
        return thumbnailpath;
    }

    public void setThumbnailpath(String thumbnailpath)
    {
        this.thumbnailpath = thumbnailpath;
    }

    /**
     * updateflag is stored as text, and nothing in this class reads or interprets it.
     */
    public String getUpdateflag()
    {
        return updateflag;
    }

    public void setUpdateflag(String updateflag)
    {
        this.updateflag = updateflag;
    }

    public String getVideoactor()
    {
        return videoactor;
    }

    public void setVideoactor(String videoactor)
    {
        this.videoactor = videoactor;
    }

    public String getVideodetail()
    {
        return videodetail;
    }

    public void setVideodetail(String videodetail)
    {
        this.videodetail = videodetail;
    }

    public String getVideodiretor()
    {
        return videodiretor;
    }

    /**
     * The setter name follows the field name videodiretor exactly.
     */
    public void setVideodiretor(String videodiretor)
    {
        this.videodiretor = videodiretor;
    }

    public String getVideosnapfile()
    {
        return videosnapfile;
    }

    public void setVideosnapfile(String videosnapfile)
    {
        this.videosnapfile = videosnapfile;
    }

    public String getVideostar()
    {
        return videostar;
    }

    public void setVideostar(String videostar)
    {
        this.videostar = videostar;
    }

    public String getVideotitle()
    {
        return videotitle;
    }

    public void setVideotitle(String videotitle)
    {
        this.videotitle = videotitle;
    }

    public String getBookmark()
    {
        return bookmark;
    }

    /**
     * Like every setter here, this replaces the stored value, including with null.
     */
    public void setBookmark(String bookmark)
    {
        this.bookmark = bookmark;
    }
}
