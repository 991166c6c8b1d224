/*
 * Holds process-wide client state as public static fields and, per instance, a set of caches
 * reached through getters. Constructing an instance changes the statics. It sets cacheSize and
 * cacheDir, reads the app version from PackageManager, and loads the terminal type and account
 * server address from the xxhc.ini asset to build webAddress. It also sets deviceName and
 * databasePath, creates the cache and media directories, and fills the database cache from the
 * accounts returned by the application's database proxy. The network flag and IP fields are read
 * and written by the connectivity receiver, which compares curNetworkFlag with newNetworkFlag.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache2.DataListHolder;
import com.talletia.xinghomecloud.xhcc.sdk.cache2.EntityMap;
import com.talletia.xinghomecloud.xhcc.sdk.cache2.Hc100Cache;
import com.talletia.xinghomecloud.xhcc.sdk.cache2.ItemBatch;
import com.talletia.xinghomecloud.xhcc.sdk.cache2.RecordListHolder;
import com.talletia.xinghomecloud.xhcc.sdk.cache2.SyncGroups;
import com.talletia.xinghomecloud.xhcc.sdk.cache2.TransferListHolder;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SdkConfig {
    private static final String logTag = SdkConfig.class.getSimpleName();

    public static String protocolVersion = "2";

    public static String sessionId = "";// 当前用户sessionId

    public static String localIp = "";// 客户端ip地址

    public static String databasePath = ""; // 数据库路径

    public static String accountWebIp = ""; // 认证服务器ip

    public static String accountWebPort = "";

    public static String webAddress = "";

    public static String deviceName;

    public static String terminalType = "";

    /**
     * Starts at AppConfig.rootPath and is replaced by the app's internal files directory in the
     * constructor when external storage is not mounted.
     */
    public static String cacheDir = AppConfig.rootPath;

    public static CloudAccount cloudAccount; // 当前用户信息

    public static String versionName = ""; // 当前客户端版本

    public static String versionCode = "";

    public static String cloudIp = ""; // HC100ip

    public static String cloudPort = ""; // HC100端口

    /**
     * Set by the constructor from AppUtils.getMemoryCacheSize and stays 0 until an instance is
     * created.
     */
    public static int cacheSize;

    public static volatile int lastNetworkState = -1;
    public static volatile int lastNetworkType = -1;
    public static volatile int pendingState = -1;

    public static volatile boolean syncing = false; // 是否正在同步

    public static volatile boolean uploading = false;

    /**
     * Both Hc100 entries are created when the class loads, not lazily like the instance caches.
     */
    public static Hc100 hc100Primary = new Hc100();

    public static Hc100 hc100Backup = new Hc100();

    // 上一次消息
    public static String lastMessage = "";

    // 缓存网络连接状态 1 网络可用 2 网络不可用
    public static int curNetworkFlag = 0;

    // 缓存新网络连接状态 1 网络可用 2 网络不可用
    public static int newNetworkFlag = 0;

    // 当前网络的ip
    public static String curNetworkIp = "";

    // 新网络的ip
    public static String networkIp = "";

    // 客户端当前版本号
    public static int clientVersionCode = 10101006;

    // 退出标记
    public static volatile boolean exitFlag = false;

    public static volatile boolean pausedFlag = false;

    // 传输重连重试次数
    public static int retryCount = 0;

    public static int maxRetry = 0;

    // 设置系统和app回收内存是否允许清理缓存
    public static volatile boolean cacheEnabled = true;

    // 网络切换后是否需要刷新
    public static volatile boolean needRefresh = false;

    // Home-screen state (MainActivity, AddSTBActivity).
    public static boolean sdkInited = false;
    public static boolean accountSwitched = false;
    public static boolean isSameBox = true;
    public static boolean loginInitError = false;
    public static String deviceModel = "";
    public static String freeSpace = "";
    public static String logFilePath = "";

    /**
     * Per-instance state, unlike the static fields above. The map object is never replaced in this
     * class, so getHandlerMap returns it without a null check.
     */
    private ConcurrentHashMap<String, Handler> handlerMap = new ConcurrentHashMap<>();
    /**
     * Each cache is created with the instance, and the getters below recreate one only if its
     * field has become null.
     */
    private Hc100Cache taskCache = new Hc100Cache();
    private EntityMap databaseCache = new EntityMap();
    private TransferListHolder fileCache = new TransferListHolder();
    private RecordListHolder downloadCache = new RecordListHolder();
    private DataListHolder uploadCache = new DataListHolder();
    private SyncGroups mediaCache = new SyncGroups();
    private ItemBatch itemBatch = new ItemBatch();

    public SdkConfig() {
        super();

        MyApplication context = MyApplication.getInstance();

        // 设置 程序文件缓存最大值
        cacheSize = AppUtils.getMemoryCacheSize();
        LogEx.d(logTag, "app cache size = " + cacheSize);

        // 初始化cache根目录
        cacheDir = AppUtils.isStorageMounted() ? AppConfig.rootPath : context.getFilesDir().getAbsolutePath();

        // 初始化当前版本号
        PackageManager newPM = context.getPackageManager();
        PackageInfo pi = null;

        // A failed lookup is only printed, and versionName and versionCode then keep their
        // previous values, which are empty strings at start.
        try {
            pi = newPM.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (pi != null) {
            SdkConfig.versionName = pi.versionName;
            // Stored as text, separate from the int clientVersionCode field, which this
            // constructor does not touch.
            SdkConfig.versionCode = String.valueOf(pi.versionCode);
        }

        InputStream inputStream = null;

        Properties pro = null;

        // An exception skips the rest of this block, so if the asset cannot be opened, webAddress,
        // deviceName and databasePath keep their previous values.
        try {
            inputStream = MyApplication.getInstance().getAssets().open("xxhc.ini");

            pro = AppUtils.loadProperties(inputStream);

            if (null != pro) {
                SdkConfig.terminalType = pro.getProperty("TerminalType");
                SdkConfig.accountWebIp = pro.getProperty("AccountWebIP");
                SdkConfig.accountWebPort = pro.getProperty("AccountWebPort");
            }

            webAddress = "http://" + accountWebIp + ":" + accountWebPort + "/SmartTV/";

            LogEx.d(logTag, "ip = " + accountWebIp + "; port = " + accountWebPort + "; web addr = " + webAddress
                    + "; terminal type = " + terminalType);

            // Falls back to the manufacturer name when the model string is empty.
            deviceName = TextUtils.isEmpty(Build.MODEL) ? Build.MANUFACTURER : Build.MODEL;
            LogEx.d(logTag, "deviceName= " + deviceName);

            databasePath = AppUtils.getDatabasesDir(MyApplication.getInstance());
            LogEx.d(logTag, "databasePath= " + databasePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the asset stream whether or not reading succeeded, and ignores a failure on
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // 创建缓存目录
        String dir = AppUtils.getCacheDir();
        LogEx.d(logTag, "cache dir = " + dir);
        File dirFile = new File(dir);
        // mkdirs also creates any missing parent directories, and existing directories are left
        // alone.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The music, photo, video and file directories are created the same way, each only when it
        // does not exist yet.
        dirFile = new File(AppUtils.getMusicDir());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        dirFile = new File(AppUtils.getPhotoDir());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        dirFile = new File(AppUtils.getVideoDir());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        dirFile = new File(AppUtils.getFileDir());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // 初始化数据库缓存
        getDatabaseCache().replaceAll(MyApplication.getInstance().getDatabaseProxy().getAccounts());
    }

    public final ConcurrentHashMap<String, Handler> getHandlerMap() {
        return this.handlerMap;
    }

    /**
     * Returns the existing Hc100Cache and builds a new one only if the field is null. The same
     * pattern repeats in every cache getter below.
     */
    public final Hc100Cache getTaskCache() {
        if (this.taskCache == null)
            this.taskCache = new Hc100Cache();

        return this.taskCache;
    }

    public final EntityMap getDatabaseCache() {
        if (this.databaseCache == null) {
            this.databaseCache = new EntityMap();
        }

        return this.databaseCache;
    }

    /**
     * Replaces the whole database cache content with the current account list, the same step the
     * constructor runs last, so the cache matches what the database proxy returns at that moment.
     */
    public final void refreshDatabaseCache() {
        getDatabaseCache().replaceAll(MyApplication.getInstance().getDatabaseProxy().getAccounts());
    }

    public final TransferListHolder getFileCache() {
        if (this.fileCache == null)
            this.fileCache = new TransferListHolder();

        return this.fileCache;
    }

    public final ItemBatch getPageCache() {
        if (null == this.itemBatch)
            this.itemBatch = new ItemBatch();

        return this.itemBatch;
    }

    public final RecordListHolder getDownloadCache() {
        if (null == this.downloadCache) {
            this.downloadCache = new RecordListHolder();
        }

        return this.downloadCache;
    }

    public final DataListHolder getUploadCache() {
        if (null == this.uploadCache) {
            this.uploadCache = new DataListHolder();
        }

        return this.uploadCache;
    }

    /**
     * Like the other cache getters, returns the same SyncGroups object on every call, so all
     * callers of one SdkConfig share and change a single instance.
     */
    public final SyncGroups getMediaCache() {
        if (null == this.mediaCache)
            this.mediaCache = new SyncGroups();

        return this.mediaCache;
    }
}
