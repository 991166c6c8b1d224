package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;

import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.TimerTask;

/**
 * Fires 3000 ms after startRetryTimer and reports to SessionManager with what 7.
 */
final class d$4 extends TimerTask
{
    d$4(final DeviceSearchManager p1)
    {
        super();
        owner = p1;
    }

    @Override
    public final void run()
    {
        Message m = Message.obtain();
        m.what = 7;
        AppUtils.dispatchMessage(m, SessionManager.class.getSimpleName());

        owner.stopRetryTimer();
    }

    final DeviceSearchManager owner;
}
