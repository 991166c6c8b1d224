/*
 * Ends an mcloud delete by posting a single code to McloudFileActivity.mHandler, which handles it
 * on the handler's own looper. Both outcome branches write the same end line to the log, so each
 * finished delete leaves one end marker whichever way it went.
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
 * Listener for delete. Only success (107) and error (108) reach mHandler. Progress, paused and
 * every other event fall to default and are ignored. 0 is always returned.
 */
final class DeleteFileListener implements McloudFileListener {
    final McloudFileActivity activity;

    DeleteFileListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final int onMcloudFileEvent(Object userData, McloudOperation operation, McloudEvent operationEvent, McloudParam operationParam, McloudFileNode[] operationResults) {
        switch (operationEvent) {
            case success:
                // Only what is set. The handler gets no file names or count and must reload the
                // list itself.
                Message message = new Message();
                message.what = 107;
                this.activity.mHandler.sendMessage(message);
                Log.w(McloudFileActivity.TAG, "deleteFils end");
                break;
            case error:
                // This log reads operation.result() three times, so operation must be non-null on
                // error.
                Log.w(McloudFileActivity.TAG, "deleteListener, error, " + "errorCode<" + operation.result().serverCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                Message message2 = new Message();
                message2.what = 108;
                this.activity.mHandler.sendMessage(message2);
                Log.w(McloudFileActivity.TAG, "deleteFils end");
                break;
            // A canceled or paused delete lands here and sends nothing, so mHandler gets no
            // outcome for it.
            default:
                break;
        }
        return 0;
    }
}
