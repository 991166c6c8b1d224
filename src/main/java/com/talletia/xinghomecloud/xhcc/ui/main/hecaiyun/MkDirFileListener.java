/*
 * Receives the cloud SDK's callbacks for one folder creation and turns the outcome into a message
 * on the activity's mHandler. The activity learns the result only through the what code, because
 * no object or arguments are attached to either message. The listener keeps no state of its own
 * beyond the activity reference, so one instance can serve any number of calls.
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
 * Listener for mkDir. Success sends 103 and error sends 104 to mHandler. Other events only log,
 * and 0 is always returned.
 */
final class MkDirFileListener implements McloudFileListener {
    /**
     * Held only to reach mHandler; it is set once in the constructor.
     */
    final McloudFileActivity activity;

    MkDirFileListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final int onMcloudFileEvent(Object userData, McloudOperation operation, McloudEvent operationEvent, McloudParam operationParam, McloudFileNode[] operationResults) {
        // A switch on an enum reads its ordinal, so a null operationEvent throws
        // NullPointerException before any case runs.
        switch (operationEvent) {
            case success:
                Log.d(McloudFileActivity.TAG, "mkDir, success");
                // A new Message is built for each event, and the handler tells success from error
                // by what alone.
                Message message = new Message();
                message.what = 103;
                this.activity.mHandler.sendMessage(message);
                break;
            case progress:
                // This log reads operationResults.length and paramLong[0] and [1], so progress
                // events must carry both arrays, with at least two longs.
                Log.d(McloudFileActivity.TAG, "mkDir, progress, " + "FileNode[]   " + operationResults.length + "   " + operationResults.toString() + "; < " + operationParam.paramLong[0] + ", " + operationParam.paramLong[1] + " >");
                break;
            case error:
                // This reads operation.result() three times, so operation must be non-null on
                // error; the server code is logged, not the HTTP code.
                Log.w(McloudFileActivity.TAG, "mkDir, error, " + "errorCode<" + operation.result().serverCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                Message message2 = new Message();
                message2.what = 104;
                this.activity.mHandler.sendMessage(message2);
                Log.w(McloudFileActivity.TAG, "deleteBaiduFile end");
                break;
            // Resumed, canceled and paused only log, so mHandler never gets a message for them.
            case resumed:
                Log.d(McloudFileActivity.TAG, "mkDir, resumed");
                break;
            case canceled:
                Log.d(McloudFileActivity.TAG, "mkDir, canceled");
                break;
            case paused:
                Log.d(McloudFileActivity.TAG, "mkDir, paused");
                break;
            default:
                break;
        }
        return 0;
    }
}
