package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * Callback for a directory listing request. OkHttp calls it off the UI thread, so a final failure
 * is reported through the activity's handler.
 */
final class BaiduFileActivity$4 implements Callback {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity this$0;

    // Path parameter for the current file list request
    final String path;

    /**
     * Constructor for the anonymous inner class
     * @param outerInstance The BaiduFileActivity instance this inner class belongs to
     * @param listPath The path of the directory being listed
     */
    BaiduFileActivity$4(BaiduFileActivity outerInstance, String listPath) {
        this.this$0 = outerInstance;
        // Kept so that a failed request can be resent for the same directory.
        this.path = listPath;
    }

    /**
     * Callback for successful HTTP response
     * @param call The original call object
     * @param response The HTTP response
     * @throws IOException If there's an I/O error reading the response
     */
    public final void onResponse(Call call, Response response) throws IOException {

        // Get the response body as string with UTF-8 encoding
        String responseBody = new String(response.body().bytes(), "utf-8");
        Log.i(this$0.TAG, "list onResponse:" + responseBody);
        Log.i(this$0.TAG, "list currentTimeMillis:" + System.currentTimeMillis());
        this$0.handleFileList(responseBody);
    }

    /**
     * Callback for failed HTTP request
     * Implements a retry mechanism if the request fails
     * @param call The original call object
     * @param exception The exception that caused the failure
     */
    public final void onFailure(Call call, IOException exception) {

        Log.i(this$0.TAG, "meta onFailure");
        exception.printStackTrace();
        // 如果访问文件列表失败，则再次重新访问10次
        if (this$0.pendingCount < 10) {
            // pendingCount is shared with the other request callbacks. Starting from 0, up to ten
            // retries follow the first failure, and another operation's failures use up the same
            // budget.
            this$0.pendingCount++;
            this$0.loadFileList(this.path);
        } else {
            // If max retry attempts reached, send error message to handler
            Message message = new Message();
            // 0x66 is 102. It is sent only once the retry budget is spent.
            message.what = 0x66;
            this$0.handler.sendMessage(message);
        }
    }
}
