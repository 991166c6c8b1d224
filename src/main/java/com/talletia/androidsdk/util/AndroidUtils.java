/*
 * Reads android.os.Build on every call and caches nothing.
 */
package com.talletia.androidsdk.util;

import android.os.Build;

/**
 * Facts about the device and its Android version.
 */
public class AndroidUtils {
    /**
     * True on API level 9 or higher, since GINGERBREAD is level 9.
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }
}
