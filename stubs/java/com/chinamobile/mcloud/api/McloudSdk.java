/*
 * Stand-in for the China Mobile mCloud SDK's entry point: only the transfer API the app calls. The
 * drive is a local folder (system property "mcloud.dir", default target/mcloud).
 */
package com.chinamobile.mcloud.api;

import com.chinamobile.mcloud.api.trans.McloudTransApi;

import java.io.File;

public class McloudSdk {
    private static final McloudSdk INSTANCE = new McloudSdk();

    public static McloudSdk getInstance() {
        return INSTANCE;
    }

    public McloudTransApi mCloudTransApi() {
        return new McloudTransApi(new File(System.getProperty("mcloud.dir", "target/mcloud")));
    }
}
