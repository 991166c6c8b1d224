/*
 * Sets up process-wide state at startup: it records the screen size, creates the cache database
 * and SDK config, initialises client config and logging, wires the SDK callbacks to the message
 * handler and device search manager, and registers a network receiver. Other code reaches these
 * through the static getInstance and the getCache and getDatabaseProxy getters. The three start
 * methods all route to startDisconnectWindow, which opens ToastDisConnectwindow with a type code.
 */
package com.talletia.xinghomecloud.xhcc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.BaseApplication;
import com.talletia.xinghomecloud.xhcc.receiver.NetWorkReceiver;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.CloudCallbackDispatcher;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudDriveMessageHandler;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.sdk.interf.DeviceSearchManager;
import com.talletia.xinghomecloud.xhcc.ui.main.home.ToastDisConnectwindow;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

import java.io.File;
import java.util.List;

/**
 * The application: holds the one cache and database of the process and joins the SDK's callbacks to
 * the message handlers.
 */
public class MyApplication extends BaseApplication {
    /**
     * This is set at the start of onCreate, so getInstance returns null to any caller that runs
     * before then.
     */
    private static MyApplication instance;

    /**
     * Display width in pixels, read once in onCreate and not updated here afterwards;
     * SCREEN_HEIGHT works the same way.
     */
    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    private CloudCacheDatabase databaseProxy;

    private SdkConfig cache;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // It is assigned before super.onCreate, so anything the base class start-up reaches
        // through getInstance already finds this object.
        instance = this;
        super.onCreate();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;

        // The cache reads the saved accounts from the database, so the database comes first.
        databaseProxy = new CloudCacheDatabase(this);
        cache = new SdkConfig();
        ClientConfig.init();
        LogEx.initData(this, AppUtils.getAppDir() + File.separator);

        // The SDK's replies reach the message handlers; the search manager also keeps the timers.
        CloudUIInterface.init(new CloudCallbackDispatcher());
        DeviceSearchManager searchManager = new DeviceSearchManager();
        CloudCallbackDispatcher.setListeners(new CloudDriveMessageHandler(), searchManager);
        ListenerHolder.setListener(searchManager);
        SessionManager.getInstance();

        NetWorkReceiver.refreshNetworkState();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.talletia.smarthome");
        // Context.RECEIVER_EXPORTED exists only from API level 33, so older releases take the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new NetWorkReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(new NetWorkReceiver(), filter);
        }
    }

    /** The box's connection dropped: the disconnect window tells so and goes back home. */
    public void startDeviceConncet(boolean retry) {
        startDisconnectWindow(0, 0);
    }

    /** A linked cloud drive's account changed (0 Baidu, 1 Tianyi, 2 mCloud). */
    public void startCloudDriveConncet(int cloudType) {
        startDisconnectWindow(1, cloudType);
    }

    /** The platform account was closed or used elsewhere: the home screen logs in again. */
    public void startBaiduConncet(boolean relogin) {
        startDisconnectWindow(2, 0);
    }

    /**
     * The type codes are 0 from startDeviceConncet, 1 from startCloudDriveConncet with its
     * cloudType, and 2 from startBaiduConncet. They travel as the "type" and "cloudtype" extras.
     */
    private void startDisconnectWindow(int type, int cloudType) {
        Intent intent = new Intent(this, ToastDisConnectwindow.class);
        intent.putExtra("type", type);
        intent.putExtra("cloudtype", cloudType);
        // An activity started from the application context rather than from an activity must open
        // in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public SdkConfig getCache() {
        return cache;
    }

    public CloudCacheDatabase getDatabaseProxy() {
        return databaseProxy;
    }

    /**
     * Finds this package's process by name among the running processes, and treats any importance
     * other than foreground as background. A null list, or no match, gives false.
     */
    public boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // For example, a process at IMPORTANCE_VISIBLE returns true here, because it
                    // is not IMPORTANCE_FOREGROUND.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
