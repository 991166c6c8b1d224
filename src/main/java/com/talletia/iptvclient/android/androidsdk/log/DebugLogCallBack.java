package com.talletia.iptvclient.android.androidsdk.log;

/**
 * Result of a debug log upload: on an answer, a JSON object with the HTTP "status" (e.g.
 * {"status":"204"}); else the reason.
 */
public interface DebugLogCallBack
{
    void debugLogRequestSuccess(String strResult);

    void debugLogRequestFail(String strError);
}
