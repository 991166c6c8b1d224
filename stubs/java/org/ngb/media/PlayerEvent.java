/*
 * Stand-in for the NGB STB middleware's player event (org.ngb.media, served nowhere): what the player
 * did and why.
 */
package org.ngb.media;

public class PlayerEvent {
    public static final int STARTED = 1;
    public static final int STOPPED = 2;
    public static final int PAUSED = 3;
    public static final int RESUMED = 4;
    public static final int SEEKED = 5;

    private final int mType;
    private final int mReason;

    PlayerEvent(int type, int reason) {
        mType = type;
        mReason = reason;
    }

    public int getType() {
        return mType;
    }

    public int getReason() {
        return mReason;
    }
}
