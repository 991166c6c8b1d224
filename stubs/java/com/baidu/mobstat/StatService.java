// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), an analytics service that is not rebuilt: events are
// accepted and go nowhere.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    private StatService() {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEventStart(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }
}
