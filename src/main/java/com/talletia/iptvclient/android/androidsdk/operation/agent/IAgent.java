package com.talletia.iptvclient.android.androidsdk.operation.agent;

import android.content.Context;

import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;

import java.util.Map;

/**
 * A proxy that requests pass through: a handshake gets its token, then send forwards each
 * configured request and hands the server's reply to the request's own listener.
 */
public interface IAgent
{
    void init(Context context);

    void doHandshake(Map<String, String> params, IHandshakeCallback cb);

    void send(ClientRequest config, HttpRequestParams params);

    void download(HttpRequestParams params);
}
