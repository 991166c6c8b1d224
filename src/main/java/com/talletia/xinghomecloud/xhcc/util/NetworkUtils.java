/*
 * Static helpers that read network and device state through Android system services: whether a
 * network or Wi-Fi is connected, a device identifier built from a chain of fallbacks, the local
 * IPv4 address, and a small integer class for the active connection. getWifiInfo and
 * getActiveNetworkInfo2 are shared lookups; the public methods call them or ConnectivityManager
 * directly, and no state is kept between calls.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.UUID;

/**
 * @Description 网络信息工具类
 *              NetworkUtils
 */
public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Returns null when the Wi-Fi service is unavailable; otherwise it returns the current
     * connection info.
     */
    private static WifiInfo getWifiInfo(Context context) {
        WifiInfo wifiInfo = null;
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiMan != null) {
            wifiInfo = wifiMan.getConnectionInfo();
        }

        return wifiInfo;
    }

    /**
     * 获取网络信息
     * @param context 上下文
     * @return NetworkInfo 网络类
     */
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return info;
    }


    /**
     * 判断wifi网络是否可用
     * @param context 上下文语境
     * @return boolean
     */
    public static boolean isWifiConnected(Context context) {
        // Reports the Wi-Fi network's own connected state, whichever network is currently active.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connect = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean result = connect.isConnected();
        return result;
    }

    /**
     * 返回手机的唯一标识
     * @param context 上下文
     * @return String 唯一标识
     */
    public static String getUniqueDeviceId(Context context) {
        // Each fallback runs only when the value before it is empty. The order is the Wi-Fi MAC,
        // then the telephony device id, then the SIM serial, then ANDROID_ID, then a concatenation
        // of Build fields, then a random UUID.
        String deviceId = "";
        WifiInfo wifiInfo = getWifiInfo(context);

        if (wifiInfo != null) {
            deviceId = wifiInfo.getMacAddress();
        }

        // "02:00:00:00:00:00" is the fixed MAC that Android reports when the real one is hidden,
        // so it is treated like an empty value.
        if (TextUtils.isEmpty(deviceId)
                || deviceId.equals("02:00:00:00:00:00")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            //获取手机唯一标识
            deviceId = tm.getDeviceId();

            //取不到手机唯一标识时，使用sim卡唯一标识
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = tm.getSimSerialNumber();
            }

            if (TextUtils.isEmpty(deviceId)) {
                ContentResolver cr = MyApplication.getInstance().getContentResolver();
                deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

                if (TextUtils.isEmpty(deviceId)) {
                    //厂商Manufacturer
                    String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
                    //Model
                    String model = Build.MODEL != null ? Build.MODEL : "";
                    //CPU_ABI
                    String cpu = Build.CPU_ABI != null ? Build.CPU_ABI : "";
                    //Device hardware type
                    String hardDevice = Build.HARDWARE != null ? Build.HARDWARE : "";
                    //Brand
                    String brand = Build.BRAND != null ? Build.BRAND : "";
                    //Serial
                    String serial = Build.SERIAL != null ? Build.SERIAL : "";
                    //ID
                    String id = Build.ID != null ? Build.ID : "";

                    // The fields are joined with no separators; the result is empty only when
                    // every Build field was null or empty.
                    deviceId = new StringBuffer().append(manufacturer).append(model).append(cpu).append(hardDevice)
                                                 .append(brand).append(serial).append(id).toString();

                    if (TextUtils.isEmpty(deviceId)) {
                        // A new UUID is generated on each call and never stored, so calls that
                        // reach this step return different ids.
                        deviceId = UUID.randomUUID().toString();
                    }
                }
            }
        }

        return deviceId;
    }


    /**
     * 返回手机的本地IP地址
     * @param context 上下文
     * @return String 本地IP地址
     */
    public static String getLocalIpAddress(Context context) {
        // Returns null when there is no active network or it is unavailable or not connected.
        String ip = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null) {
            return null;
        }

        if (!info.isAvailable() || !info.isConnected()) {
            return null;
        }

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


        // Checks the Wi-Fi network itself, so this branch is taken whenever Wi-Fi is connected.
        if (wifiInfo.isConnected()) {   //当前的网络连接是wifi
            WifiInfo wInfo = getWifiInfo(context);

            if (null == wInfo) {
                ip = getInterfaceIpAddress();
            } else {
                int iIpAddress = wInfo.getIpAddress();

                if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                    ip = "";
                    ip = ip + String.valueOf(0xff & iIpAddress) + ".";
                    ip = ip + String.valueOf((0xff) & (iIpAddress >> 8)) + ".";
                    ip = ip + String.valueOf((0xff) & (iIpAddress >> 16)) + ".";
                    ip = ip + String.valueOf((0xff) & (iIpAddress >> 24));
                } else {
                    ip = "";
                    // On a big-endian device the octets are read from the high byte down.
                    ip = ip + String.valueOf((0xff) & (iIpAddress >> 24)) + ".";
                    ip = ip + String.valueOf((0xff) & (iIpAddress >> 16)) + ".";
                    ip = ip + String.valueOf((0xff) & (iIpAddress >> 8)) + ".";
                    ip = ip + String.valueOf(0xff & iIpAddress);
                }

                LogEx.d(TAG, "get local ip by wifi info = " + ip);
            }
        } else {    //当前的网络连接不是wifi
            ip = getInterfaceIpAddress();
        }

        return ip;
    }

    /**
     * get host ip
     * @return String ip
     */
    private static String getInterfaceIpAddress() {
        // Walks every interface and keeps the last non-loopback IPv4 address it sees, so with
        // several interfaces the last one listed wins. The result is null when none is found or a
        // SocketException is thrown.
        String ipAddress = null;
        Enumeration<NetworkInterface> en;
        String address;

        try {
            for (en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses();

                while (enumIpAddr.hasMoreElements()) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();

                    if (!mInetAddress.isLoopbackAddress() && mInetAddress instanceof Inet4Address) {
                        address = mInetAddress.getHostAddress();
                        LogEx.d(TAG, "network local ip = " + address);
                        ipAddress = address;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
            ipAddress = null;
        }

        return ipAddress;
    }

    /**
     * 判断网络是否可用
     * @param context 上下文
     * @return true: 网络可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // True only when an active network exists and is both available and connected.
        boolean isAlive = false;
        NetworkInfo linkProperties = getActiveNetworkInfo2(context);

        if (linkProperties == null) {
            return false;
        }

        isAlive = linkProperties.isAvailable() && linkProperties.isConnected();
        return isAlive;
    }

    /**
     * 判断当前网络类型
     * @param context 上下文
     * @return int
     */
    public static int getNetworkType(Context context) {
        // Result codes: 1 for Wi-Fi or Ethernet, 4 for LTE or GSM, 3 for the listed 3G subtypes or
        // a "TD-SCDMA" subtype name, and 2 for the listed 2G subtypes. 5 covers everything else.
        // For example, mobile EDGE gives 2, and an unavailable or absent network gives 5.
        int netWorkType = 5;
        NetworkInfo linkProperties = getActiveNetworkInfo2(context);

        if ((linkProperties != null) && linkProperties.isAvailable()) {
            if (linkProperties.getType() == ConnectivityManager.TYPE_WIFI
                    || linkProperties.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netWorkType = 1;
            } else if (linkProperties.getType() == ConnectivityManager.TYPE_MOBILE
                    && (linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE || linkProperties
                    .getSubtype() == TelephonyManager.NETWORK_TYPE_GSM)) {
                netWorkType = 4;
            } else if (linkProperties.getType() == ConnectivityManager.TYPE_MOBILE
                    && (linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA || "TD-SCDMA"
                    .equals(linkProperties.getSubtypeName()))) {
                netWorkType = 3;
            } else if (linkProperties.getType() == ConnectivityManager.TYPE_MOBILE
                    && (linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                    || linkProperties.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN)) {
                netWorkType = 2;
            }
        }

        return netWorkType;
    }
}
