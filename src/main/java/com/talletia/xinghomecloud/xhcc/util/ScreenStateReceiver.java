/*
 * A broadcast receiver that stores each incoming intent action in lastAction and compares it with
 * screen-on, screen-off and user-present; each of those branches is empty.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {
    final ScreenStateMonitor owner;
    private String lastAction = null;


    ScreenStateReceiver(ScreenStateMonitor screenStateMonitor) {
        owner = screenStateMonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Overwritten for every intent, whatever its action, so it always holds the most recent
        // one.
        lastAction = action;

        if (Intent.ACTION_SCREEN_ON.equals(action)) {

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {

        }
    }
}
