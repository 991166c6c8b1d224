package com.talletia.iptvclient.android.androidsdk.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and date formatting.
 */
public class TimeUtil
{
    public static Date getNow()
    {
        return new Date();
    }

    /**
     * @param strPattern SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss"
     */
    public static String format(Date date, String strPattern)
    {
        return new SimpleDateFormat(strPattern, Locale.US).format(date);
    }
}
