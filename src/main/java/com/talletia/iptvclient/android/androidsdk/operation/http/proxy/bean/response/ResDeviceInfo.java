/*
 * Describes the box's storage devices as a count plus four lists: device path, device type, free
 * space and total space.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

import java.util.List;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDeviceInfo extends ResInfoBase
{
    /**
     * An int, unlike the String counts in sibling replies; it stays 0 until assigned, and nothing
     * here ties it to any list's size.
     */
    private int totalcount;
    private List<String> devicepath;
    private List<String> devicetype;
    private List<String> diskfreespace;
    private List<String> disktotalspace;

    public int getTotalcount()
    {
        return totalcount;
    }

    public List<String> getDevicepath()
    {
        return devicepath;
    }

    public List<String> getDevicetype()
    {
        return devicetype;
    }

    public List<String> getDiskfreespace()
    {
        return diskfreespace;
    }

    public List<String> getDisktotalspace()
    {
        return disktotalspace;
    }
}
