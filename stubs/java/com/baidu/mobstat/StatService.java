package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's StatService (an outside service that is not rebuilt): the app's
 * page and event reports are accepted and dropped.
 */
public final class StatService {

    private StatService() {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
    }

    public static void onEventStart(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(android.app.Fragment fragment) {
    }

    public static void onPause(android.app.Fragment fragment) {
    }

    public static void onResume(android.support.v4.app.Fragment fragment) {
    }

    public static void onPause(android.support.v4.app.Fragment fragment) {
    }
}
