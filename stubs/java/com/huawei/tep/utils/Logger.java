/*
 * Stand-in for the mCloud SDK's log helper (com.huawei.tep, which no registry serves): writes to the
 * Android log.
 */
package com.huawei.tep.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
