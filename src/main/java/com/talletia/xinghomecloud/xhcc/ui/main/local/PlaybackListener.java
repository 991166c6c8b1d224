/*
 * Callback that MusicPlayerManager fires after a finished track advances playback.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

public interface PlaybackListener {
    public abstract void onTrackChanged();
}
