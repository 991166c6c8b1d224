package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Progress and end of an HttpHelper download.
 */
public interface IRecevingCallback
{
    void onReceving(long current, long total);

    void onFinished();

    void onError(Exception e);
}
