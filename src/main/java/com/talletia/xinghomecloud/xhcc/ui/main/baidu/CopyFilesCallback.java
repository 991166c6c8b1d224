package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * Callback for a copy request. Success and a final failure each end in one handler message, so the
 * UI hears exactly once per copy.
 */
final class CopyFilesCallback implements Callback {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity activity;

    // Target path parameter for the file copy operation
    final String path;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     * @param targetPath The path where files should be copied
     */
    CopyFilesCallback(BaiduFileActivity activity, String targetPath) {
        this.activity = activity;
        // Every retry calls copyFiles with this same target path.
        this.path = targetPath;
    }

    /**
     * Callback for successful HTTP response
     * Sends message to handler indicating successful copy operation
     * @param call The original call object
     * @param response The HTTP response
     * @throws IOException If there's an I/O error reading the response
     */
    public final void onResponse(Call call, Response response) throws IOException {

        String responseBody = new String(response.body().bytes(), "utf-8");
        Log.i(activity.TAG, "copyFils str:" + responseBody);

        // Create and send message to handler (message code 105 for successful copy)
        Message message = new Message();
        // The body is only logged; an HTTP error status sends the failure code 106.
        message.what = response.isSuccessful() ? 0x69 : 0x6a;
        activity.handler.sendMessage(message);
        Log.w(activity.TAG, "copyFils end");
    }

    /**
     * Callback for failed HTTP request
     * Implements a retry mechanism if the request fails
     * @param call The original call object
     * @param exception The exception that caused the failure
     */
    public final void onFailure(Call call, IOException exception) {

        exception.printStackTrace();
        // Retry the copy up to 10 times
        if (activity.pendingCount < 10) {
            // pendingCount is shared with the other request callbacks. Starting from 0, ten
            // retries follow the first failure before 0x6a is sent.
            activity.pendingCount++;
            activity.copyFiles(this.path);
        } else {
            // If max retry attempts reached, send error message to handler (message code 106 for failed copy)
            Message message = new Message();
            message.what = 0x6a;
            activity.handler.sendMessage(message);
            Log.w(activity.TAG, "copyFils end");
        }
    }
}
