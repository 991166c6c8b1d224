package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.util.Log;

import java.io.IOException;

/**
 * Callback for a media info request. It only logs: a response reaches no handler, and a failure is
 * not retried, unlike the other request callbacks.
 */
final class MediaInfoCallback implements Callback {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity activity;

    // Media type parameter for the file info request
    final String type;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     * @param mediaType The type of media being requested
     */
    MediaInfoCallback(BaiduFileActivity activity, String mediaType) {
        this.activity = activity;
        // Used only in the log line.
        this.type = mediaType;
    }

    /**
     * Callback for successful HTTP response
     * Logs the media file information response
     * @param call The original call object
     * @param response The HTTP response
     * @throws IOException If there's an I/O error reading the response
     */
    public final void onResponse(Call call, Response response) throws IOException {

        // The body is read only so that it can be logged.
        String responseBody = new String(response.body().bytes(), "utf-8");
        Log.i(activity.TAG, "getMediaFileInfo type:" + this.type);
        Log.i(activity.TAG, "getMediaFileInfo onResponse:" + responseBody);
    }

    /**
     * Callback for failed HTTP request
     * Logs the failure exception
     * @param call The original call object
     * @param exception The exception that caused the failure
     */
    public final void onFailure(Call call, IOException exception) {

        // This failure is logged and ends here. No message is sent and no retry is started.
        Log.i(activity.TAG, "meta onFailure");
        exception.printStackTrace();
    }
}
