/*
 * Stand-in for the vendor player SDK's entry class (com.talletia.ZtePlayerSDK, native, served nowhere).
 * One shared instance through getInstance, or one per player through the constructor; its log calls
 * go to android.util.Log.
 */
package com.talletia.ZtePlayerSDK;

import android.util.Log;

import java.util.ArrayList;

public class ZTEPlayerSDK {

    /** Told when hardware decoding fails; the stand-in decodes nothing, so it never calls it. */
    public interface HardwareAccelerationError {
        void eventHardwareAccelerationError();
    }

    private static ZTEPlayerSDK sInstance;

    public ZTEPlayerSDK(ArrayList<String> options) {
    }

    public static synchronized ZTEPlayerSDK getInstance(ArrayList<String> options) {
        if (sInstance == null) {
            sInstance = new ZTEPlayerSDK(options);
        }
        return sInstance;
    }

    public void setOnHardwareAccelerationError(HardwareAccelerationError listener) {
    }

    public void release() {
        synchronized (ZTEPlayerSDK.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public void log_d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void log_w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void log_e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
