package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * Callback for a delete request. It holds no path, so each retry calls deleteFiles() with no
 * arguments.
 */
final class DeleteFilesCallback implements Callback {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     */
    DeleteFilesCallback(BaiduFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback for successful HTTP response
     * Sends message to handler indicating successful delete operation
     * @param call The original call object
     * @param response The HTTP response
     * @throws IOException If there's an I/O error reading the response
     */
    public final void onResponse(Call call, Response response) throws IOException {

        String responseBody = new String(response.body().bytes(), "utf-8");
        Log.i(activity.TAG, "deleteFils str:" + responseBody);

        // Create and send message to handler (message code 107 for successful delete)
        Message message = new Message();
        // The body is only logged; an HTTP error status sends the failure code 108.
        message.what = response.isSuccessful() ? 0x6b : 0x6c;
        activity.handler.sendMessage(message);
        Log.w(activity.TAG, "deleteFils end");
    }

    /**
     * Callback for failed HTTP request
     * Implements a retry mechanism if the request fails
     * @param call The original call object
     * @param exception The exception that caused the failure
     */
    public final void onFailure(Call call, IOException exception) {

        exception.printStackTrace();
        // Retry the delete up to 10 times
        if (activity.pendingCount < 10) {
            // pendingCount is shared with the other request callbacks. Starting from 0, ten
            // retries follow the first failure before 0x6c is sent.
            activity.pendingCount++;
            activity.deleteFiles();
        } else {
            // If max retry attempts reached, send error message to handler (message code 108 for failed delete)
            Message message = new Message();
            message.what = 0x6c;
            activity.handler.sendMessage(message);
            Log.w(activity.TAG, "deleteFils end");
        }
    }
}
