package com.talletia.iptvclient.android.androidsdk.operation.login;

/**
 * Results of an IIPTVLogin run: success, cancel, failure (code, message), logout, errors and
 * notifications (msgId 1300 is the heartbeat).
 */
public interface IIPTVLoginCallback
{
    void onLoginSuccess();

    void onCancel();

    void onLoginFailed(long errCode, String msg);

    void onLogout(int errCode, String msg);

    void onError(int msgId, long errCode, String msg);

    void onNotify(int msgId, long errCode, String msg);
}
