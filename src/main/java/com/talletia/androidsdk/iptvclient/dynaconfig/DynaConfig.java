package com.talletia.androidsdk.iptvclient.dynaconfig;

/**
 * 动态配置项: one key and its value
 */
public class DynaConfig {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
