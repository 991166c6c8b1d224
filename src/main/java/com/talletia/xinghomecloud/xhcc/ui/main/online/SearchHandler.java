/*
 * Main-thread handler for the search screen. It holds the activity only through a weak reference
 * and ignores messages once the activity is gone or finishing. Message codes dispatch to result
 * processing, suggestion display or storage-status toasts.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

class SearchHandler extends Handler {

    private WeakReference<BTSearchActivity> mWeakReference;

    public SearchHandler(BTSearchActivity btSearchActivity) {
        mWeakReference = new WeakReference<BTSearchActivity>(btSearchActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        BTSearchActivity btSearchActivity = mWeakReference.get();
        // Messages that arrive after the activity has been collected or has started finishing are
        // dropped without effect.
        if (btSearchActivity == null || btSearchActivity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            // 113 and 114 match BTSearchActivity's SEARCH_FINISH and SUG_SEARCH_FINISH.
            case 113:
                btSearchActivity.processResultData();
                break;
            case 114:
                LogEx.d(BTSearchActivity.tag, "content search finish");
                btSearchActivity.updateData();
                break;
            // Codes 242 to 245 only show a storage or disk status toast; any other code is
            // ignored.
            case 242:
                ToastUtil.showToast(R.string.toast_storage_no_space);
                break;
            case 243:
                ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                break;
            case 244:
                ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                break;
            case 245:
                ToastUtil.showToast(R.string.toast_masterdisk_format);
                break;
            default:
                break;
        }
    }

}
