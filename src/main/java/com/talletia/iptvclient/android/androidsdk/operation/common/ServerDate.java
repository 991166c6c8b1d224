package com.talletia.iptvclient.android.androidsdk.operation.common;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * EPG server clock: the offset of the server's HTTP Date header from the local clock.
 */
public class ServerDate
{
    private static volatile long mlEpgTimeOffset = 0;

    /**
     * @param strHttpDate an HTTP Date header, e.g. "Wed, 16 Dec 2026 08:00:00 GMT"; an unreadable one
     *                    keeps the last offset
     */
    public static void setEpgTimeOffset(String strHttpDate)
    {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            mlEpgTimeOffset = format.parse(strHttpDate).getTime() - System.currentTimeMillis();
        }
        catch (ParseException e)
        {
            LogEx.w("ServerDate", "bad Date header: " + strHttpDate);
        }
    }

    /**
     * @return the server's time now
     */
    public static Date getEpgTime()
    {
        return new Date(System.currentTimeMillis() + mlEpgTimeOffset);
    }
}
