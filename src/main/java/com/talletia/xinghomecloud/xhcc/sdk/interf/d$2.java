package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;

import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureTestActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.DirectoryAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.SearchClidAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.setting.ContactsBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.util.TimerTask;

/**
 * Fires when the delay set by startResponseTimer runs out. That delay is 20000 ms unless a
 * positive value was passed.
 */
final class d$2 extends TimerTask
{
    d$2(final DeviceSearchManager p1)
    {
        super();
        owner = p1;
    }

    @Override
    public final void run()
    {
        Message message = Message.obtain();
        message.what = 4;
        // Each listed receiver gets what 4. A receiver left off this list is never told the wait
        // timed out.
        AppUtils.dispatchMessage(message, SearchClidAdapter.class.getSimpleName(),
                DownloadActivity.class.getSimpleName(),
                TransferBTDownFragment.class.getSimpleName(),
                BTDownloadMgr.class.getSimpleName(), CaptureActivity.class.getSimpleName(),
                HcImageLoader.class.getSimpleName(), DirectoryAdapter.class.getSimpleName(),
                ContactsBackupAndRestoreActivity.class.getSimpleName(),
                CaptureTestActivity.class.getSimpleName(), MainActivity.class.getSimpleName(),
                LocalMusicPlayerActivity.class.getSimpleName());

        // clearResponseTimer leaves SdkConfig.syncing as it is, whereas stopResponseTimer would
        // also set it false.
        owner.clearResponseTimer();
    }

    final DeviceSearchManager owner;
}
