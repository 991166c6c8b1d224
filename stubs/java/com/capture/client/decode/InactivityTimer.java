package com.capture.client.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QR capture kit's inactivity timer: closes the scanning screen after five
 * minutes without a scan while it is in front.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    public void shutdown() {
        onPause();
    }
}
