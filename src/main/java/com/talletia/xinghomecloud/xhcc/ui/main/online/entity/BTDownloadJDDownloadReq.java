/*
 * Request body for a one-tap download. It holds either a single name and link or parallel lists of
 * names, links and episode numbers, together with a poster, a download path and a tag. clear
 * resets every field declared here so that the object can be filled again for a new request.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import java.util.ArrayList;

/***
 * 一键下载 请求的json 报文
 */
public class BTDownloadJDDownloadReq extends BTDownloadBaseReq {
    /**
     * String constants for callers to use. Nothing in this class reads them.
     */
    public final static String STR_JDDOWNLOAD = "JDDOWNLOAD";

    public final static String STR_JDDOWNLOAD_MUTI = "JDDOWNLOAD_MUTI";

    private String name;

    /**
     * List form of name, used alongside lstlinkurl and lstepisode.
     */
    private ArrayList<String> lstname;

    private String poster_img;

    private String downloadpath;

    private String linkurl;

    private ArrayList<String> lstlinkurl;

    /**
     * Episode numbers, held as boxed Integer values in a list.
     */
    private ArrayList<Integer> lstepisode;

    private String tag;


    public BTDownloadJDDownloadReq(String request_type) {
        super(request_type);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster_img() {
        return poster_img;
    }

    public void setPoster_img(String poster_img) {
        this.poster_img = poster_img;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public ArrayList<String> getLstname() {
        return lstname;
    }

    public void setLstname(ArrayList<String> lstname) {
        this.lstname = lstname;
    }

    public ArrayList<String> getLstlinkurl() {
        return lstlinkurl;
    }

    public void setLstlinkurl(ArrayList<String> lstlinkurl) {
        this.lstlinkurl = lstlinkurl;
    }

    public ArrayList<Integer> getLstepisode() {
        return lstepisode;
    }

    public void setLstepisode(ArrayList<Integer> lstepisode) {
        this.lstepisode = lstepisode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Sets all eight fields declared here to null. Whatever the base class holds is left
     * unchanged.
     */
    public void clear() {
        name = null;
        lstname = null;
        poster_img = null;
        downloadpath = null;
        linkurl = null;
        lstlinkurl = null;
        lstepisode = null;
        tag = null;
    }
}
