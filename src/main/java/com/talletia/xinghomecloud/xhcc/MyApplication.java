package com.talletia.xinghomecloud.xhcc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;

import java.util.List;

/**
 * The application: holds the one cache and database of the process and joins the SDK's callbacks to
 * the message handlers.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    private CloudCacheDatabase databaseProxy;

    private SdkConfig cache;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }

    /**
     * The database comes before the cache, whose constructor reads it.
     */
    public synchronized CloudCacheDatabase getDatabaseProxy() {
        if (databaseProxy == null) {
            databaseProxy = new CloudCacheDatabase(this);
        }
        return databaseProxy;
    }

    public synchronized SdkConfig getCache() {
        if (cache == null) {
            cache = new SdkConfig();
        }
        return cache;
    }

    public boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
