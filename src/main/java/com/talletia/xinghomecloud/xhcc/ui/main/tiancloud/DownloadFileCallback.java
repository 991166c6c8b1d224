/*
 * Streams a successful download response into a .tmp file beside activity.localDownloadPath, then
 * renames it once activity.downloadedBytes reaches activity.downloadTotal. Those counters live on
 * the activity, so a retry through activity.startDownload keeps adding to the same count. Network
 * failures and stream read or write errors retry while activity.retryCount is below 10.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.util.Log;

import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载文件
 *
 */
final class DownloadFileCallback implements Callback {
    final TianFileActivity activity;
    final HcFile file;

    DownloadFileCallback(TianFileActivity activity, HcFile file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        Log.i(TianFileActivity.TAG, "downloadFils onResponse");
        // An error status closes the response and drops it: no retry, no handler message, and the
        // temporary file is left as it is.
        if (!response.isSuccessful()) {
            Log.i(TianFileActivity.TAG, "downloadFils onResponse code " + response.code());
            response.close();
            return;
        }
        FileOutputStream fileOut = null;
        InputStream inputStream = response.body().byteStream();
        final int bufferSize = 20480;
        byte[] buffer = new byte[bufferSize];

        try {
            // This local File shadows the field, which is why the retries below use this.file for
            // the HcFile.
            File file = new File(activity.localDownloadPath + ".tmp");
            // Append mode keeps the bytes an earlier attempt wrote in the .tmp file, and new bytes
            // follow them.
            fileOut = new FileOutputStream(file, true);
            int len;

            while ((len = inputStream.read(buffer)) != -1) {
                fileOut.write(buffer, 0, len);
                activity.downloadedBytes = activity.downloadedBytes + len;

                Log.i(TianFileActivity.TAG,
                        "Download " + activity.downloadedBytes + "/" + activity.downloadTotal);
            }

            fileOut.flush();
            // Example: with downloadTotal 50000, a stream that ends at 30000 leaves the data under
            // the .tmp name. The rename happens only once the counter reaches 50000.
            if (activity.downloadedBytes >= activity.downloadTotal) {
                file.renameTo(new File(activity.localDownloadPath));
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be opened ends the download without a retry.
            Log.i(TianFileActivity.TAG, "FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TianFileActivity.TAG, "IOException");
            e.printStackTrace();
            if (activity.retryCount < 10) {
                activity.retryCount++;
                activity.startDownload(this.file);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (activity.retryCount < 10) {
            activity.retryCount++;
            activity.startDownload(this.file);
        }
    }
}
