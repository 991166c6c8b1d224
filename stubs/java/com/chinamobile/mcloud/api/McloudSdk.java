/*
 * Stand-in for the China Mobile mCloud SDK's entry point (com.chinamobile.mcloud, which no registry
 * serves): its sign-in, file and transfer APIs. The drive is a local folder, the one the box
 * stand-in uses for mCloud (system property "clouddrive.dir", default target/clouddrive, sub-folder 2).
 */
package com.chinamobile.mcloud.api;

import com.chinamobile.mcloud.api.auth.McloudAuthApi;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.trans.McloudTransApi;

import java.io.File;

public class McloudSdk {
    private static final McloudSdk INSTANCE = new McloudSdk();

    public static McloudSdk getInstance() {
        return INSTANCE;
    }

    private static File root() {
        File root = new File(System.getProperty("clouddrive.dir", "target/clouddrive"), "2").getAbsoluteFile();
        root.mkdirs();
        return root;
    }

    public McloudAuthApi mCloudAuthApi() {
        return new McloudAuthApi(root());
    }

    public McloudFileApi mCloudFileApi() {
        return new McloudFileApi(root());
    }

    public McloudTransApi mCloudTransApi() {
        return new McloudTransApi(root());
    }
}
