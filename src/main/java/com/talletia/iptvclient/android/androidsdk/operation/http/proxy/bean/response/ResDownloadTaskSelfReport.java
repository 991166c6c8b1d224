/*
 * Reports one download task's video id, progress and state, each as text that reads null until it
 * is set.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response;

/**
 * Reply from the box, read from its JSON.
 */
public class ResDownloadTaskSelfReport extends ResInfoBase
{
    private String videoid;
    private String progress;
    private String state;

    public String getVideoid()
    {
        return videoid;
    }

    public String getProgress()
    {
        return progress;
    }

    public String getState()
    {
        return state;
    }
}
