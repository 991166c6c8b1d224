package com.capture.client.decode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Stand-in for the QR capture kit's beep manager: beeps and vibrates briefly when a code is read.
 */
public final class BeepManager {

    private final Activity activity;

    private ToneGenerator tone;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void playBeepSoundAndVibrate() {
        if (tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    public void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
