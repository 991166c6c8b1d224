package com.talletia.androidsdk.http.download;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;

/**
 * Result of a request sent through DataDownload; rsp is null when nothing was received.
 */
public interface IHttpDownloadListener
{
    void onData(HttpRequest req, HttpResponse rsp);

    void onError(Exception e);

    void onCancel(HttpRequest req, HttpResponse rsp);
}
