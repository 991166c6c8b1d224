package com.talletia.xinghomecloud.xhcc;

import android.os.Environment;

/**
 * Build settings of the client: which version it is, its folders, and per version type the servers
 * it talks to. Every address is a setting that points at this machine's stand-in server.
 */
public final class AppConfig {
    /** This machine's stand-in server, "host:port". */
    public static String server = "127.0.0.1:18080";

    /** Index into the tables below: 0 beta, 1 release, 2 second-screen variant, 3 show. */
    public static int versionType = 1;

    /** Root of the client's folders on the shared storage. */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XingCalvaNix";

    /** Folder of the log files under the root. */
    public static String logDir = "log";

    /** Loopback port of the automated-test HTTP server (service.HttpService). */
    public static int autoTestPort = 8090;

    /** Version check of the self-update module. */
    public static String[] upgradeUrls = {"http://" + server + "/update/check", "http://" + server + "/update/check",
            "http://" + server + "/update/check", "http://" + server + "/update/check"};

    /** Cloud platform (handed to the SDK at its start). */
    public static String[] secureServerAddresses = {"http://" + server, "http://" + server, "http://" + server,
            "http://" + server};

    /** Classes of the hot BT resources, four comma-separated numbers. */
    public static String[] channelOrders = {"1,2,3,4", "1,2,3,4", "1,2,3,4", "1,2,3,4"};

    /** Lowest SDK version code that needs no upgrade check. */
    public static String[] appIds = {"1", "1", "1", "1"};

    /** Log server, "host:port". */
    public static String[] serverAddresses = {server, server, server, server};

    /** Lyric flag: "0" shows lyrics in the music player. */
    public static String[] switches = {"0", "0", "0", "0"};

    /** Feature flags read by ClientConfig: flagsA feature, flagsB upgrade, flagsC login; 1 = on. */
    public static int[] flagsA = {1, 1, 1, 1};

    public static int[] flagsB = {1, 1, 1, 1};

    public static int[] flagsC = {1, 1, 1, 1};

    private static int appType;

    public static int getAppType() {
        return appType;
    }

    /** Started by the TV-side app (action ".mainactivity"): the home screen runs as its variant, type 2. */
    public static void handleMainAction() {
        appType = 2;
    }
}
