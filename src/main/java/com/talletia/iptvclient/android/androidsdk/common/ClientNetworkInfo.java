package com.talletia.iptvclient.android.androidsdk.common;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state of the client.
 */
public class ClientNetworkInfo
{
    /**
     * @return true if a network is connected
     */
    public static boolean isNetworkAvailable(ConnectivityManager manager)
    {
        NetworkInfo info = (null == manager) ? null : manager.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    /**
     * @return the Wi-Fi MAC address, null if unknown
     */
    public static String getMacAddressByWifi(WifiManager wifi)
    {
        WifiInfo info = (null == wifi) ? null : wifi.getConnectionInfo();
        return (null == info) ? null : info.getMacAddress();
    }
}
