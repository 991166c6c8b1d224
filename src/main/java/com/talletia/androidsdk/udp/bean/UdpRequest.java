package com.talletia.androidsdk.udp.bean;

/**
 * Destination of a UDP send and the receive timeout in ms (0 = UdpHelper's default).
 */
public class UdpRequest {
    private String host;
    private int hostport;
    private int socketTimeout;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getHostport() {
        return hostport;
    }

    public void setHostport(int hostport) {
        this.hostport = hostport;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }
}
