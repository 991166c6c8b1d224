/*
 * Holds one disk entry from a box reply: devicepath, mountpath, diskfreespace, disktotalspace and
 * the per-kind values musicspace, picspace, videospace and otherspace. Every getter returns its
 * field as stored, and every setter overwrites it with no checks.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean;

/**
 * One item of a box reply, as handed to the registered Handler.
 */
public class DiskInfo
{
    private String devicepath;
    /**
     * Every space value here is a String, unlike DeviceInfo's long fields, so any arithmetic needs
     * parsing first. Long.parseLong throws NumberFormatException on null or non-numeric text.
     */
    private String diskfreespace;
    private String disktotalspace;
    /**
     * mountpath and devicepath are separate fields, and each is null until its own setter runs.
     */
    private String mountpath;
    /**
     * The four per-kind values sit beside the totals. Nothing here checks that they add up to
     * disktotalspace less diskfreespace.
     */
    private String musicspace;
    private String otherspace;
    private String picspace;
    private String videospace;

    public String getDevicepath()
    {
        return devicepath;
    }

    public void setDevicepath(String devicepath)
    {
        this.devicepath = devicepath;
    }

    public String getDiskfreespace()
    {
        return diskfreespace;
    }

    public void setDiskfreespace(String diskfreespace)
    {
        this.diskfreespace = diskfreespace;
    }

    public String getDisktotalspace()
    {
        return disktotalspace;
    }

    public void setDisktotalspace(String disktotalspace)
    {
        this.disktotalspace = disktotalspace;
    }

    public String getMountpath()
    {
        return mountpath;
    }

    public void setMountpath(String mountpath)
    {
        this.mountpath = mountpath;
    }

    public String getMusicspace()
    {
        return musicspace;
    }

    public void setMusicspace(String musicspace)
    {
        this.musicspace = musicspace;
    }

    public String getOtherspace()
    {
        return otherspace;
    }

    public void setOtherspace(String otherspace)
    {
        this.otherspace = otherspace;
    }

    public String getPicspace()
    {
        return picspace;
    }

    public void setPicspace(String picspace)
    {
        this.picspace = picspace;
    }

    public String getVideospace()
    {
        return videospace;
    }

    public void setVideospace(String videospace)
    {
        this.videospace = videospace;
    }
}
