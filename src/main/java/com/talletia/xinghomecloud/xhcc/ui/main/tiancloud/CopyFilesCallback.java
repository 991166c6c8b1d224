/*
 * Reports the result of an asynchronous copy request to the activity's handler as message 105 or
 * 106. On a network failure it calls activity.copyFiles again with the path it was built with.
 * Retries are capped by activity.retryCount, a counter that the delete, move and download
 * callbacks also read and increment; none of them resets it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * 复制文件完成的回调
 */
final class CopyFilesCallback implements Callback {
    final TianFileActivity activity;
    final String path;

    CopyFilesCallback(TianFileActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is only logged. An error status sends 106, else 105, whatever the body contains.
        String json = new String(response.body().bytes(), "utf-8");
        Log.i(TianFileActivity.TAG, "copyFils str:" + json);
        final Message msgg = new Message();
        msgg.what = response.isSuccessful() ? 105 : 106;
        activity.handler.sendMessage(msgg);
        Log.w(TianFileActivity.TAG, "copyFils end");
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (activity.retryCount < 10) {
            activity.retryCount++;
            // The stored path goes to every retry, so each attempt copies to the same destination.
            activity.copyFiles(this.path);
        } else {
            final Message msg = new Message();
            // Once the counter reaches 10, the failure code 106 is sent, the same code an error
            // status sends.
            msg.what = 106;
            activity.handler.sendMessage(msg);
            Log.w(TianFileActivity.TAG, "copyFils end");
        }
    }
}
