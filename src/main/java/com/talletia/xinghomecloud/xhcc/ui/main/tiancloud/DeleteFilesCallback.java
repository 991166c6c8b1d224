/*
 * Turns the outcome of a delete request into handler message 107 or 108, and calls
 * activity.deleteFiles again on a network failure. The retry takes no argument, so it deletes
 * whatever the activity holds when deleteFiles runs.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * 删除文件完成回调
 *
 */
final class DeleteFilesCallback implements Callback {
    final TianFileActivity activity;

    DeleteFilesCallback(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is decoded only for the log. An error status sends 108, any other 107.
        String json = new String(response.body().bytes(), "utf-8");
        Log.i(TianFileActivity.TAG, "deleteFils str:" + json);
        final Message msgg = new Message();
        msgg.what = response.isSuccessful() ? 107 : 108;
        activity.handler.sendMessage(msgg);
        Log.w(TianFileActivity.TAG, "deleteFils end");
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // retryCount is shared with the other callbacks, so earlier copy or move failures leave
        // fewer delete retries.
        if (activity.retryCount < 10) {
            activity.retryCount++;
            activity.deleteFiles();
        } else {
            final Message msg = new Message();
            msg.what = 108;
            activity.handler.sendMessage(msg);
            Log.w(TianFileActivity.TAG, "deleteFils end");
        }
    }
}
