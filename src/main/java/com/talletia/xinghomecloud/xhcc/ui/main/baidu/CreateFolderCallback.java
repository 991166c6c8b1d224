package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * Callback for a folder creation request. Each retry calls createFolder with this same path.
 */
final class CreateFolderCallback implements Callback {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity activity;

    // Path parameter for the folder creation request
    final String path;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     * @param folderPath The path where the folder should be created
     */
    CreateFolderCallback(BaiduFileActivity activity, String folderPath) {
        this.activity = activity;
        this.path = folderPath;
    }

    /**
     * Callback for successful HTTP response
     * Sends message to handler indicating successful folder creation
     * @param call The original call object
     * @param response The HTTP response
     * @throws IOException If there's an I/O error reading the response
     */
    public final void onResponse(Call call, Response response) throws IOException {

        String responseBody = new String(response.body().bytes(), "utf-8");
        Log.i(activity.TAG, "mkBaiduFolder str:" + responseBody);

        // Create and send message to handler (message code 103 for successful folder creation)
        Message message = new Message();
        // The body is only logged; an HTTP error status sends the failure code 104.
        message.what = response.isSuccessful() ? 0x67 : 0x68;
        activity.handler.sendMessage(message);
        Log.w(activity.TAG, "deleteBaiduFile end");
    }

    /**
     * Callback for failed HTTP request
     * Implements a retry mechanism if the request fails
     * @param call The original call object
     * @param exception The exception that caused the failure
     */
    public final void onFailure(Call call, IOException exception) {

        Log.i("mkBaiduFolder", "meta onFailure");
        exception.printStackTrace();
        // Retry the folder creation up to 10 times
        if (activity.pendingCount < 10) {
            // pendingCount is shared with the other request callbacks. Starting from 0, ten
            // retries follow the first failure before 0x68 is sent.
            activity.pendingCount++;
            activity.createFolder(this.path);
        } else {
            // If max retry attempts reached, send error message to handler (message code 104 for failed folder creation)
            Message message = new Message();
            message.what = 0x68;
            activity.handler.sendMessage(message);
            Log.w(activity.TAG, "deleteBaiduFile end");
        }
    }
}
