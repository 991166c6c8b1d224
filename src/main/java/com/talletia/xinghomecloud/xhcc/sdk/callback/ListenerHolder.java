/*
 * Holds one process-wide CloudCallback in a static field. getListener returns null until
 * setListener runs, and each later call replaces it.
 */
package com.talletia.xinghomecloud.xhcc.sdk.callback;

import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudCallback;

public final class ListenerHolder {
    private static CloudCallback listener;

    public static void setListener(CloudCallback cloudCallback) {
        listener = cloudCallback;
    }

    public static CloudCallback getListener() {
        return listener;
    }
}
