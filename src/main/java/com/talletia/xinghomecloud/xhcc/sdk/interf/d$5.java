package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;

import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.TimerTask;

/**
 * Fires 86400000 ms, one day, after startDailyTimer, and reports with what 9.
 */
final class d$5 extends TimerTask
{
    d$5(final DeviceSearchManager p1)
    {
        super();
        owner = p1;
    }

    @Override
    public final void run()
    {
        Message m = Message.obtain();
        m.what = 9;
        AppUtils.dispatchMessage(m, MainActivity.class.getSimpleName());

        owner.stopDailyTimer();
    }

    final DeviceSearchManager owner;
}
