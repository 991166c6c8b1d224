package com.talletia.iptvclient.android.androidsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of AndroidSDKMgr. mhandler runs the SDK's results on the main thread; it is ready before
 * AndroidSDKMgr.initSDK (which nothing calls) replaces it.
 */
public class SDKMgr
{
    public static Handler mhandler = new Handler(Looper.getMainLooper());
}
