package com.talletia.androidsdk.datasharing.bean;

/**
 * Common part of the LAN device requests: the sequence echoed back by the box and an optional
 * full service URL that replaces the server ip:port.
 */
public class BaseReq {
    private String seq;
    private String url;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
