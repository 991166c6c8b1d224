/*
 * Turns messages posted to the phone album screen into UI actions on the main thread. Codes 242 to
 * 245 each show a fixed toast, 239 opens the activity's bottom dialog, and any other code is
 * ignored. The activity is held only weakly, and a message is dropped once the activity has been
 * collected or is finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class PhoneAlbumHandler extends Handler {
    /**
     * Weak, so queued messages do not keep a closed activity in memory.
     */
    private WeakReference<PhoneAlbumActivity> activityRef;

    public PhoneAlbumHandler(PhoneAlbumActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        PhoneAlbumActivity subActivity = activityRef.get();
        if (subActivity == null || subActivity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 243:
                ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                break;
            case 244:
                ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                break;
            case 245:
                ToastUtil.showToast(R.string.toast_masterdisk_format);
                break;
            case 242:
                ToastUtil.showToast(R.string.toast_storage_no_space);
                break;
            case 239:
                subActivity.dialog.showAtBottom();
                break;
            default:
                break;
        }

    }
}
