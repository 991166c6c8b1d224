/*
 * Stand-in for the NGB STB middleware's media manager (org.ngb.media, a set-top box's DVB tuner,
 * served nowhere): makes a Player for a locator.
 */
package org.ngb.media;

import org.davic.net.Locator;

public class MediaManager {
    private static final MediaManager sInstance = new MediaManager();

    public static MediaManager getInstance() {
        return sInstance;
    }

    public Player createPlayer(Locator locator) {
        return new Player(locator);
    }
}
