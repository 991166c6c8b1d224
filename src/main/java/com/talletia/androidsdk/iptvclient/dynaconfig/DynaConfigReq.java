/*
 * Holds the fields of one dynamic-config request. The four identity values are final and fixed by
 * the constructor. The key list, mac, deviceid, terminaltype and url stay null until their setters
 * are called.
 */
package com.talletia.androidsdk.iptvclient.dynaconfig;

import java.util.List;

/**
 * 动态配置请求: who asks (app, market, system, version), the keys wanted and the address asked.
 */
public class DynaConfigReq {
    private final String appName;
    private final String marketType;
    private final String systemtype;
    private final String version;
    private List<String> key;
    private String mac;
    private String deviceid;
    private String terminaltype;
    private String url;

    /**
     * Stores the arguments as given without checking them, so a null argument stays null.
     */
    public DynaConfigReq(String appName, String marketType, String systemtype, String version) {
        this.appName = appName;
        this.marketType = marketType;
        this.systemtype = systemtype;
        this.version = version;
    }

    public String getAppName() {
        return appName;
    }

    public String getMarketType() {
        return marketType;
    }

    public String getSystemtype() {
        return systemtype;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getKey() {
        return key;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getKey.
     */
    public void setKey(List<String> key) {
        this.key = key;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getTerminaltype() {
        return terminaltype;
    }

    public void setTerminaltype(String terminaltype) {
        this.terminaltype = terminaltype;
    }

    public String getUrl() {
        return url;
    }

    /**
     * May be left unset, as nothing here requires it before the request is used.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
