/*
 * Counts music, picture and video items as ints; each stays 0 until assigned, so an absent count
 * looks the same as none.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResMediaInfo extends ResInfoBase
{
    private int musicnum;
    private int picnum;
    private int videonum;

    public int getMusicnum()
    {
        return musicnum;
    }

    public int getPicnum()
    {
        return picnum;
    }

    public int getVideonum()
    {
        return videonum;
    }
}
