/*
 * Stand-in for the mCloud SDK's network checks (com.huawei.mcs, which no registry serves): whether a
 * probe URL, host address or port from the settings is usable.
 */
package com.huawei.mcs.ability.net;

import java.net.MalformedURLException;
import java.net.URL;

public final class NetUtils {
    private NetUtils() {
    }

    public static boolean isAvaliableUrl(String url) {
        try {
            return url != null && !new URL(url).getHost().isEmpty();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public static boolean isAvaliableAddr(String addr) {
        return addr != null && addr.matches("[A-Za-z0-9.\\-:]+");
    }

    public static boolean isAvaliablePort(int port) {
        return port > 0 && port < 65536;
    }
}
