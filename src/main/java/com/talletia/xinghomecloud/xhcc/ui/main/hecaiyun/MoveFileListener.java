/*
 * Receives the events of a move operation from the mcloud SDK and passes the outcome to the
 * activity's handler. Success sends a new Message with what = 111, and error sends one with what =
 * 112. Neither message carries data. Progress, resume, cancel and pause are only logged. Every
 * event returns 0.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.os.Message;
import android.util.Log;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;

final class MoveFileListener implements McloudFileListener {
    final McloudFileActivity activity;

    MoveFileListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final int onMcloudFileEvent(Object userData, McloudOperation operation, McloudEvent operationEvent, McloudParam operationParam, McloudFileNode[] operationResults) {
        switch (operationEvent) {
            case success:
                Log.d(McloudFileActivity.TAG, "move, success");
                Message message = new Message();
                // 111 tells mHandler that the move succeeded, and the handler decides what
                // follows.
                message.what = 111;
                this.activity.mHandler.sendMessage(message);
                break;
            case progress:
                // This line needs a non-null results array and a paramLong array with at least two
                // entries.
                Log.d(McloudFileActivity.TAG, "move, progress, " + "FileNode[]   " + operationResults.length + "   " + operationResults.toString() + "; < " + operationParam.paramLong[0] + ", " + operationParam.paramLong[1] + " >");
                break;
            case error:
                Log.d(McloudFileActivity.TAG, "move, error, " + "errorCode<" + operation.result().httpCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                Message message2 = new Message();
                // 112 tells mHandler that the move failed, after the error codes have been logged.
                message2.what = 112;
                this.activity.mHandler.sendMessage(message2);
                Log.w(McloudFileActivity.TAG, "moveFils end");
                break;
            case resumed:
                Log.d(McloudFileActivity.TAG, "move, resumed");
                break;
            case canceled:
                Log.d(McloudFileActivity.TAG, "move, canceled");
                break;
            case paused:
                Log.d(McloudFileActivity.TAG, "move, paused");
                break;
            default:
                break;
        }
        return 0;
    }
}
