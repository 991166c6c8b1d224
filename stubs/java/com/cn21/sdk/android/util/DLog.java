/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: its debug log, written to the Android log.
 */
package com.cn21.sdk.android.util;

import android.util.Log;

public final class DLog {
    private DLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
