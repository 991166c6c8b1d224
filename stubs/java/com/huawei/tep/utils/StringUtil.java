/*
 * Stand-in for the mCloud SDK's string helper (com.huawei.tep, which no registry serves).
 */
package com.huawei.tep.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
