/*
 * Turns the events of an mcloud copy into messages for McloudFileActivity. The SDK calls
 * onMcloudFileEvent once per event. Only success and error post to the activity's shared mHandler,
 * and that handler decides how the UI reacts on its own looper. The other events leave the
 * activity untouched.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.os.Message;
import android.util.Log;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;

/**
 * Listener for copy. Success sends 105 and error sends 106 to mHandler. Other events only log, and
 * 0 is always returned.
 */
final class CopyFileListener implements McloudFileListener {
    final McloudFileActivity activity;

    CopyFileListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final int onMcloudFileEvent(Object userData, McloudOperation operation, McloudEvent operationEvent, McloudParam operationParam, McloudFileNode[] operationResults) {
        // Switching on an enum throws NullPointerException if operationEvent is null.
        switch (operationEvent) {
            case success:
                Log.d(McloudFileActivity.TAG, "copy, success");
                // Iterating operationResults requires a non-null array on success. An empty array
                // simply logs nothing.
                for (McloudFileNode node : operationResults) {
                    Log.d(McloudFileActivity.TAG, "FileNode name:" + node.name);
                }
                // Only what is set. arg1, arg2 and obj stay empty, so the handler can tell a
                // finished copy only by the code 105.
                Message message = new Message();
                message.what = 105;
                this.activity.mHandler.sendMessage(message);
                break;
            case progress:
                // This log reads operationResults.length and paramLong[0] and [1], so both must be
                // present with at least two longs.
                Log.w(McloudFileActivity.TAG, "copy, progress, " + "FileNode[]   " + operationResults.length + "   " + operationResults.toString() + "; < " + operationParam.paramLong[0] + ", " + operationParam.paramLong[1] + " >");
                break;
            case error:
                // operation.result() is read three times here, so operation must be non-null on
                // error. No retry is made; 106 is sent right away.
                Log.w(McloudFileActivity.TAG, "copy, error, " + "errorCode<" + operation.result().httpCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                Message message2 = new Message();
                message2.what = 106;
                this.activity.mHandler.sendMessage(message2);
                break;
            // resumed, canceled and paused send nothing, so a canceled copy never reaches mHandler
            // and the activity gets no outcome for it.
            case resumed:
                Log.w(McloudFileActivity.TAG, "copy, resumed");
                break;
            case canceled:
                Log.w(McloudFileActivity.TAG, "copy, canceled");
                break;
            case paused:
                Log.w(McloudFileActivity.TAG, "copy, paused");
                break;
            default:
                break;
        }
        return 0;
    }
}
