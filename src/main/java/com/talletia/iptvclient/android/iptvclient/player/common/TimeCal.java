package com.talletia.iptvclient.android.iptvclient.player.common;

import java.util.EnumMap;
import java.util.Map;

/**
 * Logs how long each timed player API call takes: printStartTime marks the start, printUsingTime
 * logs the milliseconds since that mark.
 */
public class TimeCal {

    private static final String LOG_TAG = "TimeCal";

    public enum API_TIME_TYPE {
        RUN_TIME,
        PAUSE_TIME,
        SEEK_TIME
    }

    private static final Map<API_TIME_TYPE, Long> mStartTimes = new EnumMap<API_TIME_TYPE, Long>(API_TIME_TYPE.class);

    public static synchronized void printStartTime(API_TIME_TYPE type) {
        mStartTimes.put(type, System.currentTimeMillis());
    }

    public static synchronized void printUsingTime(API_TIME_TYPE type) {
        Long start = mStartTimes.remove(type);
        if (start != null) {
            PlayerLogEx.d(LOG_TAG, type + " used " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
