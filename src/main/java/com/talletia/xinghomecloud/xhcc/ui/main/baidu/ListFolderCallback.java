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
final class ListFolderCallback implements Callback {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity activity;

    // Path parameter for the current file list request
    final String path;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     * @param listPath The path of the directory being listed
     */
    ListFolderCallback(BaiduFileActivity activity, String listPath) {
        this.activity = activity;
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
        Log.i(activity.TAG, "list onResponse:" + responseBody);
        Log.i(activity.TAG, "list currentTimeMillis:" + System.currentTimeMillis());
        activity.handleFileList(responseBody);
    }

    /**
     * Callback for failed HTTP request
     * Implements a retry mechanism if the request fails
     * @param call The original call object
     * @param exception The exception that caused the failure
     */
    public final void onFailure(Call call, IOException exception) {

        Log.i(activity.TAG, "meta onFailure");
        exception.printStackTrace();
        // 如果访问文件列表失败，则再次重新访问10次
        if (activity.pendingCount < 10) {
            // pendingCount is shared with the other request callbacks. Starting from 0, up to ten
            // retries follow the first failure, and another operation's failures use up the same
            // budget.
            activity.pendingCount++;
            activity.loadFileList(this.path);
        } else {
            // If max retry attempts reached, send error message to handler
            Message message = new Message();
            // 0x66 is 102. It is sent only once the retry budget is spent.
            message.what = 0x66;
            activity.handler.sendMessage(message);
        }
    }
}
