/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a service's timeouts in ms.
 */
package com.cn21.sdk.ecloud.netapi.param;

public class BasicServiceParams {
    int connTimeout, sendTimeout, recvTimeout;

    public void setDefaultConnTimeout(int ms) {
        connTimeout = ms;
    }

    public void setDefaultSendTimeout(int ms) {
        sendTimeout = ms;
    }

    public void setDefaultRecvTimeout(int ms) {
        recvTimeout = ms;
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public int getRecvTimeout() {
        return recvTimeout;
    }
}
