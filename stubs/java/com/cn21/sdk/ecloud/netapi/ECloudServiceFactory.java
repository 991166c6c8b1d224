/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: makes the sign-in service and, for a session, the file service.
 */
package com.cn21.sdk.ecloud.netapi;

import android.content.Context;

import com.cn21.sdk.ecloud.netapi.impl.FrontendServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.PlatformServiceAgent;

public final class ECloudServiceFactory {
    private static final ECloudServiceFactory INSTANCE = new ECloudServiceFactory();

    public static ECloudServiceFactory get() {
        return INSTANCE;
    }

    /** The app's key pair identifies it to the eCloud servers; the local stand-in needs none. */
    public void init(Context context, String appId, String appSecret) {
    }

    public FrontendService createSessionService() {
        return new FrontendServiceAgent();
    }

    public PlatformService createPlatformService(Session session) {
        return new PlatformServiceAgent(session);
    }
}
