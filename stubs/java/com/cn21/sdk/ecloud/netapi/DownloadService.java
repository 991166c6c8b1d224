/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: downloads of a file's content, with progress.
 */
package com.cn21.sdk.ecloud.netapi;

import java.io.OutputStream;

public interface DownloadService {
    interface DownloadObserver {
        void onConnected(DownloadService service);

        void onProgress(DownloadService service, long bytes, long total);
    }

    long download(long fileId, long offset, long size, OutputStream out, DownloadObserver observer);

    long download(String url, long offset, long size, OutputStream out, DownloadObserver observer);
}
