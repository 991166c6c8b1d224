package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Receives the SDK log upload result and forwards it as what 1 through messageHandler. arg1 is
 * ignored.
 */
final class OperationActivity$3 implements com.talletia.iptvclient.android.androidsdk.SDKLogMgr.OnDebugLogUploadReturnListener {
    final OperationActivity activity;

    OperationActivity$3(OperationActivity operationActivity) {
        super();
        activity = operationActivity;
    }

    @Override
    public final void OnDebugLogUploadReturn(String arg0, String arg1) {
        LogEx.d("OperationActivity", (new StringBuilder("OnDebugLogUploadReturn arg0 = ")).append(arg0).toString());
        Message msg = activity.messageHandler.obtainMessage();
        msg.what = 1;
        msg.obj = arg0;
        activity.messageHandler.sendMessage(msg);
    }
}
