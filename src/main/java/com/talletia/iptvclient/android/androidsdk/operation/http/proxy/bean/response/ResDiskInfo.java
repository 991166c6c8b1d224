/*
 * Reports one disk as text fields: its device and mount paths, free and total space, and the space
 * taken by music, other files, pictures and video.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDiskInfo extends ResInfoBase
{
    private String devicepath;
    /**
     * Space figures are Strings, so arithmetic such as free over total needs parsing first; "12.5"
     * fails Integer.parseInt but passes Double.parseDouble.
     */
    private String diskfreespace;
    private String disktotalspace;
    private String mountpath;
    private String musicspace;
    private String otherspace;
    private String picspace;
    private String videospace;

    public String getDevicepath()
    {
        return devicepath;
    }

    public String getDiskfreespace()
    {
        return diskfreespace;
    }

    public String getDisktotalspace()
    {
        return disktotalspace;
    }

    public String getMountpath()
    {
        return mountpath;
    }

    public String getMusicspace()
    {
        return musicspace;
    }

    public String getOtherspace()
    {
        return otherspace;
    }

    public String getPicspace()
    {
        return picspace;
    }

    public String getVideospace()
    {
        return videospace;
    }
}
