/*
 * Keeps the given context and creates a ScreenStateReceiver that points back to this monitor;
 * nothing in this class registers that receiver.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.Context;

public final class ScreenStateMonitor {
    private ScreenStateReceiver receiver;
    private Context context;

    /**
     * Constructor
     * @param context 上下文
     */
    public ScreenStateMonitor(Context context) {
        this.context = context;
        receiver = new ScreenStateReceiver(this);
    }
}
