/*
 * Holds the detail of one resource as Gson fills it from the video API reply, along with the
 * refusal text from the base class. BTDownloadMgr keeps the last one that came back with code "0".
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import java.util.ArrayList;

/***
 * 查询资源详细信息 返回的json 报文
 */
public class BTDownloadResourceDetailInfo extends BTDownloadBaseRsp
{
    private String year;

    private String country;

    private String type;

    private String time;

    private String size;

    /**
     * An int, so it is 0 when the reply leaves it out; the String fields are null in that case.
     */
    private int series;

    private String director;

    /**
     * Starts empty, as related_resources does, so the getters give an empty array or list rather
     * than null when the reply leaves them out.
     */
    private String[] actor = new String[0];

    private String site_name;

    private String intro;

    private ArrayList<BTDownloadRelatedResourceInfo> related_resources = new ArrayList<BTDownloadRelatedResourceInfo>();

    public String getYear()
    {
        return year;
    }

    public String getCountry()
    {
        return country;
    }

    public String getType()
    {
        return type;
    }

    public String getTime()
    {
        return time;
    }

    public String getSize()
    {
        return size;
    }

    public int getSeries()
    {
        return series;
    }

    public String getDirector()
    {
        return director;
    }

    public String[] getActor()
    {
        // Returns the held array itself, so changes made by a caller show in this object.
        return actor;
    }

    public String getSite_name()
    {
        return site_name;
    }

    public String getIntro()
    {
        return intro;
    }

    public ArrayList<BTDownloadRelatedResourceInfo> getRelated_resources()
    {
        return related_resources;
    }
}
