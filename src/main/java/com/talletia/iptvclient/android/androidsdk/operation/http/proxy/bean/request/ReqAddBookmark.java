package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request;

/**
 * Request sent to the box: getJsonString() gives its fields as JSON.
 */
public class ReqAddBookmark extends ReqInfoBase
{
    private String fileid;
    private String bookmark;

    public void setFileid(String fileid)
    {
        this.fileid = fileid;
    }

    public void setBookmark(String bookmark)
    {
        this.bookmark = bookmark;
    }
}
