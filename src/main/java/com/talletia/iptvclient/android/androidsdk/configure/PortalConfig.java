package com.talletia.iptvclient.android.androidsdk.configure;

import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

/**
 * Applies the portal's settings after a login: the heartbeat interval (seconds) that the portal's
 * portal.properties gives under "HeartbeatInterval", from the next heartbeat start on.
 */
public class PortalConfig
{
    private static final PortalConfig INSTANCE = new PortalConfig();

    public static PortalConfig getInstance()
    {
        return INSTANCE;
    }

    public void configure()
    {
        String interval = SDKLoginMgr.getInstance().getPropertiesInfo("HeartbeatInterval");
        if (!StringUtil.isEmptyString(interval) && interval.trim().matches("\\d+"))
        {
            SDKLoginMgr.getInstance().getLoginImpl().setHeartInterval(Integer.parseInt(interval.trim()));
        }
    }
}
