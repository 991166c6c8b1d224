/*
 * Callback contract with one result method for device search data and six start/stop timer pairs
 * (scan, response, login-fail, retry, daily, timeout); only the response timer takes its timeout
 * directly, in milliseconds.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import org.json.JSONObject;

/**
 * Device search results and the request timers, reached through ListenerHolder.getListener().
 */
public interface CloudCallback
{
    void deviceScanResult(JSONObject json);

    void startLoginFailTimer();

    void startResponseTimer(long timeoutMs);

    void setTimeoutMs(int ms);

    void startScanTimer();

    void startRetryTimer();

    void startDailyTimer();

    void startTimeoutTimer();

    void stopScanTimer();

    void stopResponseTimer();

    void stopLoginFailTimer();

    void stopRetryTimer();

    void stopDailyTimer();

    void stopTimeoutTimer();
}
