/*
 * Holds one device entry from a box reply: devicepath, devicetype, diskfreespace and
 * disktotalspace, each kept exactly as set, with no checks or conversion.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean;

/**
 * One item of a box reply, as handed to the registered Handler.
 */
public class DeviceInfo
{
    /**
     * The String fields are null until set.
     */
    private String devicepath;
    private String devicetype;
    /**
     * The space values here are long, unlike the String space fields in DiskInfo, and read 0 until
     * set.
     */
    private long diskfreespace;
    private long disktotalspace;

    public String getDevicepath()
    {
        return devicepath;
    }

    public void setDevicepath(String devicepath)
    {
        this.devicepath = devicepath;
    }

    public String getDevicetype()
    {
        return devicetype;
    }

    public void setDevicetype(String devicetype)
    {
        this.devicetype = devicetype;
    }

    public long getDiskfreespace()
    {
        return diskfreespace;
    }

    public void setDiskfreespace(long diskfreespace)
    {
        this.diskfreespace = diskfreespace;
    }

    public long getDisktotalspace()
    {
        return disktotalspace;
    }

    public void setDisktotalspace(long disktotalspace)
    {
        this.disktotalspace = disktotalspace;
    }
}
