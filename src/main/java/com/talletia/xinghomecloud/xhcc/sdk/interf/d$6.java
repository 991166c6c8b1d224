package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;

import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.OperationActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.TimerTask;

/**
 * Fires after timeoutMs, which is 600000 ms (ten minutes) unless setTimeoutMs changed it before
 * startTimeoutTimer ran.
 */
final class d$6 extends TimerTask
{
    d$6(final DeviceSearchManager p1)
    {
        super();
        owner = p1;
    }

    @Override
    public final void run()
    {
        Message m = Message.obtain();
        m.what = 604;
        AppUtils.dispatchMessage(m, OperationActivity.class.getSimpleName(),
                MainActivity.class.getSimpleName());

        owner.stopTimeoutTimer();
    }

    final DeviceSearchManager owner;
}
