package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.util.Log;

import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Callback for a file download. The body is streamed into downloadTarget + ".tmp", which is
 * renamed to downloadTarget only once downloadedBytes reaches downloadSize.
 */
final class DownloadFileCallback implements Callback {

    // Outer class instance for accessing parent class methods and fields
    private final BaiduFileActivity activity;

    // The file that needs to be downloaded
    final HcFile file;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     * @param fileToDownload The file to be downloaded
     */
    DownloadFileCallback(BaiduFileActivity activity, HcFile fileToDownload) {
        this.activity = activity;
        this.file = fileToDownload;
    }

    /**
     * Callback for successful HTTP response
     * Handles the file download stream and writes to temporary file
     * Renames to final file name when download is complete
     * @param call The original call object
     * @param response The HTTP response containing file data
     */
    public final void onResponse(Call call, Response response) {

        Log.i(activity.TAG, "downloadFils onResponse");
        if (!response.isSuccessful()) {
            Log.i(activity.TAG, "downloadFils onResponse code " + response.code());
            response.close();
            return;
        }

        // 20480 bytes is 20 KiB per read.
        byte readBuffer[] = new byte[20480];
        InputStream inputStream = response.body().byteStream();
        FileOutputStream outputStream = null;

        try {
            // Create a temporary file with .tmp extension
            File tempFile = new File(activity.downloadTarget + ".tmp");
            // The file is opened in append mode, so bytes from an earlier attempt stay in the temp
            // file and later bytes are added after them.
            outputStream = new FileOutputStream(tempFile, true);

            int bytesRead;
            // Read data from input stream and write to output stream
            while ((bytesRead = inputStream.read(readBuffer)) != -1) {
                outputStream.write(readBuffer, 0, bytesRead);
                // downloadedBytes is an activity field, so the count carries across attempts. With
                // downloadSize 50000 and 30000 written before an IOException, the retry's bytes
                // add to 30000.
                activity.downloadedBytes += bytesRead;
                Log.i(activity.TAG, "Download " + activity.downloadedBytes + "/" + activity.downloadSize);
            }
            outputStream.flush();

            // If entire file was downloaded, rename temp file
            if (activity.downloadSize <= activity.downloadedBytes) {
                // If downloadSize is 0 or below, this rename runs even when nothing was read.
                tempFile.renameTo(new File(activity.downloadTarget));
            }
        } catch (FileNotFoundException fnf) {
            // FileNotFoundException is caught before IOException, so a temp file that cannot be
            // opened is not retried.
            Log.i(activity.TAG, "FileNotFoundException");
            fnf.printStackTrace();
        } catch (IOException io) {
            Log.i(activity.TAG, "IOException");
            io.printStackTrace();

            // Implement retry mechanism if download fails
            if (activity.pendingCount < 10) {
                // A retry happens only for read or write errors and shares pendingCount with the
                // other callbacks. At 10, the failure is only logged and no message is sent.
                activity.pendingCount++;
                activity.startDownloadTask(this.file);
            }
        } finally {
            // Clean up resources
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback for failed HTTP request
     * Implements a retry mechanism if the request fails
     * @param call The original call object
     * @param exception The exception that caused the failure
     */
    public final void onFailure(Call call, IOException exception) {

        // No response arrived, so nothing was written in this attempt. The retry uses the same
        // shared counter.
        exception.printStackTrace();
        // Retry the download up to 10 times
        if (activity.pendingCount < 10) {
            activity.pendingCount++;
            activity.startDownloadTask(this.file);
        }
    }
}
