package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * A user's feedback text with the same client facts as a debug log upload.
 */
public class UserFeedBackReq extends DebugLogReq
{
    private String feedbackinfo;

    public String getFeedbackinfo()
    {
        return feedbackinfo;
    }

    public void setFeedbackinfo(String feedbackinfo)
    {
        this.feedbackinfo = feedbackinfo;
    }
}
