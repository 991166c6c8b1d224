/*
 * Stand-in for the mCloud SDK's settings store (com.huawei.mcs, which no registry serves): the values
 * the SDK and the app read and write by key, kept in memory for the process. The drive's root folder
 * id is "/" (the mCloud stand-in names folders by their path in the drive folder).
 */
package com.huawei.mcs.base.config;

import java.util.HashMap;
import java.util.Map;

public final class McsConfig {
    private static final Map<String, String> VALUES = new HashMap<>();

    static {
        VALUES.put("hiCloud_userroot_id", "/");
    }

    private McsConfig() {
    }

    public static synchronized String get(String key) {
        return VALUES.get(key);
    }

    public static synchronized void setString(String key, String value) {
        VALUES.put(key, value);
    }

    public static synchronized void save(Map<String, String> values) {
        VALUES.putAll(values);
    }
}
