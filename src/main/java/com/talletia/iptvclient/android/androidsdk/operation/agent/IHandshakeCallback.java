package com.talletia.iptvclient.android.androidsdk.operation.agent;

/**
 * Result of an agent handshake: the result code ("none" is success), its description and the
 * agent's reply body.
 */
public interface IHandshakeCallback
{
    void onResult(String resCode, String resMsg, String rsp);
}
