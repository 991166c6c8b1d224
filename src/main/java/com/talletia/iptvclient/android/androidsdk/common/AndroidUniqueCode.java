/*
 * Reads device identifiers: the telephony device id, the CPU serial from /proc/cpuinfo and the
 * WiFi MAC address. getAndroidId and getDeviceMacAddress share a "DeviceInfo" preference store,
 * where they keep their results under separate keys and return any stored value before querying
 * the system. getAndroidId falls back to getDeviceMacAddress when telephony yields nothing.
 * getUniqueIdentifier hashes the MAC result and Base64-encodes it. Every method that takes a
 * Context returns null when it is null.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * @ClassName AndroidUniqueCode
 * @Description 获取设备唯一机器码
 */
public final class AndroidUniqueCode
{
    private static final String LOG_TAG = "AndroidUniqueCode";


    /**
     * Preference keys inside the "DeviceInfo" store; the two differ so a cached id and a cached
     * MAC do not overwrite each other.
     */
    private static final String ANDROID_ID = "AndroidId";

    private static final String MAC_ADDRESS = "MacAddress";

    public static String getDeviceIMEI(Context ctx)
    {
        String strDeviceId = null;
        if (ctx == null)
        {
            LogEx.w(LOG_TAG, "null== ctx");
            return strDeviceId;

        }
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The value is returned as the system gives it, with no caching, unlike getAndroidId which
        // persists the same value.
        strDeviceId = tm.getDeviceId();
        LogEx.d(LOG_TAG, "strDeviceId=" + strDeviceId);

        return strDeviceId;

    }

    /**
     * @Return String implies succ, null implies failed
     */
    public static String getCPUSerial()
    {
        InputStream in = null;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        String ret = null;
        try
        {
            // Runs cat as a child process; its standard output is read line by line below.
            Process pp = Runtime.getRuntime().exec(
                    "cat /proc/cpuinfo");
            in = pp.getInputStream();
            if (null == in)
            {
                LogEx.w(LOG_TAG, "getInputStream is null");
                return ret;
            }
            ir = new InputStreamReader(in);
            input = new LineNumberReader(ir);

            String str = null;
            while ((str = input.readLine()) != null)
            {
                // The first line containing "Serial" anywhere ends the scan. The value is the text
                // after the first colon, e.g. "Serial\t\t: 1234" gives " 1234", trimmed to "1234".
                // With no colon, indexOf returns -1 and the whole line is kept.
                if (str.indexOf("Serial") >= 0)
                {
                    ret = str.substring(str.indexOf(':') + 1, str
                            .length());
                    // Trimming happens only when the trimmed text is non-empty, so a
                    // whitespace-only value such as "  " is returned as "  " rather than as an
                    // empty string.
                    if (!StringUtil.isEmptyString(ret)
                            && !StringUtil
                            .isEmptyString(ret.trim()))
                    {
                        ret = ret.trim();
                    }
                    break;
                }
            }
            ir.close();
            in.close();
        }
        catch (IOException ex)
        {
            // Any read failure discards a partly read value, so callers see only null or a full
            // line.
            ret = null;
            ex.printStackTrace();
            LogEx.w(LOG_TAG, "Exception occured:"
                    + ex.getMessage());
        }
        finally
        {
            // Closes the reader chain from outermost to innermost; each close has its own catch so
            // one failure does not skip the others, and closing streams already closed in the try
            // is harmless.
            if (null != input)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (null != ir)
            {
                try
                {
                    ir.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * this function can get android id. first read the value saved in xml,
     * if there is no value in xml, it can read os id and save it in xml
     * @return android id, if it is null implies failed
     */
    public static String getAndroidId(Context ctx)
    {
        String strDeviceId = null;

        if (ctx == null)
        {
            LogEx.w(LOG_TAG, "null == ctx");
            return strDeviceId;
        }

        PreferenceHelper helper = new PreferenceHelper(ctx, "DeviceInfo");
        // An empty default stands for "not cached"; a stored value is returned without touching
        // telephony.
        strDeviceId = helper.getString(ANDROID_ID, "");
        if (!StringUtil.isEmptyString(strDeviceId))
        {
            LogEx.d(LOG_TAG, "get android id from file," + "androidid is" + strDeviceId);
            return strDeviceId;
        }

        LogEx.d(LOG_TAG, "get android id from local");
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony device id is what gets stored as the android id when it is available.
        strDeviceId = tm.getDeviceId();
        if (!StringUtil.isEmptyString(strDeviceId))
        {
            LogEx.d(LOG_TAG, "get android id from local," + "strDeviceId is"
                    + strDeviceId);
        }
        else
        {
            // For a non-null ctx this never comes back empty. A failed MAC lookup yields the
            // all-zero placeholder, which the next check does not store as the id.
            strDeviceId = getDeviceMacAddress(ctx);
            LogEx.d(LOG_TAG, "get android id from mac," + "m_strAndroidid is"
                    + strDeviceId);
        }

        // The all-zero MAC placeholder is returned to the caller but not cached, so a later call
        // retries the lookup.
        if (!StringUtil.isEmptyString(strDeviceId)
                && !"00:00:00:00:00:00".equals(strDeviceId))
        {
            LogEx.d(LOG_TAG, "put android id to file," + "m_strAndroidid is" + strDeviceId);
            helper.putString(ANDROID_ID, strDeviceId);
        }

        return strDeviceId;
    }

    /**
     * this function can get mac address. first read the value saved in xml,
     * if there is no value in xml, it can read clientNetworkInfo or cmd mac
     * address and save it in xml
     * @return mac address, if it is null implies failed
     */
    public static String getDeviceMacAddress(Context ctx)
    {
        String strMacAddress = null;
        if (ctx == null)
        {
            LogEx.w(LOG_TAG, "null == ctx");
            return strMacAddress;
        }
        PreferenceHelper helper = new PreferenceHelper(ctx, "DeviceInfo");
        // A cached MAC is returned without querying WiFi, so a stored value persists even if the
        // adapter changes.
        strMacAddress = helper.getString(MAC_ADDRESS, "");
        if (!StringUtil.isEmptyString(strMacAddress))
        {
            LogEx.d(LOG_TAG, "get mac from file,strMacAddress is" + strMacAddress);
            return strMacAddress;
        }

        WifiManager wifi = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        // Only a non-empty result is cached.
        strMacAddress = ClientNetworkInfo.getMacAddressByWifi(wifi);
        if (!StringUtil.isEmptyString(strMacAddress))
        {
            LogEx.d(LOG_TAG,
                    "get mac from clientNetworkInfo or cmd,"
                        + "put to file,strMacAddress is"
                        + strMacAddress);
            helper.putString(MAC_ADDRESS, strMacAddress);
        }
        else
        {
            // The placeholder is not stored, so each later call queries WiFi again.
            strMacAddress = "00:00:00:00:00:00";
        }
        return strMacAddress;
    }


    /**
     * get the base64 encoded md5 of the mac address
     * 
     * @param ctx
     * @return null represents failed
     */
    public static String getUniqueIdentifier(Context ctx)
    {
        String strUniqueCode = null;
        if (ctx == null)
        {
            LogEx.w(LOG_TAG, "null == ctx");
            return strUniqueCode;
        }
        // When no MAC can be read this is the all-zero placeholder, which is hashed like any other
        // value, so such devices all get the same identifier.
        String strDeviceId = getDeviceMacAddress(ctx);
        String VCAS_UUID = null;
        if (strDeviceId != null)
        {
            VCAS_UUID = Security.Encrypt(strDeviceId, "MD5");
            if (VCAS_UUID != null)
            {
                // The bytes of the hash string, in the platform default charset, are encoded with
                // NO_WRAP so the result has no line breaks; a null hash is returned as null.
                VCAS_UUID = Base64.encodeToString(VCAS_UUID.getBytes(),
                        Base64.NO_WRAP);
            }
            LogEx.e(LOG_TAG, "VCAS_UUID is " + VCAS_UUID);
        }
        return VCAS_UUID;        
    }
}
