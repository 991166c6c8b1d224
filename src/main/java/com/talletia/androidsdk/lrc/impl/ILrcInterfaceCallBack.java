package com.talletia.androidsdk.lrc.impl;

/**
 * Answer of a lyric service request: the response text, or an error code and message.
 */
public interface ILrcInterfaceCallBack
{
    void onSuccess(String strContent);

    void onFailure(String strCode, String strMsg);
}
