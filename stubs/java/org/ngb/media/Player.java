/*
 * Stand-in for the NGB STB middleware's DVB player (org.ngb.media, a set-top box's tuner and decoder,
 * served nowhere). There is no tuner here: each command is told to the
 * listeners as an event, with the seek position as the reason of a seek.
 */
package org.ngb.media;

import android.util.Log;
import android.view.Surface;

import org.davic.net.Locator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Player {
    private final Locator mLocator;
    private final List<PlayerListener> mListeners = new CopyOnWriteArrayList<PlayerListener>();

    Player(Locator locator) {
        mLocator = locator;
    }

    public void addListener(PlayerListener listener) {
        mListeners.add(listener);
    }

    public void setSurface(Surface surface) {
    }

    private void notify(int type, int reason) {
        Log.d("ngb.Player", mLocator + ": event " + type + ", reason " + reason);
        PlayerEvent event = new PlayerEvent(type, reason);
        for (PlayerListener listener : mListeners) {
            listener.OnPlayerEvent(event);
        }
    }

    public void start() {
        notify(PlayerEvent.STARTED, 0);
    }

    public void stop() {
        notify(PlayerEvent.STOPPED, 0);
    }

    public void pause() {
        notify(PlayerEvent.PAUSED, 0);
    }

    public void resume() {
        notify(PlayerEvent.RESUMED, 0);
    }

    public void seek(int time) {
        notify(PlayerEvent.SEEKED, time);
    }
}
