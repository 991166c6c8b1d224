/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: its settings (timeouts in ms, debug dumps of requests).
 */
package com.cn21.sdk.ecloud.netapi;

public final class ECloudConfig {
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
    public static final int DEFAULT_SEND_TIMEOUT = 30000;
    public static final int DEFAULT_RECEIVE_TIMEOUT = 30000;
    public static boolean DEBUG;

    private ECloudConfig() {
    }

    public static void setDebugMode(boolean debug) {
        DEBUG = debug;
    }
}
