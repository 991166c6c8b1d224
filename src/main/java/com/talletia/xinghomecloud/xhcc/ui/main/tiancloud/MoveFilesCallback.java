/*
 * Reports a move request's outcome to the activity handler. On a network failure it calls
 * activity.moveFiles again with the path it was built with. Retries stop once the shared
 * activity.retryCount reaches 10.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * 移动文件完成回调
 *
 */
final class MoveFilesCallback implements Callback {
    final TianFileActivity activity;
    final String path;

    MoveFilesCallback(TianFileActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read fully as UTF-8 only for logging. A successful status sends 111 and an
        // error status sends 112, whatever the body says.
        String json = new String(response.body().bytes(), "utf-8");
        Log.i(TianFileActivity.TAG, "moveFils str:" + json);
        final Message msgg = new Message();
        msgg.what = response.isSuccessful() ? 111 : 112;
        activity.handler.sendMessage(msgg);
        Log.w(TianFileActivity.TAG, "moveFils end");
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (activity.retryCount < 10) {
            activity.retryCount++;
            // Passing the stored path keeps every retry aimed at the same destination.
            activity.moveFiles(this.path);
        } else {
            final Message msg = new Message();
            // When the retries run out, failure code 112 matches the code an error status sends,
            // so the handler sees both cases alike.
            msg.what = 112;
            activity.handler.sendMessage(msg);
            Log.w(TianFileActivity.TAG, "moveFils end");
        }
    }
}
