/*
 * Logs the transfer events that the mcloud SDK reports for a file fetch, and changes no activity
 * state. Success, resume and cancel each log one line. Progress also logs the two long values, but
 * only when exactly two are present. An error logs the server, HTTP and socket codes along with
 * the mcloud error and its description. Other events are ignored.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.util.Log;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;

final class GetFileTransListener implements McloudTransListener {
    final McloudFileActivity activity;

    GetFileTransListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final int onMcloudTransEvent(Object userData, McloudOperation operation, McloudEvent operationEvent, McloudParam operationParam, McloudTransNode[] operationResults) {
        switch (operationEvent) {
            case success:
                Log.w(McloudFileActivity.TAG, "getFileListener, success");
                break;
            case progress:
                Log.w(McloudFileActivity.TAG, "getFileListener, progress");
                // A null param, a null array, or a length other than 2 skips the detail line, so
                // reading index 0 and 1 stays in range.
                if (operationParam != null && operationParam.paramLong != null && operationParam.paramLong.length == 2) {
                    Log.d(McloudFileActivity.TAG, "paramLong[0] = " + operationParam.paramLong[0] + ", mcsParam.paramLong[1] = " + operationParam.paramLong[1]);
                }
                break;
            case error:
                Log.w(McloudFileActivity.TAG, "getFileListener, error");
                Log.w(McloudFileActivity.TAG, "errorCode<" + operation.result().serverCode + ", " + operation.result().httpCode + ", " + operation.result().socketCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                break;
            case resumed:
                Log.w(McloudFileActivity.TAG, "getFileListener, resumed");
                break;
            case canceled:
                Log.w(McloudFileActivity.TAG, "getFileListener, canceled");
                break;
            default:
                break;
        }
        // Every event returns 0, whether or not it was handled.
        return 0;
    }
}
