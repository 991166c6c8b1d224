package com.talletia.xinghomecloud.xhcc.sdk.account;

import android.os.Handler;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

/**
 * The session's registration in the handler map, and the box upgrade started when the box's client
 * is older than the lowest version this app works with.
 */
public class SessionService extends BaseService
{

    public SessionService(String s, Handler handler)
    {
        super(s, handler);
    }

    public static void checkUpgrade()
    {
        CloudUIInterface.setXHCSUpdateURL(OperationPrefs.getInstance(MyApplication.getInstance()).getUpgradeUrl());
        CloudUIInterface.startXHCSupgrade();
    }

}
