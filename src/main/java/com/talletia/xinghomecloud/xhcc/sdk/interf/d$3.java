package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;

import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.TimerTask;

/**
 * Fires 10000 ms after startScanTimer. Stopping afterwards cancels the timer so its thread ends.
 */
final class d$3 extends TimerTask
{
    d$3(final DeviceSearchManager p1)
    {
        super();
        owner = p1;
    }

    @Override
    public final void run()
    {
        Message m = Message.obtain();
        m.what = 6;
        AppUtils.dispatchMessage(m, AddSTBActivity.class.getSimpleName());

        owner.stopScanTimer();
    }

    final DeviceSearchManager owner;
}
