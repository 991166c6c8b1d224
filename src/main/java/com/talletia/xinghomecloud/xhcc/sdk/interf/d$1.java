package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;

import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.TimerTask;

/**
 * Fires 4000 ms after startLoginFailTimer.
 */
final class d$1 extends TimerTask
{
    d$1(final DeviceSearchManager p1)
    {
        super();
        owner = p1;
    }

    @Override
    public final void run()
    {
        SdkConfig.syncing = true;
        Message m = Message.obtain();
        m.what = 1;
        AppUtils.dispatchMessage(m, MainActivity.class.getSimpleName());

        // Uses the clear variant rather than stopLoginFailTimer, which would set syncing back to
        // false right after it was set above.
        owner.clearLoginFailTimer();
    }

    final DeviceSearchManager owner;
}
