package com.talletia.iptvclient.android.androidsdk.operation.login;

import android.os.Bundle;

/**
 * The EPG portal login (IPTVLogin): the user's bundle in, the user's info (75 reply) out, and the
 * heartbeat kept while logged in.
 */
public interface IIPTVLogin
{
    void setBundle(Bundle bundle);

    void setHeartInterval(int nSeconds);

    void doHeartbeat();

    int set75Info(String key, String value);
}
