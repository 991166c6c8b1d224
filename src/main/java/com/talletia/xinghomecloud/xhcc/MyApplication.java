package com.talletia.xinghomecloud.xhcc;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.BaseApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

import java.util.List;

/**
 * The application: holds the one cache and database of the process and joins the SDK's callbacks to
 * the message handlers.
 */
public class MyApplication extends BaseApplication {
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
        instance = this;
        super.onCreate();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;

        // The cache reads the saved accounts from the database, so the database comes first.
        databaseProxy = new CloudCacheDatabase(this);
        cache = new SdkConfig();
        ClientConfig.init();
        LogEx.initData(this, AppUtils.getAppDir());
    }

    public SdkConfig getCache() {
        return cache;
    }

    public CloudCacheDatabase getDatabaseProxy() {
        return databaseProxy;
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
