/*
 * Stand-in for the NGB STB middleware's player listener (org.ngb.media, served nowhere).
 */
package org.ngb.media;

public interface PlayerListener {
    void OnPlayerEvent(PlayerEvent event);
}
