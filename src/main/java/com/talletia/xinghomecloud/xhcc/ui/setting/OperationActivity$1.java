package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

/**
 * Turns upload return codes into toasts. what 0 is the app log upload and what 1 is the SDK log
 * upload.
 */
final class OperationActivity$1 extends Handler {
    final OperationActivity activity;

    OperationActivity$1(OperationActivity operationActivity) {
        super();
        activity = operationActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String arg0 = (String)msg.obj;
        LogEx.d("OperationActivity", (new StringBuilder("returncode = ")).append(arg0).toString());
        switch (msg.what) {
            case 0:
                // Only the return code "0" counts as success. Any other value is reported as a
                // failure.
                if(StringUtil.isSameString("0", arg0)){
                    ToastUtil.showToast(activity.getString(R.string.upload_debug_log_success, "app debug"));
                }else{
                    ToastUtil.showToast(activity.getString(R.string.upload_debug_log_fail, "app debug"));
                }
                break;
            case 1:
                if(StringUtil.isSameString("0", arg0)){
                    ToastUtil.showToast(activity.getString(R.string.upload_debug_log_success, "sdk debug"));
                }else{
                    ToastUtil.showToast(activity.getString(R.string.upload_debug_log_fail, "sdk debug"));
                }
                break;
        }
    }
}
